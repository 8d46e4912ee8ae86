/*
 * Lists construction parts linked to a verification record, one CorrelaverificaModel per row,
 * showing project name, filler type, filler group and a coefficient. getView reuses a recycled
 * row's ViewHolder from its tag or inflates dialog_correlalist_item. It then sets a translucent
 * background and rebinds all four texts on every call. The enum lookups turn the stored integer
 * codes into display names.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.po.CorrelaverificaModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.FillerGroupEnum;
import com.tj.cn.commonutils.vo.FillerTypeEnum;
import com.fenrania.road.R;

import java.util.List;

/**
 * @Description: 关联施工部位Adapter
 */
public class CorrelaListAdapter extends BaseAdapter {
    private static final String TAG = "CorrelaListAdapter";
    private List<CorrelaverificaModel> mList;
    private Context mContext;

    public CorrelaListAdapter(List<CorrelaverificaModel> list, Context context) {
        this.mList = list;
        this.mContext = context;

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the widget draws an empty list instead of calling
        // size() on null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id; ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // The null parent means the root layout's layout_* attributes are not applied to the
            // inflated row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_correlalist_item, null);
            holder.CorrelaItem = convertView.findViewById(R.id.ll_correlalist_item);
            holder.tvCorrelaName = convertView.findViewById(R.id.tv_correlaName_dialog_correlalist_item);
            holder.tvFillingType = convertView.findViewById(R.id.tv_fillingtype_dialog_correlalist_item);
            holder.tvFillingGroup = convertView.findViewById(R.id.tv_fillinggroup_dialog_correlalist_item);
            holder.tvCoefr = convertView.findViewById(R.id.tv_coefr_dialog_correlalist_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CorrelaverificaModel data = mList.get(position);
        // #AARRGGBB form: white with alpha 0xb3 (179 of 255, about 70% opaque); applied on every
        // bind, recycled or not.
        convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));

        // TextUtils.isEmpty is true for both null and "", so either case shows the placeholder 未知
        // instead of a blank cell.
        holder.tvCorrelaName.setText(TextUtils.isEmpty(data.getProjectName()) ? "未知" : data.getProjectName());
        // The integer filler type and filler group codes are mapped through their enums to the
        // names shown to the user.
        holder.tvFillingType.setText(FillerTypeEnum.int2Mode(data.getFillerType()).getName());
        holder.tvFillingGroup.setText(FillerGroupEnum.int2Mode(data.getFillerGroup()).getName());
        // The coefficient is passed through the "0.00" pattern.
        holder.tvCoefr.setText(DecimalConvert.numberFormat(data.getCoefr(), "0.00"));

        return convertView;
    }

    class ViewHolder {
        LinearLayout CorrelaItem;
        TextView tvCorrelaName;
        TextView tvFillingType;
        TextView tvFillingGroup;
        TextView tvCoefr;
    }
}
