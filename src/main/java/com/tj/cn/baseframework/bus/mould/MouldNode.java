package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * Owns the MouldComponent. Open loads its thresholds and binds whatever board and inclinometer
 * servers exist; servers that register later are bound when the SSM node announces them.
 */
@Node(use = true, value = "MOULD")
public class MouldNode extends BusNode {

    private MouldComponent mould;

    public MouldNode() {
        this.mould = new MouldComponent();
    }

    public MouldComponent getMould() {
        return mould;
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if (node.equals("SSM")) {
            if (component.equals("SSM_BOARD")) {
                mould.bindBoard();
            } else if (component.equals("SSM_INCLINATION")) {
                mould.bindInclination();
            }
        }
    }

    @Override
    public void open() {
        mould.mouldThreshold();
        mould.speedThreshold();
        mould.bindBoard();
        mould.bindInclination();
    }

    @Override
    public void close() {
        mould.unBindBoard();
    }
}
