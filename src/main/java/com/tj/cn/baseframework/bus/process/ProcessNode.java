package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * The PROCESS node. No component of the bus is announced under it and it listens to no other
 * node, so it keeps BusNode's empty lifecycle.
 */
@Node(use = true, value = "PROCESS")
public class ProcessNode extends BusNode {

    public ProcessNode() {
        super();
    }
}
