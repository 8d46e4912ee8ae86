/*
 * Shows one row per process record, with a run of numeric columns: an ordinal, three groups of
 * measured values and three coefficients. getView inflates the row layout only when no recycled
 * view is given and keeps the found views in a ViewHolder tag. Each bind then formats every column
 * again from the current model.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tj.cn.baseframework.po.ProcessItemModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 过程数据
 */
public class ProcessItemAdapter extends BaseAdapter {

    private static final String TAG = "ProcessItemAdapter";
    /**
     * The constructor replaces this empty list with the caller's list, and getCount reads its size
     * directly.
     */
    private List<ProcessItemModel> mList = new ArrayList<>();
    private Context mContext;

    public ProcessItemAdapter(List<ProcessItemModel> data, Context context, int lastindex) {
        this.mList = data;
        this.mContext = context;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The model is read before the view is prepared, so each branch of the recycling check
        // binds the same item.
        ProcessItemModel item = mList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent leaves the new row unattached; the list view attaches
            // whatever getView returns.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.process_item, null);
            holder.tvOd = (TextView) convertView.findViewById(R.id.process_item_Od);
            holder.tvXv = (TextView) convertView.findViewById(R.id.process_item_Xv);
            holder.tvNv = (TextView) convertView.findViewById(R.id.process_item_Nv);
            holder.tvEv = (TextView) convertView.findViewById(R.id.process_item_Ev);
            holder.tvMv = (TextView) convertView.findViewById(R.id.process_item_Mv);
            holder.tvRt = (TextView) convertView.findViewById(R.id.process_item_Rt);
            holder.tvSt = (TextView) convertView.findViewById(R.id.process_item_St);
            holder.tvEt = (TextView) convertView.findViewById(R.id.process_item_Et);
            holder.tvEr = (TextView) convertView.findViewById(R.id.process_item_Er);
            holder.tvK1 = (TextView) convertView.findViewById(R.id.process_item_K1);
            holder.tvK2 = (TextView) convertView.findViewById(R.id.process_item_K2);
            holder.tvK3 = (TextView) convertView.findViewById(R.id.process_item_K3);
            // The tag holds the holder, so a recycled view reuses its views without new lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The ordinal is shown with String.valueOf and is not formatted.
        holder.tvOd.setText(String.valueOf(item.getOd()));
        // Xv and Nv use a pattern with no decimal places; the outer String.valueOf just passes the
        // formatted String through.
        holder.tvXv.setText(String.valueOf(DecimalConvert.numberFormat(item.getXv(), "0")));
        holder.tvNv.setText(String.valueOf(DecimalConvert.numberFormat(item.getNv(), "0")));
        // Ev, Mv and Rt, and below them Er and K1 to K3, all use a two-decimal pattern.
        holder.tvEv.setText(String.valueOf(DecimalConvert.numberFormat(item.getEv(), "0.00")));
        holder.tvMv.setText(String.valueOf(DecimalConvert.numberFormat(item.getMv(), "0.00")));
        holder.tvRt.setText(String.valueOf(DecimalConvert.numberFormat(item.getRt(), "0.00")));
        // St and Et are shown as raw values through String.valueOf, without a number pattern.
        holder.tvSt.setText(String.valueOf(item.getSt()));
        holder.tvEt.setText(String.valueOf(item.getEt()));
        holder.tvEr.setText(String.valueOf(DecimalConvert.numberFormat(item.getEr(), "0.00")));
        holder.tvK1.setText(String.valueOf(DecimalConvert.numberFormat(item.getK1(), "0.00")));
        holder.tvK2.setText(String.valueOf(DecimalConvert.numberFormat(item.getK2(), "0.00")));
        holder.tvK3.setText(String.valueOf(DecimalConvert.numberFormat(item.getK3(), "0.00")));
        return convertView;
    }

    /**
     * The holder keeps one TextView per column so each bind only sets text.
     */
    class ViewHolder {
        TextView tvOd;
        TextView tvXv;
        TextView tvNv;
        TextView tvEv;
        TextView tvMv;
        TextView tvRt;
        TextView tvSt;
        TextView tvEt;
        TextView tvEr;
        TextView tvK1;
        TextView tvK2;
        TextView tvK3;
    }
}
