package com.fenrania.road.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tj.cn.baseframework.po.StatisticsModel;
import com.fenrania.road.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One row per day of recorded data: the day, its first and last record time, and how many rows
 * are history and how many wait for upload. A tap reports the day's model to the listener.
 */
public class StatisticsAdapter extends CommonAdapter<StatisticsModel> {

    private OnItemClickListener listener;

    public StatisticsAdapter(Context context, List<StatisticsModel> data) {
        super(context, R.layout.statistics_item, data);
    }

    @Override
    public void convert(ViewHolder holder, final StatisticsModel data) {
        LinearLayout llt = holder.getView(R.id.ll_statistics_item);
        llt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(data);
                }
            }
        });
        // Times are epoch milliseconds, shown in the device's time zone like the day grouping.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        holder.setText(R.id.tv_date_statistics_item, day.format(new Date(data.getStartTime())));
        holder.setText(R.id.tv_start_statistics_item, time.format(new Date(data.getStartTime())));
        holder.setText(R.id.tv_end_statistics_item, time.format(new Date(data.getEndTime())));
        holder.setText(R.id.tv_history_statistics_item, String.valueOf(data.getHistoryCount()));
        holder.setText(R.id.tv_upload_statistics_item, String.valueOf(data.getUploadCount()));
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(StatisticsModel data);
    }
}
