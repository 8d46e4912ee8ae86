/*
 * Runs the main compaction-monitoring screen. It shows the map, live speed and compaction
 * readings, and starts or stops a work session on a selected layer (a StorehouseModel). Session
 * state lives in workEnum: START means idle and STOP means a session is running, and most buttons
 * check it before acting. NewStartTask loads the layer, task and track history from the database,
 * binds map tiles and a CompactionComponent to the CanBus, and may register a CRCS source;
 * NewStopTask removes those bindings again. Board, map and compaction callbacks are each throttled
 * to roughly one per second and reach the views only through mHandler messages.
 */
package com.fenrania.road.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespCorrelaVerifica;
import com.tj.cn.baseframework.bean.RespIccsTaskBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.compaction.CompactionComponent;
import com.tj.cn.baseframework.bus.compaction.CompactionObserver;
import com.tj.cn.baseframework.bus.compaction.JudgeDir;
import com.tj.cn.baseframework.bus.compaction.JudgeDynamic;
import com.tj.cn.baseframework.bus.crcs.CrcsComponent;
import com.tj.cn.baseframework.bus.crcs.CrcsNode;
import com.tj.cn.baseframework.bus.crcs.CrcsSource;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.baseframework.bus.sensor.expand.iccs.IccsServer;
import com.tj.cn.baseframework.bus.tile.TileComponent;
import com.tj.cn.baseframework.bus.tile.TileNode;
import com.tj.cn.baseframework.bus.tile.base.base.PassCountFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.VcvFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.map.IMapCallback;
import com.tj.cn.baseframework.bus.tile.base.map.MapView;
import com.tj.cn.baseframework.bus.tile.base.map.Size;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.bus.tile.dev.PassCountLayer;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.bus.tile.dev.VcvLayer;
import com.tj.cn.baseframework.dao.CompactionMachineDao;
import com.tj.cn.baseframework.dao.LegendDao;
import com.tj.cn.baseframework.dao.StorehouseDao;
import com.tj.cn.baseframework.dao.SysTrackDao;
import com.tj.cn.baseframework.dao.TaskDao;
import com.tj.cn.baseframework.dao.impl.CompactionMachineDaoImpl;
import com.tj.cn.baseframework.dao.impl.LegendDaoImpl;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysTrackDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.CompactionMachineModel;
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
import com.tj.cn.commonutils.vo.GpsEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.callback.DialogCallBack;
import com.fenrania.road.ui.dialog.AddTaskDialog;
import com.fenrania.road.ui.dialog.AddWorkDialog;
import com.fenrania.road.ui.dialog.DialogCorrelaList;
import com.fenrania.road.ui.dialog.DialogIccsTask;
import com.fenrania.road.ui.dialog.DialogMenu;
import com.fenrania.road.ui.dialog.DialogStorehouseList;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.colorlist.ColorListHView;
import com.fenrania.road.ui.view.colorselector.SectionColor;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@SuppressWarnings("SameParameterValue")
public class ICCSActivity_H extends TitledActivity implements View.OnClickListener {
    /**
     * Time of the last WORKING message sent by the compaction observer. It starts at 0, so the
     * first reading always passes; later readings are dropped until more than INTERVAL ms have
     * passed since the last one sent.
     */
    private long updateWorkTime;
    /**
     * Time of the last PASSCOUNT message. It is set when the activity is constructed, so a pass
     * count reported within the first second after construction is dropped.
     */
    private long lastPassCount = System.currentTimeMillis();
    /**
     * Night flag read from ConfigUtil in onCreate and handed to BaseApp before the layout is
     * inflated.
     */
    private boolean isNight = false;
    private LinearLayout llEvd;
    private LinearLayout llK30;
    private LinearLayout llSpeed;
    private LinearLayout llVcv;
    private Ringtone ringtone;
    private LinearLayout llK;
    private LinearLayout llDynamic;
    /**
     * Session state shown on mBtnWork, where info is the label for the next action. START means
     * nothing is running and the button starts a session. NewStartTask sets STOP once a session is
     * bound, and NewStopTask sets START again.
     */
    enum WorkEnum {
        START("开始"), STOP("停止");
        String info;

        WorkEnum(String value) {
            info = value;
        }
    }
    private WorkEnum workEnum = WorkEnum.START;
    private TextView tvDynamic;
    private TextView tvDynamicValue;
    private RelativeLayout rlInfo;
    private TextView mTvTaskName;
    /**
     * Map layer that the legend follows. onResume uses it to pick the pass-count or CEV legend,
     * the screen button refreshes it from TMS, and initMenu resets it to pass count.
     */
    private int layerType = LayerTypeEnum.PASSCOUNT.getIndex();
    /**
     * Created in onCreate before bindBoard subscribes, so a TIMESTAMP message always finds it set.
     * It formats board timestamps in GMT+8.
     */
    private SimpleDateFormat datefromat = null;
    /**
     * NTP time of the last TIMESTAMP message posted by the board observer. It is set at
     * construction and limits board updates to one per INTERVAL.
     */
    private long lastRecvTime = NTP.currentTimeMillis();
    /**
     * Layer of the running or last selected session. NewStartTask and CreateStorehouse write it on
     * background threads, and the UI thread reads it. judgeTaskState treats null as a reason to
     * stop a running session.
     */
    private StorehouseModel currentStorehouse;
    private TextView tvEvd;
    private TextView tvEvdValue;
    private TextView tvEvdTarget;
    private TextView tvTime;
    private Button mBtnScreen;
    private ColorListHView legendView;
    private TextView tvSpeed;
    private TextView tvSpeedValue;
    private TextView tvSpeedTarget;
    private TextView tvVcv;
    private TextView tvVcvValue;
    private TextView tvVcvTarget;
    private TextView tvK;
    private TextView tvKValue;
    private TextView tvKTarget;
    private TextView tvK30;
    private TextView tvK30Value;
    private TextView tvK30Target;
    private Button mBtnWork;
    private Button mBtnNight;
    private MapView mapView;
    private Button mBtnPlusZoom;
    private Button mBtnMinusZoom;
    private Button mBtnLocationZoom;
    private Button mBtnMenu;
    private Button mBtnTaskList;
    private Button mBtnAddList;
    private Button mBtnTask;
    private static final String TAG = "ICCSActivity_H";
    /**
     * Bundle keys shared by the compaction observer in NewStartTask and the WORKING branch of
     * mHandler. Both sides must use the same names, or the handler reads 0.
     */
    private static final String CEV = "CEV";
    private static final String SPEED = "SPEED";
    private static final String DYNAMIC = "DYNAMIC";
    /**
     * Throttle period in milliseconds, shared by the board, pass-count and compaction callbacks.
     */
    private static final long INTERVAL = 1000;
    /**
     * Message codes for mHandler. TIMESTAMP carries a BoardEntity in obj, WORKING carries a Bundle
     * with SPEED, CEV and DYNAMIC, and PASSCOUNT carries the count in arg1.
     */
    private static final int TIMESTAMP = 2;
    private static final int WORKING = 3;
    private static final int PASSCOUNT = 5;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMESTAMP:
                    // The label shows the board time as yyyy-MM-dd HH:mm:ss, then a space, then
                    // the name that Gps1PositionType gives for GpsQuality1. The second GPS quality
                    // is looked up but not shown.
                    BoardEntity data = (BoardEntity) msg.obj;
                    long timestamp = data.timestamp;
                    int gpsQuality1 = data.GpsQuality1;
                    GpsEnum.Gps1PositionType gps1Type = GpsEnum.Gps1PositionType.fromInt(gpsQuality1);
                    String gps1State = gps1Type.getName();
                    int gpsQuality2 = data.GpsQuality2;
                    GpsEnum.Gps2PositionType gps2Type = GpsEnum.Gps2PositionType.fromInt(gpsQuality2);
                    gps2Type.getName();
                    String dateString = datefromat.format(new Date(timestamp));
                    tvTime.setText(dateString + " " + gps1State);
                    break;
                case WORKING:
                    Bundle bundle = (Bundle) msg.obj;
                    float speed = bundle.getFloat(SPEED);
                    // Speed is rounded to one decimal only for the warning comparison; the label
                    // still shows the raw speed with two decimals. For example, 12.46 becomes
                    // 124.6 after scaling, which rounds to 125 and gives 12.5.
                    float kmph = Math.round(speed * 10) / 10.0F;
                    boolean isWarnSpeed = ConfigUtil.getInstance().getSpeedWarn();
                    float speedCount = ConfigUtil.getInstance().getSpeedTarget();
                    // With the warning enabled, a speed below target turns green. A speed equal to
                    // or above target turns red and plays the configured ringtone unless it is
                    // already playing. For example, target 12.5 and speed 12.46 round to 12.5,
                    // which is not below target, so the label turns red. With the warning off, the
                    // color stays unchanged.
                    if (isWarnSpeed) {
                        if (kmph < speedCount) {
                            tvSpeedValue.setTextColor(getResources().getColor(R.color.color_green));
                        } else {
                            tvSpeedValue.setTextColor(getResources().getColor(R.color.color_red));
                            //播放特定声音
                            if (ringtone != null && !ringtone.isPlaying())
                                ringtone.play();
                        }
                    }
                    float vcv = bundle.getFloat(CEV);
                    tvSpeedValue.setText(DecimalConvert.numberFormat(speed, "0.00"));
                    float cevTarget = ConfigUtil.getInstance().getTjsTarget();
                    // Color rule shared by CEV, K30, K and Evd. A zero value gets -1. A value at
                    // or above its target gets the same int as the pass entry of the CEV legend,
                    // and a lower value gets the fail entry's int. For example, CEV 42 with target
                    // 40 gets the pass color.
                    tvVcvValue.setTextColor(vcv == 0 ? -1 : (vcv >= cevTarget ? -16711936 : -65536));
                    tvVcvValue.setText(DecimalConvert.numberFormat(vcv, "0.00"));
                    boolean isOpenK30 = ConfigUtil.getInstance().getIsOpenCommonK30();
                    if (isOpenK30){
                        float k30b = ConfigUtil.getInstance().getK30BCommon();
                        float k30a = ConfigUtil.getInstance().getK30ACommon();
                        float k30Min = ConfigUtil.getInstance().getK30MinCommon();
                        // K30 is a linear fit of CEV, vcv*k30b + k30a, and is forced to 0 when CEV
                        // is 0 or the result is below k30Min. For example, with b 0.5, a 10 and
                        // min 20, CEV 40 gives 30. CEV 15 gives 17.5, which is under 20, so the
                        // row shows 0.00.
                        float k30 = vcv*k30b+k30a;
                        if (vcv == 0 || k30 < k30Min) {
                            k30 = 0;
                        }
                        float k30Target = ConfigUtil.getInstance().getK30TargetCommon();
                        tvK30Value.setTextColor(k30 == 0 ? -1 : (k30 >= k30Target ? -16711936 : -65536));
                        tvK30Value.setText(DecimalConvert.numberFormat(k30, "0.00"));
                    }
                    boolean isOpenK = ConfigUtil.getInstance().getIsOpenCommonK();
                    if (isOpenK){
                        float kb = ConfigUtil.getInstance().getKBCommon();
                        float ka = ConfigUtil.getInstance().getKACommon();
                        float kMin = ConfigUtil.getInstance().getKMinCommon();
                        // K uses the same kind of fit with its own coefficients, but any value
                        // above 1 is capped at 1. For example, with kb 0.02 and ka 0.1, CEV 50
                        // gives 1.1 and shows 1.00, while CEV 40 gives 0.90.
                        float k = vcv*kb+ka;
                        if (vcv == 0 || k < kMin) {
                            k = 0;
                        } else {
                            if (k > 1) {
                                k = 1;
                            }
                        }
                        float kTarget = ConfigUtil.getInstance().getKTargetCommon();
                        tvKValue.setTextColor(k == 0 ? -1 : (k >= kTarget ? -16711936 : -65536));
                        tvKValue.setText(DecimalConvert.numberFormat(k, "0.00"));
                    }
                    boolean isOpenEvd = ConfigUtil.getInstance().getIsOpenCommonEvd();
                    if (isOpenEvd){
                        float evdb = ConfigUtil.getInstance().getEvdBCommon();
                        float evda = ConfigUtil.getInstance().getEvdACommon();
                        float evdMin = ConfigUtil.getInstance().getEvdMinCommon();
                        // Evd uses the same fit with its own coefficients and minimum and has no
                        // upper cap.
                        float evd = vcv*evdb+evda;
                        if (vcv == 0 || evd < evdMin) {
                            evd = 0;
                        }
                        float evdTarget = ConfigUtil.getInstance().getEvdTargetCommon();
                        tvEvdValue.setTextColor(evd == 0 ? -1 : (evd >= evdTarget ? -16711936 : -65536));
                        tvEvdValue.setText(DecimalConvert.numberFormat(evd, "0.00"));
                    }
                    boolean isOpenFre = ConfigUtil.getInstance().getIsOpenFreCommon();
                    if (isOpenFre){
                        // DYNAMIC 0 shows the first label, 1 the second, and any other value the
                        // third. The row is updated only while the frequency option is on,
                        // matching the visibility set in initCommon.
                        int isDynamic = bundle.getInt(DYNAMIC);
                        String dynamic = isDynamic == 0 ? "静碾" : isDynamic == 1 ? "弱振" : "强振";
                        tvDynamicValue.setText(dynamic);
                    }
                    break;
                case PASSCOUNT:
                    // The pass count is only logged; no view shows it.
                    Log.d(TAG, "当前遍数：" + msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the field helper for the pass-count layer that NewStartTask adds to the TMS.
     */
    private PassCountFieldHelper initPassCountField() {
        PassCountFieldHelper passCountFieldHelper = new PassCountFieldHelper(-1);
        return passCountFieldHelper;
    }

    /**
     * Builds the CEV layer helper with the current TjsTarget. The target is read once, when
     * NewStartTask creates the layer, so a later target change reaches the layer only on the next
     * start.
     */
    private VcvFieldHelper initVcvField() {
        VcvFieldHelper vcvFieldHelper = new VcvFieldHelper();
        float target = ConfigUtil.getInstance().getTjsTarget();
        vcvFieldHelper.setmTargetValue(target);
        return vcvFieldHelper;
    }

    /**
     * Menu actions. Five entries open another activity. Exit asks for confirmation first and then
     * runs ExitTask, which ends the app after its wait.
     */
    private DialogMenu.DialogMenuCallBack menuCallback = new DialogMenu.DialogMenuCallBack() {
        @Override
        public void btn_ProjectManagement() {
            Intent intent = new Intent(ICCSActivity_H.this, ProjectManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_ImportFile() {
            Intent intent = new Intent(ICCSActivity_H.this, TaskManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_Calibration() {
            Intent intent = new Intent(ICCSActivity_H.this, CalibrationActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_setting() {
            Intent Settingintent = new Intent(ICCSActivity_H.this, SettingActivity.class);
            ICCSActivity_H.this.startActivity(Settingintent);
        }

        @Override
        public void btn_UpData() {
            Intent intent = new Intent(ICCSActivity_H.this, ResultCompactionActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_exit() {
            final DialogTip exitTip = new DialogTip();
            exitTip.setTitle("警告");
            exitTip.setTitleColor(-65536);
            exitTip.setMessage("是否确认退出?");
            exitTip.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object object) {
                    // The tip closes before the exit hud is created. ExitTask then shows the hud
                    // for its fixed wait before calling AppExit.
                    exitTip.dismissDialog();
                    KProgressHUD hud = new KProgressHUD(ICCSActivity_H.this);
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
    /**
     * Called from onResume. If a session is running but there is no current layer, or the layer's
     * task id differs from SysOperator's current task id (for example, after another screen chose
     * a different task), the session is stopped with NewStopTask. When idle, nothing happens.
     */
    private void judgeTaskState(){
        if (workEnum == WorkEnum.STOP){
            boolean isNeedStop = false;
            if (currentStorehouse == null){
                isNeedStop = true;
            } else {
                String lastTaskId = currentStorehouse.getTaskId();
                String currentTaskId = SysOperator.getTaskId();
                if (!lastTaskId.equals(currentTaskId)){
                    isNeedStop = true;
                }
            }
            if (isNeedStop){
                // The hud is shown here because NewStopTask has no onPreExecute to show it.
                KProgressHUD hud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(getString(R.string.main_await))
                        .setDetailsLabel(getString(R.string.main_save_data));
                hud.show();
                NewStopTask newStopTask = new NewStopTask(hud);
                newStopTask.execute();
            }
        }
    }

    /**
     * Called once from onCreate. If a site interval id was saved earlier, a session for it starts
     * at once; otherwise a toast reports that there is no valid task. NewStartTask.onPreExecute
     * shows the hud. An exception while building it is only logged.
     */
    private void autoStart(){
        try {
            KProgressHUD hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.main_await))
                    .setDetailsLabel(getString(R.string.main_data_loading));
            String siteIntervalId = SysOperator.getSiteIntervalId();
            if (!TextUtils.isEmpty(siteIntervalId)) {
                NewStartTask newStartTask = new NewStartTask(hud);
                newStartTask.execute(siteIntervalId);
            } else {
                ToastUtil.showMsg("当前无有效任务");
            }
        } catch (Exception ex){
            Log.e(TAG, "autoStart:" + ex.getMessage());
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The formatter must exist before bindBoard at the end of onCreate, because the first
        // TIMESTAMP message uses it.
        datefromat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        datefromat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // Night mode is applied before setContentView so that the inflated layout picks it up.
        isNight = ConfigUtil.getInstance().getNight();
        BaseApp.updateNightMode(isNight);
        setContentView(R.layout.activity_iccs);
        ActivityManager.getInstance().pushStack(this);
        setTitle(false, null, true, true);
        // Views are looked up before autoStart because NewStartTask.onPreExecute calls initMenu,
        // which writes to them. The board is bound last, after the formatter and tvTime exist.
        initView();
        autoStart();
        bindBoard(true);
    }

    /**
     * Subscribes to or drops the SSM_BOARD stream under the key "ICCSActivity_H". Unbinding in
     * onDestroy must use the same key. If the sensor node or board server is missing, the call
     * does nothing.
     */
    private void bindBoard(boolean isBind) {
        SsmNode ssm = CanBus.Instance().getSsm();
        if (ssm != null) {
            BoardServer component = (BoardServer) ssm.get("SSM_BOARD");
            if (component != null) {
                if (isBind) {
                    component.bindSubject("ICCSActivity_H", new BoardTrackObserver() {
                        @Override
                        public void entityNotify(BoardEntity data) {
                            // Entities arriving within INTERVAL of the last posted one are
                            // dropped, measured on the NTP clock. At a steady 5 Hz board rate,
                            // about one entity in five reaches the handler.
                            long dif = NTP.currentTimeMillis() - lastRecvTime;
                            if (dif >= INTERVAL) {
                                Message msg = Message.obtain();
                                msg.obj = data;
                                msg.what = TIMESTAMP;
                                mHandler.sendMessage(msg);
                                lastRecvTime = NTP.currentTimeMillis();
                            }
                        }
                    });
                } else {
                    component.unBindSubject("ICCSActivity_H");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Settings may change in other activities, so each resume rereads the warning ringtone,
        // the legend for layerType and the optional rows. It also checks that a running session
        // still matches the current task.
        super.onResume();
        initSpeedWarn();
        if (layerType == LayerTypeEnum.PASSCOUNT.getIndex()) {
            initPasscountLegend();
        } else {
            initCevLegend();
        }
        initCommon();
        judgeTaskState();
    }

    /**
     * Resets the info panel to zero readings and the current targets, and resets the legend and
     * layerType to pass count. isImg true hides the panel, as after a stop; false shows it, as
     * when a start begins.
     */
    private void initMenu(boolean isImg){
        if (isImg){
            rlInfo.setVisibility(View.GONE);
        }else{
            rlInfo.setVisibility(View.VISIBLE);
        }
        mTvTaskName.setText(getResources().getString(R.string.bulldozer_taskname));
        tvSpeed.setText(getResources().getString(R.string.bulldozer_speed));
        tvSpeedValue.setText("0");
        float speedT = ConfigUtil.getInstance().getSpeedTarget();
        tvSpeedTarget.setText(DecimalConvert.numberFormat(speedT, "0.00"));
        tvVcv.setText(getResources().getString(R.string.bulldozer_vcv));
        tvVcvValue.setText("0");
        float vcvT = ConfigUtil.getInstance().getTjsTarget();
        tvVcvTarget.setText(DecimalConvert.numberFormat(vcvT, "0.00"));
        tvEvd.setText(getResources().getString(R.string.bulldozer_evd));
        tvEvdValue.setText("0");
        float evdT = ConfigUtil.getInstance().getEvdTargetCommon();
        tvEvdTarget.setText(DecimalConvert.numberFormat(evdT, "0.00"));
        tvK30.setText(getResources().getString(R.string.bulldozer_k30));
        tvK30Value.setText("0");
        float k30T = ConfigUtil.getInstance().getK30TargetCommon();
        tvK30Target.setText(DecimalConvert.numberFormat(k30T, "0.00"));
        tvK.setText(getResources().getString(R.string.bulldozer_k));
        tvKValue.setText("0");
        float kT = ConfigUtil.getInstance().getKTargetCommon();
        tvKTarget.setText(DecimalConvert.numberFormat(kT, "0.00"));
        tvDynamic.setText(getResources().getString(R.string.bulldozer_fre));
        tvDynamicValue.setText("静碾");
        // layerType is reset together with the legend so that onResume shows the pass-count
        // legend, which matches the TMS layer that NewStartTask selects first.
        layerType = LayerTypeEnum.PASSCOUNT.getIndex();
        initPasscountLegend();
    }
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView() {
        tvTime = (TextView) findViewById(R.id.tv_time_iccs);
        rlInfo = (RelativeLayout) findViewById(R.id.rl_info_iccs);
        legendView = (ColorListHView) findViewById(R.id.legend_iccs);
        mapView = (MapView) findViewById(R.id.map_iccs);
        // The map's real size is known only after layout. The listener passes the measured size to
        // the map once and then removes itself. The SDK check matches
        // removeOnGlobalLayoutListener, which exists from API 16.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    int w = mapView.getMeasuredWidth();
                    int h = mapView.getMeasuredHeight();
                    Log.d(TAG, "W:" + w + "   H:" + h);
                    mapView.getMap().reSize(new Size(w, h));
                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // The logged-in user name is given to the map as its owner car.
        mapView.getMap().setOwnerCar(SysOperator.getUserName());
        mBtnScreen = (Button) findViewById(R.id.btn_screen_iccs);
        mBtnNight = (Button) findViewById(R.id.btn_gps_iccs);
        mBtnPlusZoom = (Button) findViewById(R.id.btn_pluszoom_iccs);
        mBtnMinusZoom = (Button) findViewById(R.id.btn_minuszoom_iccs);
        mBtnLocationZoom = (Button) findViewById(R.id.btn_locationzoom_iccs);
        mBtnMenu = (Button) findViewById(R.id.btn_menu_iccs);
        mBtnTaskList = (Button) findViewById(R.id.btn_tasklist_iccs);
        mTvTaskName = (TextView) findViewById(R.id.tv_taskName_iccs);
        mBtnAddList = (Button) findViewById(R.id.btn_addtask_iccs);
        mBtnAddList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a layer is refused while a session runs. Otherwise LoadingAddWorkDialog
                // checks the current task before showing the form.
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前作业");
                } else {
                    KProgressHUD hud = KProgressHUD.create(ICCSActivity_H.this)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel(getString(R.string.main_await))
                            .setDetailsLabel(getString(R.string.main_data_loading));
                    LoadingAddWorkDialog dialog = new LoadingAddWorkDialog(hud);
                    dialog.execute();
                }
            }
        });
        llK30 = (LinearLayout) findViewById(R.id.ll_k30_iccs);
        tvK30 = (TextView) findViewById(R.id.tv_k30_iccs);
        tvK30Value = (TextView) findViewById(R.id.tv_k30Value_iccs);
        tvK30Target = (TextView) findViewById(R.id.tv_k30Target_iccs);
        llSpeed = (LinearLayout) findViewById(R.id.ll_speed_iccs);
        tvSpeed = (TextView) findViewById(R.id.tv_speed_iccs);
        tvSpeedValue = (TextView) findViewById(R.id.tv_speedValue_iccs);
        tvSpeedTarget = (TextView) findViewById(R.id.tv_speedTarget_iccs);
        llVcv = (LinearLayout) findViewById(R.id.ll_vcv_iccs);
        tvVcv = (TextView) findViewById(R.id.tv_vcv_iccs);
        tvVcvValue = (TextView) findViewById(R.id.tv_vcvValue_iccs);
        tvVcvTarget = (TextView) findViewById(R.id.tv_vcvTarget_iccs);
        llEvd = (LinearLayout) findViewById(R.id.ll_evd_iccs);
        tvEvd = (TextView) findViewById(R.id.tv_evd_iccs);
        tvEvdValue = (TextView) findViewById(R.id.tv_evdValue_iccs);
        tvEvdTarget = (TextView) findViewById(R.id.tv_evdTarget_iccs);
        llK = (LinearLayout) findViewById(R.id.ll_k_iccs);
        tvK = (TextView) findViewById(R.id.tv_k_iccs);
        tvKValue = (TextView) findViewById(R.id.tv_kValue_iccs);
        tvKTarget = (TextView) findViewById(R.id.tv_kTarget_iccs);
        llDynamic = (LinearLayout) findViewById(R.id.ll_dynamic_iccs);
        tvDynamic = (TextView) findViewById(R.id.tv_dynamic_iccs);
        tvDynamicValue = (TextView) findViewById(R.id.tv_dynamicValue_iccs);
        llK.setOnClickListener(this);
        llEvd.setOnClickListener(this);
        llK30.setOnClickListener(this);
        llSpeed.setOnClickListener(this);
        llVcv.setOnClickListener(this);
        mBtnWork = (Button) findViewById(R.id.btn_work_iccs);
        mBtnTask = (Button) findViewById(R.id.btn_createtask_iccs);
        mBtnTask.setOnClickListener(this);
        mBtnWork.setOnClickListener(this);
        mBtnScreen.setOnClickListener(this);
        mBtnNight.setOnClickListener(this);
        mBtnPlusZoom.setOnClickListener(this);
        mBtnMinusZoom.setOnClickListener(this);
        mBtnLocationZoom.setOnClickListener(this);
        mBtnMenu.setOnClickListener(this);
        mBtnTaskList.setOnClickListener(this);
        initPasscountLegend();
    }

    /**
     * Fills the legend from Legend rows whose LegendType is the pass-count index; each row gives a
     * color and a start-end range. LegendStart and LegendEnd must parse as floats, or the
     * exception leaves the method before the layer switch. Without DB_BASE the legend keeps its
     * old data, but the TMS still switches to pass count when the tile node, component and TMS
     * exist.
     */
    private void initPasscountLegend() {
        BaseDbComponent db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        List<SectionColor> colors = new ArrayList<>();
        if (db != null) {
            LegendDao dao = new LegendDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("Legend")
                    .selection("LegendType = ?", new String[]{String.valueOf(LayerTypeEnum.PASSCOUNT.getIndex())})
                    .build();
            List<LegendModel> list = dao.query(sqlParam);
            for (LegendModel model : list) {
                SectionColor sectionColor = new SectionColor();
                sectionColor.color = model.getLegendColor();
                sectionColor.Start = Float.parseFloat(model.getLegendStart());
                sectionColor.End = Float.parseFloat(model.getLegendEnd());
                colors.add(sectionColor);
            }
            legendView.setData(colors);
        }
        TileNode tile = CanBus.Instance().getTile();
        if (tile != null) {
            TileComponent component = tile.getComponent();
            if (component != null) {
                TMS tms = component.getTms();
                if (tms != null) {
                    tms.setCurrentLayer(LayerTypeEnum.PASSCOUNT.getIndex());
                }
            }
        }
    }

    /**
     * The CEV legend is fixed: two type-1 entries, fail then pass. Their color ints are the ones
     * the handler uses for readings below, and at or above, target. The TMS switches to the VCV
     * layer when it exists.
     */
    private void initCevLegend() {
        List<SectionColor> colors = new ArrayList<>();
        SectionColor sectionColor = new SectionColor();
        sectionColor.color = -65536;
        sectionColor.type = 1;
        sectionColor.msg = "不合格";
        colors.add(sectionColor);
        SectionColor sectionColor2 = new SectionColor();
        sectionColor2.color = -16711936;
        sectionColor2.type = 1;
        sectionColor2.msg = "合格";
        colors.add(sectionColor2);
        legendView.setData(colors);
        TileNode tile = CanBus.Instance().getTile();
        if (tile != null) {
            TileComponent component = tile.getComponent();
            if (component != null) {
                TMS tms = component.getTms();
                if (tms != null) {
                    tms.setCurrentLayer(LayerTypeEnum.VCV.getIndex());
                }
            }
        }
    }

    /**
     * The warning sound is loaded only when the speed warning is on; position indexes the
     * notification-sound list. getCursor opens that list before getRingtone reads the entry. With
     * the warning off, ringtone keeps whatever it held before.
     */
    private void initSpeedWarn() {
        boolean isWarnSpeed = ConfigUtil.getInstance().getSpeedWarn();
        if (isWarnSpeed) {
            int position = ConfigUtil.getInstance().getSpeedPosition();
            RingtoneManager ringtoneManager = new RingtoneManager(this);
            ringtoneManager.setStopPreviousRingtone(true);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            ringtoneManager.getCursor();
            ringtone = ringtoneManager.getRingtone(position);
        }
    }

    /**
     * Each optional reading row is visible only while its ConfigUtil flag is on. The WORKING
     * handler checks the same flags before writing those rows.
     */
    private void initCommon(){
        boolean isOpenK30 = ConfigUtil.getInstance().getIsOpenCommonK30();
        if (isOpenK30){
            llK30.setVisibility(View.VISIBLE);
        } else {
            llK30.setVisibility(View.GONE);
        }
        boolean isOpenK = ConfigUtil.getInstance().getIsOpenCommonK();
        if (isOpenK){
            llK.setVisibility(View.VISIBLE);
        } else {
            llK.setVisibility(View.GONE);
        }
        boolean isOpenEvd = ConfigUtil.getInstance().getIsOpenCommonEvd();
        if (isOpenEvd){
            llEvd.setVisibility(View.VISIBLE);
        } else {
            llEvd.setVisibility(View.GONE);
        }
        boolean isOpenFre = ConfigUtil.getInstance().getIsOpenFreCommon();
        if (isOpenFre){
            llDynamic.setVisibility(View.VISIBLE);
        } else {
            llDynamic.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu_iccs:
                try {
                    DialogMenu dialogMenu = new DialogMenu();
                    dialogMenu.setDialogMenuCallBack(menuCallback);
                    dialogMenu.show();
                } catch (Exception ex) {
                    Log.e("Dialog", "菜单弹出异常:" + ex.getMessage());
                }
                break;
            // The work button needs a saved site interval id. START then runs NewStartTask for
            // that id; STOP shows the save hud and runs NewStopTask.
            case R.id.btn_work_iccs:
                if (TextUtils.isEmpty(SysOperator.getSiteIntervalId())) {
                    ToastUtil.showMsg("请先选择任务");
                } else {
                    switch (workEnum) {
                        case START:
                            String siteIntervalId = SysOperator.getSiteIntervalId();
                            KProgressHUD hud = KProgressHUD.create(this)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setLabel(getString(R.string.main_await))
                                    .setDetailsLabel(getString(R.string.main_data_loading));
                            NewStartTask newStartTask = new NewStartTask(hud);
                            newStartTask.execute(siteIntervalId);
                            break;
                        case STOP:
                            KProgressHUD hud1 = KProgressHUD.create(this)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setLabel(getString(R.string.main_await))
                                    .setDetailsLabel(getString(R.string.main_save_data));
                            hud1.show();
                            NewStopTask newStopTask = new NewStopTask(hud1);
                            newStopTask.execute();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.btn_screen_iccs:
                // The layer toggle works only during a session. It reads the current TMS layer,
                // switches to the other legend (which also sets the TMS layer), then reads the
                // layer again so that layerType matches. For example, PASSCOUNT leads to
                // initCevLegend, which selects VCV, so layerType becomes the VCV index.
                if (workEnum == WorkEnum.STOP) {
                    TileNode tileNode = CanBus.Instance().getTile();
                    layerType = tileNode.getComponent().getTms().getCurrentLayer();
                    if (layerType == LayerTypeEnum.PASSCOUNT.getIndex()) {
                        initCevLegend();
                    } else {
                        initPasscountLegend();
                    }
                    layerType = tileNode.getComponent().getTms().getCurrentLayer();
                } else {
                    ToastUtil.showMsg("当前未开始");
                }
                break;
            case R.id.btn_gps_iccs:
                Intent intent = new Intent(getApplicationContext(), SatInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_pluszoom_iccs:
                mapView.zoomIn(true);
                break;
            case R.id.btn_minuszoom_iccs:
                mapView.zoomOut(true);
                break;
            case R.id.btn_locationzoom_iccs:
                mapView.location();
                break;
            case R.id.btn_tasklist_iccs:
                // The layer list, task download and correlation list are blocked while a session
                // runs, so the running session's ids and targets are not swapped under it.
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前任务");
                } else {
                    KProgressHUD hud = new KProgressHUD(this);
                    hud.setLabel("加载中...");
                    LoadAllStorehouse task = new LoadAllStorehouse(hud);
                    task.execute();
                }
                break;
            case R.id.btn_createtask_iccs:
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前作业");
                } else {
                    // Without an SSM_ICCS server, tasks are created locally in AddTaskDialog. With
                    // one, the machine id from ConfigUtil must be set, and IccsGetAllTask
                    // downloads tasks for it.
                    IccsServer iccsServer = (IccsServer) CanBus.Instance().getSsm().get("SSM_ICCS");
                    if (iccsServer == null) {
                        AddTaskDialog dialog = new AddTaskDialog(this);
                        dialog.show();
                    } else {
                        String machineId = ConfigUtil.getInstance().getMachineId();
                        if (TextUtils.isEmpty(machineId)) {
                            ToastUtil.showMsg("请填写设备编号");
                        } else {
                            KProgressHUD hud = new KProgressHUD(this);
                            hud.setLabel("下载中...");
                            IccsGetAllTask getAllTask = new IccsGetAllTask(hud);
                            getAllTask.execute(machineId);
                        }
                    }
                }
                break;
            case R.id.ll_vcv_iccs:
                // The CEV row opens the correlation records for the current site id. Picking one
                // replaces TjsTarget, as handled in LoadCorrelaList.
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前任务");
                } else {
                    KProgressHUD hud = new KProgressHUD(this);
                    hud.setLabel("加载中...");
                    LoadCorrelaList loadCorrelaList = new LoadCorrelaList(hud);
                    String siteCode = SysOperator.getSiteId();
                    loadCorrelaList.execute(siteCode);
                }
                break;
        }
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onDestroy() {
        // The board is unbound before super.onDestroy. System.exit then ends the whole process,
        // not only this activity.
        bindBoard(false);
        super.onDestroy();
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // HOME key events are consumed; every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    // Collapses the status bar panels through the hidden StatusBarManager API
    @SuppressWarnings("JavaReflectionMemberAccess")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both gaining and losing focus. Any reflection failure is caught and printed, so
        // the screen keeps working where the hidden API is absent.
        try {
            Object sbservice = getSystemService("statusbar");
            Class<?> statusbarmanager = Class.forName("android.app.StatusBarManager");
            Method collapse = statusbarmanager.getMethod("collapsePanels");
            collapse.invoke(sbservice);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fetches correlation verification records from the CRCS server, using the account, random
     * code and section id from SysOperator. Parsed records collect in correlaDatas. onPostExecute
     * lists them only if at least one was collected by the time doInBackground returns.
     */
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

        @SuppressWarnings("Duplicates")
        @Override
        protected Boolean doInBackground(final String... params) {
            boolean result = false;
            String s = params[0];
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
                            Map<String, String> values = new HashMap<>();
                            // Top-level values are flattened to strings. "data" keeps its raw JSON
                            // text for the array parse below, and every other key uses
                            // getAsString, which needs a primitive value. Any parse error is
                            // logged and leaves correlaDatas with the records added so far.
                            for (String key : jsonObject.keySet()) {
                                if (key.equals("data")){
                                    values.put(key, jsonObject.get(key).toString());
                                } else {
                                    values.put(key, jsonObject.get(key).getAsString());
                                }
                            }
                            // Only code "0" counts as success; any other code adds no records, so
                            // the load ends with the failure toast.
                            if ("0".equals(values.get("code"))) {
                                String s = values.get("msg");
                                String json = values.get("data");
                                JsonParser parser = new JsonParser();
                                JsonArray jsonArray = parser.parse(json).getAsJsonArray();
                                for (JsonElement jsonElement : jsonArray) {
                                    RespCorrelaVerifica resp = gson.fromJson(jsonElement, RespCorrelaVerifica.class);
                                    CorrelaverificaModel model = new CorrelaverificaModel();
                                    model.setDkName(resp.getDkName());
                                    model.setDkilo(resp.getDkilo());
                                    model.setTestMile(resp.getTestMile());
                                    model.setReportUuid(String.valueOf(resp.getReportUuid()));
                                    model.setFillerType(resp.getFillerType());
                                    model.setFillerGroup(resp.getFillerGroup());
                                    model.setDeviceNum(resp.getDeviceNum());
                                    model.setCoefr(resp.getCoefr());
                                    model.setCoefn(resp.getCoefn());
                                    model.setRegressiona(resp.getRegressiona());
                                    model.setRegressionb(resp.getRegressionb());
                                    model.setNormalType(resp.getNormalType());
                                    model.setK30TargetV(resp.getK30TargetV());
                                    model.setVcvTargetV(resp.getVcvTargetV());
                                    model.setDetectTime(resp.getDetectTime());
                                    model.setTester(resp.getTester());
                                    model.setMonitor(resp.getMonitor());
                                    // Records built from the server response are tagged with
                                    // dataType 1.
                                    model.setDataType(1);
                                    correlaDatas.add(model);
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
            // True only when at least one record was collected; the local result is never set to
            // true.
            return correlaDatas.size() > 0 ? true : result;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            DialogUtils.dimissDialog(dialog);
            if (result) {
                final DialogCorrelaList dialog = new DialogCorrelaList();
                dialog.setData(correlaDatas);
                dialog.setCallBack(new DialogCorrelaList.ICorrelaListCallBack() {
                    @Override
                    public void selected(int position, CorrelaverificaModel entity, Dialog dialogSub) {
                        dialogSub.dismiss();
                        float vcvTargetV = entity.getVcvTargetV();
                        // The target is stored as a two-decimal string; for example, 38.456
                        // becomes "38.46". initMenu, the WORKING handler and the next CEV layer
                        // read it back.
                        ConfigUtil.getInstance().setTjsTarget(DecimalConvert.numberFormat(vcvTargetV, "0.00"));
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
     * Lists the layers (StorehouseModel rows) of SysOperator's current task id. Choosing one saves
     * its site interval id and shows its name but does not start a session; the work button then
     * starts that id.
     */
    class LoadAllStorehouse extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;
        private List<StorehouseModel> tasks;
        private boolean isOk = false;

        public LoadAllStorehouse(KProgressHUD hud) {
            this.hud = hud;
            tasks = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            tasks.clear();
            SqlParam sql = new SqlParam.Builder("StorehouseModel")
                    .selection("TaskId = ?", new String[]{SysOperator.getTaskId()})
                    .build();
            DbNode node = CanBus.Instance().getDb();
            if (node != null) {
                BaseDbComponent component = (BaseDbComponent) node.getDb("DB_BASE");
                if (component != null) {
                    component.query(sql, new QueryCallback() {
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
                    // Returns true whenever DB_BASE exists, even if the query found no rows, so
                    // the dialog can open with an empty list. isOk, which stays false, is returned
                    // only when the DB node or component is missing.
                    return true;
                }
            }
            return isOk;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            DialogUtils.dimissDialog(hud);
            if (result) {
                DialogStorehouseList dialog = new DialogStorehouseList();
                dialog.setCallBack(new DialogStorehouseList.IStorehouseListCallBack() {
                    @Override
                    public void selected(int position, StorehouseModel entity, Dialog dialog) {
                        String siteIntervalId = entity.getSiteIntervalId();
                        SysOperator.setSiteIntervalId(siteIntervalId);
                        SysOperator.saveConfig();
                        updateCurrentTask(entity);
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
     * Sets currentStorehouse and shows its name. A null layer or a null name shows an empty label.
     */
    private void updateCurrentTask(@Nullable StorehouseModel entity) {
        currentStorehouse = entity;
        if (currentStorehouse != null) {
            String name = currentStorehouse.getStorehouseName() == null ? "" : currentStorehouse.getStorehouseName();
            mTvTaskName.setText(name);
        } else {
            mTvTaskName.setText("");
        }
    }

    @SuppressLint("StaticFieldLeak")
    class IccsGetAllTask extends AsyncTask<String, Void, Boolean> {
        private KProgressHUD hud;
        private boolean result;
        private RespIccsTaskBean respIccsTaskBean;
        private String msg;
        private CompactionMachineModel machineModel;

        public IccsGetAllTask(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String machineId = params[0];
            // An empty machine id skips both lookups and returns false with a prompt message.
            if (TextUtils.isEmpty(machineId)) {
                msg = "请先填写机手信息";
            } else {
                CompactionMachineDao compactionMachineDao = new CompactionMachineDaoImpl();
                // The machine record is looked up by SysOperator's machine id, while the download
                // below uses the id passed in from ConfigUtil. No matching row leaves machineModel
                // null and sets a download-vehicle message.
                SqlParam compactionSqlParam = new SqlParam.Builder("MachineModel")
                        .selection("DeviceNumber = ?", new String[]{SysOperator.getMachineId()})
                        .build();
                compactionMachineDao.query(compactionSqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        CompactionMachineModel machine = new CompactionMachineModel();
                        machine.fromDdCursor(cursor);
                        machineModel = (CompactionMachineModel) DeepClone.deepClone(machine);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {
                        IccsGetAllTask.this.msg = "请下载车辆";
                    }
                });
                IccsServer iccsServer = (IccsServer) CanBus.Instance().getSsm().get("SSM_ICCS");
                iccsServer.getTask(machineId, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        LogToFile.e(TAG, "任务内容:" + data);
                        // Response handling. A null body or "{}" means there is no task. Status
                        // "1" is success and parses the whole body into RespIccsTaskBean. Status
                        // "0" shows the server's msg, and any other status shows the data field as
                        // text. A parse error logs and gives a generic failure message.
                        if (data == null || data.equals("{}")) {
                            IccsGetAllTask.this.msg = "当前没有有效任务";
                        } else {
                            try {
                                Gson gson = GsonUtil.build();
                                JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
                                String status = jsonObject.get("status").getAsString();
                                if (status.equals("1")) {
                                    IccsGetAllTask.this.msg = "下载成功";
                                    result = true;
                                    respIccsTaskBean = gson.fromJson(data, RespIccsTaskBean.class);
                                } else if (status.equals("0")) {
                                    IccsGetAllTask.this.msg = jsonObject.get("msg").getAsString();
                                } else {
                                    IccsGetAllTask.this.msg = jsonObject.get("data").getAsString();
                                }
                            } catch (Exception ex) {
                                LogToFile.e(TAG, "任务下载失败:" + ex.getMessage());
                                IccsGetAllTask.this.msg = "任务下载失败";
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // onError keeps the server's error text for the toast and clears result.
                        IccsGetAllTask.this.msg = errorMsg;
                        result = false;
                    }
                });
            }
            // result is set only inside the HTTP callback, so it stays false unless that callback
            // ran with status "1" before this return.
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(hud);
            if (respIccsTaskBean != null && machineModel != null) {
                if (result) {
                    final DialogIccsTask dialogIccsTask = new DialogIccsTask();
                    dialogIccsTask.setDataBeans(respIccsTaskBean.getData());
                    dialogIccsTask.setMachineWidth(machineModel.getWheelWidth());
                    dialogIccsTask.setCallBack(new DialogIccsTask.DialogIccsTaskCallBack() {
                        @Override
                        public void setTaskInfo(int position, TaskModel taskModel, StorehouseModel storehouseModel) {
                            dialogIccsTask.dismissDialog();
                            if (taskModel != null && storehouseModel != null) {
                                String taskId = taskModel.getTaskId();
                                String taskName = taskModel.getTaskName();
                                SysOperator.setTaskId(taskId);
                                SysOperator.setTaskName(taskName);
                                String siteIntervalId = storehouseModel.getSiteIntervalId();
                                SysOperator.setSiteIntervalId(siteIntervalId);
                                SysOperator.saveConfig();
                            } else {
                                ToastUtil.showMsg("任务生成失败");
                            }
                        }
                    });
                    dialogIccsTask.show();
                } else {
                    ToastUtil.showMsg(msg);
                }
            } else {
                ToastUtil.showMsg(msg);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class NewStartTask extends AsyncTask<String, Void, CompactionComponent> {
        private KProgressHUD dialog;
        private int orderNum;
        private TaskModel taskModel;
        private int lastDir;
        private JtsUtil.Line line = new JtsUtil.Line(new ArrayList<>());

        NewStartTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(dialog);
            // Shows and resets the panel before loading, so readings from an earlier session are
            // not left on screen.
            initMenu(false);
        }

        @Override
        protected CompactionComponent doInBackground(final String... params) {
            CompactionComponent workShop = null;
            try {
                String siteIntervalId = params[0];
                SqlParam storehouseSql = new SqlParam.Builder("StorehouseModel").selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
                // Writes the shared currentStorehouse field. If queryReal runs for several rows,
                // the last one wins. queryEmptyReal clears the field, so the check below returns
                // null and the start fails.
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
                    String taskId = SysOperator.getTaskId();
                    TaskDao taskDao = new TaskDaoImpl();
                    SqlParam taskSql = new SqlParam.Builder("TaskModel").selection("TaskId = ?", new String[]{taskId}).build();
                    // taskModel stays null when no task row matches; the start continues, and only
                    // CRCS registration is skipped later.
                    taskDao.query(taskSql, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            TaskModel model = new TaskModel();
                            model.fromDdCursor(cursor);
                            taskModel = model;
                        }

                        @Override
                        protected void queryEmptyReal(String msg) {

                        }
                    });
                    TMS ds = new TMS(taskId, siteIntervalId);
                    // A missing task only logs here; the layers still load, and onPostExecute skips
                    // the CRCS registration, which needs taskModel for the mileage.
                    if (taskModel == null) {
                        Log.d(TAG, "当前无任务边界");
                    }
                    PassCountLayer passCountLayer = new PassCountLayer(siteIntervalId, LayerTypeEnum.PASSCOUNT, initPassCountField());
                    // The TMS holds both layers keyed by their index and starts on PASSCOUNT,
                    // matching initMenu's reset of layerType and the legend.
                    ds.addLyaer(LayerTypeEnum.PASSCOUNT.getIndex(), passCountLayer);
                    VcvLayer vcvLayer = new VcvLayer(siteIntervalId, LayerTypeEnum.VCV, initVcvField());
                    ds.addLyaer(LayerTypeEnum.VCV.getIndex(), vcvLayer);
                    ds.setCurrentLayer(LayerTypeEnum.PASSCOUNT.getIndex());
                    ds.asynLoadCADData();
                    SysTrackDao sysTrackDao = new SysTrackDaoImpl();
                    // The newest track row (highest OrderNum) gives the order number to continue
                    // from and the last direction. With no track history, both stay 0.
                    SqlParam sqlParam = new SqlParam.Builder("SysModel")
                            .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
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
                    // Pass counts from the map are throttled to one per INTERVAL before being
                    // posted to mHandler. NewStopTask clears this callback first.
                    map.setCallback(new IMapCallback() {
                        @Override
                        public void notifyPasscount(int passcount) {
                            long dif = System.currentTimeMillis() - lastPassCount;
                            if (dif > INTERVAL) {
                                Message msg = Message.obtain();
                                msg.what = PASSCOUNT;
                                msg.arg1 = passcount;
                                mHandler.sendMessage(msg);
                                lastPassCount = System.currentTimeMillis();
                            }
                        }
                    });
                    // Binds the map to the TMS through the tile node; success and failure are only
                    // logged.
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
                    boolean isOpenFre = ConfigUtil.getInstance().getIsOpenFreCommon();
                    float weakMin = ConfigUtil.getInstance().getWeakMinCommon();
                    float weakMax = ConfigUtil.getInstance().getWeakMaxCommon();
                    float heavyMin = ConfigUtil.getInstance().getHeavyMinCommon();
                    float heavyMax = ConfigUtil.getInstance().getHeavyMaxCommon();
                    // JudgeDynamic gets the weak and heavy ranges from config, plus the flag that
                    // decides whether frequency is judged at all.
                    JudgeDynamic judgeDynamic = new JudgeDynamic(isOpenFre,weakMin,weakMax,heavyMin,heavyMax);
                    // Track points recorded in the last direction, in OrderNum order, form the
                    // reference line for JudgeDir. This query must run after the newest-row query,
                    // which sets lastDir.
                    SqlParam dirSql = new SqlParam.Builder("SysModel").selection("SiteIntervalId = ? AND IsForward = ?", new String[]{siteIntervalId, String.valueOf(lastDir)}).orderBy("OrderNum").build();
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
                    // example, 100 and 102 give 101. currentStorehouse is non-null here because of
                    // the check above.
                    float base = (currentStorehouse.getStartH() + currentStorehouse.getEndH()) / 2;
                    int layerNumber = currentStorehouse.getLayerNumber();
                    // This local layerType shadows the field: it is the layer's roller layer
                    // passed to CompactionComponent, and the activity's map-layer field is left
                    // unchanged.
                    int layerType = currentStorehouse.getRollerLayer();
                    workShop = new CompactionComponent(layerNumber, layerType, orderNum, base, judgeDynamic, left, center,right,
                            judgeDir);
                }
            } catch (Exception ex) {
                LogToFile.e(TAG, "NewStartTask Exception:" + ex.getMessage());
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
                    // The observer key TAG must match the unbind in NewStopTask. Readings are
                    // throttled to one WORKING message per INTERVAL, and temperature and delta are
                    // not forwarded.
                    CanBus.Instance().getCompaction().getCompaction().bindCompactionObserver(TAG, new CompactionObserver() {
                        @Override
                        public void ownerDisplayNotify(float owherSpeed, float ownerVCV, int ownerDynamic,float ownerTemperation,float ownerDelta) {
                            long dif = System.currentTimeMillis() - updateWorkTime;
                            if (dif > INTERVAL) {
                                Message msg = Message.obtain();
                                msg.what = WORKING;
                                Bundle bundle = new Bundle();
                                bundle.putFloat(SPEED, owherSpeed);
                                bundle.putFloat(CEV, ownerVCV);
                                bundle.putInt(DYNAMIC, ownerDynamic);
                                msg.obj = bundle;
                                mHandler.sendMessage(msg);
                                updateWorkTime = System.currentTimeMillis();
                            }
                        }
                    });
                    CrcsNode crcs = CanBus.Instance().getCrcs();
                    // CRCS registration needs the CRCS node, its component and a task row, because
                    // the mileage comes from the task's two corner points and its start and end
                    // mileage.
                    if (crcs != null && crcs.getComponent() != null && taskModel != null) {
                        CrcsComponent crcsComponent = crcs.getComponent();
                        String siteIntervalId = currentStorehouse.getSiteIntervalId();
                        // isHighRate is true when the road width is a multiple of 4: 8 or 12 give
                        // true, and 6 gives false.
                        boolean isHighRate = (currentStorehouse.getRoadWidth() % 4) == 0;
                        int targetPassCount = currentStorehouse.getTargetPassCount();
                        float targetVcv = currentStorehouse.getTargetVcv();
                        boolean pvCommon = ConfigUtil.getInstance().getIsOpenPvCommon();
                        // With the common pass option on, the configured pass count and TjsTarget
                        // replace the layer's own targets for CRCS.
                        if (pvCommon){
                            targetPassCount = ConfigUtil.getInstance().getTargetPvCommon();
                            targetVcv = ConfigUtil.getInstance().getTjsTarget();
                        }
                        double ns = taskModel.getC1x();
                        double es = taskModel.getC1y();
                        double ne = taskModel.getC2x();
                        double ee = taskModel.getC2y();
                        float start = taskModel.getStartMile();
                        float end = taskModel.getEndMile();
                        Mileage mileage = new Mileage(ns, es, ne, ee, start, end);
                        CrcsSource crcsSource = new CrcsSource(isHighRate, siteIntervalId, targetPassCount,
                                targetVcv, mileage);
                        crcsComponent.register(null, crcsSource, taskModel);
                    }
                    // The session is marked running only after every binding, so the button now
                    // offers stop and judgeTaskState starts checking for task changes.
                    workEnum = WorkEnum.STOP;
                    mBtnWork.setText(workEnum.info);
                    updateCurrentTask(currentStorehouse);
                } else {
                    // A failed start clears the layer so that judgeTaskState and later screens see
                    // no session.
                    currentStorehouse = null;
                    updateCurrentTask(null);
                    ToastUtil.showMsg("任务开始失败");
                }
            } catch (Exception ex) {
                Log.e(TAG, "NewStartTask Exception:" + ex.getMessage());
            } finally {
                // The hud is dismissed in finally, on both success and exception.
                DialogUtils.dimissDialog(dialog);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class NewStopTask extends AsyncTask<Void, Integer, Boolean> {
        private KProgressHUD _dialog;

        NewStopTask(KProgressHUD dialog) {
            this._dialog = dialog;
        }

        @Override
        protected Boolean doInBackground(Void... paramArrayOfVoid) {
            Boolean success;
            try {
                Thread.sleep(1000);
                mapView.getMap().setCallback(null);
                CanBus.Instance().getTile().unBindDataSource(null);
                DbNode dbNode = CanBus.Instance().getDb();
                dbNode.manualCloseDb("DB_TILE");
                CanBus.Instance().getCompaction().getCompaction().unBindCompactionObserver(TAG);
                CanBus.Instance().getCompaction().unBindDataSource(null);
                CrcsNode crcs = CanBus.Instance().getCrcs();
                if (crcs != null && crcs.getComponent() != null) {
                    String uuid = currentStorehouse == null ? null : currentStorehouse.getStorehouseName();
                    crcs.getComponent().unRegister(uuid);
                }
                success = true;
            } catch (InterruptedException e) {
                Log.e(TAG, "NewStopTask Exception:" + e.getMessage());
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The result is ignored: the hud closes, workEnum returns to START and the info panel
            // is hidden, whether or not teardown succeeded.
            _dialog.dismiss();
            workEnum = WorkEnum.START;
            mBtnWork.setText(workEnum.info);
            initMenu(true);
        }
    }


    @SuppressLint("StaticFieldLeak")
    private class CreateStorehouse extends AsyncTask<StorehouseModel, Void, Void> {
        private KProgressHUD hud;
        private String msg = "创建层位:";
        private StorehouseModel lastStorehouse;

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
                StorehouseModel model = storehouseModels[0];
                BaseDbComponent component = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
                StorehouseDao dao = new StorehouseDaoImpl();
                if (component != null) {
                    String taskId = model.getTaskId();
                    int layerType = model.getRollerLayer();
                    int layerNumber = model.getLayerNumber();
                    SqlParam querySql = new SqlParam.Builder("StorehouseModel")
                            .selection("TaskId = ? AND RollerLayer = ? AND LayerNumber = ?", new String[]{String.valueOf(taskId), String.valueOf(layerType), String.valueOf(layerNumber)})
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
                    // If a layer with the same three values exists, its site interval id is
                    // reused, so SysOperator and later starts keep pointing at the same id, and
                    // the message switches to the update text.
                    if (lastStorehouse != null) {
                        model.setSiteIntervalId(lastStorehouse.getSiteIntervalId());
                        msg = "该层位已存在,进行更新";
                    }
                    String siteIntervalId = model.getSiteIntervalId();
                    SysOperator.setSiteIntervalId(siteIntervalId);
                    SysOperator.saveConfig();
                    SqlParam sql = new SqlParam.Builder("StorehouseModel").build();
                    // insertReal supplies the model's ContentValues as the row, written with the
                    // REPLACE strategy.
                    dao.insert(sql, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int key) {
                            return model.getContentValues();
                        }
                    });
                    // The new layer becomes current, but no session starts; onPostExecute only
                    // shows its name.
                    currentStorehouse = model;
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
        protected void onPostExecute(Void aVoid) {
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
     * Checks that SysOperator holds both a task id and a name and that the task row exists, then
     * opens AddWorkDialog for that task. Confirming runs CreateStorehouse with the entered layer.
     * A missing id or name, or a missing row, each gives its own toast text.
     */
    private class LoadingAddWorkDialog extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;
        private boolean isFindTask;
        private String errorMsg;
        private TaskModel taskModel;

        public LoadingAddWorkDialog(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            hud.show();
        }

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
                        TaskModel model = new TaskModel();
                        model.fromDdCursor(cursor);
                        taskModel = (TaskModel) DeepClone.deepClone(model);
                        isFindTask = true;
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {
                        errorMsg = "无任务";
                        isFindTask = false;
                    }
                });
            }
            // isFindTask becomes true only in queryReal; if no query runs, it keeps its default
            // false.
            return isFindTask;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hud.dismiss();
            if (result) {
                AddWorkDialog dialog = new AddWorkDialog();
                dialog.setTaskModel(taskModel);
                dialog.setCallBack(new AddWorkDialog.DialogInputCallBack() {
                    @Override
                    public void confirm(StorehouseModel model, AddWorkDialog dialog) {
                        dialog.dismissDialog();
                        KProgressHUD hud = KProgressHUD.create(ICCSActivity_H.this)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setLabel(getString(R.string.main_await))
                                .setDetailsLabel(getString(R.string.main_data_loading));
                        CreateStorehouse task = new CreateStorehouse(hud);
                        task.execute(model);
                    }

                    @Override
                    public void cancel(AddWorkDialog dialog) {
                        dialog.dismissDialog();
                    }
                });
                dialog.show();
            } else {
                ToastUtil.showMsg(errorMsg);
            }
        }
    }


    /**
     * Shows the hud for a fixed two-second wait, then exits through ActivityManager.AppExit. The
     * returned value is not used.
     */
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
        protected void onPostExecute(Boolean result) {
            try {
                DialogUtils.dimissDialog(hud);
                ActivityManager.getInstance().AppExit(BaseApp.mContext);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
        }
    }
}
