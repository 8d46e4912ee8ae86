/*
 * Shows a list of materials, each row giving the material ID, name and compaction type. Row taps
 * go to the listener given to setListener; while none is set, taps do nothing. The type text is
 * not stored on the model but derived from the material's state value.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.commonutils.vo.CompactionTypeEnum;
import com.fenrania.road.R;

import java.util.List;

public class MaterialAdapter extends CommonAdapter<MaterialModel> {

    public MaterialAdapter(Context context, List<MaterialModel> data) {
        super(context, R.layout.material_item, data);
    }

    @Override
    public void convert(ViewHolder holder, final MaterialModel data) {
        LinearLayout llt = holder.getView(R.id.ll_material_item);
        // The click listener is re-created on each bind so that a recycled row always reports the
        // material it currently shows.
        llt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(data);
                }
            }
        });
        holder.setText(R.id.tv_id_material_item, String.valueOf(data.getMaterialID()));
        holder.setText(R.id.tv_name_material_item, data.getMaterialName());
        // The material state is mapped through CompactionTypeEnum.fromType to an enum constant,
        // and that constant's getInfo text is what appears in the type column.
        holder.setText(R.id.tv_type_material_item, CompactionTypeEnum.fromType(data.getMaterialState()).getInfo());
    }

    /**
     * Reading the listener at tap time, rather than at bind time, means a listener set after rows
     * are drawn still receives their taps.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(MaterialModel data);
    }

    private OnItemClickListener listener;
}
