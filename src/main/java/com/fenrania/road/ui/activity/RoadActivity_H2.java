/*
 * Runs the main compaction job screen: it shows live sensor readings, device link icons and two
 * maps, and it starts and stops a job for the saved site interval. Sensor state callbacks pass
 * through judge and judgeInterval into mHandler, which changes views on the main thread. A running
 * compaction component feeds it WORKING readouts and DISPLAY blade heights. NewStartTask builds
 * the tile source and compaction component from the database, then binds them, and NewStopTask
 * undoes those bindings. workEnum is shared state: while a job runs it holds STOP, and most other
 * actions are refused until NewStopTask sets it back to START. A scheduled LedDamon copies the
 * displayed speed and temperature to the LED server.
 */
package com.fenrania.road.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespCorrelaVerifica;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.compaction.CompactionComponent;
import com.tj.cn.baseframework.bus.compaction.CompactionObserver;
import com.tj.cn.baseframework.bus.compaction.JudgeDir;
import com.tj.cn.baseframework.bus.compaction.JudgeDynamic;
import com.tj.cn.baseframework.bus.crcs.CrcsComponent;
import com.tj.cn.baseframework.bus.crcs.CrcsNode;
import com.tj.cn.baseframework.bus.crcs.CrcsSource;
import com.tj.cn.baseframework.bus.crcs.MapView;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SSM.ServerNodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.baseframework.bus.sensor.expand.led.LedServer;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureServer;
import com.tj.cn.baseframework.bus.tile.base.base.PassCountFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.TempFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.VcvFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.map.IMapCallback;
import com.tj.cn.baseframework.bus.tile.base.map.Size;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.bus.tile.dev.PassCountLayer;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.bus.tile.dev.TemperatureLayer;
import com.tj.cn.baseframework.bus.tile.dev.VcvLayer;
import com.tj.cn.baseframework.dao.LegendDao;
import com.tj.cn.baseframework.dao.StorehouseDao;
import com.tj.cn.baseframework.dao.SysTrackDao;
import com.tj.cn.baseframework.dao.TaskDao;
import com.tj.cn.baseframework.dao.impl.LegendDaoImpl;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysTrackDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.CorrelaverificaModel;
import com.tj.cn.baseframework.po.LegendModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.JtsUtil;
import com.tj.cn.commonutils.utils.Mileage;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.callback.DialogCallBack;
import com.fenrania.road.ui.dialog.AddRoadWorkDialog;
import com.fenrania.road.ui.dialog.AddTaskDialog;
import com.fenrania.road.ui.dialog.DialogCorrelaList;
import com.fenrania.road.ui.dialog.DialogMenu;
import com.fenrania.road.ui.dialog.DialogStorehouseList;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.view.BulldozerView;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.colorlist.ColorListView;
import com.fenrania.road.ui.view.colorselector.SectionColor;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also serves as the click listener for the toolbar buttons and readout panels registered in
 * initView; onClick dispatches by view id, and panels without a case do nothing.
 */
public class RoadActivity_H2 extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "RoadActivity_H2";

    /**
     * Time of the last PASSCOUNT message sent. notifyPasscount forwards a count only when more
     * than INTERVAL has passed since then. It starts at creation time, so counts in the first
     * second are not forwarded.
     */
    private long lastPassCount = System.currentTimeMillis();
    /**
     * Time of the last WORKING message sent, used for the same one-second throttle in
     * ownerDisplayNotify; it starts at 0, so the first readout always gets through.
     */
    private long updateWorkTime;

    /**
     * Message.what codes for mHandler. TJS, BOARD, SYS and TEMPERATURE carry a DeviceStateEnum in
     * obj, WORKING carries a Bundle, DISPLAY carries two ints in arg1 and arg2, and PASSCOUNT
     * carries the count in arg1.
     */
    private static final int TJS = 0;
    private static final int BOARD = 1;
    private static final int SYS = 2;
    private static final int WORKING = 3;
    private static final int DISPLAY = 4;
    private static final int PASSCOUNT = 5;
    private static final int TEMPERATURE = 6;

    /**
     * Keyed by device key, this holds a clone of the last RECV state that judgeInterval let
     * through; its timestamp decides whether the next RECV for that device is shown.
     */
    private ConcurrentHashMap<String, SensorDeviceState> deviceRecvMap = new ConcurrentHashMap<>();

    // Button
    private Button mBtnWork; // 作业
    private Button mBtnSys; // 新任务
    private Button mBtnScreen; // 翻转
    private Button mBtnNight; // 夜间模式
    /**
     * Loaded from config in onCreate; the night button flips it, writes it back and applies it.
     */
    private boolean isNight = false;

    private Button mBtnPlusZoom; // +
    private Button mBtnMinusZoom; // -
    private Button mBtnRotary; //旋转
    private Button mBtnLocationZoom; //重定位
    private Button mBtnMenu; // 菜单面板
    private Button mBtnTaskList; // 任务列表
    private TextView mTvTaskName; // 任务名称

    private Button mBtnAddList; // 增加任务
    private com.tj.cn.baseframework.bus.tile.base.map.MapView mapView; // 地图视图

    private MapView crcsView; // 地图视图

    private ColorListView legendView; // 图例
    /**
     * Set by initSpeedWarn from config; the WORKING branch of mHandler reads the target and
     * warning flag from config again on every message.
     */
    private float speedCount; // 速度目标
    private boolean isWarnSpeed; // 是否开启速度警报
    /**
     * Assigned only when speed warning is enabled, so it can stay null; the WORKING branch checks
     * for null before playing.
     */
    private Ringtone ringtone; //系统铃声

    // 左右
    private BulldozerView leftView;
    private BulldozerView rightView;

    // 压实指标
    private LinearLayout llK30;
    private LinearLayout llK;
    private LinearLayout llEvd;
    private LinearLayout llDynamic; //振动状态
    private TextView tvK30;
    private TextView tvK;
    private TextView tvEvd;
    private TextView tvDynamic; //振动状态
    // 速度
    private LinearLayout llSpeed;
    private TextView tvSpeed;

    private LinearLayout llTemperature;
    private TextView tvTemperature;

    private LinearLayout llVcv;
    private TextView tvVcv;
    // 图层
    private LinearLayout llLayer;
    private TextView tvLayer;
    // 设备状态
    private ImageView ivK30;
    private ImageView ivSpeed;
    private ImageView ivVcv;
    private ImageView ivEvd;
    private ImageView ivK;
    private ImageView ivLayer;
    private ImageView ivTemperature;

    /**
     * The action the work button offers next. START means no job is bound. STOP means a job is
     * running and the button stops it, so the add, task list and VCV guards test for STOP to
     * refuse changes mid-job.
     */
    private WorkEnum workEnum = WorkEnum.START; // 作业状态
    /**
     * Read from config; it picks the landscape or portrait orientation in onCreate and the wording
     * of the screen switch prompt.
     */
    private boolean isHorizontion = false;
    /**
     * Layer record of the current job. NewStartTask (on a background thread), CreateStorehouse and
     * the storehouse list set it. judgeTaskState, ownerTrackNotify, the CRCS registration and
     * NewStopTask read it.
     */
    private StorehouseModel currentStorehouse; // 当前层位

    /**
     * Each menu entry except exit only opens another activity; when the user returns, onResume
     * rereads the settings those screens may have changed.
     */
    private DialogMenu.DialogMenuCallBack menuCallback = new DialogMenu.DialogMenuCallBack() {
        @Override
        public void btn_ProjectManagement() {
            //项目管理
            Intent intent =new Intent(RoadActivity_H2.this,ProjectManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_ImportFile() {
            // 导入文件
            Intent intent =new Intent(RoadActivity_H2.this,TaskManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_Calibration() {
            // 校准
            Intent intent =new Intent(RoadActivity_H2.this,CalibrationActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_setting() {
            // 设置
            Intent Settingintent =new Intent(RoadActivity_H2.this,SettingActivity.class);
            startActivity(Settingintent);
        }

        @Override
        public void btn_UpData() {
            // 跳转页面
            Intent intent =new Intent(RoadActivity_H2.this,ResultCompactionActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_exit() {
            // 数据保存更新
            final DialogTip exitTip = new DialogTip();
            exitTip.setTitle("警告");
            exitTip.setTitleColor(Color.RED);
            exitTip.setMessage("是否确认退出?");
            exitTip.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object object) {
                    exitTip.dismissDialog();
                    KProgressHUD hud = new KProgressHUD(RoadActivity_H2.this);
                    hud.setLabel("保存数据中...");
                    ExitTask exitTask = new ExitTask(hud);
                    exitTask.execute();
                }

                @Override
                public void cancel() {
                    exitTip.dismissDialog();
                }
            });
            exitTip.show();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A single device state drives four icons (VCV, EVD, K and K30), because all four
                // readouts are derived from the same VCV value.
                case TJS:
                    DeviceStateEnum tjsdevice = (DeviceStateEnum) msg.obj;
                    switch (tjsdevice) {
                        case DISCONNECT:
                            ivVcv.setImageResource(R.drawable.ic_cev_n);
                            ivEvd.setImageResource(R.drawable.ic_evd_n);
                            ivK.setImageResource(R.drawable.ic_k_n);
                            ivK30.setImageResource(R.drawable.ic_k30_n);
                            break;
                        case CONNECT:
                            ivVcv.setImageResource(R.drawable.ic_cev_g);
                            ivEvd.setImageResource(R.drawable.ic_evd_g);
                            ivK.setImageResource(R.drawable.ic_k_g);
                            ivK30.setImageResource(R.drawable.ic_k30_g);
                            break;
                        case FAIL:
                            ivVcv.setImageResource(R.drawable.ic_cev_r);
                            ivEvd.setImageResource(R.drawable.ic_evd_r);
                            ivK.setImageResource(R.drawable.ic_k_r);
                            ivK30.setImageResource(R.drawable.ic_k30_r);
                            break;
                        // On RECV each icon turns green and a Runnable posted 100 ms later turns
                        // it back to neutral, so each received packet shows as a short blink.
                        // judgeInterval limits these blinks to about one per second per device.
                        case RECV:
                            ivVcv.setImageResource(R.drawable.ic_cev_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivVcv.setImageResource(R.drawable.ic_cev_n);
                                }
                            }, 100);
                            ivEvd.setImageResource(R.drawable.ic_evd_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivEvd.setImageResource(R.drawable.ic_evd_n);
                                }
                            }, 100);
                            ivK30.setImageResource(R.drawable.ic_k30_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivK30.setImageResource(R.drawable.ic_k30_n);
                                }
                            }, 100);
                            ivK.setImageResource(R.drawable.ic_k_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivK.setImageResource(R.drawable.ic_k_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                case BOARD:
                    DeviceStateEnum boarddevice = (DeviceStateEnum) msg.obj;
                    switch (boarddevice) {
                        case DISCONNECT:
                            ivSpeed.setImageResource(R.drawable.ic_speed_n);
                            break;
                        case CONNECT:
                            ivSpeed.setImageResource(R.drawable.ic_speed_g);
                            break;
                        case FAIL:
                            ivSpeed.setImageResource(R.drawable.ic_speed_r);
                            break;
                        case RECV:
                            ivSpeed.setImageResource(R.drawable.ic_speed_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivSpeed.setImageResource(R.drawable.ic_speed_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                case TEMPERATURE:
                    DeviceStateEnum temperaturedevice = (DeviceStateEnum) msg.obj;
                    switch (temperaturedevice) {
                        case DISCONNECT:
                            ivTemperature.setImageResource(R.drawable.ic_temperature_n);
                            break;
                        case CONNECT:
                            ivTemperature.setImageResource(R.drawable.ic_temperature_g);
                            break;
                        case FAIL:
                            ivTemperature.setImageResource(R.drawable.ic_temperature_r);
                            break;
                        case RECV:
                            ivTemperature.setImageResource(R.drawable.ic_temperature_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivTemperature.setImageResource(R.drawable.ic_temperature_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                // The SYS device state is shown on the layer panel's online icon; each call is
                // made twice with the same resource, which has the same effect as once.
                case SYS:
                    DeviceStateEnum sysdevice = (DeviceStateEnum) msg.obj;
                    switch (sysdevice) {
                        case DISCONNECT:
                            ivLayer.setImageResource(R.drawable.ic_online_n);
                            ivLayer.setImageResource(R.drawable.ic_online_n);
                            break;
                        case CONNECT:
                            ivLayer.setImageResource(R.drawable.ic_online_g);
                            ivLayer.setImageResource(R.drawable.ic_online_g);
                            break;
                        case FAIL:
                            ivLayer.setImageResource(R.drawable.ic_online_r);
                            ivLayer.setImageResource(R.drawable.ic_online_r);
                            break;
                        case RECV:
                            ivLayer.setImageResource(R.drawable.ic_online_g);
                            ivLayer.setImageResource(R.drawable.ic_online_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivLayer.setImageResource(R.drawable.ic_online_n);
                                    ivLayer.setImageResource(R.drawable.ic_online_n);
                                }
                            }, 100);
                            break;
                    }
                    break;
                case WORKING:
                    // Bundle built in ownerDisplayNotify under the SPEEDVALUE, CEVVALUE,
                    // TEMPERATUREVALUE and DYNAMICVALUE keys.
                    Bundle bundle = (Bundle) msg.obj;
                    float speed = bundle.getFloat(SPEEDVALUE);
                    // 速度报警按一位小数比较
                    float sp = Math.round(speed * 10) / 10.0f;
                    // The target and warning flag are read from config on each message, so changes
                    // made in settings take effect on the next readout.
                    float speedTarget = ConfigUtil.getInstance().getSpeedTarget();
                    boolean isWarn = ConfigUtil.getInstance().getSpeedWarn();
                    if (isWarn) {
                        // Example: speed 4.96 rounds to 5.0; with a target of 5.0 it is not below
                        // the target, so the text turns red and the alarm sounds; 4.94 rounds to
                        // 4.9 and stays green.
                        if (sp < speedTarget) {
                            tvSpeed.setTextColor(getResources().getColor(R.color.color_green));
                        } else {
                            tvSpeed.setTextColor(getResources().getColor(R.color.color_red));
                            // The alarm starts only when it is not already playing, so readouts
                            // arriving once a second do not restart the sound.
                            if (ringtone != null) {
                                if (!ringtone.isPlaying()) {
                                    ringtone.play();
                                }

                            }
                        }

                    }
                    float vcv = bundle.getFloat(CEVVALUE);

                    // The displayed speed uses the raw value with two decimals; only the alarm
                    // comparison uses the one-decimal rounding.
                    tvSpeed.setText(DecimalConvert.numberFormat(speed, "0.00"));
                    float targetV = ConfigUtil.getInstance().getTjsTarget();
                    // A VCV of exactly 0 means no reading and is shown in white; otherwise it is
                    // green when it reaches the target and red when it falls short.
                    if (vcv == 0) {
                        tvVcv.setTextColor(Color.WHITE);
                    } else {
                        if (vcv >= targetV) {
                            tvVcv.setTextColor(Color.GREEN);
                        } else {
                            tvVcv.setTextColor(Color.RED);
                        }
                    }
                    tvVcv.setText(DecimalConvert.numberFormat(vcv, "0.00"));
                    float temperature = bundle.getFloat(TEMPERATUREVALUE);
                    tvTemperature.setText(DecimalConvert.numberFormat(temperature, "0.00"));
                    boolean K30Open = ConfigUtil.getInstance().getIsOpenCommonK30();
                    if (K30Open) {
                        float k30B = ConfigUtil.getInstance().getK30BCommon();
                        float k30A = ConfigUtil.getInstance().getK30ACommon();
                        float k30Min = ConfigUtil.getInstance().getK30MinCommon();
                        // Linear correlation from VCV. Example: vcv 20, B 2, A 10 gives 50. A
                        // result below the configured minimum, or a zero VCV, is forced to 0 and
                        // shown in white.
                        float k30 = vcv * k30B + k30A;
                        if (vcv == 0 || k30 < k30Min) {
                            k30 = 0;
                        }
                        float targetK30 = ConfigUtil.getInstance().getK30TargetCommon();
                        if (k30 == 0) {
                            tvK30.setTextColor(Color.WHITE);
                        } else {
                            if (k30 >= targetK30) {
                                tvK30.setTextColor(Color.GREEN);
                            } else {
                                tvK30.setTextColor(Color.RED);
                            }
                        }
                        tvK30.setText(DecimalConvert.numberFormat(k30, "0.00"));
                    }
                    boolean KOpen = ConfigUtil.getInstance().getIsOpenCommonK();
                    if (KOpen) {
                        float kB = ConfigUtil.getInstance().getKBCommon();
                        float kA = ConfigUtil.getInstance().getKACommon();
                        float kMin = ConfigUtil.getInstance().getKMinCommon();
                        // Same linear form as K30, but a valid result is capped at 1. Example: vcv
                        // 40, B 0.01, A 0.7 gives 1.1, which is shown as 1.00.
                        float k = vcv * kB + kA;
                        if ((vcv == 0) || (k < kMin)) {
                            k = 0;
                        } else {
                            if (k > 1) {
                                k = 1;
                            }
                        }

                        float targetK = ConfigUtil.getInstance().getKTargetCommon();
                        if (k == 0) {
                            tvK.setTextColor(Color.WHITE);
                        } else {
                            if (k >= targetK) {
                                tvK.setTextColor(Color.GREEN);
                            } else {
                                tvK.setTextColor(Color.RED);
                            }
                        }
                        tvK.setText(DecimalConvert.numberFormat(k, "0.00"));
                    }
                    boolean EVDOpen = ConfigUtil.getInstance().getIsOpenCommonEvd();
                    if (EVDOpen) {
                        float evdB = ConfigUtil.getInstance().getEvdBCommon();
                        float evdA = ConfigUtil.getInstance().getEvdACommon();
                        float evdMin = ConfigUtil.getInstance().getEvdMinCommon();
                        // Same linear form and minimum cut-off as K30, without a cap.
                        float evd = vcv * evdB + evdA;
                        if ((vcv == 0) || (evd < evdMin)) {
                            evd = 0;
                        }
                        float targetEvd = ConfigUtil.getInstance().getEvdTargetCommon();
                        if (evd == 0) {
                            tvEvd.setTextColor(Color.WHITE);
                        } else {
                            if (evd >= targetEvd) {
                                tvEvd.setTextColor(Color.GREEN);
                            } else {
                                tvEvd.setTextColor(Color.RED);
                            }
                        }
                        tvEvd.setText(DecimalConvert.numberFormat(evd, "0.00"));
                    }
                    boolean DynamicOpen = ConfigUtil.getInstance().getIsOpenFreCommon();
                    if (DynamicOpen) {
                        // A vibration code of 0 selects the static label and 1 selects the weak
                        // label; any other value selects the strong label.
                        int isDynamic = bundle.getInt(DYNAMICVALUE);
                        String dynamic = "";
                        if (isDynamic == 0) {
                            dynamic = "静碾";
                        } else {
                            if (isDynamic == 1) {
                                dynamic = "弱振";
                            } else {
                                dynamic = "强振";
                            }
                        }
                        tvDynamic.setText(dynamic);
                    }

                    break;
                // arg1 and arg2 are the left and right blade heights in hundredths, from
                // ownerTrackNotify. They drive the two BulldozerViews and are also written over
                // the K30 and EVD text views divided by 100, so -12 displays as -0.12.
                case DISPLAY:
                    int leftValue = msg.arg1;
                    int rightValue = msg.arg2;
                    leftView.setData(leftValue);
                    rightView.setData(rightValue);
                    float k30v = leftValue / 100.0f;
                    tvK30.setText(DecimalConvert.numberFormat(k30v, "0.00m"));
                    float evdv = rightValue / 100.0f;
                    tvEvd.setText(DecimalConvert.numberFormat(evdv, "0.00m"));
                    break;
                case PASSCOUNT:
                    // Pass counts are only logged; no view shows them.
                    Log.d(TAG, "当前遍数：" + msg.arg1);
                    break;
            }
        }
    };

    /**
     * One-second throttle shared by judgeInterval, notifyPasscount and ownerDisplayNotify.
     */
    private static final long INTERVAL = 1000l;
    /**
     * Bundle keys shared by ownerDisplayNotify, which writes them, and the WORKING branch of
     * mHandler, which reads them.
     */
    private static final String SPEEDVALUE = "SPEEDVALUE";
    private static final String CEVVALUE = "CEVVALUE";
    private static final String TEMPERATUREVALUE = "TEMPERATUREVALUE";
    private static final String DYNAMICVALUE = "DYNAMICVALUE";

    /**
     * Index of the layer the screen treats as shown; onResume picks the matching legend from it,
     * and the layer panel click updates it.
     */
    private int layerType = LayerTypeEnum.PASSCOUNT.getIndex();


    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Night mode and orientation are applied before setContentView so the layout inflates with
        // them. initView must run before bind, because sensor callbacks reach mHandler, which uses
        // the views. autoStart then resumes a job for the saved interval.
        super.onCreate(savedInstanceState);
        isNight = ConfigUtil.getInstance().getNight();
        BaseApp.updateNightMode(isNight);
        isHorizontion = ConfigUtil.getInstance().getDisplay();
        setRequestedOrientation(isHorizontion ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_compaction_horizontial);
        ActivityManager.getInstance().pushStack(this);
        setTitle(false, null, true, true);
        initView();
        bind();
        initMenu();
        autoStart();
        ScheduledExecutorService led_exec = Executors.newScheduledThreadPool(1);
        // LED refresh type 0 or 1 gives a 1000 ms period; any larger value gives 6000 ms. The
        // first LedDamon tick runs immediately.
        int refresh = ConfigUtil.getInstance().getLedType();
        int period;
        if (refresh <= 1) {
            period = 1000;
        } else {
            period = 6000;
        }
        led_exec.scheduleAtFixedRate(new LedDamon(), 0, period, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onResume() {
        // Re-reads the speed alarm, legend and panel visibility, because the settings and task
        // screens opened from the menu may have changed them while this activity was paused.
        super.onResume();
        initSpeedWarn();
        if (layerType == LayerTypeEnum.PASSCOUNT.getIndex()) {
            initPasscountLegend();
        } else if (layerType == LayerTypeEnum.VCV.getIndex()) {
            initCevLegend();
        }
        initCommon();
        judgeTaskState();
    }

    /**
     * Only acts while a job runs (workEnum STOP). If no layer record is loaded, or its task id no
     * longer matches SysOperator's current task id, the job is saved and stopped through
     * NewStopTask, which resets the screen.
     */
    private void judgeTaskState() {
        if (workEnum == WorkEnum.STOP) {
            boolean isNeedStop = false;
            if (currentStorehouse == null) {
                isNeedStop = true;
            } else {
                String lastTaskId = currentStorehouse.getTaskId();
                String currentTaskId = SysOperator.getTaskId();
                if (!lastTaskId.equals(currentTaskId)) {
                    isNeedStop = true;
                }
            }
            if (isNeedStop) {
                final KProgressHUD hud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(getString(R.string.main_await))
                        .setDetailsLabel(getString(R.string.main_save_data));
                hud.show();
                new NewStopTask(hud).execute();
            }
        }
    }

    /**
     * Resumes work on launch when a site interval id was saved; the HUD is not shown here because
     * NewStartTask shows it in onPreExecute. Exceptions are only logged, so a failed resume leaves
     * the screen idle.
     */
    private void autoStart() {
        try {
            KProgressHUD hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(getString(R.string.main_await)).setDetailsLabel(getString(R.string.main_data_loading));
            final String currentSiteIntervalIdLast = SysOperator.getSiteIntervalId();
            if (!TextUtils.isEmpty(currentSiteIntervalIdLast)) {
                new NewStartTask(hud).execute(currentSiteIntervalIdLast);
            } else {
                ToastUtil.showMsg("当前无有效任务");
            }
        } catch (Exception ex) {
            Log.e(TAG, "autoStart:" + ex.getMessage());
        }
    }

    /**
     * Puts every readout back to its placeholder string, sets both blade views to 0 and returns to
     * the pass count layer and legend; it runs on create and after each stop.
     */
    private void initMenu() {
        mTvTaskName.setText(getResources().getString(R.string.bulldozer_taskname));
        tvSpeed.setText(getResources().getString(R.string.bulldozer_speed));
        tvVcv.setText(getResources().getString(R.string.bulldozer_vcv));
        tvEvd.setText(getResources().getString(R.string.bulldozer_evd));
        tvK30.setText(getResources().getString(R.string.bulldozer_k30));
        tvK.setText(getResources().getString(R.string.bulldozer_k));
        tvTemperature.setText(getResources().getString(R.string.bulldozer_temperature));
        leftView.setData(0f);
        rightView.setData(0f);
        layerType = LayerTypeEnum.PASSCOUNT.getIndex();
        tvLayer.setText("遍数图层");
        initPasscountLegend();
    }

    /**
     * Looks up and wires every view. It must finish before bind and initMenu, which write to these
     * fields.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView() {
        //色标
        legendView = (ColorListView) findViewById(R.id.legend_bulldozer);
        initPasscountLegend();
        //左右
        leftView = (BulldozerView) findViewById(R.id.bv_left_bulldozer);
        leftView.setDirection(BulldozerView.LEFT);
        String min = ConfigUtil.getInstance().getMinStandard();
        String max = ConfigUtil.getInstance().getMaxStandard();
        // Config limits are multiplied by 100 to match the hundredths that DISPLAY messages feed
        // to the blade views; for example, "0.05" becomes 5.
        leftView.setTarget(Float.parseFloat(min) * 100, Float.parseFloat(max) * 100);
        rightView = (BulldozerView) findViewById(R.id.bv_right_bulldozer);
        rightView.setDirection(BulldozerView.RIGHT);
        rightView.setTarget(Float.parseFloat(min) * 100, Float.parseFloat(max) * 100);
        mapView = (com.tj.cn.baseframework.bus.tile.base.map.MapView) findViewById(R.id.map_bulldozer);
        // The map can only be sized once layout has measured it. The listener resizes the map to
        // the measured width and height, then removes itself, so the resize happens a single time.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int width = mapView.getMeasuredWidth();
                    int height = mapView.getMeasuredHeight();
                    Log.d(TAG, "W:" + width + "   H:" + height);
                    mapView.getMap().reSize(new Size(width, height));
                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        mapView.getMap().setOwnerCar(SysOperator.getUserName());

        // Second map, used for the CRCS display; the rotary button toggles its visibility, and the
        // zoom and relocate buttons act on both maps.
        crcsView = (MapView) findViewById(R.id.map_bulldozer2);
        crcsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int width = crcsView.getMeasuredWidth();
                    int height = crcsView.getMeasuredHeight();
                    Log.d(TAG, "W:" + width + "   H:" + height);
                    crcsView.getMap().reSize(new Size(width, height));
                    crcsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        crcsView.getMap().setOwnerCar(SysOperator.getUserName());
        // 屏幕切换
        mBtnScreen = (Button) findViewById(R.id.btn_screen_bulldozer);
        // 白天黑夜模式
        mBtnNight = (Button) findViewById(R.id.btn_night_bulldozer);
        //+
        mBtnPlusZoom = (Button) findViewById(R.id.btn_pluszoom_bulldozer);
        //-
        mBtnMinusZoom = (Button) findViewById(R.id.btn_minuszoom_bulldozer);
        //旋转
        mBtnRotary = (Button) findViewById(R.id.btn_eagle_bulldozer);
        // 重定位
        mBtnLocationZoom = (Button) findViewById(R.id.btn_locationzoom_bulldozer);
        // 菜单
        mBtnMenu = (Button) findViewById(R.id.btn_menu_bulldozer);
        // 任务列表
        mBtnTaskList = (Button) findViewById(R.id.btn_tasklist_bulldozer);
        // 任务名称
        mTvTaskName = (TextView) findViewById(R.id.tv_taskName_bulldozer);
        // 增加任务
        mBtnAddList = (Button) findViewById(R.id.btn_addtask_bulldozer);
        // Adding a layer is refused while a job runs. Otherwise LoadingAddWorkDialog loads the
        // current task and, if it is found, opens the add dialog.
        mBtnAddList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前作业");
                    return;
                }
                KProgressHUD hud = KProgressHUD.create(RoadActivity_H2.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(getString(R.string.main_await)).setDetailsLabel(getString(R.string.main_data_loading));
                LoadingAddWorkDialog dialog = new LoadingAddWorkDialog(hud);
                dialog.execute();
            }
        });
        //设备状态
        llK30 = (LinearLayout) findViewById(R.id.ll_k30_bulldozer);
        ivK30 = (ImageView) findViewById(R.id.iv_k30_bulldozer);
        tvK30 = (TextView) findViewById(R.id.tv_k30_bulldozer);
        llSpeed = (LinearLayout) findViewById(R.id.ll_speed_bulldozer);
        ivSpeed = (ImageView) findViewById(R.id.iv_speed_bulldozer);
        tvSpeed = (TextView) findViewById(R.id.tv_speed_bulldozer);
        llTemperature = (LinearLayout) findViewById(R.id.ll_temperature_bulldozer);
        ivTemperature = (ImageView) findViewById(R.id.iv_temperature_bulldozer);
        tvTemperature = (TextView) findViewById(R.id.tv_temperature_bulldozer);
        llVcv = (LinearLayout) findViewById(R.id.ll_vcv_bulldozer);
        ivVcv = (ImageView) findViewById(R.id.iv_vcv_bulldozer);
        tvVcv = (TextView) findViewById(R.id.tv_vcv_bulldozer);
        llEvd = (LinearLayout) findViewById(R.id.ll_evd_bulldozer);
        ivEvd = (ImageView) findViewById(R.id.iv_evd_bulldozer);
        tvEvd = (TextView) findViewById(R.id.tv_evd_bulldozer);
        llK = (LinearLayout) findViewById(R.id.ll_k_bulldozer);
        ivK = (ImageView) findViewById(R.id.iv_k_bulldozer);
        tvK = (TextView) findViewById(R.id.tv_k_bulldozer);
        llLayer = (LinearLayout) findViewById(R.id.ll_layer_bulldozer);
        ivLayer = (ImageView) findViewById(R.id.iv_layer_bulldozer);
        tvLayer = (TextView) findViewById(R.id.tv_layer_bulldozer);
        llDynamic = (LinearLayout) findViewById(R.id.ll_dynamic_bulldozer);
        tvDynamic = (TextView) findViewById(R.id.tv_dynamic_bulldozer);

        // Only the layer and VCV panels have cases in onClick; clicks on the K, EVD, K30 and speed
        // panels reach no case and do nothing.
        llK.setOnClickListener(this);
        llEvd.setOnClickListener(this);
        llLayer.setOnClickListener(this);
        llK30.setOnClickListener(this);
        llSpeed.setOnClickListener(this);
        llVcv.setOnClickListener(this);

        // 任务作业
        mBtnWork = (Button) findViewById(R.id.btn_work_bulldozer);
        //创建任务
        mBtnSys = (Button) findViewById(R.id.btn_createtask_bulldozer);
        mBtnSys.setOnClickListener(this);
        mBtnWork.setOnClickListener(this);
        mBtnScreen.setOnClickListener(this);
        mBtnNight.setOnClickListener(this);
        mBtnPlusZoom.setOnClickListener(this);
        mBtnMinusZoom.setOnClickListener(this);
        mBtnRotary.setOnClickListener(this);
        mBtnLocationZoom.setOnClickListener(this);
        mBtnMenu.setOnClickListener(this);
        mBtnTaskList.setOnClickListener(this);
    }

    /**
     * Builds the pass count legend from the Legend rows whose LegendType is the pass count index.
     * The start and end strings of each row are parsed to floats. If DB_BASE is not available, the
     * legend keeps its previous data.
     */
    private void initPasscountLegend() {
        BaseDbComponent baseDb = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        List<SectionColor> list = new ArrayList<>();
        if (null != baseDb) {
            LegendDao dao = new LegendDaoImpl();
            SqlParam sql = new SqlParam.Builder("Legend")
                    .selection("LegendType = ?", new String[]{String.valueOf(LayerTypeEnum.PASSCOUNT.getIndex())})
                    .build();
            List<LegendModel> tmps = dao.query(sql);
            for (LegendModel tmp : tmps) {
                SectionColor color = new SectionColor();
                color.color = tmp.getLegendColor();
                color.Start = Float.parseFloat(tmp.getLegendStart());
                color.End = Float.parseFloat(tmp.getLegendEnd());
                list.add(color);
            }
            legendView.setData(list);
        }

    }

    /**
     * The VCV legend is fixed: a red entry for failing and a green entry for passing, both type 1,
     * with no numeric ranges.
     */
    private void initCevLegend() {
        List<SectionColor> list = new ArrayList<>();
        SectionColor color1 = new SectionColor();
        color1.color = Color.RED;
        color1.type = 1;
        color1.msg = "不合格";
        list.add(color1);
        SectionColor color2 = new SectionColor();
        color2.color = Color.GREEN;
        color2.type = 1;
        color2.msg = "合格";
        list.add(color2);
        legendView.setData(list);
    }

    /**
     * Picks the notification sound at the configured list position. getCursor loads the list that
     * getRingtone(position) indexes, so it must come first, and setStopPreviousRingtone makes a
     * newly played sound stop the previous one.
     */
    private void initSpeedWarn() {
        speedCount = ConfigUtil.getInstance().getSpeedTarget();
        isWarnSpeed = ConfigUtil.getInstance().getSpeedWarn();
        if (isWarnSpeed) {
            int position = ConfigUtil.getInstance().getSpeedPosition();
            RingtoneManager manager = new RingtoneManager(this);
            manager.setStopPreviousRingtone(true);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            manager.getCursor();
            ringtone = manager.getRingtone(position);
        }
    }

    /**
     * Shows the K30, K, EVD and vibration panels according to their config switches. The
     * temperature panel appears only when a temperature sensor server is registered under
     * SSM_TEMPERATURE.
     */
    private void initCommon() {

        boolean K30Show = ConfigUtil.getInstance().getIsOpenCommonK30();
        if (K30Show) {
            llK30.setVisibility(View.VISIBLE);
        } else {
            llK30.setVisibility(View.GONE);
        }
        boolean KShow = ConfigUtil.getInstance().getIsOpenCommonK();
        if (KShow) {
            llK.setVisibility(View.VISIBLE);
        } else {
            llK.setVisibility(View.GONE);
        }
        boolean Evdshow = ConfigUtil.getInstance().getIsOpenCommonEvd();
        if (Evdshow) {
            llEvd.setVisibility(View.VISIBLE);
        } else {
            llEvd.setVisibility(View.GONE);
        }
        boolean Dynamic = ConfigUtil.getInstance().getIsOpenFreCommon();
        if (Dynamic) {
            llDynamic.setVisibility(View.VISIBLE);
        } else {
            llDynamic.setVisibility(View.GONE);
        }
        TemperatureServer temp = (TemperatureServer) CanBus.Instance().getSsm().get("SSM_TEMPERATURE");
        if (temp != null) {
            llTemperature.setVisibility(View.VISIBLE);
        } else {
            llTemperature.setVisibility(View.GONE);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind() {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            ssm.reqSensorServerState(new IRespSensorState() {
                @Override
                public void respState(String componentKey, SensorDeviceState sensor) {
                    judge(sensor);
                }
            });
            ssm.bindSubject("RoadActivity_H2", new ServerNodeObserver() {
                @Override
                public void notifyDeviceState(SensorDeviceState sensor) {
                    judge(sensor);
                }

            });

        }

    }

    private void unBind() {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            ssm.unBindSubject("RoadActivity_H2");
        }
    }


    /**
     * Maps a device key to its mHandler code, carrying the decoded state; keys other than the four
     * listed are dropped, as are states that judgeInterval holds back.
     */
    private void judge(SensorDeviceState sensorData) {
        boolean isDisplay = judgeInterval(sensorData);
        if (isDisplay) {
            switch (sensorData.getDeviceKey()) {
                case "TJS":
                    Message tjsMsg = Message.obtain();
                    tjsMsg.what = TJS;
                    tjsMsg.obj = DeviceStateEnum.int2map(sensorData.getType());
                    mHandler.sendMessage(tjsMsg);
                    break;
                case "BOARD":
                    Message deviceMsg = Message.obtain();
                    deviceMsg.what = BOARD;
                    deviceMsg.obj = DeviceStateEnum.int2map(sensorData.getType());
                    mHandler.sendMessage(deviceMsg);
                    break;
                case "SYS":
                    Message sysMsg = Message.obtain();
                    sysMsg.what = SYS;
                    sysMsg.obj = DeviceStateEnum.int2map(sensorData.getType());
                    mHandler.sendMessage(sysMsg);
                    break;
                case "TEMPERATURE":
                    Message temperatureMsg = Message.obtain();
                    temperatureMsg.what = TEMPERATURE;
                    temperatureMsg.obj = DeviceStateEnum.int2map(sensorData.getType());
                    mHandler.sendMessage(temperatureMsg);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Only RECV states are throttled; connect, disconnect and fail always pass. Example: a RECV at
     * t=1000 is stored, one at t=1500 is dropped, and one at t=2100 passes and replaces the stored
     * entry. The absolute difference treats out-of-order timestamps the same way.
     */
    private boolean judgeInterval(SensorDeviceState src) {
        boolean isDisplay = true;
        String tag = src.getDeviceKey();
        DeviceStateEnum type = DeviceStateEnum.int2map(src.getType());
        if (type == DeviceStateEnum.RECV) {

            SensorDeviceState lastLocationSrc = deviceRecvMap.get(tag);
            if (lastLocationSrc != null) {
                if (Math.abs(src.getTimestamp() - lastLocationSrc.getTimestamp()) < INTERVAL) {
                    isDisplay = false;
                } else {
                    deviceRecvMap.put(tag, src.clone());
                }
            } else {
                deviceRecvMap.put(tag, src.clone());
            }
        }
        return isDisplay;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_screen_bulldozer:
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("屏幕切换");
                // Confirming saves the flipped orientation and then throws an
                // IllegalStateException from the click callback, which ends the process. onCreate
                // applies the saved orientation on the next launch.
                dialogTip.setMessage("是否切换为" + (isHorizontion ? "竖屏" : "横屏") + ",确认后系统将自动重启");
                dialogTip.setIsShowCancel(0);
                dialogTip.setIsShowConfirm(0);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        dialogTip.dismissDialog();
                        ConfigUtil.getInstance().setDisplay(!isHorizontion);
                        ToastUtil.showMsg("正在重启系统,请稍等");
                        throw new IllegalStateException("屏幕切换，重启系统");
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
                break;
            case R.id.btn_night_bulldozer:
                // The new mode is saved before it is applied, so the next onCreate starts in the
                // same mode.
                isNight = !isNight;
                ConfigUtil.getInstance().setNight(isNight);
                BaseApp.updateNightMode(isNight);
                break;
            case R.id.btn_eagle_bulldozer:
                // Toggles the CRCS map between visible and gone; the main map is left as it is.
                crcsView.setVisibility(crcsView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_locationzoom_bulldozer:
                mapView.location();
                crcsView.location();
                break;
            case R.id.btn_pluszoom_bulldozer:
                mapView.zoomIn(true);
                crcsView.zoomIn(true);
                break;
            case R.id.btn_minuszoom_bulldozer:
                mapView.zoomOut(true);
                crcsView.zoomOut(true);
                break;
            case R.id.btn_menu_bulldozer:
                try {
                    DialogMenu menu = new DialogMenu();
                    menu.setDialogMenuCallBack(menuCallback);
                    menu.show();
                } catch (Exception ex) {
                    Log.e("Dialog", "菜单弹出异常:" + ex.getMessage());
                }
                break;
            case R.id.btn_work_bulldozer:
                // Work needs a selected site interval. START launches NewStartTask, which shows
                // its own HUD. STOP shows the HUD here, because NewStopTask has no onPreExecute.
                if (TextUtils.isEmpty(SysOperator.getSiteIntervalId())) {
                    ToastUtil.showMsg("请先选择任务");
                    return;
                }
                switch (workEnum) {
                    case START:
                        final String currentSiteIntervalId = SysOperator.getSiteIntervalId();
                        KProgressHUD hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(getString(R.string.main_await)).setDetailsLabel(getString(R.string.main_data_loading));
                        new NewStartTask(hud).execute(currentSiteIntervalId);
                        break;
                    case STOP:
                        hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(getString(R.string.main_await)).setDetailsLabel(getString(R.string.main_save_data));
                        hud.show();
                        new NewStopTask(hud).execute();
                        break;
                }
                break;
            case R.id.btn_createtask_bulldozer:
                // Creating a task is refused while a job runs, so the running job's task id cannot
                // change underneath it.
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前作业");
                    return;
                }
                AddTaskDialog dialog = new AddTaskDialog(this);
                dialog.show();
                break;
            case R.id.btn_tasklist_bulldozer:
                // Listing layers is refused mid-job, because picking one replaces the saved site
                // interval id.
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前任务");
                    return;
                }
                KProgressHUD hud = new KProgressHUD(RoadActivity_H2.this);
                hud.setLabel("加载中...");
                LoadAllStorehouse task = new LoadAllStorehouse(hud);
                task.execute();
                break;
            case R.id.ll_layer_bulldozer:
                // Unlike the other guarded cases, this one requires a running job.
                if (workEnum == WorkEnum.STOP) {
                    // Layer switching works only while a job is running, because the TMS exists
                    // only then. It flips between pass count and VCV based on the TMS's current
                    // layer. layerType then keeps the layer shown after the flip.
                    layerType = CanBus.Instance().getTile().getComponent().getTms().getCurrentLayer();
                    if (layerType == LayerTypeEnum.PASSCOUNT.getIndex()) {
                        CanBus.Instance().getTile().getComponent().getTms().setCurrentLayer(LayerTypeEnum.VCV.getIndex());
                        tvLayer.setText("CEV图层");
                        initCevLegend();
                    } else if (layerType == LayerTypeEnum.VCV.getIndex()) {
                        CanBus.Instance().getTile().getComponent().getTms().setCurrentLayer(LayerTypeEnum.PASSCOUNT.getIndex());
                        tvLayer.setText("遍数图层");
                        initPasscountLegend();
                    }
                    layerType = CanBus.Instance().getTile().getComponent().getTms().getCurrentLayer();
                } else {
                    ToastUtil.showMsg("当前未开始");
                }
                break;
            case R.id.ll_vcv_bulldozer:
                // Loading correlations is refused mid-job, because choosing one changes the VCV
                // target that the running job was built with.
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前任务");
                    return;
                }
                hud = new KProgressHUD(RoadActivity_H2.this);
                hud.setLabel("加载中...");
                LoadCorrelaList loadCorrelaList = new LoadCorrelaList(hud);
                String siteId = SysOperator.getSiteId();
                loadCorrelaList.execute(siteId);
                break;

        }
    }

    /**
     * Loads every layer record of the current task and lets the user pick one as the current site
     * interval. Picking a record does not start work.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadAllStorehouse extends AsyncTask<Void, Void, Boolean> {
        private boolean isOk = false;
        private KProgressHUD hud;
        private List<StorehouseModel> tasks;

        public LoadAllStorehouse(KProgressHUD hud) {
            this.hud = hud;
            tasks = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        /**
         * Each row becomes one StorehouseModel. The result is true whenever DB_BASE exists, even
         * with no rows, in which case an empty list is shown; only a missing database gives the
         * failure toast, because isOk is never set.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            tasks.clear();
            SqlParam sql = new SqlParam.Builder("StorehouseModel")
                    .selection("TaskId = ?", new String[]{SysOperator.getTaskId()})
                    .build();
            DbNode node = CanBus.Instance().getDb();
            if (node != null) {
                BaseDbComponent baseDb = (BaseDbComponent) node.getDb("DB_BASE");
                if (baseDb != null) {
                    baseDb.query(sql, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            StorehouseModel model = new StorehouseModel();
                            model.fromDdCursor(cursor);
                            tasks.add(model);
                        }

                        @Override
                        protected void queryEmptyReal(String msg) {
                        }
                    });
                    return true;
                }
            }
            return isOk;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(hud);
            if (aBoolean) {
                DialogStorehouseList dialog = new DialogStorehouseList();
                dialog.setCallBack(new DialogStorehouseList.IStorehouseListCallBack() {
                    @Override
                    public void selected(int id, StorehouseModel data, Dialog dialog) {
                        // Saves the chosen interval id so the work button and autoStart use it,
                        // then updates the task name label.
                        String siteintervalid = data.getSiteIntervalId();
                        SysOperator.setSiteIntervalId(siteintervalid);
                        SysOperator.saveConfig();
                        updateCurrentTask(data);
                        dialog.dismiss();
                    }
                });
                dialog.setData(tasks);
                dialog.show();
                ToastUtil.showMsg("加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    /**
     * The pass count layer's field helper, built with -1; NewStartTask creates one for each job
     * start.
     */
    private PassCountFieldHelper initPassCountField() {
        PassCountFieldHelper helper = new PassCountFieldHelper(-1);
        return helper;
    }

    /**
     * The VCV layer compares against the same TJS target that the live VCV readout colours use,
     * read when the job starts.
     */
    private VcvFieldHelper initVcvField() {
        VcvFieldHelper vcvFieldHelper = new VcvFieldHelper();
        float target = ConfigUtil.getInstance().getTjsTarget();
        vcvFieldHelper.setmTargetValue(target);
        return vcvFieldHelper;
    }

    /**
     * The temperature layer uses the configured temperature target, read when the job starts.
     */
    private TempFieldHelper initTemperatureField() {
        TempFieldHelper temperatureFieldHelper = new TempFieldHelper();
        float target = ConfigUtil.getInstance().getTemperatureTarget();
        temperatureFieldHelper.setmTargetValue(target);
        return temperatureFieldHelper;

    }

    /**
     * Keeps the field and labels in step. A non-null record shows its name (or an empty name) with
     * the pass count layer label; null clears the name and shows the layer switch prompt.
     */
    private void updateCurrentTask(StorehouseModel currentTask) {
        currentStorehouse = currentTask;
        if (currentStorehouse != null) {
            mTvTaskName.setText(currentStorehouse.getStorehouseName() == null ? "" : currentStorehouse.getStorehouseName());
            tvLayer.setText("遍数图层");
        } else {
            mTvTaskName.setText("");
            tvLayer.setText("图层切换");
        }
    }


    /**
     * Each constant holds the text shown on the work button for that state.
     */
    enum WorkEnum {
        START("开始"), STOP("停止");

        WorkEnum(String value) {
            info = value;
        }

        String info;
    }

    /**
     * Looks up the current task before the add-layer dialog opens, because the dialog needs its
     * TaskModel.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadingAddWorkDialog extends AsyncTask<Void, Void, Boolean> {
        private boolean isFindTask;
        private String errorMsg;
        private KProgressHUD hud;
        private TaskModel taskModel;

        public LoadingAddWorkDialog(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            hud.show();
        }

        /**
         * Without a task id or name the query is skipped and the result is false, with a prompt to
         * create a task first. A query with no rows gives the "no task" message. A match stores a
         * deep copy of the model.
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            if (TextUtils.isEmpty(SysOperator.getTaskId()) || TextUtils.isEmpty(SysOperator.getTaskName())) {
                errorMsg = "请先新建任务";
            } else {
                TaskDao taskDao = new TaskDaoImpl();
                SqlParam taskSqlParam = new SqlParam.Builder("TaskModel")
                        .selection("TaskId = ?", new String[]{SysOperator.getTaskId()})
                        .build();
                taskDao.query(taskSqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        TaskModel task = new TaskModel();
                        task.fromDdCursor(cursor);
                        taskModel = (TaskModel) DeepClone.deepClone(task);
                        isFindTask = true;
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {
                        errorMsg = "无任务";
                        isFindTask = false;
                    }
                });
            }
            return isFindTask;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            hud.dismiss();
            if (aBoolean) {
                AddRoadWorkDialog dialog = new AddRoadWorkDialog();
                dialog.setTaskModel(taskModel);
                dialog.setCallBack(new AddRoadWorkDialog.DialogInputCallBack() {
                    @Override
                    public void confirm(StorehouseModel currentTask, AddRoadWorkDialog parentDialog) {
                        parentDialog.dismissDialog();
                        KProgressHUD hud = KProgressHUD.create(RoadActivity_H2.this)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setLabel(getString(R.string.main_await))
                                .setDetailsLabel(getString(R.string.main_data_loading));
                        CreateStorehouse task = new CreateStorehouse(hud);
                        task.execute(currentTask);
                    }

                    @Override
                    public void cancel(AddRoadWorkDialog parentDialog) {
                        parentDialog.dismissDialog();
                    }
                });
                dialog.show();
            } else {
                ToastUtil.showMsg(errorMsg);
            }
        }
    }

    /**
     * Saves a new layer record, or updates an existing one, and makes it the current interval; it
     * does not start work.
     */
    @SuppressLint("StaticFieldLeak")
    private class CreateStorehouse extends AsyncTask<StorehouseModel, Void, Void> {
        private StorehouseModel lastStorehouse;
        private String msg = "创建层位:";
        private KProgressHUD hud;

        CreateStorehouse(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Void doInBackground(StorehouseModel... storehouseModels) {
            try {
                final StorehouseModel currentTask = storehouseModels[0];
                BaseDbComponent baseDb = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
                StorehouseDao dao = new StorehouseDaoImpl();
                if (baseDb != null) {
                    String taskId = currentTask.getTaskId();
                    int rollerLayer = currentTask.getRollerLayer();
                    int layerNumber = currentTask.getLayerNumber();
                    // A layer is identified by task id, roller layer and layer number. If a
                    // matching record exists, its site interval id is reused, so the REPLACE
                    // insert below overwrites that row instead of adding another.
                    SqlParam querySql = new SqlParam.Builder("StorehouseModel")
                            .selection("TaskId = ? AND RollerLayer = ? AND LayerNumber = ?",
                                    new String[]{String.valueOf(taskId), String.valueOf(rollerLayer), String.valueOf(layerNumber)})
                            .build();
                    dao.queryCount(querySql);
                    dao.query(querySql, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            StorehouseModel model = new StorehouseModel();
                            model.fromDdCursor(cursor);
                            lastStorehouse = (StorehouseModel) DeepClone.deepClone(model);
                        }

                        @Override
                        protected void queryEmptyReal(String msg) {
                        }
                    });
                    // 同一层位已存在时沿用其区间编号
                    if (lastStorehouse != null) {
                        currentTask.setSiteIntervalId(lastStorehouse.getSiteIntervalId());
                        msg = "该层位已存在,进行更新";
                    }
                    // The interval id is saved as current before the insert, so the work button
                    // picks up this layer next.
                    String siteIntervalId = currentTask.getSiteIntervalId();
                    SysOperator.setSiteIntervalId(siteIntervalId);
                    SysOperator.saveConfig();
                    SqlParam sql = new SqlParam.Builder("StorehouseModel").build();
                    dao.insert(sql, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {
                            return currentTask.getContentValues();
                        }
                    });
                    // Assigned on the background thread; onPostExecute reads it to update the
                    // labels. If an exception is thrown first, msg keeps only its prefix.
                    currentStorehouse = currentTask;
                    msg = msg + "创建成功";
                } else {
                    msg = msg + "写入失败";
                }
            } catch (Exception ex) {
                Log.e(TAG, "CreateStorehouse Exception:" + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                updateCurrentTask(currentStorehouse);
                ToastUtil.showMsg(msg);
                DialogUtils.dimissDialog(hud);
            } catch (Exception ex) {
                Log.e(TAG, "CreateStorehouse Exception:" + ex.getMessage());
            }
        }
    }

    /**
     * Holds the HUD for two seconds on a background thread, then ends the app through
     * ActivityManager on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class ExitTask extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;

        ExitTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Thread.sleep(2000);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            try {
                DialogUtils.dimissDialog(hud);
                ActivityManager.getInstance().AppExit(BaseApp.mContext);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
        }
    }

    /**
     * Builds a job in the background and binds it on the main thread. Background order: load the
     * layer record by interval id, load the task, build the tile source, read track history, then
     * create the compaction component. A null result means no layer record was found or an
     * exception occurred, and onPostExecute reports the start as failed.
     */
    @SuppressLint("StaticFieldLeak")
    class NewStartTask extends AsyncTask<String, Void, CompactionComponent> {
        private KProgressHUD dialog;
        private TaskModel taskModel;
        /**
         * Order number and direction of the last stored track point for this interval; both stay 0
         * when no track exists yet.
         */
        private int orderNum;
        private int lastDir;
        /**
         * Collects the stored track points that share the last direction, in order; JudgeDir
         * receives it.
         */
        private JtsUtil.Line line = new JtsUtil.Line(new ArrayList<>());

        NewStartTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(dialog);
        }

        @Override
        protected CompactionComponent doInBackground(String... strings) {
            CompactionComponent workShop = null;
            try {
                String curTaskIntervalId = strings[0];
                SqlParam storehouseSql = new SqlParam.Builder("StorehouseModel")
                        .selection("SiteIntervalId = ?", new String[]{curTaskIntervalId})
                        .build();
                // Each matching row overwrites currentStorehouse, so the last row wins; no rows
                // sets it to null, which aborts the start.
                CanBus.Instance().getDb().getDb("DB_BASE").query(storehouseSql, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        StorehouseModel model = new StorehouseModel();
                        model.fromDdCursor(cursor);
                        currentStorehouse = model;
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {
                        currentStorehouse = null;
                    }
                });
                if (currentStorehouse == null) {
                    workShop = null;
                } else {
                    final String curTaskId = SysOperator.getTaskId();
                    TaskDao taskDao = new TaskDaoImpl();
                    SqlParam taskSql = new SqlParam.Builder("TaskModel")
                            .selection("TaskId = ?", new String[]{curTaskId})
                            .build();
                    // The task may be missing; start still proceeds, but without it the CRCS
                    // registration in onPostExecute is skipped.
                    taskDao.query(taskSql, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            TaskModel task = new TaskModel();
                            task.fromDdCursor(cursor);
                            taskModel = task;
                        }

                        @Override
                        protected void queryEmptyReal(String msg) {
                        }
                    });
                    // Tile source for the task and interval, holding the pass count, VCV and
                    // temperature layers, with pass count as the current layer; its CAD data loads
                    // asynchronously.
                    TMS ds = new TMS(curTaskId, curTaskIntervalId);
                    if (taskModel == null) {
                        Log.d(TAG, "当前无任务边界");
                    }

                    PassCountLayer passCountLayer = new PassCountLayer(curTaskIntervalId, LayerTypeEnum.PASSCOUNT, initPassCountField());
                    ds.addLyaer(LayerTypeEnum.PASSCOUNT.getIndex(), passCountLayer);
                    VcvLayer vcvLayer = new VcvLayer(curTaskIntervalId, LayerTypeEnum.VCV, initVcvField());
                    ds.addLyaer(LayerTypeEnum.VCV.getIndex(), vcvLayer);
                    ds.addLyaer(LayerTypeEnum.TEMPERATURE.getIndex(), new TemperatureLayer(curTaskIntervalId, LayerTypeEnum.TEMPERATURE, initTemperatureField()));
                    ds.setCurrentLayer(LayerTypeEnum.PASSCOUNT.getIndex());
                    ds.asynLoadCADData();
                    SysTrackDao sysTrackDao = new SysTrackDaoImpl();
                    // Ordering by OrderNum descending with a limit of 1 reads only the newest
                    // track point, so numbering continues from its OrderNum and its direction
                    // seeds JudgeDir.
                    SqlParam sqlParam = new SqlParam.Builder("SysModel")
                            .selection("SiteIntervalId = ?", new String[]{curTaskIntervalId})
                            .limit("1")
                            .orderBy("OrderNum desc")
                            .build();
                    sysTrackDao.query(sqlParam, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            SysTrackModel model = new SysTrackModel();
                            model.fromDdCursor(cursor);
                            orderNum = model.OrderNum;
                            lastDir = model.IsForward;
                        }

                        @Override
                        protected void queryEmptyReal(String msg) {

                        }
                    });
                    com.tj.cn.baseframework.bus.tile.base.map.Map map = mapView.getMap();
                    map.setCallback(new IMapCallback() {
                        @Override
                        public void notifyPasscount(int pass) {
                            long curTime = System.currentTimeMillis();
                            // Pass counts reach mHandler at most once per INTERVAL; counts in
                            // between are dropped rather than queued.
                            if (curTime - lastPassCount > INTERVAL) {
                                Message msg = Message.obtain();
                                msg.what = PASSCOUNT;
                                msg.arg1 = pass;
                                mHandler.sendMessage(msg);
                                lastPassCount = System.currentTimeMillis();
                            }
                        }
                    });
                    CanBus.Instance().getTile().bindDataSource(map, ds, new RegistryCallBack() {
                        @Override
                        public void onSuccess(String msg) {
                            Log.d(TAG, "onSuccess:" + msg);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            Log.d(TAG, "onError:" + errorMsg);
                        }
                    });

                    BladeModelSet left = ConfigUtil.getInstance().getBladeLeftMoudleSet();
                    BladeModelSet right = ConfigUtil.getInstance().getBladeRightMoudleSet();
                    BladeModelSet center = ConfigUtil.getInstance().getBladeCenterMoudleSet();
                    // Vibration is classified from the configured weak and heavy ranges when the
                    // frequency switch is on.
                    boolean IsOpenCommonPass = ConfigUtil.getInstance().getIsOpenFreCommon();
                    float minWeak = ConfigUtil.getInstance().getWeakMinCommon();
                    float maxWeak = ConfigUtil.getInstance().getWeakMaxCommon();
                    float minStrong = ConfigUtil.getInstance().getHeavyMinCommon();
                    float maxStrong = ConfigUtil.getInstance().getHeavyMaxCommon();
                    JudgeDynamic dynamic = new JudgeDynamic(IsOpenCommonPass, minWeak, maxWeak, minStrong, maxStrong);
                    SqlParam dirSql = new SqlParam.Builder("SysModel")
                            .selection("SiteIntervalId = ? AND IsForward = ?", new String[]{curTaskIntervalId, String.valueOf(lastDir)})
                            .orderBy("OrderNum")
                            .build();
                    sysTrackDao.query(dirSql, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            SysTrackModel model = new SysTrackModel();
                            model.fromDdCursor(cursor);
                            line.addPt(model.CoordX, model.CoordY);
                        }

                        @Override
                        protected void queryEmptyReal(String msg) {
                        }
                    });
                    JudgeDir judgeDir = new JudgeDir(lastDir, line);
                    // The base height is the mean of the layer's start and end heights; for
                    // example, 10.2 and 10.4 give 10.3.
                    float base = (currentStorehouse.getStartH() + currentStorehouse.getEndH()) / 2;
                    int layerNumber = currentStorehouse.getLayerNumber();
                    int layerZenum = currentStorehouse.getRollerLayer();
                    workShop = new CompactionComponent(layerNumber, layerZenum, orderNum, base, dynamic, left, center, right, judgeDir);
                }
            } catch (Exception ex) {
                LogToFile.e("RoadActivity_H2", "NewStartTask Exception:" + ex.getMessage());
            }
            return workShop;
        }

        @Override
        protected void onPostExecute(CompactionComponent workShop) {
            try {
                if (workShop != null) {
                    CanBus.Instance().getCompaction().bindDataSource(workShop, new RegistryCallBack() {
                        @Override
                        public void onSuccess(String msg) {
                            Log.d(TAG, "onSuccess:" + msg);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            Log.d(TAG, "onError:" + errorMsg);
                        }
                    });
                    CanBus.Instance().getCompaction().getCompaction().bindCompactionObserver("RoadActivity_H2", new CompactionObserver() {
                        @Override
                        public void ownerDisplayNotify(float speed, float vcv, int isDynamic, float temperature, float dlta) {
                            long curTime = System.currentTimeMillis();
                            if (curTime - updateWorkTime > INTERVAL) {
                                Message msg = Message.obtain();
                                msg.what = WORKING;
                                Bundle bundle = new Bundle();
                                bundle.putFloat(SPEEDVALUE, speed);
                                bundle.putFloat(TEMPERATUREVALUE, temperature);
                                bundle.putFloat(CEVVALUE, vcv);
                                bundle.putInt(DYNAMICVALUE, isDynamic);
                                msg.obj = bundle;
                                mHandler.sendMessage(msg);
                                updateWorkTime = System.currentTimeMillis();
                            }
                        }
                        @Override
                        public void ownerTrackNotify(String deviceId, SysTrackModel data) {
                            // Blade readouts (DISPLAY): height of each roller edge against the
                            // layer's base height, in hundredths; the edges sit at their configured
                            // height offsets from the record's centre point.
                            ConfigUtil config = ConfigUtil.getInstance();
                            // Example: base 10.30, CoordH 12.50 and a centre offset of 2.10 give a
                            // centre of 0.10; a left offset of 0.05 gives 15, and a right offset
                            // of -0.02 gives 8.
                            float base = (currentStorehouse.getStartH() + currentStorehouse.getEndH()) / 2f;
                            float center = data.CoordH - config.getBladeCenterMoudleSet().getGnssModelH() - base;
                            mHandler.obtainMessage(DISPLAY, Math.round((center + config.getBladeLeftMoudleSet().getGnssModelH()) * 100),
                                    Math.round((center + config.getBladeRightMoudleSet().getGnssModelH()) * 100)).sendToTarget();
                        }
                    });
                    CrcsNode node = CanBus.Instance().getCrcs();
                    if (node != null && node.getComponent() != null && taskModel != null) {
                        CrcsComponent component = node.getComponent();
                        String currentSiteIntervalId = currentStorehouse.getSiteIntervalId();
                        // A road width that is a whole multiple of 4 sets the left/right flag: a
                        // width of 8 gives true, and a width of 6 gives false.
                        boolean isLeftRight = currentStorehouse.getRoadWidth() % 4f == 0f;
                        int targetPassCount = currentStorehouse.getTargetPassCount();
                        float targetVcv = currentStorehouse.getTargetVcv();
                        // When the common PV switch is on, the configured pass count target and
                        // TJS target replace the layer's own targets.
                        if (ConfigUtil.getInstance().getIsOpenPvCommon()) {
                            targetPassCount = ConfigUtil.getInstance().getTargetPvCommon();
                            targetVcv = ConfigUtil.getInstance().getTjsTarget();
                        }
                        double ns = taskModel.getC1x();
                        double es = taskModel.getC1y();
                        double ne = taskModel.getC2x();
                        double ee = taskModel.getC2y();
                        float start = taskModel.getStartMile();
                        float end = taskModel.getEndMile();
                        // Mileage is built from the task's two corner coordinates and its start
                        // and end mileage.
                        Mileage mileage = new Mileage(ns, es, ne, ee, start, end);
                        CrcsSource source = new CrcsSource(isLeftRight, currentSiteIntervalId, targetPassCount, targetVcv, mileage);
                        component.register(crcsView.getMap(), source, taskModel);
                    }
                    // STOP now marks the job as running, so the button and the guards in onClick
                    // and judgeTaskState treat it as active.
                    workEnum = WorkEnum.STOP;
                    mBtnWork.setText(workEnum.info);
                    updateCurrentTask(currentStorehouse);
                } else {
                    // On failure the current layer and labels are cleared, so judgeTaskState and
                    // the stop path see no layer.
                    currentStorehouse = null;
                    updateCurrentTask(null);
                    ToastUtil.showMsg("任务开始失败");
                }
            } catch (Exception ex) {
                Log.e(TAG, "NewStartTask Exception:" + ex.getMessage());
            } finally {
                DialogUtils.dimissDialog(dialog);
            }
        }
    }

    /**
     * Undoes what NewStartTask bound. It has no onPreExecute, so callers show the HUD themselves.
     */
    @SuppressLint("StaticFieldLeak")
    class NewStopTask extends AsyncTask<Void, Integer, Boolean> {
        private KProgressHUD _dialog;

        NewStopTask(KProgressHUD dialog) {
            _dialog = dialog;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // After a one-second pause it detaches the map callback, unbinds the tile source,
            // closes DB_TILE, removes the compaction observer and source, and unregisters the CRCS
            // display by layer name. Only an interrupted sleep is caught; the result is false
            // then.
            Boolean b = false;
            try {
                Thread.sleep(1000);
                mapView.getMap().setCallback(null);
                CanBus.Instance().getTile().unBindDataSource(null);
                String key = "DB_TILE";
                DbNode dbNode = CanBus.Instance().getDb();
                dbNode.manualCloseDb(key);
                CanBus.Instance().getCompaction().getCompaction().unBindCompactionObserver("RoadActivity_H2");
                CanBus.Instance().getCompaction().unBindDataSource(null);
                CrcsNode crcsNode = CanBus.Instance().getCrcs();
                if (crcsNode != null && crcsNode.getComponent() != null) {
                    String uuid = currentStorehouse == null ? null : currentStorehouse.getStorehouseName();
                    crcsNode.getComponent().unRegister(uuid);
                }
                b = true;
            } catch (InterruptedException e) {
                Log.e(TAG, "NewStopTask Exception:" + e.getMessage());
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            _dialog.dismiss();
            workEnum = WorkEnum.START;
            mBtnWork.setText(workEnum.info);
            initMenu();
        }
    }

    /**
     * Fetches correlation records for the site from the CRCS server and lets the user pick one to
     * set the VCV target.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadCorrelaList extends AsyncTask<String, Void, Boolean> {
        private KProgressHUD dialog;
        private List<CorrelaverificaModel> correlaDatas = new ArrayList<>();

        public LoadCorrelaList(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            correlaDatas.clear();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean b = false;
            String siteCode = strings[0];
            CrcsServer crcsServer = (CrcsServer) CanBus.Instance().getSsm().get("SSM_CRCS");
            if (crcsServer != null) {
                String randomCode = SysOperator.getRandomCode();
                String sectionCode = SysOperator.getSectId();
                String account = SysOperator.getUserName();
                crcsServer.getCorrelaVerifica(account, randomCode, sectionCode, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            Gson gson = GsonUtil.build();
                            JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
                            Map<String, String> tmp = new HashMap<String, String>();
                            // The data value is kept as raw JSON text so it can be parsed as an
                            // array; every other top-level value is read as a string.
                            for (String key : jsonObject.keySet()) {
                                if (key.equals("data")) {
                                    tmp.put(key, jsonObject.get(key).toString());
                                } else {
                                    tmp.put(key, jsonObject.get(key).getAsString());
                                }
                            }
                            // Only code "0" is handled as success. Each array element becomes a
                            // CorrelaverificaModel with dataType 1; any other code leaves the list
                            // empty.
                            if ("0".equals(tmp.get("code"))) {
                                String msg = tmp.get("msg");
                                String d = tmp.get("data");
                                JsonParser parser = new JsonParser();
                                JsonArray array = parser.parse(d).getAsJsonArray();
                                for (JsonElement element : array) {
                                    RespCorrelaVerifica correla = gson.fromJson(element, RespCorrelaVerifica.class);
                                    CorrelaverificaModel correlaModel = new CorrelaverificaModel();
                                    correlaModel.setDkName(correla.getDkName());
                                    correlaModel.setDkilo(correla.getDkilo());
                                    correlaModel.setTestMile(correla.getTestMile());
                                    correlaModel.setReportUuid(String.valueOf(correla.getReportUuid()));
                                    correlaModel.setFillerType(correla.getFillerType());
                                    correlaModel.setFillerGroup(correla.getFillerGroup());
                                    correlaModel.setDeviceNum(correla.getDeviceNum());
                                    correlaModel.setCoefr(correla.getCoefr());
                                    correlaModel.setCoefn(correla.getCoefn());
                                    correlaModel.setRegressiona(correla.getRegressiona());
                                    correlaModel.setRegressionb(correla.getRegressionb());
                                    correlaModel.setNormalType(correla.getNormalType());
                                    correlaModel.setK30TargetV(correla.getK30TargetV());
                                    correlaModel.setVcvTargetV(correla.getVcvTargetV());
                                    correlaModel.setDetectTime(correla.getDetectTime());
                                    correlaModel.setTester(correla.getTester());
                                    correlaModel.setMonitor(correla.getMonitor());
                                    correlaModel.setDataType(1);
                                    correlaDatas.add(correlaModel);
                                }
                            }
                        } catch (Exception ex) {
                            Log.e(TAG, "onSuccess:" + ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        Log.e(TAG, "onError:" + errorMsg);
                    }
                });
            }
            return correlaDatas.size() > 0 ? true : b;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(dialog);
            if (aBoolean) {
                DialogCorrelaList dialog = new DialogCorrelaList();
                dialog.setData(correlaDatas);
                dialog.setCallBack(new DialogCorrelaList.ICorrelaListCallBack() {
                    @Override
                    public void selected(int id, CorrelaverificaModel data, Dialog dialog) {
                        dialog.dismiss();
                        // The chosen record's VCV target becomes the TJS target, formatted to two
                        // decimals. initVcvField and the WORKING colours read this target.
                        float vcv = data.getVcvTargetV();
                        ConfigUtil.getInstance().setTjsTarget(DecimalConvert.numberFormat(vcv, "0.00"));
                    }
                });
                dialog.setData(correlaDatas);
                dialog.show();
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    /**
     * Sends the LED server the speed and temperature text that the WORKING branch last wrote to
     * the screen.
     */
    class Led_Heart implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            try {
                String strSpeed = tvSpeed.getText().toString();
                float speed = 0;
                if (!TextUtils.isEmpty(strSpeed)) {
                    // The pattern accepts numbers with a decimal point, either starting with a
                    // non-zero digit or of the form 0.x with a non-zero fraction digit. "3.45"
                    // gives 3, "0.80" gives 0, and "0.00" or placeholder text does not match and
                    // gives 0; matches are truncated to whole numbers.
                    String strRegex = "^[1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*$";
                    Pattern p = Pattern.compile(strRegex);
                    Matcher m = p.matcher(strSpeed);
                    if (m.find()) {
                        strSpeed = m.group();
                        speed = (int) Float.parseFloat(strSpeed);
                    } else {
                        speed = 0;
                    }
                }
                String strTemperature = tvTemperature.getText().toString();
                float temperature = 0;
                if (!TextUtils.isEmpty(strTemperature)) {
                    String strRegex = "^[1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*$";
                    Pattern p = Pattern.compile(strRegex);
                    Matcher m = p.matcher(strTemperature);
                    if (m.find()) {
                        strTemperature = m.group();
                        temperature = (int) Float.parseFloat(strTemperature);
                    } else {
                        temperature = 0;
                    }
                }

                // The LED server is looked up on every tick, so the LED starts updating as soon as
                // one is registered.
                LedServer led = (LedServer) CanBus.Instance().getSsm().get("SSM_LED");
                if (led != null) {
                    led.refreshLed(temperature, speed);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        }
    }

    class LedDamon implements Runnable {
        @Override
        public void run() {
            // Runs on the scheduled pool thread started in onCreate. Each tick gets its own
            // executor, so a call that never returns cannot hold up later ticks beyond the
            // timeout.
            final ExecutorService executors = Executors.newSingleThreadExecutor();
            Future<Boolean> future = executors.submit(new Led_Heart());
            try {
                // Waits up to a second for Led_Heart; only a tick still running then is
                // interrupted. The tick's executor is shut down either way.
                boolean boo = future.get(1000, TimeUnit.MILLISECONDS);
            } catch (Exception ex) {
                executors.shutdownNow();
            }
            executors.shutdown();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Home key is reported as consumed; every other key goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_HOME || super.onKeyDown(keyCode, event);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onDestroy() {
        // The sensor subscription is removed before the process is ended, which also stops the LED
        // scheduler and any running tasks.
        unBind();
        super.onDestroy();
        System.exit(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On every focus change it calls StatusBarManager.collapsePanels by reflection, which
        // closes a pulled-down status bar; any failure is printed and otherwise ignored.
        super.onWindowFocusChanged(hasFocus);
        try {
            @SuppressLint("WrongConstant") Object service = getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            Method method = statusbarManager.getMethod("collapsePanels");
            method.invoke(service);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
