/*
 * Fills one dialog_worksite_item_cfg row per SiteModel. It binds the same four fields as
 * DialogSiteAdapter: part name, site name, start mileage and end mileage.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.SiteModel;
import com.fenrania.road.R;

import java.util.List;

/**
 * @Description: 选择标段、分项弹窗
 */
public class DialogWorksiteAdapter extends CommonAdapter<SiteModel> {

    public DialogWorksiteAdapter(Context context, List<SiteModel> datas) {
        super(context, R.layout.dialog_worksite_item_cfg, datas);
    }

    @Override
    public void convert(ViewHolder holder, SiteModel siteModel) {
        holder.setText(R.id.tv_partname, siteModel.getPartName());
        holder.setText(R.id.tv_sitename, siteModel.getSiteName());
        // Mileage values are shown through String.valueOf, without a fixed number of decimals.
        holder.setText(R.id.tv_startmile, String.valueOf(siteModel.getSiteStartMile()));
        holder.setText(R.id.tv_endmile,String.valueOf(siteModel.getSiteEndMile()));

        holder.getPosition();
    }


}
