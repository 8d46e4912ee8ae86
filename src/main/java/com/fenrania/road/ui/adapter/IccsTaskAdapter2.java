/*
 * Fills each row of the task list with one task entry, showing its task code and its start and end
 * mileage. The shared CommonAdapter base supplies the row layout and the holder passed to convert.
 */
package com.fenrania.road.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.bean.RespIccsTaskBean2;
import com.fenrania.road.R;

import java.util.List;

public class IccsTaskAdapter2 extends CommonAdapter<RespIccsTaskBean2.TaskListBean> {

    private static final String TAG = "IccsTaskAdapter2";
    public IccsTaskAdapter2(Context context, List<RespIccsTaskBean2.TaskListBean> datas) {
        super(context, R.layout.item_iccstask_view, datas);
    }

    @Override
    public void convert(ViewHolder holder, RespIccsTaskBean2.TaskListBean bean) {
        // The task-name view is filled from the task code, not from a separate name field.
        holder.setText(R.id.tv_taskname_item_iccstask, bean.getTaskCode());
        holder.setText(R.id.tv_startmile_item_iccstask, bean.getStartMile());
        holder.setText(R.id.tv_endmile_item_iccstask, bean.getEndMile());
    }

}
