/*
 * Lists coordinate points, showing each point's name with its source and target X, Y and Z values.
 * getView inflates the row once, caches its views in a ViewHolder stored as the view's tag, and
 * rebinds the cached views on reuse. Taps and long presses report the row position to the
 * ItemCallback. setCallback must be called before the user can touch a row, because both handlers
 * call the callback directly. Any exception thrown while binding is logged, and the view as it
 * stands is returned.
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

import com.tj.cn.baseframework.po.CoordPointModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;

import java.util.ArrayList;
import java.util.List;

public class PointAdapter extends BaseAdapter {

    private static final String TAG = "PointAdapter";
    private LayoutInflater inflater;
    /**
     * The empty initial list is replaced by the constructor argument, so the adapter reads the
     * caller's list and reflects changes made to it.
     */
    private List<CoordPointModel> mList = new ArrayList<>();
    private Context context;
    private ItemCallback callback;

    public PointAdapter(Context context, List<CoordPointModel> list) {
        this.context = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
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
        // The position is used as the item id, so ids follow list order rather than point
        // identity.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Inflation and binding share one try block, so a failure at any step stops the binding of
        // the remaining fields for that row.
        try {
            if (convertView == null) {
                // A null parent is passed, so the inflated row is not attached here; the list
                // attaches the returned view itself.
                convertView = inflater.inflate(R.layout.adapter_point_item, null);
                holder = new ViewHolder();
                holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_pointItem);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_pointName);
                holder.tvSrcX = (TextView) convertView.findViewById(R.id.tv_srcCoordx);
                holder.tvSrcY = (TextView) convertView.findViewById(R.id.tv_srcCoordy);
                holder.tvSrcZ = (TextView) convertView.findViewById(R.id.tv_srcCoordz);
                holder.tvDstX = (TextView) convertView.findViewById(R.id.tv_dstCoordx);
                holder.tvDstY = (TextView) convertView.findViewById(R.id.tv_dstCoordy);
                holder.tvDstZ = (TextView) convertView.findViewById(R.id.tv_dstCoordz);
                // The holder is stored as the tag so that later binds of this recycled view can
                // skip the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both handlers are set again on every bind because the captured position must match
            // the row currently shown in a recycled view.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback receives only the position; the caller reads the point from its
                    // own list.
                    callback.click(position);
                }
            });
            holder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    callback.longClick(position);
                    // Returning true marks the long press as handled, so a normal click does not
                    // also fire when the press ends.
                    return true;
                }
            });
            CoordPointModel spot = mList.get(position);
            holder.tvName.setText(spot.getName());
            // All six coordinates go through the same four-decimal pattern, so the source and
            // target columns line up.
            holder.tvSrcX.setText(DecimalConvert.numberFormat(spot.getSrcX(), "0.0000"));
            holder.tvSrcY.setText(DecimalConvert.numberFormat(spot.getSrcY(), "0.0000"));
            holder.tvSrcZ.setText(DecimalConvert.numberFormat(spot.getSrcZ(), "0.0000"));
            holder.tvDstX.setText(DecimalConvert.numberFormat(spot.getDstX(), "0.0000"));
            holder.tvDstY.setText(DecimalConvert.numberFormat(spot.getDstY(), "0.0000"));
            holder.tvDstZ.setText(DecimalConvert.numberFormat(spot.getDstZ(), "0.0000"));
        } catch (Exception e) {
            // Concatenating with "" turns a null exception message into the text "null" before it
            // is logged.
            Log.e(TAG, "" + e.getMessage());
        }
        return convertView;
    }

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Click and long click are kept as separate methods, so an implementation must supply both.
     */
    public interface ItemCallback {
        void click(int position);

        void longClick(int position);
    }

    /**
     * The holder caches the row's views between binds.
     */
    private class ViewHolder {
        private LinearLayout llItem;
        private TextView tvName;
        private TextView tvSrcX;
        private TextView tvSrcY;
        private TextView tvSrcZ;
        private TextView tvDstX;
        private TextView tvDstY;
        private TextView tvDstZ;
    }

}
