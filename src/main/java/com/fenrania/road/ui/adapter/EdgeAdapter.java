/*
 * Lists edge-line points, one EdgeModel per adapter_edge row, showing the name and design X, Y and
 * H. It forwards taps and long presses with the row position to an optional ItemClickCallback.
 * getView inflates only when no recycled view is passed, rebinds the listeners and all four texts
 * on every call, and wraps the whole bind in a try that logs any exception. The three design
 * coordinates go through the "0.00" pattern, while the name is shown as-is.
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

import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.ui.callback.ItemClickCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 边线适配器
 */
public class EdgeAdapter extends BaseAdapter {

    private static final String TAG = "EdgeAdapter";
    private List<EdgeModel> mList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private ItemClickCallback callback;

    public EdgeAdapter(Context context, List<EdgeModel> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = list;
    }

    /**
     * The listeners check this field at click time, so it can be set or replaced after the list is
     * showing.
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

            // A recycled view is assumed to carry this adapter's ViewHolder as its tag; the cast
            // below relies on that.
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_edge, null);
                holder = new ViewHolder();
                holder.llContainer = view.findViewById(R.id.ll_container_edgeAdapter);
                holder.tvPileName = view.findViewById(R.id.edgename);
                holder.tvPileX = view.findViewById(R.id.edgex);
                holder.tvPileY = view.findViewById(R.id.edgey);
                holder.tvPileH = view.findViewById(R.id.edgeh);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Rebound on each call so a recycled row reports its current position to the callback.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onClick(view, position);
                    }
                }
            });

            // Returning true marks the long press as consumed whether or not a callback is set, so
            // no normal click follows it.
            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (callback != null) {
                        callback.onLongClick(v, position);
                    }
                    return true;
                }
            });

            EdgeModel model = mList.get(position);
            // String.valueOf renders a null name as the text "null" rather than leaving the cell
            // blank.
            holder.tvPileName.setText(String.valueOf(model.getName()));
            // The design coordinates are formatted with the "0.00" pattern, unlike
            // FileImportAdapter, which shows raw values.
            holder.tvPileX.setText(DecimalConvert.numberFormat(model.getDesignX(), "0.00"));
            holder.tvPileY.setText(DecimalConvert.numberFormat(model.getDesignY(), "0.00"));
            holder.tvPileH.setText(DecimalConvert.numberFormat(model.getDesignH(), "0.00"));
        } catch (Exception e) {
            // Only the message is logged, without the stack trace, and the view is returned
            // however far binding got.
            Log.e(TAG, "EdgeAdapter:" + e.getMessage());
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
