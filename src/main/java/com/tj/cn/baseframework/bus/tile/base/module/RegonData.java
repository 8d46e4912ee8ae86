/*
 * Groups a list of quadrilaterals under the id rid; the list starts empty.
 */
package com.tj.cn.baseframework.bus.tile.base.module;

import java.util.ArrayList;
import java.util.List;

public class RegonData {
    public long rid;
    public List<Quadrilateral> lregon = new ArrayList<Quadrilateral>();
}
