/*
 * Fills one dialog_interval_item row per piling-interval bean from the list CommonAdapter keeps:
 * zone name, start mile, stop mile and length.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.bean.RespIntervalSiteBean;
import com.fenrania.road.R;

import java.util.List;

/**
 * Rows of the piling-interval list: zone name, start and end mile, and length.
 */
public class DialogIntervalAdapter extends CommonAdapter<RespIntervalSiteBean.DataBean.SiteintervallistBean> {

    public DialogIntervalAdapter(Context context, List<RespIntervalSiteBean.DataBean.SiteintervallistBean> datas) {
        super(context, R.layout.dialog_interval_item, datas);
    }

    @Override
    public void convert(ViewHolder holder, RespIntervalSiteBean.DataBean.SiteintervallistBean bean) {
        // String.valueOf turns each getter's value into text; a null object shows as the word
        // null.
        holder.setText(R.id.tv_name_dialog_interval_item, String.valueOf(bean.getPilingzonename()));
        holder.setText(R.id.tv_startmile_dialog_interval_item, String.valueOf(bean.getStartmile()));
        holder.setText(R.id.tv_endmile_dialog_interval_item, String.valueOf(bean.getStopmile()));
        holder.setText(R.id.tv_length_dialog_interval_item, String.valueOf(bean.getLength()));
    }
}
