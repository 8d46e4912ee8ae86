/*
 * Lists a polygon's points as X/Y pairs, one Point2D per adapter_drop_polygon row, and reports
 * taps and long presses through an optional ItemClickCallback. getView rebuilds the row when there
 * is no usable recycled holder, rebinds both coordinates, and installs fresh listeners that carry
 * the current position. setCallback may be called before or after rows are shown, because the
 * listeners read the field only when a click happens.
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

import com.tj.cn.commonutils.track.base.module.Point2D;
import com.fenrania.road.R;
import com.fenrania.road.ui.callback.ItemClickCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 空边量适配器
 */
public class DropAreaAdapter extends BaseAdapter {

    private static final String TAG = "FileImportAdapter";
    private List<Point2D> mList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private ItemClickCallback callback;

    public DropAreaAdapter(Context context, List<Point2D> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.mList = list;
    }

    /**
     * Stored in a field that the click listeners read when the click happens, not when the row was
     * bound, so a callback set later still reaches rows already on screen.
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

    /**
     * All binding runs inside try. On any exception the error is logged and the row's text is
     * cleared, or an empty view is returned if no row could be inflated.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        try {
            ViewHolder holder;

            // A recycled view whose tag is missing or is some other type is inflated again rather
            // than cast, so the cast below cannot fail.
            if (view == null || !(view.getTag() instanceof ViewHolder)) {
                view = inflater.inflate(R.layout.adapter_drop_polygon, null);
                holder = new ViewHolder();
                holder.llContainer = view.findViewById(R.id.ll_container_dropPolygon);
                holder.tvPileX = view.findViewById(R.id.tv_x_dropPolygon);
                holder.tvPileY = view.findViewById(R.id.tv_y_dropPolygon);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // A new listener is set on each bind so that a recycled row reports its current
            // position, not the one it had when first created.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onClick(view, position);
                    }
                }
            });

            // Returning true consumes the long press even when no callback is set, so a normal
            // click is not also delivered after it.
            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (callback != null) {
                        callback.onLongClick(v, position);
                    }
                    return true;
                }
            });

            // Binding comes after the listeners, so if get or the getters throw, the listeners are
            // already in place and the catch below blanks the texts.
            Point2D model = mList.get(position);
            // Coordinates are shown as raw String.valueOf output, without rounding.
            holder.tvPileX.setText(String.valueOf(model.getX()));
            holder.tvPileY.setText(String.valueOf(model.getY()));
        } catch (Exception e) {
            Log.e(TAG, "FileImportAdapter:" + e.getMessage(), e);
            // Null only when the exception happened before or during inflation; a bare View keeps
            // the return value non-null.
            if (view == null) {
                view = new View(context);
            } else if (view.getTag() instanceof ViewHolder) {
                ViewHolder failedHolder = (ViewHolder) view.getTag();
                if (failedHolder.tvPileX != null) {
                    failedHolder.tvPileX.setText("");
                }
                if (failedHolder.tvPileY != null) {
                    failedHolder.tvPileY.setText("");
                }
            }
        }

        return view;
    }

    private class ViewHolder {
        private LinearLayout llContainer;
        private TextView tvPileX;
        private TextView tvPileY;
    }
}
