/*
 * Bus node named ICCS that owns an IccsComponent. open links it to the CRCS data source and starts
 * its dispatch loop, and close undoes both. When CRCS registers or unregisters its CRCS_COMPONENT,
 * the link is bound or unbound again.
 */
package com.tj.cn.baseframework.bus.iccs;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use= true,value= "ICCS")
public class IccsNode extends BusNode {

    public IccsComponent compaction;

    public IccsNode(){
        compaction = new IccsComponent();
    }

    public IccsComponent getCompaction(){
        return compaction;
    }

    /**
     * Only the CRCS part with CRCS_COMPONENT triggers a bind; every other part and component is
     * ignored.
     */
    @Override
    public void notifyOtherNodeRegister(String part, String component) {
        if(part.equals("CRCS")){
            if(component.equals("CRCS_COMPONENT")){
                //与CRCS建立连接
                if(compaction!=null)
                    compaction.bindCrcsSource();

            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String part, String component) {
        //与CRCS删除连接
        if(part.equals("CRCS")){
            if(component.equals("CRCS_COMPONENT")){
                if(compaction!=null)
                    compaction.unBindCrcsSource();
            }
        }
    }

    @Override
    public void open() {
        if(compaction!=null) {
            compaction.bindCrcsSource();
            compaction.register();
        }
    }

    @Override
    public void close() {
        if(compaction!=null) {
            // Unbinding first stops new records arriving before the dispatch loop is told to end.
            compaction.unBindCrcsSource();
            compaction.unRegister();
        }
    }

}
