/*
 * Lists the results of an automatic fill-point search, one CorrDataItemModel per row, in one of
 * two modes fixed at construction. In SELECT mode, rows come from discover_item and show id, row,
 * column and a two-decimal value. In DISPLAY mode, rows come from display_item and also show pass
 * count, a second two-decimal value, a three-decimal value and a compaction state name. getView
 * caches the looked-up views in a tagged ViewHolder and rebinds every shown field on each call.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.po.CorrDataItemModel;
import com.tj.cn.commonutils.vo.CompactionStateEnum;
import com.fenrania.road.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc 自动搜索补点-搜索结果列表适配器
 */
public class DiscoverAdapter extends BaseAdapter {

	private static final String TAG = "DiscoverAdapter";
	private Context mContext;
	private List<CorrDataItemModel> mList = new ArrayList<>();
	private HashMap<String, CorrDataItemModel> map = new HashMap<String, CorrDataItemModel>();
	/**
	 * 查询类别
	 */
	// 查询待补
	public static final int SELECT = 1;
	// 查询已补
	public static final int DISPLAY = 0;
	/**
	 * 当前类别
	 */
	private int mType;

	public DiscoverAdapter(List<CorrDataItemModel> list, Context context, int type) {
		this.mList = list;
		this.mContext = context;
		this.mType = type;

		for (CorrDataItemModel vo : list) {
			map.put(vo.getCorrUuid(), vo);
		}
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
		final CorrDataItemModel data = mList.get(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// Any value other than SELECT, including DISPLAY, takes the display_item branch.
			if (mType == DiscoverAdapter.SELECT) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_item, null);
				holder.id = (TextView) convertView.findViewById(R.id.discover_item_id);
				holder.row = (TextView) convertView.findViewById(R.id.discover_item_row);
				holder.col = (TextView) convertView.findViewById(R.id.discover_item_col);
				holder.vcv = (TextView) convertView.findViewById(R.id.discover_item_vcv);
				holder.item = (LinearLayout) convertView.findViewById(R.id.discover_item);
			} else {
				// Only this branch fills pass, common, water and type; in SELECT mode they stay
				// null and are never touched below.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.display_item, null);
				holder.id = (TextView) convertView.findViewById(R.id.display_item_id);
				holder.row = (TextView) convertView.findViewById(R.id.display_item_ro);
				holder.col = (TextView) convertView.findViewById(R.id.display_item_co);
				holder.vcv = (TextView) convertView.findViewById(R.id.display_item_pv);
				holder.pass = (TextView) convertView.findViewById(R.id.display_item_pn);
				holder.common = (TextView) convertView.findViewById(R.id.display_item_ok);
				holder.water = (TextView) convertView.findViewById(R.id.display_item_wv);
				holder.type = (TextView) convertView.findViewById(R.id.display_item_pt);
				holder.item = (LinearLayout) convertView.findViewById(R.id.display_item);
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These four fields exist in both layouts, so they are bound whatever the mode.
		holder.id.setText(String.valueOf(data.getOd()));
		holder.row.setText(String.valueOf(data.getRo()));
		holder.col.setText(String.valueOf(data.getCo()));
		// %.2f rounds to two decimals using the default locale, e.g. 3.14159 becomes "3.14" (or
		// "3,14" where the locale uses a decimal comma).
		holder.vcv.setText(String.format("%.2f", data.getPv()));

		// This guard keeps the DISPLAY-only fields, which are null in SELECT mode, from being
		// dereferenced.
		if (mType == DiscoverAdapter.DISPLAY) {
			holder.pass.setText(String.valueOf(data.getPn()));
			holder.common.setText(String.format("%.2f", data.getOk()));
			// Three decimals here, e.g. 0.1236 becomes "0.124".
			holder.water.setText(String.format("%.3f", data.getWv()));
			// The integer state code is mapped to its enum, and the enum's value text is what the
			// row shows.
			CompactionStateEnum type = CompactionStateEnum.fromInt(data.getPt());
			holder.type.setText(type.value);
		}

		return convertView;
	}

	class ViewHolder {
		TextView id;
		TextView row;
		TextView col;
		TextView vcv;
		TextView pass;
		TextView common;
		TextView water;
		TextView type;
		LinearLayout item;
	}

}
