/*
 * Fills one item_iccstask_view row per RespIccsTaskBean.TaskListBean with the task code and its
 * start and end mileage.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.bean.RespIccsTaskBean;
import com.fenrania.road.R;

import java.util.List;

public class IccsTaskAdapter extends CommonAdapter<RespIccsTaskBean.TaskListBean> {
    private static final String TAG = "IccsTaskAdapter";

    public IccsTaskAdapter(Context context, List<RespIccsTaskBean.TaskListBean> datas) {
        super(context, R.layout.item_iccstask_view, datas);
    }

    @Override
    public void convert(ViewHolder holder, RespIccsTaskBean.TaskListBean taskListBean) {
        // The task code is what appears in the row's task-name view; the start and end mileage
        // strings follow unchanged.
        holder.setText(R.id.tv_taskname_item_iccstask, taskListBean.getTaskCode());
        holder.setText(R.id.tv_startmile_item_iccstask, taskListBean.getStartMile());
        holder.setText(R.id.tv_endmile_item_iccstask, taskListBean.getEndMile());
    }
}
