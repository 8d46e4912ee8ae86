/*
 * Shows one row per CommonCheckItemModel from the list given to the constructor: Nb as plain text
 * and four measurements formatted with the pattern "0.00". getView inflates common_item only when
 * no recycled row is passed in, and caches the row's five TextViews in a ViewHolder stored as the
 * row's tag. On every call it then rebinds all five fields, so a recycled row never shows the
 * previous item's values. The list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged for the widget to re-read it.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.cn.baseframework.po.CommonCheckItemModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;

import java.util.ArrayList;
import java.util.List;

public class CommonItemAdapter extends BaseAdapter {

    private static final String TAG = "CommonItemAdapter";
    /**
     * The constructor replaces this empty list with the caller's list object, and every later call
     * reads that object.
     */
    private List<CommonCheckItemModel> mList = new ArrayList();
    private Context mContext;

    public CommonItemAdapter(List<CommonCheckItemModel> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Read before the recycle check because both branches end in the same binding code.
        CommonCheckItemModel data = mList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflating with a null parent means the root element's layout_* attributes from
            // common_item are not applied to the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_item, null);
            holder.Nb = (TextView) convertView.findViewById(R.id.common_item_nb);
            holder.Mile = (TextView) convertView.findViewById(R.id.common_item_mile);
            holder.CenterMile = (TextView) convertView.findViewById(R.id.common_item_centermile);
            holder.Height = (TextView) convertView.findViewById(R.id.common_item_height);
            holder.Vv = (TextView) convertView.findViewById(R.id.common_item_vv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Nb is converted with String.valueOf alone, while the other four columns go through the
        // "0.00" pattern.
        holder.Nb.setText(String.valueOf(data.getNb()));
        holder.Mile.setText(String.valueOf(DecimalConvert.numberFormat(data.getMile(), "0.00")));
        holder.CenterMile.setText(String.valueOf(DecimalConvert.numberFormat(data.getCenterMile(), "0.00")));
        holder.Height.setText(String.valueOf(DecimalConvert.numberFormat(data.getHeight(), "0.00")));
        holder.Vv.setText(String.valueOf(DecimalConvert.numberFormat(data.getVv(), "0.00")));

        return convertView;
    }

    class ViewHolder {
        TextView Nb;
        TextView Mile;
        TextView CenterMile;
        TextView Height;
        TextView Vv;
    }
}
