/*
 * Shows each CorrelaverificaModel as a single line of text, its project name, using the platform's
 * simple_list_item_1 row.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.CorrelaverificaModel;

import java.util.List;

public class CorrelaverificaAdapter extends CommonAdapter<CorrelaverificaModel> {
    private static final String TAG = "CorrelaverificaAdapter";
    public CorrelaverificaAdapter(List<CorrelaverificaModel> mList, Context mContext) {
        // The constructor takes (list, context) but the base wants (context, layout, list), so the
        // arguments are reordered here.
        super(mContext, android.R.layout.simple_list_item_1, mList);
    }

    @Override
    public void convert(ViewHolder holder, CorrelaverificaModel correlaverificaModel) {
            // text1 is the id of the single TextView in simple_list_item_1.
            holder.setText(android.R.id.text1, correlaverificaModel.getProjectName());
    }
}
