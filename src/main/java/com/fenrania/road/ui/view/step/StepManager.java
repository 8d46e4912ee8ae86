package com.fenrania.road.ui.view.step;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of steps in the given ListView (it sets the list's adapter). markStep gives the
 * next step still UNREADY its new state; the callback hears each marked step (tasking) and the
 * end of the list (after).
 */
public class StepManager {

    public interface StepCallback {
        void tasking(int position, Object data);

        /** Not called: StepManager never empties its list. */
        void clear();

        void after();
    }

    private final List<StepItem> steps = new ArrayList<StepItem>();
    private final ArrayAdapter<StepItem> adapter;
    private StepCallback callback;

    public StepManager(Context context, ListView listView) {
        adapter = new ArrayAdapter<StepItem>(context, android.R.layout.simple_list_item_1, steps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                StepItem item = getItem(position);
                tv.setText(item.getIndex() + ". " + item.getTitle()
                        + (item.getState() == StepItem.StepState.SUCCESS ? "  ✓" : ""));
                tv.setTextColor(item.getState() == StepItem.StepState.SUCCESS ? Color.rgb(0, 160, 60) : Color.GRAY);
                return tv;
            }
        };
        listView.setAdapter(adapter);
    }

    public void setCallback(StepCallback callback) {
        this.callback = callback;
    }

    public void addData(StepItem item) {
        steps.add(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks the first step that is still UNREADY. Does nothing when every step is marked.
     */
    public void markStep(StepItem.StepState state) {
        for (int i = 0; i < steps.size(); i++) {
            StepItem item = steps.get(i);
            if (item.getState() == StepItem.StepState.UNREADY) {
                item.setState(state);
                adapter.notifyDataSetChanged();
                if (callback != null) {
                    callback.tasking(i, item);
                    if (i == steps.size() - 1) {
                        callback.after();
                    }
                }
                return;
            }
        }
    }
}
