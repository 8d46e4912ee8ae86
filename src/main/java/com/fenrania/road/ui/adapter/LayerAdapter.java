/*
 * Shows a list of layers, each row giving the layer's numeric ID and name. A tap on a row is
 * passed to the listener registered through setListener. Until a listener is set, taps are
 * ignored.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.po.LayerModel;
import com.fenrania.road.R;

import java.util.List;

public class LayerAdapter extends CommonAdapter<LayerModel> {

    public LayerAdapter(Context context, List<LayerModel> data) {
        super(context, R.layout.layer_item, data);
    }

    @Override
    public void convert(ViewHolder holder, final LayerModel data) {
        LinearLayout llt = holder.getView(R.id.ll_layer_item);
        // The listener is attached again on every bind because rows are recycled. The new listener
        // captures the current data, so a reused row never reports the layer it showed before.
        llt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(data);
                }
            }
        });
        // The ID is an int-like value, so it is turned into a String before setText.
        holder.setText(R.id.tv_id_layer_item, String.valueOf(data.getLayerID()));
        holder.setText(R.id.tv_name_layer_item, data.getLayerName());
    }

    /**
     * The listener can be set or replaced at any time; rows bound later use whichever listener is
     * stored when the tap happens.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(LayerModel data);
    }

    private OnItemClickListener listener;
}
