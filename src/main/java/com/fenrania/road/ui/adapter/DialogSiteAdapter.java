/*
 * Fills one dialog_site_item row per SiteModel with its part name, site name and start and end
 * mileage, for a dialog that picks a section or sub-item.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.SiteModel;
import com.fenrania.road.R;

import java.util.List;

/**
 * @Description: 选择标段、分项弹窗
 */
public class DialogSiteAdapter extends CommonAdapter<SiteModel> {

    public DialogSiteAdapter(Context context, List<SiteModel> datas) {
        super(context, R.layout.dialog_site_item, datas);
    }

    @Override
    public void convert(ViewHolder holder, SiteModel siteModel) {
        holder.setText(R.id.tv_partname, siteModel.getPartName());
        holder.setText(R.id.tv_sitename, siteModel.getSiteName());
        // Start and end mileage go through String.valueOf with no rounding or fixed number of
        // decimals.
        holder.setText(R.id.tv_startmile, String.valueOf(siteModel.getSiteStartMile()));
        holder.setText(R.id.tv_endmile,String.valueOf(siteModel.getSiteEndMile()));

        holder.getPosition();
    }


}
