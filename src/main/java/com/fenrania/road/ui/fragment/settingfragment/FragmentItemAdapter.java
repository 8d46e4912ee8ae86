/*
 * Adapts a fixed array of page titles to a ListView, inflating setting_item rows and reusing them
 * through a ViewHolder kept in each row's tag. setDefselect records which position is highlighted
 * and asks the list to redraw. getView compares each position with that field, so the old and the
 * new selection are repainted together.
 */
package com.fenrania.road.ui.fragment.settingfragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.road.R;

/**
 * Side list of a settings screen: one setting_item row per page title, the selected row
 * highlighted.
 */
public class FragmentItemAdapter extends BaseAdapter {

    private final Context context;
    private final String[] items;
    /**
     * -1 matches no position, so until setDefselect is called every row is drawn in the normal
     * style.
     */
    private int defItem = -1;

    public FragmentItemAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Any int is accepted; a position outside 0..getCount()-1 leaves every row unhighlighted.
     */
    public void setDefselect(int position) {
        this.defItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null title array yields an empty list. getItem and getView index items directly, so
        // they are only reached for positions below this count.
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions; the array reference is fixed at construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with parent for layout params but not attached (false), because the
            // ListView attaches it; the holder caches both child views so reuse skips
            // findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_setting_item_name);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_setting_item_angle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(items[position]);
        // Both branches set every colour, because a recycled row keeps its previous look.
        if (position == defItem) {
            convertView.setBackgroundColor(Color.parseColor("#5e60d6"));
            holder.tvName.setTextColor(Color.WHITE);
            holder.ivIcon.setImageResource(R.drawable.ic_setting_angle_pressed);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
            holder.tvName.setTextColor(Color.parseColor("#5e60d6"));
            holder.ivIcon.setImageResource(R.drawable.ic_setting_angle_normal);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        ImageView ivIcon;
    }
}
