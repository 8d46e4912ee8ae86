/*
 * Loads and stores the right blade's switch and set under ConfigUtil's right-blade keys, using the
 * form in the base class.
 */
package com.fenrania.road.ui.fragment;

import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;

/**
 * The right blade's model: the compaction track's right edge (read when a job starts).
 */
public class BladeRightModelFragment extends BladeModelFragment {

    public BladeRightModelFragment() {
        _strSummary = "右刀模型";
    }

    @Override
    protected boolean getModel() {
        return ConfigUtil.getInstance().getBladeRightModel();
    }

    @Override
    protected BladeModelSet getModelSet() {
        return ConfigUtil.getInstance().getBladeRightMoudleSet();
    }

    @Override
    protected void saveModel(boolean use, int method, int trans, float x, float y, float h) {
        // The switch is written as the text "true" or "false". Nothing running is reloaded here,
        // unlike the centre blade's save.
        ConfigUtil.getInstance().setBladeRightModel(String.valueOf(use));
        ConfigUtil.getInstance().setBladeRightModelSet(method, trans, x, y, h);
    }
}
