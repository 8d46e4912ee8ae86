/*
 * Bus node registered as "CRCS" that owns a CrcsComponent and ties its owner-data binding to this
 * node's lifecycle and to the compaction node. open binds the component and registers it, close
 * unbinds and unregisters it. It also binds or unbinds when the COMPACTION node's
 * COMPACTION_COMPONENT is reported registered or unregistered.
 */
package com.tj.cn.baseframework.bus.crcs;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true, value = "CRCS")
public class CrcsNode extends BusNode {

    private static final String TAG = "CrcsNode";

    private CrcsComponent component;
    public CrcsComponent getComponent() {

        return component;
    }

    public CrcsNode(){
        this.component = new CrcsComponent();
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        // Notices about any other node or component are ignored.
        if (node.equals("COMPACTION") && component.equals("COMPACTION_COMPONENT")) {

            if (this.component != null) {
                this.component.bindOwnerData();
            }

        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if (node.equals("COMPACTION") && component.equals("COMPACTION_COMPONENT")) {

            if (this.component != null) {
                this.component.unBindOwnerData();
            }

        }
    }

    @Override
    public void open() {
        if (component != null) {
            component.bindOwnerData();
            registerComponent("CRCS", "CRCS_COMPONENT");
        }
    }

    @Override
    public void close() {
        if (component != null) {
            component.unBindOwnerData();
            unRegisterComponent("CRCS", "CRCS_COMPONENT");
        }
    }

}
