package com.fenrania.road.ui.fragment;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;

/**
 * The centre blade's model: the mould component's guide point (the mould position and the layer
 * dialogs' heights) and the compaction track's centre line.
 */
public class BladeCenterModelFragment extends BladeModelFragment {

    public BladeCenterModelFragment() {
        _strSummary = "中刀模型";
    }

    @Override
    protected boolean getModel() {
        return ConfigUtil.getInstance().getBladeCenterModel();
    }

    @Override
    protected BladeModelSet getModelSet() {
        return ConfigUtil.getInstance().getBladeCenterMoudleSet();
    }

    @Override
    protected void saveModel(boolean use, int method, int trans, float x, float y, float h) {
        ConfigUtil.getInstance().setBladeCenterModel(String.valueOf(use));
        ConfigUtil.getInstance().setBladeCenterModelSet(method, trans, x, y, h);
        // The mould component reads the centre model when it opens; reload it now.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            mouldNode.getMould().mouldThreshold();
        }
    }
}
