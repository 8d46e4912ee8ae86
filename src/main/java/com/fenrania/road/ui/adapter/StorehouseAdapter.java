/*
 * Shows only each storehouse's name, one per row, in the platform's simple single-text list row.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.StorehouseModel;

import java.util.List;

public class StorehouseAdapter extends CommonAdapter<StorehouseModel> {
    private static final String TAG = "StorehouseAdapter";

    public StorehouseAdapter(List<StorehouseModel> mList, Context mContext) {
        // The platform layout simple_list_item_1 supplies the row, and its text1 view receives the
        // name.
        super(mContext, android.R.layout.simple_list_item_1, mList);
    }

    @Override
    public void convert(ViewHolder holder, StorehouseModel item) {
        holder.setText(android.R.id.text1, item.getStorehouseName());
    }
}
