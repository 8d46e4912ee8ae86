/*
 * Default observer that ignores records; subclasses override ownerDataNotify.
 */
package com.tj.cn.baseframework.bus.iccs;

import com.tj.cn.baseframework.po.IccsModel;

public class IccsObserver {

     public void ownerDataNotify(IccsModel data){

     }
}
