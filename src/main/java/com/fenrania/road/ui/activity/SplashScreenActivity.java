package com.fenrania.road.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.fenrania.road.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 启动页 (launcher, and the screen the crash handler restarts): off the main thread it opens the
 * databases, loads the saved login/work context and opens the bus (settings, nodes, sensors),
 * then opens the home screen the settings call for.
 */
public class SplashScreenActivity extends MyBaseActivity {

    private static final String TAG = "SplashScreenActivity";

    /**
     * The bus opens once per process, also when this screen is created again.
     */
    private static boolean isBusOpened = false;

    private TextView tvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        tvState = (TextView) findViewById(R.id.tv_state_splash);
        new Thread(new Runnable() {
            @Override
            public void run() {
                openBus();
            }
        }, "SplashOpenBus").start();
    }

    private void openBus() {
        try {
            synchronized (SplashScreenActivity.class) {
                if (!isBusOpened) {
                    // The databases open first, so the saved context is there before any node
                    // (tile, CRCS, IoT) reads it; CanBus.open leaves open databases as they are.
                    CanBus.Instance().getDb().open();
                    SysOperator.load();
                    CanBus.Instance().open();
                    isBusOpened = true;
                }
            }
            final Class<?> home = homeScreen();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashScreenActivity.this, home));
                    finish();
                }
            });
        } catch (final Throwable ex) {
            Log.e(TAG, "openBus:" + ex.getMessage(), ex);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvState.setText(getString(R.string.splash_failed, String.valueOf(ex.getMessage())));
                }
            });
        }
    }

    /**
     * ICCS transport on → ICCSActivity_H; else a temperature sensor configured → RoadActivity_H2;
     * else CompactionActivity_H.
     */
    private static Class<?> homeScreen() {
        ConfigUtil config = ConfigUtil.getInstance();
        if (config.getIccsTrans() != DeviceTransEnum.CLOSE) {
            return ICCSActivity_H.class;
        }
        if (config.getTemperatureTrans() != DeviceTransEnum.CLOSE) {
            return RoadActivity_H2.class;
        }
        return CompactionActivity_H.class;
    }
}
