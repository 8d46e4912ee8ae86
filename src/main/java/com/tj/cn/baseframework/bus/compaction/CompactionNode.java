/*
 * Bus node, registered under "COMPACTION", that holds at most one CompactionComponent at a time.
 * Binding starts the component's listeners with register and records it through registerComponent;
 * unbinding reverses both and clears the reference.
 */
package com.tj.cn.baseframework.bus.compaction;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;

@Node(use = true, value = "COMPACTION")
public class CompactionNode extends BusNode {

    public CompactionComponent compaction;

    public CompactionNode() {
        super();
    }

    public CompactionComponent getCompaction() {
        return compaction;
    }

    /**
     * Any previous component is unbound first; with none bound, that step reports onError before
     * this method reports onSuccess, so the callback can receive both. A null component reports
     * only onError and leaves the current binding untouched.
     */
    public void bindDataSource(CompactionComponent compaction, RegistryCallBack callBack) {
        if (compaction != null) {
            unBindDataSource(callBack);
            this.compaction = compaction;
            this.compaction.register();
            callBack.onSuccess("compaction注册成功");
            registerComponent("COMPACTION", "COMPACTION_COMPONENT");
        } else {
            callBack.onError("compaction不可为Null");
        }
    }

    /**
     * callBack may be null here.
     */
    public void unBindDataSource(RegistryCallBack callBack) {
        if (compaction == null) {
            if (callBack != null) {
                callBack.onError("compaction为Null无需解除绑定");
            }
        } else {
            compaction.unRegister();
            unRegisterComponent("COMPACTION", "COMPACTION_COMPONENT");
            compaction = null;
            if (callBack != null) {
                callBack.onSuccess("成功解除绑定");
            }
        }
    }

}
