package com.tj.cn.baseframework.bus.tile.base.scan;

import com.tj.cn.baseframework.bus.crcs.CrcsET;

/**
 * Edge entry of the scan-line fill: the same record as CrcsET (ymax, dx = inverse slope, xi =
 * crossing x on the current row, ordered by xi).
 */
public class ET extends CrcsET {
}
