/*
 * Fills each item_compactionmachine_view row from one RespCompactionMachineBean; the layout id and
 * the data list are handed to the CommonAdapter base in the constructor.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.bean.RespCompactionMachineBean;
import com.fenrania.road.R;

import java.util.List;

/**
 * @Description: 压路机设备
 */
public class CompactionMachineAdapter extends CommonAdapter<RespCompactionMachineBean> {
    private static final String TAG = "CompactionMachineAdapter";
    public CompactionMachineAdapter(Context context, List<RespCompactionMachineBean> datas) {
        super(context, R.layout.item_compactionmachine_view, datas);
    }

    @Override
    public void convert(ViewHolder holder, RespCompactionMachineBean compactionMachineBean) {
        // Device number, roller model and cccModel strings are written unchanged into the row's
        // three TextViews.
        holder.setText(R.id.tv_deviceNumber_item_compacitonmachine,compactionMachineBean.getDeviceNumber());
        holder.setText(R.id.tv_rollerModel_item_compacitonmachine,compactionMachineBean.getRollerModel());
        holder.setText(R.id.tv_cccModel_item_compacitonmachine,compactionMachineBean.getCccModel());
    }
}
