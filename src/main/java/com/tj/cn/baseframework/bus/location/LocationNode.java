package com.tj.cn.baseframework.bus.location;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.SsmNode;

/**
 * Owns the LocationComponent: it runs while the GNSS board server (SSM_BOARD) is there, from open
 * or from the board's registration, whichever comes later.
 */
@Node(use = true, value = "LOCATION")
public class LocationNode extends BusNode {

    private LocationComponent location;
    private boolean isOpen = false;
    private boolean isStart = false;

    public LocationNode() {
        this.location = new LocationComponent();
    }

    @Override
    public synchronized void notifyOtherNodeRegister(String node, String component) {
        if (node.equals("SSM") && component.equals("SSM_BOARD")) {
            if (isOpen) {
                start();
            }
        }
    }

    @Override
    public synchronized void notifyOtherNodeUnRegister(String node, String component) {
        if (node.equals("SSM") && component.equals("SSM_BOARD")) {
            stop();
        }
    }

    @Override
    public synchronized void open() {
        isOpen = true;
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null && ssm.get("SSM_BOARD") != null) {
            start();
        }
    }

    @Override
    public synchronized void close() {
        isOpen = false;
        stop();
    }

    /**
     * Binds the board first, so the first upload already has its fix. A second start only binds
     * the (new) board server again.
     */
    private void start() {
        location.bindBoardServer(true);
        if (!isStart) {
            location.start();
            isStart = true;
        }
    }

    private void stop() {
        location.bindBoardServer(false);
        if (isStart) {
            location.stop();
            isStart = false;
        }
    }
}
