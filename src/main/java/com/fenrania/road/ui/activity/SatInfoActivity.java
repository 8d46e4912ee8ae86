/*
 * Shows the board server's latest fix on a titled screen: time, both quality types, satellite
 * count, latitude, longitude, altitude and angle. onResume binds an observer that hands each
 * BoardEntity to the UI thread, where show writes it into the eight text views; onPause unbinds
 * it, so updates arrive only while the screen is in front. The screen joins the ActivityManager
 * stack in onCreate and leaves it through the back bar.
 */
package com.fenrania.road.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.GpsEnum;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Satellite screen of the ICCS home screen: shows what the board server (SSM_BOARD) reports with
 * each fix, while the screen is in front.
 */
public class SatInfoActivity extends TitledActivity implements View.OnClickListener {
    /**
     * Also the key the observer is bound under in onResume and unbound by in onPause, so both
     * calls must use this same value.
     */
    private static final String TAG = "SatInfoActivity";

    private SimpleDateFormat datefromat;
    private TextView tvTime;
    private TextView tvQuality1;
    private TextView tvQuality2;
    private TextView tvCount;
    private TextView tvLat;
    private TextView tvLng;
    private TextView tvAlt;
    private TextView tvAngle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satinfo);
        ActivityManager.getInstance().pushStack(this);
        // Shows the title bar with this screen's title, keeps the status bar visible and lets the
        // screen turn off.
        setTitle(true, getResources().getString(R.string.hs_satinfo_title), false, false);
        // Same clock as the home screen's time row.
        datefromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        datefromat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        tvTime = (TextView) findViewById(R.id.tv_time_satinfo);
        tvQuality1 = (TextView) findViewById(R.id.tv_quality1_satinfo);
        tvQuality2 = (TextView) findViewById(R.id.tv_quality2_satinfo);
        tvCount = (TextView) findViewById(R.id.tv_count_satinfo);
        tvLat = (TextView) findViewById(R.id.tv_lat_satinfo);
        tvLng = (TextView) findViewById(R.id.tv_lng_satinfo);
        tvAlt = (TextView) findViewById(R.id.tv_alt_satinfo);
        tvAngle = (TextView) findViewById(R.id.tv_angle_satinfo);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BoardServer board = board();
        if (board != null) {
            board.bindSubject(TAG, new BoardTrackObserver() {
                @Override
                public void entityNotify(final BoardEntity data) {
                    // entityNotify only posts to runOnUiThread, so show touches the views on the
                    // UI thread whatever thread the board notifies from.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            show(data);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Unbinding before super.onPause stops updates for a screen leaving the front; onResume
        // binds again on return.
        BoardServer board = board();
        if (board != null) {
            board.unBindSubject(TAG);
        }
        super.onPause();
    }

    private BoardServer board() {
        SsmNode ssm = CanBus.Instance().getSsm();
        // Null when the bus has no SSM node or the node has no SSM_BOARD entry; callers skip
        // binding then.
        return ssm == null ? null : (BoardServer) ssm.get("SSM_BOARD");
    }

    private void show(BoardEntity data) {
        // timestamp is read as epoch milliseconds and printed in GMT+8 by the format built in
        // onCreate.
        tvTime.setText(datefromat.format(new Date(data.timestamp)));
        tvQuality1.setText(GpsEnum.Gps1PositionType.fromInt(data.GpsQuality1).getName());
        tvQuality2.setText(GpsEnum.Gps2PositionType.fromInt(data.GpsQuality2).getName());
        tvCount.setText(String.valueOf(data.numSatellites));
        // The patterns ask for eight decimals on latitude and longitude, three on altitude and two
        // on angle.
        tvLat.setText(DecimalConvert.numberFormat(data.latGps1, "0.00000000"));
        tvLng.setText(DecimalConvert.numberFormat(data.lngGps1, "0.00000000"));
        tvAlt.setText(DecimalConvert.numberFormat(data.altGps1, "0.000"));
        tvAngle.setText(DecimalConvert.numberFormat(data.angle, "0.00"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            // Removes and finishes the screen; the later onDestroy call to endActivity finds it
            // gone and already finishing, so it does nothing more.
            ActivityManager.getInstance().endActivity(this);
        }
    }
}
