/*
 * Lists storehouses with their task name, storehouse name and start and end height. The row whose
 * site interval matches the one returned by SysOperator.getSiteIntervalId gets a different
 * background from all the others. Views are found once per inflated row and kept in a ViewHolder
 * tag for recycled rows.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;

import java.util.List;

public class StorehouseListAdapter extends BaseAdapter {

    private static final String TAG = "StorehouseListAdapter";
    private Context mContext;
    /**
     * The list is stored as given; it may be null, and getCount treats that as empty.
     */
    private List<StorehouseModel> mList;

    public StorehouseListAdapter(List<StorehouseModel> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never calls getView for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A null parent is passed, so the row is returned unattached and the list view
            // attaches it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_storehouselist_item, null);
            holder.TaskItem = (LinearLayout) convertView.findViewById(R.id.ll_storehouselist_item);
            holder.tvTaskName = (TextView) convertView.findViewById(R.id.tv_taskName_dialog_storehouselist_item);
            holder.tvStorehouseName = (TextView) convertView.findViewById(R.id.tv_name_dialog_storehouselist_item);
            holder.tvStartH = (TextView) convertView.findViewById(R.id.tv_starth_dialog_storehouselist_item);
            holder.tvEndH = (TextView) convertView.findViewById(R.id.tv_endh_dialog_storehouselist_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is read after the holder is ready so both the new and the recycled paths bind
        // the same model.
        final StorehouseModel item = mList.get(position);

        // The item's site interval ID is the receiver of equals, so matching depends on the item's
        // value and the current value from SysOperator.
        if (item.getSiteIntervalId().equals(SysOperator.getSiteIntervalId())) {
            // Both backgrounds are set explicitly on every bind so a recycled row does not keep
            // the highlight from the row it showed before.
            convertView.setBackgroundColor(Color.parseColor("#b37ed321"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
        }
        holder.tvTaskName.setText(item.getTaskName());
        holder.tvStorehouseName.setText(item.getStorehouseName());
        // The height pattern carries the 米 text as a literal suffix, so the unit is added to both
        // start and end heights.
        holder.tvStartH.setText(DecimalConvert.numberFormat(item.getStartH(), "0.00米"));
        holder.tvEndH.setText(DecimalConvert.numberFormat(item.getEndH(), "0.00米"));

        return convertView;
    }

    /**
     * The holder keeps the row's views between binds.
     */
    class ViewHolder {
        LinearLayout TaskItem;
        TextView tvTaskName;
        TextView tvStorehouseName;
        TextView tvStartH;
        TextView tvEndH;
    }
}
