/*
 * Shows system track records one per row: the time, two coordinates, elevation and four further
 * readings. Values are read from the model's public fields; the time is converted with TimeConvert
 * and every number is formatted with two decimals.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;

import java.util.List;

/**
 * @description: 系统轨迹
 */
public class SysTrackAdapter extends CommonAdapter<SysTrackModel> {

    public SysTrackAdapter(Context context, List<SysTrackModel> data) {
        super(context, R.layout.systrack_item, data);
    }

    @Override
    public void convert(ViewHolder holder, SysTrackModel sysTrack) {
        // The time goes through TimeConvert.getTimeToString rather than the date conversion used
        // elsewhere.
        holder.setText(R.id.tv_systrack_item_time, TimeConvert.getTimeToString(sysTrack.Time));
        // CoordX fills the north column and CoordY the east column, so a change to either field's
        // meaning must keep this pairing.
        holder.setText(R.id.tv_systrack_item_north, DecimalConvert.numberFormat(sysTrack.CoordX, "0.00"));
        holder.setText(R.id.tv_systrack_item_east, DecimalConvert.numberFormat(sysTrack.CoordY, "0.00"));
        holder.setText(R.id.tv_systrack_item_elevation, DecimalConvert.numberFormat(sysTrack.Elevation, "0.00"));
        holder.setText(R.id.tv_systrack_item_cev, DecimalConvert.numberFormat(sysTrack.VibrateValue, "0.00"));
        holder.setText(R.id.tv_systrack_item_vcv, DecimalConvert.numberFormat(sysTrack.Frequency, "0.00"));
        holder.setText(R.id.tv_systrack_item_dlta, DecimalConvert.numberFormat(sysTrack.DepthLeft, "0.00"));
        holder.setText(R.id.tv_systrack_item_dynamic, DecimalConvert.numberFormat(sysTrack.Accelerometer, "0.00"));
    }
}
