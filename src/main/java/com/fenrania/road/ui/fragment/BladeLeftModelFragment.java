/*
 * Loads and stores the left blade's switch and set under ConfigUtil's left-blade keys, through the
 * shared form of the base class.
 */
package com.fenrania.road.ui.fragment;

import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;

/**
 * The left blade's model: the compaction track's left edge (read when a job starts).
 */
public class BladeLeftModelFragment extends BladeModelFragment {

    public BladeLeftModelFragment() {
        _strSummary = "左刀模型";
    }

    @Override
    protected boolean getModel() {
        return ConfigUtil.getInstance().getBladeLeftModel();
    }

    @Override
    protected BladeModelSet getModelSet() {
        return ConfigUtil.getInstance().getBladeLeftMoudleSet();
    }

    @Override
    protected void saveModel(boolean use, int method, int trans, float x, float y, float h) {
        // The switch is stored as the text "true" or "false". Unlike the centre blade, no running
        // component is reloaded after saving.
        ConfigUtil.getInstance().setBladeLeftModel(String.valueOf(use));
        ConfigUtil.getInstance().setBladeLeftModelSet(method, trans, x, y, h);
    }
}
