/*
 * Bus node "IOT" that owns one IotComponent: it binds the component to the compaction source and
 * starts uploading on open, and it rebinds or unbinds when the SSM IoT service or the compaction
 * component registers or leaves.
 */
package com.tj.cn.baseframework.bus.iot;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(value = "IOT",use = true)
public class IotNode extends BusNode {
    public IotComponent iotComponent=new IotComponent();
    public IotComponent getIotComponent(){
        return iotComponent;
    }

    @Override
    public void notifyOtherNodeRegister(String nodeName, String classMethod) {
        // Either registration retries the bind, and that retry does nothing while the compaction
        // node is still missing.
        if(nodeName.equals("SSM")&&classMethod.equals("SSM_IOT")){
            if(iotComponent!=null){
                iotComponent.bindProcessSource();
            }
        }
        if(nodeName.equals("COMPACTION")&&classMethod.equals("COMPACTION_COMPONENT")){
            if(iotComponent!=null){
                iotComponent.bindProcessSource();
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodeName, String classMethod) {
        // Losing either dependency removes the observer, so records stop being queued.
        if(nodeName.equals("SSM")&&classMethod.equals("SSM_IOT")){
            if(iotComponent!=null){
                iotComponent.unBindProcessSource();
            }
        }
        if(nodeName.equals("COMPACTION")&&classMethod.equals("COMPACTION_COMPONENT")){
            if(iotComponent!=null){
                iotComponent.unBindProcessSource();
            }
        }
    }

    @Override
    public void open() {
        if(iotComponent!=null){
            iotComponent.bindProcessSource();
            // Binding first can queue records before the consumer starts; the queue holds them
            // until it runs.
            iotComponent.start();
        }
    }

    @Override
    public void close() {
        if(iotComponent!=null){
            iotComponent.unBindProcessSource();
            // Unbinding first stops new records before the consumer ends; records still in the
            // queue are not sent.
            iotComponent.stop();
        }
    }
}
