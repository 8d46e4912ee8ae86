/*
 * Lists imported pile (station) points, one PilePointModel per adapter_file_import row, with name
 * and design X, Y and H. Taps and long presses go to an optional ItemClickCallback together with
 * the row position. getView inflates only for a null view, rebinds the listeners and all four
 * texts on each call, and catches and logs any exception from the bind. The numbers are shown
 * through String.valueOf with no rounding.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.po.PilePointModel;
import com.fenrania.road.R;
import com.fenrania.road.ui.callback.ItemClickCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 桩号适配器
 */
public class FileImportAdapter extends BaseAdapter {

    private static final String TAG = "FileImportAdapter";
    private List<PilePointModel> mList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private ItemClickCallback callback;

    public FileImportAdapter(Context context, List<PilePointModel> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = list;
    }

    /**
     * The listeners read this at click time, so setting it after the rows are shown still takes
     * effect.
     */
    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        try {
            ViewHolder holder;

            // Reuse relies on every recycled view carrying this adapter's ViewHolder as its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_file_import, null);
                holder = new ViewHolder();
                holder.llContainer = view.findViewById(R.id.ll_container_importAdapter);
                holder.tvPileName = view.findViewById(R.id.pilename);
                holder.tvPileX = view.findViewById(R.id.pilex);
                holder.tvPileY = view.findViewById(R.id.piley);
                holder.tvPileH = view.findViewById(R.id.pileh);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Replaced on every bind, so the captured final position always matches the item now
            // shown in the row.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onClick(view, position);
                    }
                }
            });

            // True consumes the long press, so no normal click follows it, even with no callback
            // set.
            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (callback != null) {
                        callback.onLongClick(v, position);
                    }
                    return true;
                }
            });

            PilePointModel model = mList.get(position);
            // String.valueOf turns a null pile name into the text "null".
            holder.tvPileName.setText(String.valueOf(model.getPileName()));
            // The design coordinates are shown unrounded, with all the decimals String.valueOf
            // gives for the value.
            holder.tvPileX.setText(String.valueOf(model.getDesignX()));
            holder.tvPileY.setText(String.valueOf(model.getDesignY()));
            holder.tvPileH.setText(String.valueOf(model.getDesignH()));
        } catch (Exception e) {
            // Any failure is logged by its message alone, and the view is returned as it stands.
            Log.e(TAG, "FileImportAdapter:" + e.getMessage());
        }

        return view;
    }

    private class ViewHolder {
        private LinearLayout llContainer;
        private TextView tvPileName;
        private TextView tvPileX;
        private TextView tvPileY;
        private TextView tvPileH;
    }
}
