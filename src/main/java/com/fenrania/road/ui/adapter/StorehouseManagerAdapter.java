/*
 * Lists storehouses as selectable setting rows and marks one chosen row and one current site
 * interval. setDefselect chooses which position is drawn as selected, and setCurrentTask gives the
 * site interval ID whose row text turns red. getView applies the selection colours first and the
 * red mark last, so the red text also shows on a selected row. The selected position is kept in a
 * static field, so every instance of this adapter shares it.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.cn.baseframework.po.StorehouseModel;
import com.fenrania.road.R;

import java.util.ArrayList;
import java.util.List;

public class StorehouseManagerAdapter extends BaseAdapter {
    private static final String TAG = "StorehouseManagerAdapter";

    private Context context;
    private List<StorehouseModel> list = new ArrayList<>();
    /**
     * Being static, the selection outlives any single adapter and is read by every instance; -1
     * matches no position, so no row starts selected.
     */
    private static int defItem = -1;//默认条目
    /**
     * While this stays null, getView skips the red marking entirely.
     */
    private String currentSiteIntervalId;//当前存储区id

    public StorehouseManagerAdapter(Context context, List<StorehouseModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 默认标题
     */
    public String getTitle(int groupPosition) {
        // An out-of-range position, such as -1 or a value equal to getCount, returns the empty
        // string instead of reading the list.
        String strTitle = "";
        if (groupPosition < getCount() && groupPosition >= 0) {
            StorehouseModel model = (StorehouseModel) getItem(groupPosition);
            strTitle = model.getStorehouseName();
        }
        return strTitle;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only the stored position changes; rows already drawn keep their colours until they are bound
     * again.
     */
    public void setDefselect(int position) {
        defItem = position;
    }

    public int getDefselect() {
        return defItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on each call; when a recycled view is given, it is replaced by the
        // holder stored in that view's tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_item, null);
            holder.tv_PilingZone = (TextView) convertView.findViewById(R.id.tv_setting_item_name);
            holder.iv_Icon = (ImageView) convertView.findViewById(R.id.iv_setting_item_angle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StorehouseModel model = list.get(position);
        // A storehouse with a null or empty name falls back to showing its site interval ID, so
        // the row is never blank for that reason.
        if (model.getStorehouseName() == null || model.getStorehouseName().equals("")) {
            holder.tv_PilingZone.setText(model.getSiteIntervalId());
        } else {
            holder.tv_PilingZone.setText(model.getStorehouseName());
        }
        // Both branches set all three properties, so a recycled row drops the selected look of the
        // row it showed before.
        if (position == defItem) {
            convertView.setBackgroundColor(Color.parseColor("#5e60d6"));
            holder.tv_PilingZone.setTextColor(Color.parseColor("#ffffff"));
            holder.iv_Icon.setImageResource(R.drawable.ic_setting_angle_pressed);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
            holder.tv_PilingZone.setTextColor(Color.parseColor("#5e60d6"));
            holder.iv_Icon.setImageResource(R.drawable.ic_setting_angle_normal);
        }
        // 标记红色
        if (currentSiteIntervalId != null) {
            // The match compares this row's site interval ID with the current one; a match
            // overrides the text colour set above with red.
            String Id = list.get(position).getSiteIntervalId();
            if (Id.equals(currentSiteIntervalId)) {
                holder.tv_PilingZone.setTextColor(Color.RED);
            }
        }
        return convertView;
    }

    public String getCurrentSiteIntervalId() {
        return currentSiteIntervalId;
    }

    /**
     * Despite the method name, the value stored is a site interval ID; it is only used by rows
     * bound afterwards.
     */
    public void setCurrentTask(String currentSiteIntervalId) {
        this.currentSiteIntervalId = currentSiteIntervalId;
    }

    class ViewHolder {
        TextView tv_PilingZone;
        ImageView iv_Icon;
    }

}
