/*
 * Base callback for IccsModel owner data; ownerDataNotify does nothing unless overridden.
 */
package com.tj.cn.baseframework.bus.crcs;

import com.tj.cn.baseframework.po.IccsModel;

public class CrcsObserver {

    public void ownerDataNotify (IccsModel data){}

}
