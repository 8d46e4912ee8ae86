/*
 * Bus node named "TILE" that owns one TileComponent and ties its subscriptions to other nodes.
 * Binding a map and source registers the component and subscribes to owner data. open and close
 * attach and detach server data. Register and unregister notices from the COMPACTION and SSM nodes
 * rebind or unbind the matching subscription, so the order in which nodes come up does not matter.
 */
package com.tj.cn.baseframework.bus.tile;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.dev.TMS;

@Node(use = true, value = "TILE")
public class TileNode extends BusNode {

    private static final String TAG = "TileNode";

    private TileComponent component;

    /**
     * Creating the component starts its drain thread as soon as the node is built.
     */
    public TileNode(){
        this.component = new TileComponent();
    }

    public TileComponent getComponent() {
        return component;
    }

    /**
     * CallBack must be non-null here, because it is called on both paths.
     */
    public void bindDataSource(Map map, TMS tms, RegistryCallBack CallBack){
        if (component == null){
            CallBack.onError(TAG + "节点内无组件,无需注册");
            return;
        }
        component.register(map, tms);
        component.bindOwnerData();
        // The component is announced on the bus only after its map and owner data are in place.
        registerComponent("TILE", "TILE_COMPONENT");
        CallBack.onSuccess(TAG + "节点组件,注册成功");
    }

    /**
     * Unlike bindDataSource, this accepts a null CallBack. unRegister throws if no source was ever
     * bound.
     */
    public void unBindDataSource(RegistryCallBack CallBack){
        if (component == null){
            if (CallBack != null) {
                CallBack.onError(TAG + "节点内无组件,无需解绑");
                return;
            }
            return;
        }
        component.unRegister();
        unRegisterComponent("TILE", "TILE_COMPONENT");

        if (CallBack != null) CallBack.onSuccess(TAG + "节点组件,解绑成功");
    }

    @Override
    public void notifyOtherNodeRegister(String nodeName, String componentName) {
        if (nodeName.equals("COMPACTION")){
            if (componentName.equals("COMPACTION_COMPONENT")){
                if (component != null) component.bindOwnerData();
            }
        }else if (nodeName.equals("SSM")){
            if (componentName.equals("SSM_SYS")){
                if (component != null) component.bindSysData();
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String nodeName, String componentName) {
        if (nodeName.equals("COMPACTION")){
            if (componentName.equals("COMPACTION_COMPONENT")){
                if (component != null) component.unBindOwnerData();
            }
        }else if (nodeName.equals("SSM")){
            if (componentName.equals("SSM_SYS")){
                if (component != null) component.unBindSysData();
            }
        }
    }

    @Override
    public void open() {
        if (component != null) component.bindSysData();
    }

    @Override
    public void close() {
        if (component != null) component.unBindSysData();
    }
}
