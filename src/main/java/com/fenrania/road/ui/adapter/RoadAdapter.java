package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;

import java.util.List;

/**
 * Rows of the road design stakes (DB_BASE Road): mile, then the left, centre and right points as
 * "x, y". The caller's list is kept by reference.
 */
public class RoadAdapter extends CommonAdapter<RoadModel> {

    public RoadAdapter(Context context, List<RoadModel> data) {
        super(context, R.layout.road_item, data);
    }

    @Override
    public void convert(ViewHolder holder, RoadModel data) {
        holder.setText(R.id.tv_mile_road_item, data.getMile());
        holder.setText(R.id.tv_left_road_item, point(data.getLx(), data.getLy()));
        holder.setText(R.id.tv_centre_road_item, point(data.getCx(), data.getCy()));
        holder.setText(R.id.tv_right_road_item, point(data.getRx(), data.getRy()));
    }

    private static String point(double x, double y) {
        return DecimalConvert.numberFormat(x, "0.000") + ", " + DecimalConvert.numberFormat(y, "0.000");
    }
}
