/*
 * Feeds a list view with task rows, each showing the task name, or the task id when the name is
 * null or empty. Two markers style a row. The selected position, kept in a static field, gets the
 * accent background, white text and the pressed icon. The row whose id equals the current task id
 * gets red text on top of either style. Callers set both markers through setDefselect and
 * setCurrentTask.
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

import com.tj.cn.baseframework.po.TaskModel;
import com.fenrania.road.R;

import java.util.ArrayList;
import java.util.List;

public class TaskManagerAdapter extends BaseAdapter {

    private static final String TAG = "TaskManagerAdapter";
    /**
     * Replaced in the constructor by the caller's list itself, so rows follow whatever that list
     * holds when the view is next drawn.
     */
    private List<TaskModel> list = new ArrayList<>();
    private Context context;
    /**
     * Static, so the selected position is shared by every instance of this adapter; -1 matches no
     * row.
     */
    private static int defItem = -1;
    /**
     * Null means no row is marked as the current task.
     */
    private String currentTaskId = null;

    public TaskManagerAdapter(Context context, List<TaskModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Returns an empty string instead of throwing for a bad position; for example, 5 on a 5-row
     * list gives "".
     */
    public String getTitle(int itemId) {
        String title = "";
        if (itemId < getCount() && itemId >= 0) {
            TaskModel model = (TaskModel) getItem(itemId);
            title = model.getTaskName();
        }
        return title;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setDefselect(int position) {
        TaskManagerAdapter.defItem = position;
    }

    public int getDefselect() {
        return TaskManagerAdapter.defItem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_item, null);
            holder.tv_PilingZone = (TextView) convertView.findViewById(R.id.tv_setting_item_name);
            holder.iv_Icon = (ImageView) convertView.findViewById(R.id.iv_setting_item_angle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskModel model = list.get(position);
        if((model.getTaskName() != null) && !model.getTaskName().equals("")) {
            holder.tv_PilingZone.setText(model.getTaskName());
        } else {
            holder.tv_PilingZone.setText(model.getTaskId());
        }

        // Both branches set the background, text colour and icon, so a recycled view never keeps
        // another row's highlight.
        if (position == defItem) {
            convertView.setBackgroundColor(Color.parseColor("#5e60d6"));
            holder.tv_PilingZone.setTextColor(Color.parseColor("#ffffff"));
            holder.iv_Icon.setImageResource(R.drawable.ic_setting_angle_pressed);;
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
            holder.tv_PilingZone.setTextColor(Color.parseColor("#5e60d6"));
            holder.iv_Icon.setImageResource(R.drawable.ic_setting_angle_normal);;
        }
        // Runs after the selection styling, so the red text wins even on the selected row.
        if (currentTaskId != null) {
            String id = list.get(position).getTaskId();
            if (id.equals(currentTaskId)) {
                holder.tv_PilingZone.setTextColor(Color.RED);
            }
        }
        return convertView;
    }


    public String getCurrentTaskId() {
        return currentTaskId;
    }

    public void setCurrentTask(String taskId) {
        this.currentTaskId = taskId;
    }

    class ViewHolder {
        TextView tv_PilingZone;
        ImageView iv_Icon;

    }

}
