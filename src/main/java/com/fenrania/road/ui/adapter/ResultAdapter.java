/*
 * Binds each result record to a row with the pile number, pile depth, two time fields, the actual
 * location and the verticality. Depth and verticality are shown with two decimals, and the two
 * times go through different TimeConvert helpers.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;

import java.util.List;

public class ResultAdapter extends CommonAdapter<ResultModel> {

    public ResultAdapter(Context context, List<ResultModel> data) {
        super(context, R.layout.item_upload_view_cfg, data);
    }

    @Override
    public void convert(ViewHolder holder, ResultModel data) {
        holder.setText(R.id.drop_resultReport_item_name, data.getPileNo());
        // The depth is made positive with Math.abs before formatting, so a stored depth of -12.5
        // is shown as 12.50.
        holder.setText(R.id.resultQuery_item_drillLength, DecimalConvert.numberFormat(Math.abs(data.getPileDepth()),"0.00"));
        // The sink time goes through the date conversion, while the timestamp field below goes
        // through the hours-minutes-seconds conversion.
        holder.setText(R.id.resultQuery_item_sinksTime, TimeConvert.getDateToString(data.getSinksTime()));
        holder.setText(R.id.resultQuery_item_sinkaTime, TimeConvert.caculateHMSTimeToString(data.getTimesTamp()));
        holder.setText(R.id.resultQuery_item_actually, data.getActualloc());
        holder.setText(R.id.resultQuery_item_vertical, DecimalConvert.numberFormat(data.getVerticality(),"0.00"));
    }
}
