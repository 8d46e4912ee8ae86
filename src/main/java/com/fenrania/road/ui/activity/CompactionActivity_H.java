/*
 * Runs the roller compaction work screen. It loads the saved work section, wires a tile map, a
 * second CRCS map and a compaction component into the CanBus nodes, and shows live speed,
 * CEV-derived values, vibration mode and blade heights. Sensor-state callbacks, map callbacks and
 * compaction observers are turned into Handler messages, several of them throttled to one per
 * second, and mHandler applies those messages to the views. Longer jobs run as AsyncTasks: loading
 * sections, creating a layer, starting and stopping work, downloading tasks and correlation
 * records, and exiting. Each does its database or HTTP work in doInBackground, with a progress hud
 * shown around it. workEnum holds the action the work button will perform next, so STOP means a
 * job is running, and most list and create actions are refused until the job is stopped.
 * currentStorehouse is the record of the running section; the start and create tasks write it, and
 * the display, stop and resume checks read it.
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
import com.tj.cn.baseframework.bean.RespIccsTaskBean;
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
import com.tj.cn.baseframework.bus.sensor.expand.iccs.IccsServer;
import com.tj.cn.baseframework.bus.tile.base.base.PassCountFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.VcvFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.map.IMapCallback;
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
import java.util.concurrent.ConcurrentHashMap;

public class CompactionActivity_H extends TitledActivity implements View.OnClickListener {
    private static final String TAG = "CompactionActivity_H";

    //常量
    private static final String SPEED = "SPEED";
    /**
     * Bundle keys for the WORKING message. ownerDisplayNotify writes SPEED, CEV and DYNAMIC, and
     * mHandler reads them back under the same keys, so a renamed key must change on both sides.
     */
    private static final String CEV = "CEV";
    private static final String DYNAMIC = "DYNAMIC";

    /**
     * Values for msg.what in mHandler. TJS, BOARD and SYS come from judge for device state.
     * WORKING and DISPLAY come from the compaction observer, and PASSCOUNT comes from the map
     * callback.
     */
    private static final int TJS = 0;
    private static final int BOARD = 1;
    private static final int SYS = 2;
    private static final int WORKING = 3;
    private static final int DISPLAY = 4;
    private static final int PASSCOUNT = 5;

    /**
     * Names the action the work button performs next, not the current state. START means idle and
     * the button offers to start; STOP means a job is bound and running. NewStartTask sets STOP on
     * success, and NewStopTask sets START again.
     */
    private WorkEnum workEnum = WorkEnum.START;


    //变量
    private boolean isNight = false;
    /**
     * Orientation flag read from config in onCreate. The screen button saves its inverse, and the
     * new value only takes effect when onCreate runs again.
     */
    private boolean isHorizontion = false;
    /**
     * Local copy of the tile layer index. onResume uses it to pick the legend, and the layer
     * button resyncs it from the TMS after each toggle.
     */
    private int layerType = LayerTypeEnum.PASSCOUNT.getIndex();

    //声音报警
    private Ringtone ringtone;
    /**
     * Speed threshold from config. A rounded speed at or above this value turns the speed text red
     * and plays the ringtone, but only while isWarnSpeed is true.
     */
    private float speedCount;
    private boolean isWarnSpeed;

    /**
     * Time of the last PASSCOUNT message. The map callback compares it with INTERVAL, so at most
     * one pass-count message is posted per second.
     */
    private long lastPassCount = System.currentTimeMillis();
    /**
     * Time of the last WORKING message. It throttles ownerDisplayNotify to one UI update per
     * INTERVAL; calls inside the window are dropped, not queued.
     */
    private long updateWorkTime;

    //设备状态
    private static final long INTERVAL = 1000L;
    /**
     * Last displayed RECV state for each device key, used by judgeInterval together with INTERVAL
     * (1000 ms). A ConcurrentHashMap lets the sensor callbacks update it from whatever thread
     * delivers them.
     */
    private ConcurrentHashMap<String, SensorDeviceState> deviceRecvMap = new ConcurrentHashMap<>();

    //UI
    private TextView mTvTaskName;
    private Button mBtnAddList;
    private Button mBtnScreen;
    private Button mBtnNight;
    private Button mBtnPlusZoom;
    private Button mBtnMinusZoom;
    private Button mBtnRotary;
    private Button mBtnLocationZoom;
    private Button mBtnMenu;
    private Button mBtnTaskList;
    private Button mBtnWork;
    private Button mBtnSys;

    private BulldozerView leftView;
    private BulldozerView rightView;
    private ColorListView legendView;

    private ImageView ivSpeed;
    private ImageView ivVcv;
    private ImageView ivEvd;
    private ImageView ivK30;
    private ImageView ivK;
    private ImageView ivLayer;

    private TextView tvSpeed;
    private TextView tvVcv;
    private TextView tvEvd;
    private TextView tvK30;
    private TextView tvK;
    private TextView tvLayer;
    private TextView tvDynamic;

    private LinearLayout llSpeed;
    private LinearLayout llVcv;
    private LinearLayout llEvd;
    private LinearLayout llK30;
    private LinearLayout llK;
    private LinearLayout llLayer;
    private LinearLayout llDynamic;

    /**
     * Two map views: mapView shows the tile layers (pass count or VCV) bound in NewStartTask, and
     * crcsView is the map registered with the CRCS component. Zoom and locate buttons act on both.
     */
    private com.tj.cn.baseframework.bus.tile.base.map.MapView mapView;
    private MapView crcsView;

    /**
     * Section (layer) currently selected or running. It is written from background threads by
     * NewStartTask and CreateStorehouse and read on the UI thread, so a new writer must expect
     * both.
     */
    private StorehouseModel currentStorehouse;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Night mode and orientation come from config before the layout is set. The night and
        // screen buttons later write back these same settings.
        isNight = ConfigUtil.getInstance().getNight();
        BaseApp.updateNightMode(isNight);
        isHorizontion = ConfigUtil.getInstance().getDisplay();
        setRequestedOrientation(isHorizontion ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_compaction_horizontial);
        ActivityManager.getInstance().pushStack(CompactionActivity_H.this);
        setTitle(false, null, true, true);

        // Order matters: initView finds every view that initMenu and the handler write to. bind
        // can deliver states immediately, so the icons must exist first. autoStart runs last
        // because it may start work against the map views.
        initView();
        bind();
        initMenu();
        autoStart();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume so that changes made in the settings screen (speed warning,
        // visible readouts, target values) apply when the user returns.
        initSpeedWarn();
        // The legend follows the cached layerType, so a layer switched during a running job keeps
        // its legend across a pause and resume.
        if (layerType == LayerTypeEnum.PASSCOUNT.getIndex()) {
            initPasscountLegend();
        } else {
            initCevLegend();
        }

        initCommon();

        // Runs last so that a running job is checked against the task id that may have changed
        // while another screen was in front.
        judgeTaskState();
    }

    /**
     * Stops the running job when the task selection no longer matches it. It acts only when
     * workEnum is STOP, meaning a job is running. It stops when currentStorehouse is null or its
     * task id differs from SysOperator's current task id; when the ids match, nothing happens.
     */
    private void judgeTaskState() {
        //是否停止了旧任务
        if (CompactionActivity_H.this.workEnum == WorkEnum.STOP) {
            //是否区间选择了新任务
            boolean isNeedStop = false;
            if (currentStorehouse != null) {
                String lastTaskId = currentStorehouse.getTaskId();
                String currentTaskId = SysOperator.getTaskId();
                if (!lastTaskId.equals(currentTaskId)) {
                    isNeedStop = true;
                }
            } else {
                isNeedStop = true;
            }
            if (isNeedStop) {
                // The hud is shown here because NewStopTask has no onPreExecute; it only dismisses
                // the hud in onPostExecute.
                KProgressHUD hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(getString(R.string.main_await))
                        .setDetailsLabel(getString(R.string.main_save_data));
                hud.show();
                new NewStopTask(hud).execute();
            }
        }
    }

    /**
     * On create, resumes work on the last saved site interval without a button press. With no
     * saved id it only shows a toast and leaves workEnum at START. Any exception is logged and
     * swallowed.
     */
    private void autoStart() {
        try {
            //自动开始
            final KProgressHUD hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.main_await))
                    .setDetailsLabel(getString(R.string.main_data_loading));
            String siteIntervalId = SysOperator.getSiteIntervalId();
            if (!TextUtils.isEmpty(siteIntervalId)) {
                // NewStartTask shows the hud itself in onPreExecute, unlike NewStopTask.
                new NewStartTask(hud).execute(siteIntervalId);
            } else {
                ToastUtil.showMsg("当前无有效任务");
            }
        } catch (Exception ex) {
            Log.e(TAG, "autoStart:" + ex.getMessage());
        }
    }

    /**
     * Resets the screen to its idle look: resource labels in the readouts, both blade views at
     * zero, and the pass-count layer and legend. It runs on create and after every stop, so values
     * left from the last job are cleared.
     */
    private void initMenu() {
        mTvTaskName.setText(this.getResources().getString(R.string.bulldozer_taskname));
        tvSpeed.setText(this.getResources().getString(R.string.bulldozer_speed));
        tvVcv.setText(this.getResources().getString(R.string.bulldozer_vcv));
        tvEvd.setText(this.getResources().getString(R.string.bulldozer_evd));
        tvK30.setText(this.getResources().getString(R.string.bulldozer_k30));
        tvK.setText(this.getResources().getString(R.string.bulldozer_k));

        leftView.setData(0f);
        rightView.setData(0f);

        // Only the cached index and the label are reset here. The TMS layer itself is set to pass
        // count by NewStartTask when the next job is built.
        layerType = LayerTypeEnum.PASSCOUNT.getIndex();
        tvLayer.setText("遍数图层");
        initPasscountLegend();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView() {
        legendView = (ColorListView) findViewById(R.id.legend_bulldozer);
        // Filled early so the legend has content before onResume runs; onResume sets it again from
        // layerType.
        initPasscountLegend();

        leftView = (BulldozerView) findViewById(R.id.bv_left_bulldozer);
        leftView.setDirection(BulldozerView.LEFT);
        // The standards are strings in config and are scaled by 100 to the hundredths units used
        // by DISPLAY. For example, "0.05" gives a target of 5. A non-numeric or null value throws
        // NumberFormatException out of onCreate.
        String min = ConfigUtil.getInstance().getMinStandard();
        String max = ConfigUtil.getInstance().getMaxStandard();
        leftView.setTarget(Float.parseFloat(min) * 100, Float.parseFloat(max) * 100);

        rightView = (BulldozerView) findViewById(R.id.bv_right_bulldozer);
        rightView.setDirection(BulldozerView.RIGHT);
        rightView.setTarget(Float.parseFloat(min) * 100, Float.parseFloat(max) * 100);

        mapView = (com.tj.cn.baseframework.bus.tile.base.map.MapView) findViewById(R.id.map_bulldozer);
        // The map needs its real pixel size, which is only known after layout. The listener
        // resizes the map once and then removes itself; removeOnGlobalLayoutListener exists from
        // API 16, hence the version check.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int w = mapView.getMeasuredWidth();
                    int h = mapView.getMeasuredHeight();
                    Log.d(TAG, "W:" + w + "   H:" + h);
                    mapView.getMap().reSize(new Size(w, h));
                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        mapView.getMap().setOwnerCar(SysOperator.getUserName());

        crcsView = (MapView) findViewById(R.id.map_bulldozer2);
        // Same one-time resize for the CRCS map, which keeps its own listener because the two
        // views can be measured at different sizes.
        crcsView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int w = crcsView.getMeasuredWidth();
                    int h = crcsView.getMeasuredHeight();
                    Log.d(TAG, "W:" + w + "   H:" + h);
                    crcsView.getMap().reSize(new Size(w, h));
                    crcsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        crcsView.getMap().setOwnerCar(SysOperator.getUserName());

        mBtnScreen = (Button) findViewById(R.id.btn_screen_bulldozer);
        mBtnNight = (Button) findViewById(R.id.btn_night_bulldozer);
        mBtnPlusZoom = (Button) findViewById(R.id.btn_pluszoom_bulldozer);
        mBtnMinusZoom = (Button) findViewById(R.id.btn_minuszoom_bulldozer);
        mBtnRotary = (Button) findViewById(R.id.btn_eagle_bulldozer);
        mBtnLocationZoom = (Button) findViewById(R.id.btn_locationzoom_bulldozer);
        mBtnMenu = (Button) findViewById(R.id.btn_menu_bulldozer);
        mBtnTaskList = (Button) findViewById(R.id.btn_tasklist_bulldozer);
        mTvTaskName = (TextView) findViewById(R.id.tv_taskName_bulldozer);
        mBtnAddList = (Button) findViewById(R.id.btn_addtask_bulldozer);
        // Adding a work layer is refused while a job runs. Otherwise LoadingAddWorkDialog checks
        // the current task in the background before showing the input dialog.
        mBtnAddList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前作业");
                } else {
                    final KProgressHUD hud = KProgressHUD.create(CompactionActivity_H.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel(getString(R.string.main_await))
                            .setDetailsLabel(getString(R.string.main_data_loading));
                    LoadingAddWorkDialog dialog = new LoadingAddWorkDialog(hud);
                    dialog.execute();
                }
            }
        });

        llK30 = (LinearLayout) findViewById(R.id.ll_k30_bulldozer);
        ivK30 = (ImageView) findViewById(R.id.iv_k30_bulldozer);
        tvK30 = (TextView) findViewById(R.id.tv_k30_bulldozer);

        llSpeed = (LinearLayout) findViewById(R.id.ll_speed_bulldozer);
        ivSpeed = (ImageView) findViewById(R.id.iv_speed_bulldozer);
        tvSpeed = (TextView) findViewById(R.id.tv_speed_bulldozer);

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

        llK.setOnClickListener(this);
        llEvd.setOnClickListener(this);
        llLayer.setOnClickListener(this);
        llK30.setOnClickListener(this);
        llSpeed.setOnClickListener(this);
        llVcv.setOnClickListener(this);


        // mBtnSys is the create/download task button. Both it and the work button route through
        // onClick.
        mBtnWork = (Button) findViewById(R.id.btn_work_bulldozer);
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
     * Builds the pass-count legend from Legend rows whose LegendType equals the pass-count layer
     * index. It runs the query synchronously on the calling thread, the UI thread here. If DB_BASE
     * is not available, the legend keeps its previous data.
     */
    private void initPasscountLegend() {
        DbNode db = CanBus.Instance().getDb();
        BaseDbComponent base = (BaseDbComponent) db.getDb("DB_BASE");
        List<SectionColor> colors = new ArrayList<SectionColor>();
        if (base != null) {
            LegendDao dao = new LegendDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("Legend")
                    .selection("LegendType = ?", new String[]{String.valueOf(LayerTypeEnum.PASSCOUNT.getIndex())})
                    .build();
            List<LegendModel> list = dao.query(sqlParam);
            for (LegendModel model : list) {
                SectionColor sectionColor = new SectionColor();
                sectionColor.color = model.getLegendColor();
                // LegendStart and LegendEnd are stored as text, so a row holding a non-numeric
                // value throws here and the legend is not updated.
                sectionColor.Start = Float.parseFloat(model.getLegendStart());
                sectionColor.End = Float.parseFloat(model.getLegendEnd());
                colors.add(sectionColor);
            }
            legendView.setData(colors);
        }
    }

    /**
     * The VCV layer uses a fixed two-entry legend: red for the fail label and green for the pass
     * label, both with type 1. No database lookup is made.
     */
    private void initCevLegend() {
        List<SectionColor> colors = new ArrayList<>();
        SectionColor sectionColor1 = new SectionColor();
        sectionColor1.color = Color.RED;
        sectionColor1.type = 1;
        sectionColor1.msg = "不合格";
        colors.add(sectionColor1);
        SectionColor sectionColor2 = new SectionColor();
        sectionColor2.color = Color.GREEN;
        sectionColor2.type = 1;
        sectionColor2.msg = "合格";
        colors.add(sectionColor2);
        legendView.setData(colors);
    }

    /**
     * Loads the speed threshold and warning switch. When warnings are off, ringtone keeps whatever
     * it held before, which is harmless because WORKING only plays it while isWarnSpeed is true.
     */
    private void initSpeedWarn() {
        speedCount = ConfigUtil.getInstance().getSpeedTarget();
        isWarnSpeed = ConfigUtil.getInstance().getSpeedWarn();
        if (isWarnSpeed) {
            int position = ConfigUtil.getInstance().getSpeedPosition();
            RingtoneManager manager = new RingtoneManager(this);
            manager.setStopPreviousRingtone(true);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            // getCursor loads the notification sound list that getRingtone(position) indexes into.
            // The saved position must be valid for that list, otherwise ringtone may end up null
            // and is never played.
            manager.getCursor();
            ringtone = manager.getRingtone(position);
        }

    }

    /**
     * Shows or hides the K30, K, Evd and vibration readouts from config. WORKING checks the same
     * flags again before computing each value, so hidden readouts are not computed either.
     */
    private void initCommon() {
        boolean isOpenK30 = ConfigUtil.getInstance().getIsOpenCommonK30();
        if (isOpenK30) {
            llK30.setVisibility(View.VISIBLE);
        } else {
            llK30.setVisibility(View.GONE);
        }

        boolean isOpenK = ConfigUtil.getInstance().getIsOpenCommonK();
        if (isOpenK) {
            llK.setVisibility(View.VISIBLE);
        } else {
            llK.setVisibility(View.GONE);
        }

        boolean isOpenEvd = ConfigUtil.getInstance().getIsOpenCommonEvd();
        if (isOpenEvd) {
            llEvd.setVisibility(View.VISIBLE);
        } else {
            llEvd.setVisibility(View.GONE);
        }

        boolean isOpenFre = ConfigUtil.getInstance().getIsOpenFreCommon();
        if (isOpenFre) {
            llDynamic.setVisibility(View.VISIBLE);
        } else {
            llDynamic.setVisibility(View.GONE);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind() {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            node.reqSensorServerState(new IRespSensorState() {
                @Override
                public void respState(String deviceKey, SensorDeviceState state) {
                    judge(state);
                }
            });
            // The subscription key must match the one in unBind, or the observer stays registered
            // after the activity is gone.
            node.bindSubject("CompactionActivity_H", new ServerNodeObserver() {
                @Override
                public void notifyDeviceState(SensorDeviceState state) {
                    judge(state);
                }
            });
        }
    }

    /**
     * Removes the observer registered in bind. onDestroy calls it before super.onDestroy.
     */
    private void unBind() {
        SsmNode node = CanBus.Instance().getSsm();
        if (node != null) {
            node.unBindSubject("CompactionActivity_H");
        }
    }

    /**
     * Only the SYS, TJS and BOARD device keys reach the UI; other keys are ignored here, although
     * judgeInterval still records their RECV timestamps. The enum is converted before posting so
     * mHandler can switch on it directly.
     */
    private void judge(SensorDeviceState state) {
        //判断Sys|Tjs|Board
        //异步将信号转为Handler信息
        boolean isDisplay = judgeInterval(state);
        if (isDisplay) {
            switch (state.getDeviceKey()) {
                case "SYS": {
                    Message message = Message.obtain();
                    message.what = SYS;
                    message.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(message);
                    break;
                }
                case "TJS": {
                    Message message = Message.obtain();
                    message.what = TJS;
                    message.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(message);
                    break;
                }
                case "BOARD": {
                    Message message = Message.obtain();
                    message.what = BOARD;
                    message.obj = DeviceStateEnum.int2map(state.getType());
                    mHandler.sendMessage(message);
                    break;
                }
            }
        }
    }

    /**
     * Throttles RECV states per device to one per second; any other state always passes. For
     * example, RECV at 5000 ms is shown and stored, RECV at 5600 ms is dropped (600 < 1000)
     * without updating the map, and RECV at 6100 ms is shown and stored.
     */
    private boolean judgeInterval(SensorDeviceState state) {
        String sensorKey = state.getDeviceKey();
        DeviceStateEnum deviceState = DeviceStateEnum.int2map(state.getType());
        boolean isDisplay = true;
        if (deviceState == DeviceStateEnum.RECV) {
            SensorDeviceState old = deviceRecvMap.get(sensorKey);
            if (old != null) {
                // Taking the absolute difference means timestamps arriving out of order are
                // throttled the same way. The comparison is always against the last displayed
                // state, not the last received one.
                long tiemInterval = Math.abs(state.getTimestamp() - old.getTimestamp());
                if (tiemInterval < INTERVAL) {
                    isDisplay = false;
                } else {
                    // A clone is stored so that later changes to the caller's state object cannot
                    // alter the saved timestamp.
                    deviceRecvMap.put(sensorKey, state.clone());
                }
            } else {
                deviceRecvMap.put(sensorKey, state.clone());
            }
        }
        return isDisplay;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_work_bulldozer:
                // Starting or stopping needs a saved site interval. That id is set by the section
                // list, layer creation or the ICCS task dialog.
                if (TextUtils.isEmpty(SysOperator.getSiteIntervalId())) {
                    ToastUtil.showMsg("请先选择任务");
                } else {
                    switch (workEnum) {
                        case START: {
                            String siteIntervalId = SysOperator.getSiteIntervalId();
                            final KProgressHUD hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setLabel(getString(R.string.main_await))
                                    .setDetailsLabel(getString(R.string.main_data_loading));
                            new NewStartTask(hud).execute(siteIntervalId);

                        }
                        break;
                        // Stopping shows the hud before execute because NewStopTask never shows it
                        // itself.
                        case STOP: {
                            final KProgressHUD hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                    .setLabel(getString(R.string.main_await))
                                    .setDetailsLabel(getString(R.string.main_save_data));
                            hud.show();
                            new NewStopTask(hud).execute();
                        }
                        break;
                    }
                }
                break;
            case R.id.btn_pluszoom_bulldozer:
                // Both maps zoom together so the tile map and the CRCS map stay at matching
                // scales.
                mapView.zoomIn(true);
                crcsView.zoomIn(true);
                break;
            case R.id.btn_minuszoom_bulldozer:
                mapView.zoomOut(true);
                crcsView.zoomOut(true);
                break;
            case R.id.btn_night_bulldozer:
                // Flips and saves night mode and applies it through BaseApp. The activity keeps
                // running.
                isNight = !isNight;
                ConfigUtil.getInstance().setNight(isNight);
                BaseApp.updateNightMode(isNight);
                break;
            case R.id.btn_eagle_bulldozer:
                // The CRCS map works as a toggled overlay; hiding it does not unregister it from
                // the CRCS component.
                int eagleEye = crcsView.getVisibility();
                crcsView.setVisibility(eagleEye == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_locationzoom_bulldozer:
                mapView.location();
                crcsView.location();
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
            case R.id.btn_tasklist_bulldozer:
                // Choosing a different section while a job runs is refused. The list only saves
                // the chosen site interval, and work starts later from the work button.
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前任务");
                } else {
                    KProgressHUD hud = new KProgressHUD(this);
                    hud.setLabel("加载中...");
                    CompactionActivity_H.LoadAllStorehouse task = new CompactionActivity_H.LoadAllStorehouse(hud);
                    task.execute();
                }
                break;
            case R.id.btn_screen_bulldozer:
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("屏幕切换");
                // Saves the inverse orientation; onCreate reads it on the next launch. After the
                // toast, the confirm callback throws an IllegalStateException whose message speaks
                // of a restart, so nothing after the throw runs.
                dialogTip.setMessage("是否切换为" + (isHorizontion ? "竖屏" : "横屏") + ",确认后系统将自动重启");
                dialogTip.setIsShowCancel(View.VISIBLE);
                dialogTip.setIsShowConfirm(View.VISIBLE);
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
            case R.id.btn_createtask_bulldozer:
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前作业");
                } else {
                    // Without an ICCS server registered under "SSM_ICCS", tasks are created
                    // locally through AddTaskDialog. With one, tasks are downloaded for the
                    // machine id kept in config, which must not be empty.
                    IccsServer iccsServer = (IccsServer) CanBus.Instance().getSsm().get("SSM_ICCS");
                    if (iccsServer == null) {
                        AddTaskDialog dialog = new AddTaskDialog(CompactionActivity_H.this);
                        dialog.show();
                    } else {
                        String machineId = ConfigUtil.getInstance().getMachineId();
                        if (TextUtils.isEmpty(machineId)) {
                            ToastUtil.showMsg("请填写设备编号");
                        } else {
                            final KProgressHUD hud = new KProgressHUD(this);
                            hud.setLabel("下载中...");
                            IccsGetAllTask task = new IccsGetAllTask(hud);
                            task.execute(machineId);
                        }
                    }
                }
                break;

            // Layer switching only works during a running job, because the TMS holding both layers
            // exists only after NewStartTask binds it. The current layer is read, flipped between
            // pass count and VCV, and read back into layerType.
            case R.id.ll_layer_bulldozer:
                if (workEnum == WorkEnum.STOP) {
                    layerType = CanBus.Instance().getTile().getComponent().getTms().getCurrentLayer();
                    if (layerType == LayerTypeEnum.PASSCOUNT.getIndex()) {
                        CanBus.Instance().getTile().getComponent().getTms().setCurrentLayer(LayerTypeEnum.VCV.getIndex());
                        tvLayer.setText("CEV图层");
                        initCevLegend();
                    } else {
                        CanBus.Instance().getTile().getComponent().getTms().setCurrentLayer(LayerTypeEnum.PASSCOUNT.getIndex());
                        tvLayer.setText("遍数图层");
                        initPasscountLegend();
                    }
                    // Re-reads the TMS so layerType holds the layer actually set rather than the
                    // one requested.
                    layerType = CanBus.Instance().getTile().getComponent().getTms().getCurrentLayer();
                } else {
                    ToastUtil.showMsg("当前未开始");
                }
                break;
            case R.id.ll_vcv_bulldozer:
                // Correlation records can only be loaded while idle. A chosen record overwrites
                // the VCV target that the next NewStartTask reads in initVcvField.
                if (workEnum == WorkEnum.STOP) {
                    ToastUtil.showMsg("请先停止当前任务");
                } else {
                    //联网
                    KProgressHUD hud = new KProgressHUD(this);
                    hud.setLabel("加载中...");
                    LoadCorrelaList loadCorrelaList = new LoadCorrelaList(hud);

                    String code = SysOperator.getSiteId();
                    loadCorrelaList.execute(code);
                }
                break;

        }
    }

    /**
     * Pass-count field helper for the pass-count layer, built with the fixed argument -1.
     */
    private PassCountFieldHelper initPassCountField() {
        PassCountFieldHelper passCountFieldHelper = new PassCountFieldHelper(-1);
        return passCountFieldHelper;
    }

    /**
     * The VCV field helper takes its target from the TJS target in config, which LoadCorrelaList
     * updates when a record is picked, so a new target applies from the next start.
     */
    private VcvFieldHelper initVcvField() {
        VcvFieldHelper vcvFieldHelper = new VcvFieldHelper();
        float target = ConfigUtil.getInstance().getTjsTarget();
        vcvFieldHelper.setmTargetValue(target);
        return vcvFieldHelper;
    }

    /**
     * Stores the section and refreshes the title. A null section clears the name and resets the
     * layer label to the generic switch text; a section with a null name shows an empty title
     * rather than "null".
     */
    private void updateCurrentTask(StorehouseModel entity) {
        currentStorehouse = entity;
        if (currentStorehouse != null) {
            mTvTaskName.setText((currentStorehouse.getStorehouseName() == null ? "" : currentStorehouse.getStorehouseName()));
            tvLayer.setText("遍数图层");
        } else {
            mTvTaskName.setText("");
            tvLayer.setText("图层切换");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The TJS state drives the four CEV-based icons together. FAIL, DISCONNECT and
                // CONNECT set fixed drawables, and RECV flashes them.
                case TJS: {
                    DeviceStateEnum deviceState = (DeviceStateEnum) msg.obj;
                    switch (deviceState) {
                        case FAIL: {
                            ivVcv.setImageResource(R.drawable.ic_cev_r);
                            ivEvd.setImageResource(R.drawable.ic_evd_r);
                            ivK.setImageResource(R.drawable.ic_k_r);
                            ivK30.setImageResource(R.drawable.ic_k30_r);
                        }
                        break;
                        case DISCONNECT: {
                            ivVcv.setImageResource(R.drawable.ic_cev_n);
                            ivEvd.setImageResource(R.drawable.ic_evd_n);
                            ivK.setImageResource(R.drawable.ic_k_n);
                            ivK30.setImageResource(R.drawable.ic_k30_n);
                        }
                        break;
                        case CONNECT: {
                            ivVcv.setImageResource(R.drawable.ic_cev_g);
                            ivEvd.setImageResource(R.drawable.ic_evd_g);
                            ivK.setImageResource(R.drawable.ic_k_g);
                            ivK30.setImageResource(R.drawable.ic_k30_g);
                        }
                        break;
                        // Each RECV sets the _g drawable and posts a reset to _n after 100 ms, so
                        // steady data looks like blinking. judgeInterval limits this to one flash
                        // per second.
                        case RECV: {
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
                        }
                        break;
                    }
                }
                break;
                // BOARD state is shown only on the speed icon, with the same fixed drawables and
                // 100 ms RECV flash as TJS.
                case BOARD: {
                    DeviceStateEnum deviceState = (DeviceStateEnum) msg.obj;
                    switch (deviceState) {
                        case FAIL: {
                            ivSpeed.setImageResource(R.drawable.ic_speed_r);
                        }
                        break;
                        case DISCONNECT: {
                            ivSpeed.setImageResource(R.drawable.ic_speed_n);
                        }
                        break;
                        case CONNECT: {
                            ivSpeed.setImageResource(R.drawable.ic_speed_g);
                        }
                        break;
                        case RECV: {
                            ivSpeed.setImageResource(R.drawable.ic_speed_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivSpeed.setImageResource(R.drawable.ic_speed_n);
                                }
                            }, 100);
                        }
                        break;
                    }
                }
                break;
                // SYS state is shown on ivLayer, the icon of the layer-switch panel, using the
                // online drawables.
                case SYS: {
                    DeviceStateEnum deviceState = (DeviceStateEnum) msg.obj;
                    switch (deviceState) {
                        case FAIL: {
                            ivLayer.setImageResource(R.drawable.ic_online_r);
                            ivLayer.setImageResource(R.drawable.ic_online_r);
                        }
                        break;
                        case DISCONNECT: {
                            ivLayer.setImageResource(R.drawable.ic_online_n);
                            ivLayer.setImageResource(R.drawable.ic_online_n);
                        }
                        break;
                        case CONNECT: {
                            ivLayer.setImageResource(R.drawable.ic_online_g);
                            ivLayer.setImageResource(R.drawable.ic_online_g);
                        }
                        break;
                        case RECV: {
                            ivLayer.setImageResource(R.drawable.ic_online_g);
                            ivLayer.setImageResource(R.drawable.ic_online_g);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivLayer.setImageResource(R.drawable.ic_online_n);
                                    ivLayer.setImageResource(R.drawable.ic_online_n);
                                }
                            }, 100);
                        }
                        break;
                    }
                }
                break;
                // Live values from ownerDisplayNotify, at most once per INTERVAL. CEV is the base
                // for K30, K and Evd; each uses a linear calibration y = cev * b + a from config,
                // with its own minimum and target.
                case WORKING: {
                    Bundle map = (Bundle) msg.obj;
                    float speed = map.getFloat(SPEED);
                    // Rounds to one decimal only for the warning check. For example, 12.345 gives
                    // 123.45, which rounds to 123 and becomes 12.3. The text below still shows the
                    // unrounded speed with two decimals.
                    float disPlaySpeed = Math.round(speed * 10) / 10.0f;
                    if (isWarnSpeed) {
                        if (disPlaySpeed < speedCount) {
                            tvSpeed.setTextColor(getResources().getColor(R.color.color_green));
                        } else {
                            tvSpeed.setTextColor(getResources().getColor(R.color.color_red));
                            if (ringtone != null && !ringtone.isPlaying()) {
                                ringtone.play();
                            }
                        }
                    }
                    float cev = map.getFloat(CEV);
                    tvSpeed.setText(DecimalConvert.numberFormat(speed, "0.00km/h"));
                    tvVcv.setText(DecimalConvert.numberFormat(cev, "0.00"));

                    // K30 is forced to 0 when cev is 0 or the result is below the minimum. 0 shows
                    // white, a value at or above the target shows green, and anything else shows
                    // red.
                    boolean isOpenK30 = ConfigUtil.getInstance().getIsOpenCommonK30();
                    if (isOpenK30) {
                        float k30b = ConfigUtil.getInstance().getK30BCommon();
                        float k30a = ConfigUtil.getInstance().getK30ACommon();
                        float k30Min = ConfigUtil.getInstance().getK30MinCommon();
                        // Example: cev 40, b 0.5, a 10 gives 30. With a minimum of 20 it is kept,
                        // and with a target of 28 it shows green.
                        float k30 = cev * k30b + k30a;
                        if (cev == 0 || k30 < k30Min) {
                            k30 = 0;
                        }
                        float k30Target = ConfigUtil.getInstance().getK30TargetCommon();
                        tvK30.setTextColor(k30 == 0 ? Color.WHITE : (k30 >= k30Target ? Color.GREEN : Color.RED));
                        tvK30.setText(DecimalConvert.numberFormat(k30, "0.00"));
                    }

                    // K follows the same rule as K30 but is also capped at 1, so the display never
                    // exceeds 1.00.
                    boolean isOpenK = ConfigUtil.getInstance().getIsOpenCommonK();
                    if (isOpenK) {
                        float kb = ConfigUtil.getInstance().getKBCommon();
                        float ka = ConfigUtil.getInstance().getKACommon();
                        float kMin = ConfigUtil.getInstance().getKMinCommon();
                        // Example: cev 50, b 0.02, a 0.1 gives 1.1, which is capped to 1. With cev
                        // 0 the result is 0 and shows white, whatever a is.
                        float k = cev * kb + ka;
                        if (cev == 0 || k < kMin) {
                            k = 0;
                        } else if (k > 1) {
                            k = 1;
                        }
                        float kTarget = ConfigUtil.getInstance().getKTargetCommon();
                        tvK.setTextColor(k == 0 ? Color.WHITE : (k >= kTarget ? Color.GREEN : Color.RED));
                        tvK.setText(DecimalConvert.numberFormat(k, "0.00"));
                    }

                    // Evd uses the same calibration, minimum and colour rules as K30, with its own
                    // config keys.
                    boolean isOpenEvd = ConfigUtil.getInstance().getIsOpenCommonEvd();
                    if (isOpenEvd) {
                        float evdb = ConfigUtil.getInstance().getEvdBCommon();
                        float evda = ConfigUtil.getInstance().getEvdACommon();
                        float evdMin = ConfigUtil.getInstance().getEvdMinCommon();
                        float evd = cev * evdb + evda;
                        if (cev == 0 || evd < evdMin) {
                            evd = 0;
                        }
                        float evdTarget = ConfigUtil.getInstance().getEvdTargetCommon();
                        tvEvd.setTextColor(evd == 0 ? Color.WHITE : (evd >= evdTarget ? Color.GREEN : Color.RED));
                        tvEvd.setText(DecimalConvert.numberFormat(evd, "0.00"));
                    }

                    // The vibration code from JudgeDynamic picks a label: 0 and 1 have their own
                    // labels, and any other value, negatives included, gets the third.
                    boolean isOpenFre = ConfigUtil.getInstance().getIsOpenFreCommon();
                    if (isOpenFre) {
                        int isDynamic = map.getInt(DYNAMIC);
                        String s = null;
                        switch (isDynamic) {
                            case 0:
                                s = "静碾";
                                break;
                            case 1:
                                s = "弱振";
                                break;
                            default:
                                s = "强振";
                                break;
                        }
                        tvDynamic.setText(s);
                    }
                }
                break;
                case DISPLAY: {
                    // Blade heights in hundredths of a metre from ownerTrackNotify. They drive the
                    // two blade views and are also written, in metres, into tvK30 and tvEvd; for
                    // example, arg1 125 shows 1.25m.
                    int leftValue = msg.arg1;
                    int rightValue = msg.arg2;

                    leftView.setData(leftValue);
                    rightView.setData(rightValue);
                    tvK30.setText(DecimalConvert.numberFormat(leftValue / 100f, "0.00m"));
                    tvEvd.setText(DecimalConvert.numberFormat(rightValue / 100f, "0.00m"));

                }
                break;
                case PASSCOUNT: {

                    // Pass counts only reach the log; no view shows them.
                    int p = msg.arg1;
                    Log.d(TAG, "当前遍数：" + p);
                }
                break;
            }
        }
    };

    /**
     * Menu actions open the management, import, calibration, settings and result screens, or
     * confirm an exit. Returning from any of them triggers onResume, which reloads config and
     * rechecks the running task.
     */
    private DialogMenu.DialogMenuCallBack menuCallback = new DialogMenu.DialogMenuCallBack() {
        @Override
        public void btn_ProjectManagement() {
            Intent intent = new Intent(CompactionActivity_H.this, ProjectManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_ImportFile() {
            Intent intent = new Intent(CompactionActivity_H.this, TaskManagerActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_Calibration() {
            Intent intent = new Intent(CompactionActivity_H.this, CalibrationActivity.class);
            startActivity(intent);
        }

        @Override
        public void btn_setting() {
            Intent Settingintent = new Intent(CompactionActivity_H.this, SettingActivity.class);
            startActivity(Settingintent);
        }

        @Override
        public void btn_UpData() {
            Intent intent = new Intent(CompactionActivity_H.this, ResultCompactionActivity.class);
            startActivity(intent);

        }

        @Override
        public void btn_exit() {

            DialogTip exitTip = new DialogTip();
            exitTip.setTitle("警告");
            exitTip.setTitleColor(Color.RED);
            exitTip.setMessage("是否确认退出?");
            exitTip.setCallBack(new DialogCallBack() {
                @Override
                public void click(Object object) {
                    exitTip.dismissDialog();
                    KProgressHUD hud = new KProgressHUD(CompactionActivity_H.this);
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

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onDestroy() {
        // The observer is removed before the process is ended with System.exit(0), so nothing from
        // this activity survives it.
        unBind();
        super.onDestroy();
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows HOME key events delivered to the activity; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On each focus change, StatusBarManager.collapsePanels is called by reflection on the
        // "statusbar" service, closing a pulled-down status bar. If the hidden API is missing, the
        // exception is printed and ignored.
        try {
            Object sbservice = getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method collapse;

            collapse = statusBarManager.getMethod("collapsePanels");

            collapse.invoke(sbservice);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //异步加载库房列表
    @SuppressLint("StaticFieldLeak")
    class LoadAllStorehouse extends AsyncTask<Void, Void, Boolean> {
        /**
         * Loads every section of the current task from DB_BASE and shows a picker. The query runs
         * synchronously with one callback per row.
         */
        private List<StorehouseModel> tasks;
        private boolean isOk = false;
        private KProgressHUD hud;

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
            // Cleared so that running the same task object again could not append rows to an old
            // list.
            tasks.clear();
            SqlParam sql = new SqlParam.Builder("StorehouseModel")
                    .selection("TaskId = ?", new String[]{SysOperator.getTaskId()}).build();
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
                        protected void queryEmptyReal(String errorMsg) {

                        }
                    });
                    // True whenever DB_BASE exists, even if the task has no sections, so an empty
                    // picker can appear. False only when the db node or component is missing.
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
                // Picking a section only saves its site interval and updates the title. Work on it
                // starts later through the work button.
                dialog.setCallBack(new DialogStorehouseList.IStorehouseListCallBack() {
                    @Override
                    public void selected(int position, StorehouseModel entity, Dialog dialog) {
                        String siteIntervalId = entity.getSiteIntervalId();
                        SysOperator.setSiteIntervalId(siteIntervalId);
                        SysOperator.saveConfig();
                        //呈现图层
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

    //新增工作
    private class LoadingAddWorkDialog extends AsyncTask<Void, Void, Boolean> {
        /**
         * Checks that a task id and name are set and loads that task so AddWorkDialog can be shown
         * for it. errorMsg carries the reason when the dialog cannot be shown.
         */
        private String errorMsg;
        private KProgressHUD hud;

        private boolean isFindTask;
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
            // With no task id or name, no query runs, isFindTask stays false and the toast shows
            // the new-task prompt.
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
                        // Each row is deep-cloned before being kept. If several rows share the id,
                        // the last one wins.
                        taskModel = (TaskModel) DeepClone.deepClone(model);
                        isFindTask = true;
                    }

                    @Override
                    protected void queryEmptyReal(String info) {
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
                AddWorkDialog dialog = new AddWorkDialog();
                dialog.setTaskModel(taskModel);
                // Confirming hands the entered section to CreateStorehouse. The dialog is
                // dismissed first so its hud can show.
                dialog.setCallBack(new AddWorkDialog.DialogInputCallBack() {
                    @Override
                    public void confirm(StorehouseModel entity, AddWorkDialog dialog) {
                        dialog.dismissDialog();
                        final KProgressHUD hud = KProgressHUD.create(CompactionActivity_H.this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setLabel(getString(R.string.main_await))
                                .setDetailsLabel(getString(R.string.main_data_loading));
                        CreateStorehouse task = new CreateStorehouse(hud);
                        task.execute(entity);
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

    //新增库房(本地)
    @SuppressLint("StaticFieldLeak")
    private class CreateStorehouse extends AsyncTask<StorehouseModel, Void, Void> {
        /**
         * Saves a new section locally, or overwrites an existing one. msg starts with a prefix,
         * and each outcome appends to it for the final toast.
         */
        private String msg = "创建层位:";
        private StorehouseModel lastStorehouse;

        private KProgressHUD hud;

        CreateStorehouse(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Void doInBackground(StorehouseModel... params) {
            try {
                StorehouseModel model = params[0];
                DbNode db = CanBus.Instance().getDb();
                BaseDbComponent component = (BaseDbComponent) db.getDb("DB_BASE");
                StorehouseDao dao = new StorehouseDaoImpl();
                if (component != null) {
                    String taskId = model.getTaskId();
                    // This local layerType is the model's roller layer and hides the activity's
                    // layerType field inside this method.
                    int layerType = model.getRollerLayer();
                    int layerNumber = model.getLayerNumber();
                    SqlParam querySql = new SqlParam.Builder("StorehouseModel").selection("TaskId = ? AND RollerLayer = ? AND LayerNumber = ?", new String[]{
                            String.valueOf(taskId), String.valueOf(layerType), String.valueOf(layerNumber)})
                            .build();
                    dao.queryCount(querySql);
                    // A section is the same layer when task id, roller layer and layer number all
                    // match. A match is deep-cloned into lastStorehouse.
                    dao.query(querySql, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            StorehouseModel model = new StorehouseModel();
                            model.fromDdCursor(cursor);
                            lastStorehouse = (StorehouseModel) DeepClone.deepClone(model);
                        }

                        @Override
                        protected void queryEmptyReal(String errorMsg) {

                        }
                    });
                    // Reusing the existing site interval id makes the REPLACE insert below
                    // overwrite that row instead of adding a second row for the same layer.
                    if (lastStorehouse != null) {
                        model.setSiteIntervalId(lastStorehouse.getSiteIntervalId());
                        msg = "该层位已存在,进行更新";
                    }
                    String siteIntervalId = model.getSiteIntervalId();
                    // The new or reused id becomes the saved site interval, so the next start or
                    // autoStart opens this section.
                    SysOperator.setSiteIntervalId(siteIntervalId);
                    SysOperator.saveConfig();
                    SqlParam sql = new SqlParam.Builder("StorehouseModel").build();
                    // The insert callback is asked for values by position and always returns the
                    // same model, so this writes one row.
                    dao.insert(sql, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {
                            return model.getContentValues();
                        }
                    });
                    // Set on the background thread and read in onPostExecute. If DB_BASE is
                    // missing, currentStorehouse is left unchanged and the title shows the old
                    // section.
                    currentStorehouse = model;
                    msg += "创建成功";
                } else {
                    msg += "写入失败";
                }
            } catch (Exception ex) {
                Log.e(TAG, "CreateStorehouse Exception:" + ex.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // The title is refreshed from currentStorehouse, which may still be the previous
                // section if an exception came before the assignment.
                updateCurrentTask(currentStorehouse);
                ToastUtil.showMsg(msg);
                DialogUtils.dimissDialog(hud);
            } catch (Exception ex) {
                Log.e(TAG, "CreateStorehouse Exception:" + ex.getMessage());
            }
        }

    }

    /**
     * Builds everything a job needs for one site interval: the section, the task, the TMS with
     * both layers, the last track direction and order number, the blade and vibration settings,
     * and the compaction component. onPostExecute binds the component and observer on the UI
     * thread and registers the CRCS map when possible. A null result means no section was found or
     * building failed.
     */
    @SuppressLint("StaticFieldLeak")
    class NewStartTask extends AsyncTask<String, Void, CompactionComponent> {
        private KProgressHUD dialog;

        /**
         * Task row for SysOperator's task id. It stays null when none is found, which skips CRCS
         * registration later.
         */
        private TaskModel taskModel;
        /**
         * Points of all past tracks in the last travelled direction, ordered by OrderNum, handed
         * to JudgeDir.
         */
        private JtsUtil.Line line = new JtsUtil.Line(new ArrayList<>());
        /**
         * OrderNum and IsForward of the newest track record. Both stay 0 when the site interval
         * has no tracks yet.
         */
        private int orderNum;
        private int lastDir;

        NewStartTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(dialog);
        }

        @Override
        protected CompactionComponent doInBackground(String... params) {
            CompactionComponent workShop = null;
            try {
                String siteIntervalId = params[0];

                // The section is looked up by site interval id. With no row, currentStorehouse
                // becomes null and the task returns null, so the start fails with a toast.
                SqlParam storehouseSql = new SqlParam.Builder("StorehouseModel")
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                CanBus.Instance().getDb().getDb("DB_BASE").query(storehouseSql, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        StorehouseModel model = new StorehouseModel();
                        model.fromDdCursor(cursor);
                        currentStorehouse = model;
                    }

                    @Override
                    protected void queryEmptyReal(String errorMsg) {
                        currentStorehouse = null;
                    }
                });
                if (currentStorehouse == null) {
                    workShop = null;
                } else {
                    //TMS
                    String taskId = SysOperator.getTaskId();

                    //查询任务的信息（使用同步查询）
                    TaskDao taskDao = new TaskDaoImpl();
                    // The task is queried by SysOperator's task id, not the section's own task id.
                    SqlParam taskSql = new SqlParam.Builder("TaskModel")
                            .selection("TaskId = ?", new String[]{taskId})
                            .build();
                    taskDao.query(taskSql, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            TaskModel model = new TaskModel();
                            model.fromDdCursor(cursor);
                            taskModel = model;
                        }

                        @Override
                        protected void queryEmptyReal(String errorMsg) {

                        }
                    });

                    // The TMS holds both layers under their layer indexes, so the layer button can
                    // switch between them later. It starts on pass count.
                    TMS ds = new TMS(taskId, siteIntervalId);
                    if (taskModel == null) {
                        Log.d(TAG, "当前无任务边界");
                    }

                    //Pass Layer
                    PassCountLayer passCountLayer = new PassCountLayer(siteIntervalId, LayerTypeEnum.PASSCOUNT
                            , initPassCountField());
                    ds.addLyaer(LayerTypeEnum.PASSCOUNT.getIndex(), passCountLayer);

                    //Vcv Layer
                    VcvLayer vcvLayer = new VcvLayer(siteIntervalId, LayerTypeEnum.VCV,
                            initVcvField());
                    ds.addLyaer(LayerTypeEnum.VCV.getIndex(), vcvLayer);
                    ds.setCurrentLayer(LayerTypeEnum.PASSCOUNT.getIndex());//默认位遍数层
                    // CAD data is loaded asynchronously, so the job can start before that load
                    // completes.
                    ds.asynLoadCADData();

                    SysTrackDao sysTrackDao = new SysTrackDaoImpl();

                    // OrderNum desc with limit 1 takes only the newest track record, whose
                    // direction and order number continue the previous job.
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
                        protected void queryEmptyReal(String errorMsg) {

                        }
                    });

                    com.tj.cn.baseframework.bus.tile.base.map.Map map = mapView.getMap();

                    // Pass counts from the map are posted at most once per INTERVAL. NewStopTask
                    // clears this callback first when stopping.
                    map.setCallback(new IMapCallback() {
                        @Override
                        public void notifyPasscount(final int passcount) {
                            if (System.currentTimeMillis() - lastPassCount > INTERVAL) {
                                Message message = Message.obtain();
                                message.what = PASSCOUNT;
                                message.arg1 = passcount;
                                mHandler.sendMessage(message);
                                lastPassCount = System.currentTimeMillis();
                            }
                        }
                    });

                    // Binds the TMS to the tile map. Success and error are only logged, so a
                    // failed bind does not stop the start.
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

                    //CompactionComponent
                    BladeModelSet left = ConfigUtil.getInstance().getBladeLeftMoudleSet();
                    // Blade offsets for the left, right and centre positions, read once per start.
                    // ownerTrackNotify reads them again from config on every record.
                    BladeModelSet right = ConfigUtil.getInstance().getBladeRightMoudleSet();
                    BladeModelSet center = ConfigUtil.getInstance().getBladeCenterMoudleSet();

                    // Vibration thresholds for weak and heavy ranges, used by JudgeDynamic to
                    // produce the code shown by WORKING.
                    boolean isOpenFre = ConfigUtil.getInstance().getIsOpenFreCommon();
                    float weakMin = ConfigUtil.getInstance().getWeakMinCommon();
                    float weakMax = ConfigUtil.getInstance().getWeakMaxCommon();
                    float heavyMin = ConfigUtil.getInstance().getHeavyMinCommon();
                    float heavyMax = ConfigUtil.getInstance().getHeavyMaxCommon();
                    JudgeDynamic judgeDynamic = new JudgeDynamic(isOpenFre, weakMin, weakMax, heavyMin, heavyMax);


                    // Collects only the points travelled in lastDir, in order, as the reference
                    // line for direction judging.
                    SqlParam dirSql = new SqlParam.Builder("SysModel")
                            .selection("SiteIntervalId = ? AND IsForward = ?", new String[]{siteIntervalId, String.valueOf(lastDir)})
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
                        protected void queryEmptyReal(String errorMsg) {

                        }
                    });

                    JudgeDir judgeDir = new JudgeDir(lastDir, line);


                    // The layer's base height is the mean of its start and end heights. For
                    // example, 10.0 and 10.4 give 10.2.
                    float base = (currentStorehouse.getStartH() + currentStorehouse.getEndH()) / 2f;
                    int layerNumber = currentStorehouse.getLayerNumber();
                    int layerType = currentStorehouse.getRollerLayer();
                    // Any exception above is logged to file and leaves workShop null, so
                    // onPostExecute treats it like a missing section.
                    workShop = new CompactionComponent(layerNumber
                            , layerType
                            , orderNum
                            , base
                            , judgeDynamic
                            , left, center, right, judgeDir);

                }
            } catch (Exception e) {
                LogToFile.e(TAG, "NewStartTask Exception:" + e.getMessage());
            }
            return workShop;
        }

        @Override
        protected void onPostExecute(CompactionComponent workShop) {
            try {
                if (workShop != null) {
                    // Binding happens on the UI thread. Bind success or error is only logged, and
                    // workEnum still switches to STOP below.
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
                    // Observer key matching the unBindCompactionObserver call in NewStopTask.
                    CanBus.Instance().getCompaction().getCompaction().bindCompactionObserver("CompactionActivity_H", new CompactionObserver() {
                        @Override
                        public void ownerDisplayNotify(float speed, float vcv, int isDynamic, float temperature, float dlta) {
                            // Drops display updates arriving within INTERVAL of the last one, so
                            // the readouts refresh at most once per second.
                            if (System.currentTimeMillis() - updateWorkTime > INTERVAL) {
                                Message message = Message.obtain();
                                message.what = WORKING;
                                Bundle bundle = new Bundle();
                                bundle.putFloat(SPEED, speed);
                                bundle.putFloat(CEV, vcv);
                                bundle.putInt(DYNAMIC, isDynamic);
                                message.obj = bundle;
                                mHandler.sendMessage(message);
                                updateWorkTime = System.currentTimeMillis();
                            }
                        }
                        @Override
                        public void ownerTrackNotify(String deviceId, SysTrackModel data) {
                            // Blade readouts (DISPLAY): height of each roller edge against the
                            // layer's base height, in hundredths; the edges sit at their configured
                            // height offsets from the record's centre point.
                            ConfigUtil config = ConfigUtil.getInstance();
                            // Example: startH 10.0 and endH 10.4 give base 10.2. CoordH 12.5 with
                            // a centre offset of 2.0 gives center 0.3. A left offset of 0.05 gives
                            // 35 and a right offset of -0.02 gives 28.
                            float base = (currentStorehouse.getStartH() + currentStorehouse.getEndH()) / 2f;
                            float center = data.CoordH - config.getBladeCenterMoudleSet().getGnssModelH() - base;
                            mHandler.obtainMessage(DISPLAY, Math.round((center + config.getBladeLeftMoudleSet().getGnssModelH()) * 100),
                                    Math.round((center + config.getBladeRightMoudleSet().getGnssModelH()) * 100)).sendToTarget();
                        }
                    });

                    CrcsNode crcsNode = CanBus.Instance().getCrcs();
                    // CRCS registration needs a CRCS node, its component and a loaded task;
                    // otherwise the job runs without the CRCS map.
                    if (crcsNode != null && crcsNode.getComponent() != null && taskModel != null) {
                        CrcsComponent crcsComponent = crcsNode.getComponent();

                        String siteIntervalId = currentStorehouse.getSiteIntervalId();
                        // True only when the road width is an exact multiple of 4, for example 8.0
                        // gives true and 6.0 gives false.
                        boolean z = currentStorehouse.getRoadWidth() % 4f == 0;
                        int targetPassCount = currentStorehouse.getTargetPassCount();
                        float targetVcv = currentStorehouse.getTargetVcv();
                        boolean getIsOpenPvCommon = ConfigUtil.getInstance().getIsOpenPvCommon();
                        // With the common PV switch on, config targets replace the section's
                        // pass-count and VCV targets.
                        if (getIsOpenPvCommon) {
                            targetPassCount = ConfigUtil.getInstance().getTargetPvCommon();
                            targetVcv = ConfigUtil.getInstance().getTjsTarget();
                        }
                        // Mileage is built from the task's two corner coordinates and its start
                        // and end mileage.
                        double ns = taskModel.getC1x();
                        double es = taskModel.getC1y();
                        double ne = taskModel.getC2x();
                        double ee = taskModel.getC2y();
                        float start = taskModel.getStartMile();
                        float end = taskModel.getEndMile();
                        Mileage mileage = new Mileage(ns, es, ne, ee, start, end);
                        CrcsSource crcsSource = new CrcsSource(z, siteIntervalId, targetPassCount, targetVcv, mileage);

                        crcsComponent.register(crcsView.getMap(), crcsSource, taskModel);
                    }

                    // Only a successful start reaches this point; the work button now offers stop.
                    workEnum = WorkEnum.STOP;
                    mBtnWork.setText(workEnum.info);
                    updateCurrentTask(currentStorehouse);
                } else {
                    // A failed start clears the section so the title empties and judgeTaskState
                    // stays idle.
                    currentStorehouse = null;
                    updateCurrentTask(currentStorehouse);
                    ToastUtil.showMsg("任务开始失败");

                }
            } catch (Exception e) {
                Log.e(TAG, "NewStartTask Exception:" + e.getMessage());
            } finally {
                // Runs on success and failure alike, so the hud shown in onPreExecute is always
                // dismissed.
                DialogUtils.dimissDialog(dialog);
            }
        }
    }

    /**
     * Unbinds a running job after a one-second pause: map callback, tile source, the DB_TILE
     * connection, compaction observer and source, then the CRCS registration. onPostExecute resets
     * the screen regardless of the returned flag.
     */
    @SuppressLint("StaticFieldLeak")
    class NewStopTask extends AsyncTask<Void, Integer, Boolean> {
        private KProgressHUD _dialog;

        NewStopTask(KProgressHUD dialog) {
            this._dialog = dialog;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
                //CAD线程关闭
                mapView.getMap().setCallback(null);
                // Tile unbinding comes before DB_TILE is closed, keeping the tile source from
                // being fed after its database goes away.
                CanBus.Instance().getTile().unBindDataSource(null);
                DbNode dbNode = CanBus.Instance().getDb();
                // A missing db node throws a NullPointerException here, which the
                // InterruptedException catch does not handle.
                dbNode.manualCloseDb("DB_TILE");
                //碾压关闭
                CanBus.Instance().getCompaction().getCompaction().unBindCompactionObserver("CompactionActivity_H");
                // The observer is removed before the compaction source is unbound, so no display
                // callback reaches the handler during teardown.
                CanBus.Instance().getCompaction().unBindDataSource(null);
                //CRCS关闭
                String uuid = currentStorehouse == null ? null : currentStorehouse.getStorehouseName();
                // The section name is passed as the CRCS unregister id, null when no section is
                // set.
                CrcsNode crcsNode = CanBus.Instance().getCrcs();
                if (crcsNode != null && crcsNode.getComponent() != null) {
                    crcsNode.getComponent().unRegister(uuid);
                }
                return true;
            } catch (InterruptedException e) {
                Log.e(TAG, "NewStopTask Exception:" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The hud was shown by the caller before execute.
            _dialog.dismiss();
            workEnum = WorkEnum.START;
            mBtnWork.setText(workEnum.info);
            // currentStorehouse is not cleared here, so the last section stays in memory while the
            // screen shows its idle state.
            initMenu();
        }
    }

    //IccsGetAllTask
    @SuppressLint("StaticFieldLeak")
    class IccsGetAllTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Downloads the ICCS task list for a machine and offers it in DialogIccsTask together with
         * the local machine's wheel width. result and msg are written from the HTTP callback and
         * read after getTask returns, so only a callback delivered before that return affects the
         * outcome.
         */
        private boolean result;
        private KProgressHUD hud;
        private String msg;
        private RespIccsTaskBean respIccsTaskBean;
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
            // The machine id parameter comes from config. The local machine row below is looked up
            // by SysOperator's machine id instead.
            String machineId = params[0];
            if (TextUtils.isEmpty(machineId)) {
                msg = "请先填写机手信息";
            } else {

                CompactionMachineDao compactionMachineDao = new CompactionMachineDaoImpl();
                // A missing machine row sets the download prompt. machineModel then stays null,
                // and onPostExecute shows msg even if the download succeeds.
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
                    protected void queryEmptyReal(String errorMsg) {
                        msg = "请下载车辆";
                    }
                });

                IccsServer iccsServer = (IccsServer) CanBus.Instance().getSsm().get("SSM_ICCS");
                // onClick has already checked this server, and it is fetched again here from the
                // same SSM key.
                iccsServer.getTask(machineId, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        LogToFile.e(TAG, "任务内容:" + data);
                        // A null body or an empty JSON object means no task. result stays false
                        // and only msg is set.
                        if (data == null || data.equals("{}")) {
                            msg = "当前没有效任务";
                        } else {
                            try {
                                Gson gson = GsonUtil.build();
                                JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
                                // status "1" is success, and the full body is parsed into
                                // RespIccsTaskBean. status "0" takes the text from "msg", and any
                                // other status takes it from "data". A missing field throws and
                                // falls into the catch.
                                String status = jsonObject.get("status").getAsString();
                                if (status.equals("1")) {
                                    msg = "下载成功";
                                    result = true;
                                    respIccsTaskBean = gson.fromJson(data, RespIccsTaskBean.class);
                                } else if (status.equals("0")) {
                                    msg = jsonObject.get("msg").getAsString();
                                } else {
                                    msg = jsonObject.get("data").getAsString();
                                }
                            } catch (Exception ex) {
                                LogToFile.e(TAG, "任务下载失败:" + ex.getMessage());
                                msg = "任务下载失败";
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        msg = errorMsg;
                        result = false;
                    }
                });
            }
            // Returns the flag set by the callback. onPostExecute rechecks both result objects
            // instead of relying on it.
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(hud);
            if (respIccsTaskBean != null && machineModel != null) {
                if (result) {
                    DialogIccsTask dialogIccsTask = new DialogIccsTask();

                    dialogIccsTask.setDataBeans(respIccsTaskBean.getData());
                    dialogIccsTask.setMachineWidth(machineModel.getWheelWidth());
                    dialogIccsTask.setCallBack(new DialogIccsTask.DialogIccsTaskCallBack() {
                        @Override
                        public void setTaskInfo(int position, TaskModel taskModel, StorehouseModel storehouseModel) {
                            dialogIccsTask.dismissDialog();
                            // Choosing a task saves its task id and name and the section's site
                            // interval. Nothing starts until the work button or the next
                            // autoStart.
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


    //加载比对列表
    @SuppressLint("StaticFieldLeak")
    class LoadCorrelaList extends AsyncTask<String, Void, Boolean> {
        /**
         * Fetches correlation records for the current section code from the CRCS server into
         * correlaDatas. Success means at least one record, and picking one sets the TJS target in
         * config.
         */
        private List<CorrelaverificaModel> correlaDatas = new ArrayList<>();
        private KProgressHUD dialog;

        public LoadCorrelaList(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            correlaDatas.clear();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String s = params[0];
            // Without a CRCS server under "SSM_CRCS", no request is made and the task reports
            // failure.
            CrcsServer crcsServer = (CrcsServer) CanBus.Instance().getSsm().get("SSM_CRCS");
            if (crcsServer != null) {
                String randomCode = SysOperator.getRandomCode();
                String sectionCode = SysOperator.getSectId();
                String account = SysOperator.getUserName();
                // The request uses the saved user name, random code and section id. The site id
                // passed to execute is read as params[0] but not sent.
                crcsServer.getCorrelaVerifica(account, randomCode, sectionCode, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            Gson gson = GsonUtil.build();
                            JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
                            Map<String, String> values = new HashMap<>();
                            // The "data" field is kept as raw JSON text so it can be parsed as an
                            // array below. Other fields are read as plain strings, and a nested or
                            // null value there throws into the catch, leaving the list empty.
                            for (String key : jsonObject.keySet()) {
                                if (key.equals("data")) {
                                    values.put(key, jsonObject.get(key).toString());
                                } else {
                                    values.put(key, jsonObject.get(key).getAsString());
                                }
                            }

                            // Records are taken only when the code is 0.
                            if ("0".equals(values.get("code"))) {
                                String s = values.get("msg");
                                String json = values.get("data");
                                JsonParser parser = new JsonParser();
                                // Each array element is parsed into a response bean and copied
                                // field by field into a model.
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
                                    // dataType 1 marks every record built from this download.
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
            // Only records added before getCorrelaVerifica returns are counted.
            return correlaDatas.size() > 0;

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(dialog);
            if (aBoolean) {
                DialogCorrelaList dialog = new DialogCorrelaList();
                dialog.setData(correlaDatas);
                dialog.setCallBack(new DialogCorrelaList.ICorrelaListCallBack() {
                    @Override
                    public void selected(int position, CorrelaverificaModel entity, Dialog dialog) {
                        dialog.dismiss();
                        // The target is stored formatted to two decimals, for example 48.567
                        // becomes "48.57". NewStartTask picks it up on the next start.
                        float vcvTargetV = entity.getVcvTargetV();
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
     * Replays all stored track records of a site interval through the compaction component's
     * manualTrackNotify, oldest first, in pages of 1000. The hud label shows the remaining count.
     * ps[0] is a user name and ps[1] the site interval id.
     */
    @SuppressLint("StaticFieldLeak")
    class ReBuild extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD dialog;
        private boolean result;
        private String msg;
        private int count;

        public ReBuild(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            String s = "当前剩余" + values[0] + "条";
            dialog.updateLabel(s);
        }

        @Override
        protected Boolean doInBackground(String... ps) {
            try {
                String userName = ps[0];
                String siteIntervalId = ps[1];
                CompactionComponent compaction = CanBus.Instance().getCompaction().getCompaction();
                int PAGE_SIZE = 1000;
                SysTrackDao sysTrackDao = new SysTrackDaoImpl();
                SqlParam countSql = new SqlParam.Builder("SysModel")
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();

                count = sysTrackDao.queryCount(countSql);
                // One page more than the full pages. For example, 2500 records give 3 pages at
                // offsets 0, 1000 and 2000, and 2000 records also give 3, the last one empty.
                int page = count / PAGE_SIZE + 1;
                final List<SysTrackModel> queryResult = new ArrayList<SysTrackModel>(PAGE_SIZE);
                for (int i = 1; i <= page; i++) {
                    queryResult.clear();
                    String limit = String.valueOf(PAGE_SIZE);
                    // The limit string uses the SQLite "offset,count" form, so page 2 reads
                    // "1000,1000".
                    String offset = String.valueOf((i - 1) * PAGE_SIZE);
                    SqlParam sqlParam = new SqlParam.Builder("SysModel")
                            .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                            .orderBy("Time")
                            .limit(offset + "," + limit)
                            .build();
                    sysTrackDao.query(sqlParam, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            SysTrackModel model = new SysTrackModel();
                            model.fromDdCursor(cursor);
                            queryResult.add(model);
                        }

                        @Override
                        protected void queryEmptyReal(String errorMsg) {

                        }
                    });

                    if (queryResult != null && queryResult.size() > 0) {
                        for (SysTrackModel model : queryResult) {
                            try {
                                // Each record waits 10 ms before replay, so 1000 records take at
                                // least 10 seconds. An exception on one record is logged and the
                                // loop continues.
                                Thread.sleep(10);
                                // Post-decrement publishes the count before reducing it, so 2500
                                // records show 2500 down to 1.
                                publishProgress(count--);
                                compaction.manualTrackNotify(model);
                            } catch (Exception ex) {
                                Log.e(TAG, "" + ex.getMessage());
                            }
                        }

                    }
                }

            } catch (Exception ex) {
                Log.e(TAG, "ReBuild Exception:" + ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            ToastUtil.showMsg(msg);
        }
    }

    /**
     * Waits two seconds behind a "saving" hud and then exits the whole app through
     * ActivityManager. Nothing in this task saves or unbinds anything itself.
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
                // An interrupted sleep is only logged; the exit still happens.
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
                // BaseApp.mContext is passed as the context for AppExit; any failure is logged and
                // the app keeps running.
                ActivityManager.getInstance().AppExit(BaseApp.mContext);
            } catch (Exception ex) {
                Log.e(TAG, "ExitTask Exception:" + ex.getMessage());
            }
        }
    }

    //枚举
    enum WorkEnum {
        /**
         * Each constant carries the label shown on the work button, which names the next action:
         * START shows the start label while idle and STOP shows the stop label while running.
         */
        START("开始"),
        STOP("停止");

        String info;

        WorkEnum(String info) {
            this.info = info;
        }


    }
}
