/*
 * Builds a quality-check report screen. The user loads storehouse records for the current task and
 * correlation reports for the current site, generates statistics from stored grid rasters, then
 * edits, saves or uploads the report. Button and spinner callbacks run on the UI thread and start
 * AsyncTask inner classes; each task shows a progress HUD in onPreExecute and writes its results
 * back into the form in onPostExecute. The storehouses and correlaDatas lists back the spinner
 * adapters and are indexed by the spinners' selected positions, so they must be loaded before
 * generate, save or upload can work. CaculateProcess stores per-cell item rows that UploadProcess
 * reads back for the same siteIntervalId, and buildReport turns the form into the model that
 * saving and uploading store or send.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.CheckResultDataItemBean;
import com.tj.cn.baseframework.bean.RespCorrelaVerifica;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.crcs.CrcsRaster;
import com.tj.cn.baseframework.bus.db.GridDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.baseframework.dao.TaskDao;
import com.tj.cn.baseframework.dao.impl.CheckResultItemDaoImpl;
import com.tj.cn.baseframework.dao.impl.CheckResultReportDaoImpl;
import com.tj.cn.baseframework.dao.impl.CorrelaverificaDaoImpl;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.dao.impl.UserDaoImpl;
import com.tj.cn.baseframework.po.CheckResultItemModel;
import com.tj.cn.baseframework.po.CheckResultReportModel;
import com.tj.cn.baseframework.po.CorrelaverificaModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.utils.Mileage;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.decode.DesHelperECB;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.UserTypeEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.CorrelaverificaAdapter;
import com.fenrania.road.ui.adapter.StorehouseAdapter;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.angmarch.views.NiceSpinner;

/***
 * 质检报告
 */
public class CheckResultFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "CheckResultFragment";
    /**
     * Storehouse records for the current task. The storehouse spinner's adapter wraps this same
     * list instance, so the spinner's selected index maps straight into it. Only the UI thread
     * changes it: LoadStorehouseTask clears it in onPreExecute and refills it in onPostExecute.
     */
    private List<StorehouseModel> storehouses = new ArrayList<>();
    /**
     * Correlation reports from the server and the local table, indexed by the correla spinner's
     * selection. It is cleared on the UI thread before each load and then appended to from the
     * background work and the server callback.
     */
    private List<CorrelaverificaModel> correlaDatas = new ArrayList<>();

    /**
     * Set in onAttach, which runs before onCreateView; the HUDs and adapters created later all use
     * it as their context.
     */
    private Activity mActivity;
    private NiceSpinner ns_Storehouse;
    private NiceSpinner ns_Correla;
    private Button btn_loadCorrela;
    private Button btn_saveReport;
    private Button btn_uploadReport;
    private Button btn_loadLayerNum;
    private Button btn_buildReport;
    private EditText etSiteCode;
    private EditText etDkilo;
    private EditText etTestMile;
    private EditText etHeight1;
    private EditText etHeight2;
    private EditText etFillThick;
    private EditText etDeviceNum;
    private EditText etK30targetv;
    private EditText etVcvtargetv;
    private EditText etTester;
    private EditText etTcardnum;
    private EditText etManager;
    private EditText etManagernum;
    private EditText etMonitor;
    private EditText etMcardnum;
    private EditText etMtime;
    private NiceSpinner nsDkName;
    private NiceSpinner nsFillertype;
    private NiceSpinner nsFillergroup;
    private EditText etMaxValue;
    private EditText etMinValue;
    private EditText etMeanValue;
    private EditText etStanddevia;
    private EditText etRt;
    private EditText etSt;
    private EditText etEt;
    private EditText etGroupNum;
    private EditText etGroupInfo;
    private EditText etMeanSpeed;
    private EditText etRoadwidth;
    private EditText etRccarea;
    private EditText etRccdate;
    private EditText etLayerDv;
    private EditText etRccround;
    private NiceSpinner nsLayer;
    private EditText etLayerNumber;
    private EditText etReportUuid;

    /**
     * When false, every calculation and upload uses the raster's getFre value (getFv for stored
     * items) in place of getVcv (getVv).
     */
    private boolean isCev = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public String getSummary() {
        // Also stores the localized title in the inherited _strSummary field. The lookup goes
        // through the static BaseApp.activity, so that field must be set before this is called.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.checkResult);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkresult, container, false);
        initView(view);
        // Read once per view creation and after the views are bound. The tasks read isCev only
        // when they run, so the value is in place before any button can start one.
        isCev = ConfigUtil.getInstance().getIsCev();
        return view;
    }

    /**
     * Binds every widget and registers this fragment as the click listener for all five buttons.
     * Choosing a storehouse starts LoadCheckResult for its siteIntervalId, which refills the form
     * from any report already saved for that interval.
     */
    private void initView(View view) {
        ns_Correla = view.findViewById(R.id.ns_corr_checkresultFragment);
        btn_loadCorrela = view.findViewById(R.id.btn_loadCorr_checkresultFragment);
        btn_loadCorrela.setOnClickListener(this);

        //选择工作面
        ns_Storehouse = view.findViewById(R.id.ns_storehouse_checkresultFragment);
        btn_loadLayerNum = view.findViewById(R.id.btn_loadLayerNum_checkresultFragment);
        btn_loadLayerNum.setOnClickListener(this);

        //处理
        btn_buildReport = view.findViewById(R.id.btn_buildReport_checkresultFragment);
        btn_buildReport.setOnClickListener(this);

        btn_uploadReport = view.findViewById(R.id.btn_uploadReport_checkresultFragment);
        btn_uploadReport.setOnClickListener(this);

        btn_saveReport = view.findViewById(R.id.btn_saveReport_checkresultFragment);
        btn_saveReport.setOnClickListener(this);

        // The adapter wraps the storehouses list itself, so later clear and addAll calls change
        // what it shows. LoadStorehouseTask still installs a fresh adapter after each load.
        StorehouseAdapter storehouseAdapter = new StorehouseAdapter(storehouses, mActivity);
        ns_Storehouse.setAdapter(storehouseAdapter);
        ns_Storehouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes storehouses directly. This holds because the adapter was built
                // over that same list.
                StorehouseModel storehouseModel = storehouses.get(position);
                String siteIntervalId = storehouseModel.getSiteIntervalId();
                KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("加载中...");
                // A new task is created for every selection because an AsyncTask instance can be
                // executed only once.
                LoadCheckResult loadCheckResult = new LoadCheckResult(hud);
                loadCheckResult.execute(siteIntervalId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //基本信息
        etLayerNumber = view.findViewById(R.id.et_layernumber_checkresultFragment);
        etRoadwidth = view.findViewById(R.id.et_roadwidth_checkresultFragment);
        etRccarea = view.findViewById(R.id.et_rccarea_checkresultFragment);
        etRccdate = view.findViewById(R.id.et_rccdate_checkresultFragment);
        etLayerDv = view.findViewById(R.id.et_layerdv_checkresultFragment);
        etRccround = view.findViewById(R.id.et_rccround_checkresultFragment);
        nsLayer = view.findViewById(R.id.ns_layer_checkresultFragment);
        etReportUuid = view.findViewById(R.id.et_reportuuid_checkresultFragment);

        etSiteCode = view.findViewById(R.id.et_sitecode_checkresultFragment);
        etDkilo = view.findViewById(R.id.et_dkilo_checkresultFragment);
        etTestMile = view.findViewById(R.id.et_testmile_checkresultFragment);
        etHeight1 = view.findViewById(R.id.et_hight1_checkresultFragment);
        etHeight2 = view.findViewById(R.id.et_hight2_checkresultFragment);
        etFillThick = view.findViewById(R.id.et_fillthick_checkresultFragment);
        etDeviceNum = view.findViewById(R.id.et_devicenum_checkresultFragment);
        etK30targetv = view.findViewById(R.id.et_k30targetv_checkresultFragment);
        etVcvtargetv = view.findViewById(R.id.et_vcvtargetv_checkresultFragment);

        etTester = view.findViewById(R.id.et_tester_checkresultFragment);
        etTcardnum = view.findViewById(R.id.et_tcardnum_checkresultFragment);
        etManager = view.findViewById(R.id.et_manager_checkresultFragment);
        etManagernum = view.findViewById(R.id.et_managernum_checkresultFragment);
        etMonitor = view.findViewById(R.id.et_monitor_checkresultFragment);
        etMcardnum = view.findViewById(R.id.et_mcardnum_checkresultFragment);
        etMtime = view.findViewById(R.id.et_mtime_checkresultFragment);

        nsDkName = view.findViewById(R.id.ns_dkname_checkresultFragment);
        nsFillertype = view.findViewById(R.id.ns_fillertype_checkresultFragment);
        nsFillergroup = view.findViewById(R.id.ns_fillergroup_checkresultFragment);

        etMaxValue = view.findViewById(R.id.et_maxvalue_checkresultFragment);
        etMinValue = view.findViewById(R.id.et_minvalue_checkresultFragment);
        etMeanValue = view.findViewById(R.id.et_meanvalue_checkresultFragment);
        etStanddevia = view.findViewById(R.id.et_standdevia_checkresultFragment);
        etRt = view.findViewById(R.id.et_rt_checkresultFragment);
        etSt = view.findViewById(R.id.et_st_checkresultFragment);
        etEt = view.findViewById(R.id.et_et_checkresultFragment);
        etGroupNum = view.findViewById(R.id.et_groupnum_checkresultFragment);
        etGroupInfo = view.findViewById(R.id.et_groupinfo_checkresultFragment);
        etMeanSpeed = view.findViewById(R.id.et_meanspeed_checkresultFragment);
    }


    @Override
    public void onClick(View v) {
        // Each branch starts at most one AsyncTask, each with its own HUD. The three report
        // actions first require text in both spinners, so that getSelectedIndex points into lists
        // that have been loaded.
        switch (v.getId()) {
            case R.id.btn_loadLayerNum_checkresultFragment://加载层数
                // Storehouse records are filtered by the system's current task id. An empty id
                // stops here with a toast and runs no query.
                String taskId = SysOperator.getTaskId();
                if (TextUtils.isEmpty(taskId)) {
                    ToastUtil.showMsg("当前无有效任务");
                } else {
                    KProgressHUD hud = new KProgressHUD(mActivity);
                    hud.setLabel("加载中...");
                    LoadStorehouseTask loadStorehouseTask = new LoadStorehouseTask(hud);
                    loadStorehouseTask.execute(taskId);
                }
                break;
            case R.id.btn_loadCorr_checkresultFragment://加载相关性
                // The site id from SysOperator is handed to LoadCorrelaList, which uses it to
                // filter the local correlation table.
                String siteCode = SysOperator.getSiteId();
                if (TextUtils.isEmpty(siteCode)) {
                    ToastUtil.showMsg("当前无工点");
                } else {
                    KProgressHUD hud = new KProgressHUD(mActivity);
                    hud.setLabel("加载中...");
                    LoadCorrelaList loadCorrelaList = new LoadCorrelaList(hud);
                    loadCorrelaList.execute(siteCode);
                }
                break;
            case R.id.btn_buildReport_checkresultFragment://生成
                if (TextUtils.isEmpty(ns_Storehouse.getText()) || TextUtils.isEmpty(ns_Correla.getText())) {
                    ToastUtil.showMsg("请选择工作面或相关性报告");
                } else {
                    // The selected indices pick the storehouse record and correlation report
                    // passed to CaculateProcess, which fills the statistic and identity fields
                    // when it finishes.
                    StorehouseModel storehouseModel = storehouses.get(ns_Storehouse.getSelectedIndex());
                    CorrelaverificaModel correlaData = correlaDatas.get(ns_Correla.getSelectedIndex());
                    KProgressHUD hud = new KProgressHUD(mActivity);
                    hud.setLabel("正在生成中...");
                    CaculateProcess caculateProcess = new CaculateProcess(hud, storehouseModel, correlaData);
                    caculateProcess.execute();
                }
                break;
            case R.id.btn_saveReport_checkresultFragment://保存
                if (TextUtils.isEmpty(ns_Storehouse.getText()) || TextUtils.isEmpty(ns_Correla.getText())) {
                    ToastUtil.showMsg("请选择工作面或相关性报告");
                } else {
                    StorehouseModel storehouseModel = storehouses.get(ns_Storehouse.getSelectedIndex());
                    String siteIntervalId = storehouseModel.getSiteIntervalId();
                    // On the UI thread, buildReport only checks that the form is complete.
                    // SavePorcess calls it again in the background to get the model it stores, so
                    // the stored copy gets a fresh reportCode from that second call.
                    CheckResultReportModel model = buildReport(siteIntervalId);
                    if (model != null) {
                        KProgressHUD dialog = new KProgressHUD(mActivity);
                        dialog.setLabel("保存中...");
                        SavePorcess savePorcess = new SavePorcess(dialog);
                        savePorcess.execute(siteIntervalId);
                    } else {
                        ToastUtil.showMsg("请填写完整");
                    }
                }
                break;
            case R.id.btn_uploadReport_checkresultFragment://上传
                if (TextUtils.isEmpty(ns_Storehouse.getText()) || TextUtils.isEmpty(ns_Correla.getText())) {
                    ToastUtil.showMsg("请选择工作面或相关性报告");
                } else {
                    StorehouseModel storehouseModel = storehouses.get(ns_Storehouse.getSelectedIndex());
                    String siteIntervalId = storehouseModel.getSiteIntervalId();
                    // Same completeness check as for saving; UploadProcess rebuilds the model in
                    // the background before sending it.
                    CheckResultReportModel model = buildReport(siteIntervalId);
                    if (model != null) {
                        // The form's rt value is the percentage of cells above the VCV target, as
                        // computed by CaculateProcess. Anything below 95 blocks the upload. For
                        // example, 19 of 20 cells gives 95.00 and proceeds, while 18 of 20 gives
                        // 90.00 and stops here.
                        if (model.getRt() < 95) {
                            ToastUtil.showMsg("通过率不达标 禁止上传");
                            return;
                        }
                        KProgressHUD dialog = new KProgressHUD(mActivity);
                        dialog.setLabel("上传中...");
                        UploadProcess savePorcess = new UploadProcess(dialog);
                        savePorcess.execute(siteIntervalId);
                    } else {
                        ToastUtil.showMsg("请填写完整");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 生成质检报告
     *
     * @param siteIntervalId
     * @return
     */
    private CheckResultReportModel buildReport(String siteIntervalId) {
        // Reads every form field into a new CheckResultReportModel. It returns null when any
        // required text is empty or when a number fails to parse, because parseFloat and parseInt
        // throw into the catch below. Each successful call asks Tools.generateUUID for a new
        // reportCode.
        CheckResultReportModel model = null;
        try {
            String mSiteCode = etSiteCode.getText().toString();
            String mDkName = nsDkName.getText().toString();
            String mDkilo = etDkilo.getText().toString();
            String mTestMile = etTestMile.getText().toString();
            String mHeight1 = etHeight1.getText().toString();
            String mHeight2 = etHeight2.getText().toString();

            // Spinner indices are zero-based and the stored codes are one-based, so index 2 is
            // stored as 3. CaculateProcess and LoadCheckResult apply the reverse shift.
            int mFillertype = nsFillertype.getSelectedIndex() + 1;//1 2 3对应 0 1 2
            int mFillergroup = nsFillergroup.getSelectedIndex() + 1;//1 2 3对应 0 1 2
            String mFillthick = etFillThick.getText().toString();

            String mDeviceNum = etDeviceNum.getText().toString();
            String mK30targetv = etK30targetv.getText().toString();
            String mVcvtargetv = etVcvtargetv.getText().toString();
            String mTester = etTester.getText().toString();
            String mTcardnum = etTcardnum.getText().toString();
            String mManager = etManager.getText().toString();
            String mManagernum = etManagernum.getText().toString();
            String mMonitor = etMonitor.getText().toString();
            String mMcardnum = etMcardnum.getText().toString();
            String mMtime = etMtime.getText().toString();

            String mLayerNumber = etLayerNumber.getText().toString();
            String mLayerDv = etLayerDv.getText().toString();
            String mRoadwidth = etRoadwidth.getText().toString();
            String mRccArea = etRccarea.getText().toString();
            String mRccDate = etRccdate.getText().toString();
            String mRccround = etRccround.getText().toString();
            // Same +1 shift for the layer spinner. LoadCheckResult subtracts 1 again when it
            // reloads a saved report.
            int mlayer = nsLayer.getSelectedIndex() + 1;
            String mReportUuid = etReportUuid.getText().toString();

            String mMaxValue = etMaxValue.getText().toString();
            String mMinValue = etMinValue.getText().toString();
            String mMeanValue = etMeanValue.getText().toString();
            String mRt = etRt.getText().toString();
            String mStanddevia = etStanddevia.getText().toString();
            String mSt = etSt.getText().toString();
            String mEt = etEt.getText().toString();
            String mGroupNum = etGroupNum.getText().toString();
            String mGroupInfo = etGroupInfo.getText().toString();
            String mMeanSpeed = etMeanSpeed.getText().toString();
            // The empty then-branch leaves model null. The filler type, filler group and layer
            // come from spinner indices and are not part of this check.
            if (TextUtils.isEmpty(mSiteCode) ||
                    TextUtils.isEmpty(mDkName) ||
                    TextUtils.isEmpty(mDkilo) ||
                    TextUtils.isEmpty(mTestMile) ||
                    TextUtils.isEmpty(mHeight1) ||
                    TextUtils.isEmpty(mHeight2) ||
                    TextUtils.isEmpty(mFillthick) ||

                    TextUtils.isEmpty(mDeviceNum) ||
                    TextUtils.isEmpty(mK30targetv) ||
                    TextUtils.isEmpty(mVcvtargetv) ||

                    TextUtils.isEmpty(mLayerNumber) ||
                    TextUtils.isEmpty(mLayerDv) ||
                    TextUtils.isEmpty(mRoadwidth) ||
                    TextUtils.isEmpty(mRccArea) ||
                    TextUtils.isEmpty(mRccDate) ||
                    TextUtils.isEmpty(mRccround) ||
                    TextUtils.isEmpty(mReportUuid) ||

                    TextUtils.isEmpty(mTester) ||
                    TextUtils.isEmpty(mTcardnum) ||
                    TextUtils.isEmpty(mManager) ||
                    TextUtils.isEmpty(mManagernum) ||
                    TextUtils.isEmpty(mMonitor) ||
                    TextUtils.isEmpty(mMcardnum) ||
                    TextUtils.isEmpty(mMtime) ||

                    TextUtils.isEmpty(mMaxValue) ||
                    TextUtils.isEmpty(mMinValue) ||
                    TextUtils.isEmpty(mMeanValue) ||
                    TextUtils.isEmpty(mRt) ||
                    TextUtils.isEmpty(mSt) ||
                    TextUtils.isEmpty(mEt) ||
                    TextUtils.isEmpty(mGroupNum) ||
                    TextUtils.isEmpty(mGroupInfo) ||
                    TextUtils.isEmpty(mMeanSpeed) ||
                    TextUtils.isEmpty(mStanddevia)) {
            } else {
                model = new CheckResultReportModel();
                String reportId = Tools.generateUUID();
                model.setReportCode(reportId);
                model.setSiteIntervalId(siteIntervalId);
                model.setSiteCode(mSiteCode);
                model.setTestMile(Float.parseFloat(mTestMile));//检测里程
                model.setDkName(mDkName);
                model.setDkilo(Float.parseFloat(mDkilo));
                model.setHight1(Float.parseFloat(mHeight1));
                model.setHight2(Float.parseFloat(mHeight2));
                model.setLayerType(mlayer);
                model.setLayerNumber(Integer.parseInt(mLayerNumber));
                model.setFillerType(mFillertype);
                model.setFillerGroup(mFillergroup);
                model.setFillThick(Float.parseFloat(mFillthick));
                model.setRoadWidth(Float.parseFloat(mRoadwidth));

                model.setRccArea(Float.parseFloat(mRccArea));
                model.setRccRound(Integer.parseInt(mRccround));
                model.setRccDate(mRccDate);
                model.setDeviceNum(mDeviceNum);
                model.setLayerDv(Float.parseFloat(mLayerDv));
                model.setReportUuid(mReportUuid);
                model.setK30TargetV(Float.parseFloat(mK30targetv));
                model.setVcvTargetV(Float.parseFloat(mVcvtargetv));

                model.setTester(mTester);
                model.setTcardNum(mTcardnum);
                model.setManager(mManager);
                model.setManagerNum(mManagernum);
                model.setMonitor(mMonitor);
                model.setMcardNum(mMcardnum);
                model.setMtime(mMtime);

                model.setMaxValue(Float.parseFloat(mMaxValue));
                model.setMinValue(Float.parseFloat(mMinValue));
                model.setMeanValue(Float.parseFloat(mMeanValue));
                model.setStandDevia(Float.parseFloat(mStanddevia));
                model.setRt(Float.parseFloat(mRt));
                model.setSt(mSt);
                model.setEt(mEt);
                model.setGroupNum(Integer.parseInt(mGroupNum));
                model.setGroupInfo(Integer.parseInt(mGroupInfo));
                model.setMeanSpeed(Float.parseFloat(mMeanSpeed));
            }
        } catch (Exception ex) {
            // Any exception, including a NumberFormatException, is logged and turned into a null
            // result. Callers report a null result as an incomplete form; for example, "12.5" in
            // an integer field such as layer number ends up here.
            Log.e(TAG, "buildReport Exception:" + ex.getMessage());
            model = null;
        }
        return model;
    }

    /**
     * Uploads the form's report together with the per-cell items that CaculateProcess stored for
     * the same siteIntervalId. The HTTP callback writes result and msg; doInBackground returns
     * result and onPostExecute shows msg.
     */
    @SuppressLint("StaticFieldLeak")
    class UploadProcess extends AsyncTask<String, Void, Boolean> {
        private KProgressHUD dialog;
        private boolean result;
        private String msg;

        public UploadProcess(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(final String... strings) {
            try {
                // buildReport is called again here, from the background thread; onClick had
                // already confirmed that it returned non-null.
                String siteIntervalId = strings[0];
                final CheckResultReportModel model = buildReport(siteIntervalId);
                final List<CheckResultItemModel> processDatas = new ArrayList<>();
                CheckResultItemDaoImpl dao = new CheckResultItemDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("CheckResultItemModel").selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
                // queryReal builds one item per matching row. When there are no rows, processDatas
                // stays empty and the item array is serialized as an empty JSON array.
                dao.query(sqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        CheckResultItemModel model = new CheckResultItemModel();
                        model.fromDdCursor(cursor);
                        processDatas.add(model);
                    }

                    @Override
                    protected void queryEmptyReal(String err) {

                    }
                });

                List<CheckResultDataItemBean> beans = new ArrayList<>();
                for (CheckResultItemModel corr : processDatas) {
                    int Ro = corr.getRo();//行
                    int Co = corr.getCo();//列
                    int Tv = corr.getTv();//压实趟数
                    float Vv = corr.getVv();
                    // Picks the stored Vv value or, when isCev is false, the stored Fv value. This
                    // mirrors the choice CaculateProcess made when it wrote the items.
                    if (!isCev) {//不是CEV知道是CMV
                        Vv = corr.getFv();
                    }
                    float Sv = corr.getSv();
                    // Values above 3 are halved and values at or below 3 are kept. For example,
                    // 4.2 becomes 2.1 and 2.8 stays 2.8.
                    if (Sv > 3) {
                        Sv = Sv * 0.5f;
                    }
                    String Tm = corr.getTm();

                    CheckResultDataItemBean bean = new CheckResultDataItemBean();
                    bean.setRo(Ro);
                    bean.setCo(Co);
                    bean.setTv(Tv);
                    // Multiplying by 100, casting to int and dividing by 100 truncates toward zero
                    // at two decimals. For example, 12.3456 becomes 12.34 and -1.237 becomes
                    // -1.23.
                    bean.setVv(((int) (100 * Vv)) / 100f);
                    // Fv, Av and Dv are sent as zero, so only the chosen value, Sv, Ro, Co, Tv and
                    // Tm carry item data.
                    bean.setFv(0);
                    bean.setAv(0);
                    bean.setSv(((int) (100 * Sv)) / 100f);
                    bean.setTm(Tm);
                    bean.setDv(0);
                    beans.add(bean);
                }

                // The CRCS server component is looked up by key on every run. If it is missing,
                // nothing is sent and result keeps its default of false.
                CrcsServer crcsServer = (CrcsServer) CanBus.Instance().getSsm().get("SSM_CRCS");
                if (crcsServer != null) {
                    Gson gson = GsonUtil.build();
                    String randomCode = SysOperator.getRandomCode();
                    // The report model and the item list are serialized separately with the shared
                    // Gson setup and each is encrypted with DesHelperECB. The random code from
                    // SysOperator is sent alongside them.
                    String jsonPub = gson.toJson(model);
                    String desJsonPub = DesHelperECB.getInstance().encrypt(jsonPub);

                    String qulityDataArray = gson.toJson(beans);
                    String desQulityDataArray = DesHelperECB.getInstance().encrypt(qulityDataArray);
                    crcsServer.uploadCheckResult(randomCode, desJsonPub, desQulityDataArray, new HttpCallback() {

                        @Override
                        public void onSuccess(String data) {
                            // The callback fields carry the outcome out of the HTTP call. The
                            // toast shows the returned data on success or the error text on
                            // failure.
                            msg = data;
                            result = true;
                        }

                        @Override
                        public void onError(String errorMsg) {
                            result = false;
                            msg = errorMsg;
                        }
                    });
                }

            } catch (Exception ex) {
                LogToFile.e(TAG, "SavePorcess Exception:" + ex.getMessage());
            }
            // Returns whatever result holds when this line runs. An exception thrown before the
            // callback leaves it false.
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            if (aBoolean) {
                ToastUtil.showMsg("上传成功:" + msg);
            } else {
                ToastUtil.showMsg("上传失败:" + msg);
            }
        }
    }


    /**
     * Stores the form's report in the local CheckResultReportModel table for one siteIntervalId.
     */
    @SuppressLint("StaticFieldLeak")
    class SavePorcess extends AsyncTask<String, Void, Boolean> {
        private KProgressHUD dialog;

        public SavePorcess(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(final String... strings) {
            boolean result = false;
            try {
                String siteIntervalId = strings[0];
                // The model is rebuilt off the UI thread; onClick checked it was non-null just
                // before starting this task.
                final CheckResultReportModel model = buildReport(siteIntervalId);
                CheckResultReportDaoImpl dao = new CheckResultReportDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("CheckResultReportModel").selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
                // Rows already stored for this siteIntervalId are deleted first, so the insert
                // below leaves one current report for the interval rather than adding another.
                dao.delete(sqlParam, null);
                dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int index) {
                        return model.getContentValues();
                    }
                });
                // Success is reported once the delete and insert return without throwing. Any
                // exception is written to the log file and leaves result false.
                result = true;
            } catch (Exception ex) {
                LogToFile.e(TAG, "SavePorcess Exception:" + ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            if (aBoolean) {
                ToastUtil.showMsg("保存成功");
            } else {
                ToastUtil.showMsg("保存失败");
            }
        }
    }

    /**
     * Builds report statistics for one storehouse record. It loads the task's geometry, groups the
     * grid rasters by row, column and pass count, and picks one raster per cell. Each picked
     * raster is stored as a CheckResultItemModel while max, min, mean value, speed, depth, rt and
     * standard deviation are accumulated. It also fetches one user of each role, and onPostExecute
     * fills the form from all of this.
     */
    @SuppressLint("StaticFieldLeak")
    class CaculateProcess extends AsyncTask<Void, Void, Boolean> {
        /**
         * Holds the chosen raster per cell, keyed by row and then column. The standard deviation
         * loop walks it afterwards.
         */
        private ConcurrentMap<Integer, ConcurrentMap<Integer, CrcsRaster>> bestCache = new ConcurrentHashMap<>();
        /**
         * Holds all in-range rasters, keyed by row, then column, then pass count. A later raster
         * with the same pass count in the same cell replaces the earlier one.
         */
        private ConcurrentMap<Integer, ConcurrentMap<Integer, ConcurrentMap<Integer, CrcsRaster>>> cache = new ConcurrentHashMap<>();

        /**
         * max, min, startTime and endTime start at -1 as markers meaning "not set yet". Only
         * values above 0 reach max and min, so the first chosen cell overwrites them. If no cell
         * qualifies, all four stay -1 and the form is filled from those defaults.
         */
        private float max = -1;
        private float min = -1;
        private long startTime = -1;
        private long endTime = -1;
        private float standdevia = 0;
        private float rt = 0;
        private float avgDv = 0;
        private float avgSp = 0;
        private float avgVv = 0;


        private TaskModel taskModel;
        private KProgressHUD hud;
        private CorrelaverificaModel correlaData;
        private StorehouseModel storehouseModel;

        private UserModel usersTester;
        private UserModel usersHeader;
        private UserModel userSupervisor;

        public CaculateProcess(KProgressHUD hud, StorehouseModel storehouseModel, CorrelaverificaModel correlaData) {
            this.hud = hud;
            this.correlaData = correlaData;
            this.storehouseModel = storehouseModel;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String taskId = storehouseModel.getTaskId();
            final String siteIntervalId = storehouseModel.getSiteIntervalId();
            // A cell counts toward rt only when its value is strictly above this target, which
            // comes from the selected correlation report.
            float vcvTarget = correlaData.getVcvTargetV();//目标CEV

            TaskDao taskDao = new TaskDaoImpl();
            SqlParam taskSql = new SqlParam.Builder("TaskModel").selection("TaskId = ?", new String[]{taskId}).build();
            // queryReal replaces taskModel on every call, so with several matching rows the last
            // one is used. No match leaves it null and the task returns false.
            taskDao.query(taskSql, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    taskModel = new TaskModel();
                    taskModel.fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String err) {

                }
            });
            if (taskModel != null) {
                double ns = taskModel.getC1x();
                double es = taskModel.getC1y();
                double ne = taskModel.getC2x();
                double ee = taskModel.getC2y();
                float start = taskModel.getStartMile();
                float end = taskModel.getEndMile();
                Mileage mileage = new Mileage(ns, es, ne, ee, start, end);
                double dks = mileage.getDKS();
                // minCol is dks divided by 0.5 and then truncated. For example, dks 100.2 gives
                // 200.4 and then 200.
                int minCol = (int) (dks / 0.5);
                float roadWidth = taskModel.getRoadWidth();
                // Only rows within half the road width on either side of zero are kept. For
                // example, width 10 keeps rows -5 through 5.
                float maxRoad = roadWidth / 2;//最大道路
                float minRoad = -1 * roadWidth / 2;//最小道路

                // The start mileage is doubled to match the half-unit steps used for minCol, then
                // shifted by the same minCol that is subtracted from each raster's column. For
                // example, start mile 100, minCol 200 and road length 50 give a column window of 0
                // to 100.
                float startMile = taskModel.getStartMile() * 2 - minCol;
                float sectionLength = taskModel.getRoadLength() * 2;
                float endMile = startMile + sectionLength;
                GridDbComponent dbComponent = (GridDbComponent) CanBus.Instance().getDb().getDb("DB_GRID");
                if (dbComponent != null) {
                    // queryAllSql returns the stored rasters for the interval. An empty cursor is
                    // closed and the statistics keep their defaults, but the task still returns
                    // true.
                    Cursor cursor = dbComponent.queryAllSql(siteIntervalId);
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                    } else {
                        do {
                            CrcsRaster raster = new CrcsRaster();
                            raster.fromDdCursor(cursor);
                            // Moves the column into the same frame as startMile and endMile before
                            // the range test below.
                            raster.setCol(raster.getCol() - minCol);
                            int row = raster.getRow();//行
                            int col = raster.getCol();//列
                            // Out-of-range rasters are skipped. In a do-while, continue still
                            // evaluates moveToNext, so the loop advances past them.
                            if (col > endMile || col < startMile || row > maxRoad || row < minRoad) {//排除
                                Log.d(TAG, "该栅格点不在显示区域内");
                                continue;
                            }
                            int pv = raster.getPassCount();

                            // Missing row and column maps are created lazily, so the put below
                            // always finds its pass-count map.
                            if (!cache.containsKey(row)) {
                                ConcurrentMap<Integer, ConcurrentMap<Integer, CrcsRaster>> colmap = new ConcurrentHashMap<>();
                                ConcurrentMap<Integer, CrcsRaster> pvmap = new ConcurrentHashMap<>();
                                colmap.put(col, pvmap);
                                cache.put(row, colmap);
                            } else if (!cache.get(row).containsKey(col)) {
                                ConcurrentMap<Integer, CrcsRaster> pvmap = new ConcurrentHashMap<>();
                                cache.get(row).put(col, pvmap);
                            }
                            cache.get(row).get(col).put(pv, raster);
                        } while (cursor.moveToNext());
                        cursor.close();
                        float sumVv = 0;
                        int size = 0;
                        int rtCount = 0;
                        float sumSpeed = 0;
                        float sumDv = 0;

                        CheckResultItemDaoImpl dao = new CheckResultItemDaoImpl();
                        SqlParam sqlParam = new SqlParam.Builder("CheckResultItemModel").selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
                        // Old items for the interval are removed before new ones are written, so
                        // repeating the calculation does not pile up rows.
                        dao.delete(sqlParam, null);
                        for (ConcurrentMap<Integer, ConcurrentMap<Integer, CrcsRaster>> colmap : cache.values()) {
                            for (ConcurrentMap<Integer, CrcsRaster> pvmap : colmap.values()) {
                                CrcsRaster best = null;
                                // A raster qualifies when its getFre value is below 800 and its
                                // chosen value (getVcv, or getFre when isCev is false) is above 0.
                                // best ends up as the last qualifying raster that this map's
                                // iteration reaches. Cells with no qualifying raster are left out
                                // of every statistic.
                                for (CrcsRaster v : pvmap.values()) {
                                    float cmv = v.getFre();
                                    float cev = v.getVcv();
                                    if (cmv < 800) {
                                        float vv = cev;
                                        if (!isCev) {//不是CEV知道是CMV
                                            vv = cmv;
                                        }
                                        if (vv > 0) {//仅考虑压实
                                            best = v;
                                        }
                                    }
                                }
                                if (best != null) {
                                    int row = best.getRow();//行
                                    int col = best.getCol();//列
                                    if (!bestCache.containsKey(row)) {
                                        ConcurrentMap<Integer, CrcsRaster> pvmap2 = new ConcurrentHashMap<>();
                                        bestCache.put(row, pvmap2);
                                    }
                                    bestCache.get(row).put(col, best);
                                    // The value is chosen again with the same isCev rule. It feeds
                                    // both the stored item and every statistic below.
                                    float vv = best.getVcv();
                                    if (!isCev) {//不是CEV知道是CMV
                                        vv = best.getFre();//cmv
                                    }

                                    float sp = best.getSpeed();
                                    float dv = best.getDepth();
                                    int pv = best.getPassCount();
                                    float fv = best.getFre();
                                    float sv = best.getSpeed();
                                    long tv = best.getRollerTime();
                                    final CheckResultItemModel item = new CheckResultItemModel();
                                    item.setSiteIntervalId(siteIntervalId);
                                    // Each stored item gets its own generated UUID as its
                                    // checkUuid.
                                    String reportUUID = Tools.generateUUID();
                                    item.setCheckUuid(reportUUID);

                                    item.setRo(row);
                                    item.setCo(col);
                                    item.setTv(pv);
                                    item.setVv(vv);
                                    item.setFv(fv);
                                    item.setAv(dv);
                                    item.setSv(sv);
                                    item.setTm(TimeConvert.getDateToString(tv));
                                    // The raster depth is written into both the Av and Dv slots of
                                    // the item.
                                    item.setDv(dv);
                                    // Exactly one row is inserted per chosen cell, into the table
                                    // cleared above.
                                    dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                                        @Override
                                        public ContentValues insertReal(int index) {
                                            return item.getContentValues();
                                        }
                                    });
                                    if (max < 0) {
                                        max = vv;
                                    }
                                    if (min < 0) {
                                        min = vv;
                                    }
                                    if (startTime < 0) {
                                        startTime = tv;
                                    }
                                    if (endTime < 0) {
                                        endTime = tv;
                                    }
                                    if (max < vv) {
                                        max = vv;
                                    }
                                    if (min > vv) {
                                        min = vv;
                                    }
                                    if (startTime > tv) {
                                        startTime = tv;
                                    }
                                    if (endTime < tv) {
                                        endTime = tv;
                                    }
                                    sumVv += vv;
                                    sumSpeed += sp;
                                    sumDv += dv;
                                    size++;

                                    // The comparison is strict, so a value equal to vcvTarget does
                                    // not count.
                                    if (vv > vcvTarget) {
                                        rtCount++;
                                    }
                                }
                            }
                        }
                        // rt is the percentage of chosen cells above the target; for example, 19
                        // of 20 gives 95.0. With no chosen cells, rt and every average are 0.
                        rt = size > 0 ? (rtCount * 100 * 1f) / size : 0;//rt
                        avgDv = size > 0 ? (sumDv * 1f) / size : 0;//层厚
                        // The mean speed is halved after averaging. For example, speeds summing to
                        // 60 over 10 cells give 6, then 3.0.
                        avgSp = size > 0 ? (sumSpeed * 1f) / size * 0.5f : 0;//MeanSpeed
                        avgVv = size > 0 ? (sumVv * 1f) / size : 0;//avgVf 平均修正压实值
                        // Computes the population standard deviation about avgVv. Squared
                        // differences are summed over bestCache, which holds one raster per
                        // counted cell, and divided by size. For example, values 2 and 4 give mean
                        // 3, a sum of 2 and a deviation of 1.
                        float sum = 0;
                        for (ConcurrentMap<Integer, CrcsRaster> colmap : bestCache.values()) {
                            for (CrcsRaster r : colmap.values()) {
                                float vv = r.getVcv();
                                if (!isCev) {//不是CEV知道是CMV
                                    vv = r.getFre();
                                }
                                sum = (float) (sum + Math.pow((vv - avgVv), 2));
                            }
                        }
                        standdevia = size > 0 ? (float) Math.sqrt(sum * 1f / size) : 0;//standdevia
                    }
                }

                // Fetches one user each for the TESTER, HEADER and SUPERVISOR types. With several
                // matches the last row read wins. No match leaves the field null, and
                // onPostExecute then falls back to the correlation report's names.
                UserDaoImpl userDao = new UserDaoImpl();
                SqlParam sqlParam45 = new SqlParam.Builder("UserModel").selection("UserType = ?", new String[]{String.valueOf(UserTypeEnum.TESTER.getType())}).build();
                userDao.query(sqlParam45, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        usersTester = new UserModel();
                        usersTester.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String err) {

                    }
                });

                SqlParam sqlParam46 = new SqlParam.Builder("UserModel").selection("UserType = ?", new String[]{String.valueOf(UserTypeEnum.HEADER.getType())}).build();
                userDao.query(sqlParam46, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        usersHeader = new UserModel();
                        usersHeader.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String err) {

                    }
                });

                SqlParam sqlParam47 = new SqlParam.Builder("UserModel").selection("UserType = ?", new String[]{String.valueOf(UserTypeEnum.SUPERVISOR.getType())}).build();
                userDao.query(sqlParam47, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        userSupervisor = new UserModel();
                        userSupervisor.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String err) {

                    }
                });
                // true means only that the task row existed; it does not mean any raster was
                // found.
                return true;
            }


            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(hud);
            if (aBoolean) {
                //填写相关属性
                int fillertype = correlaData.getFillerType() == 0 ? 0 : correlaData.getFillerType() - 1;
                // Stored filler codes are one-based, and 0 is also mapped to index 0. For example,
                // type 3 selects index 2 and type 0 selects index 0.
                int fillergroup = correlaData.getFillerGroup() == 0 ? 0 : correlaData.getFillerGroup() - 1;

                nsFillergroup.setSelectedIndex(fillergroup);
                nsFillertype.setSelectedIndex(fillertype);

                //站点代码
                etSiteCode.setText(SysOperator.getSiteId());
                // Site id and machine id come from SysOperator, not from the correlation report.
                etDeviceNum.setText(SysOperator.getMachineId());

                etLayerDv.setText(DecimalConvert.numberFormat(avgDv, "0.00"));
                etMaxValue.setText(DecimalConvert.numberFormat(max, "0.00"));
                etMinValue.setText(DecimalConvert.numberFormat(min, "0.00"));
                etStanddevia.setText(DecimalConvert.numberFormat(standdevia, "0.00"));
                etMeanValue.setText(DecimalConvert.numberFormat(avgVv, "0.00"));
                etRt.setText(DecimalConvert.numberFormat(rt, "0.00"));
                etMeanSpeed.setText(DecimalConvert.numberFormat(avgSp, "0.00"));
                etSt.setText(TimeConvert.getDateToString(startTime));
                etEt.setText(TimeConvert.getDateToString(endTime));
                // Dates come from the calculated times: the day of the last pass fills the mtime
                // field and the day of the first pass fills the RCC date.
                etMtime.setText(TimeConvert.getDayToString(endTime));
                etRccdate.setText(TimeConvert.getDayToString(startTime));

                if (correlaData != null) {
                    etReportUuid.setText(correlaData.getReportUuid() == null ? "" : correlaData.getReportUuid());
                    etK30targetv.setText(DecimalConvert.numberFormat(correlaData.getK30TargetV(), "0.00"));
                    etVcvtargetv.setText(DecimalConvert.numberFormat(correlaData.getVcvTargetV(), "0.00"));

                    // The group width is the K30 target × 0.2 × regressionb, and groupNum is how
                    // many widths span max − min, rounded up. For example, K30 190 and b 0.5 give
                    // a width of 19; max 80 and min 42 give 38/19 = 2 groups, and a span of 39
                    // would give 3.
                    float dltaVcv = correlaData.getK30TargetV() * 0.2f * correlaData.getRegressionb();
                    etGroupInfo.setText(DecimalConvert.numberFormat(dltaVcv, "0"));
                    int groupNum = (int) Math.ceil((max - min) / dltaVcv);
                    etGroupNum.setText(DecimalConvert.numberFormat(groupNum, "0"));
                }
                if (taskModel != null) {
                    etTestMile.setText(DecimalConvert.numberFormat(taskModel.getRoadLength(), "0.00"));
                    nsDkName.setText(taskModel.getStartDk() == null ? "" : taskModel.getStartDk());
                    etDkilo.setText(DecimalConvert.numberFormat(taskModel.getStartMile(), "0.0"));

                    etRoadwidth.setText(DecimalConvert.numberFormat(taskModel.getRoadWidth(), "0.00"));

                    //rccArea roadWidth*layerlen
                    float rccarea = storehouseModel.getRoadWidth() * taskModel.getRoadLength();
                    // The area multiplies the storehouse record's road width by the task's road
                    // length; for example, 12 × 50 gives 600.00. The road-width field set just
                    // above shows the task's width, not the storehouse record's.
                    etRccarea.setText(DecimalConvert.numberFormat(rccarea, "0.00"));

                }
                if (storehouseModel != null) {
                    etHeight1.setText(DecimalConvert.numberFormat(storehouseModel.getStartH(), "0.00"));
                    etHeight2.setText(DecimalConvert.numberFormat(storehouseModel.getEndH(), "0.00"));
                    int rollerLayer = storehouseModel.getRollerLayer();
                    // rollerLayer is one-based; a value of 0 leaves the layer spinner as it was.
                    if (rollerLayer != 0) {
                        nsLayer.setSelectedIndex(rollerLayer - 1);
                    }
                    int layerNumber = storehouseModel.getLayerNumber();
                    etLayerNumber.setText(DecimalConvert.numberFormat(layerNumber, "0"));
                    etRccround.setText(DecimalConvert.numberFormat(storehouseModel.getRccRound(), "0"));
                }
                // Users found in the local table take precedence. Otherwise the name and card
                // number come from the selected correlation report.
                if (usersTester != null) {
                    etTester.setText(usersTester.getUserId());
                    etTcardnum.setText(usersTester.getUserIdentify());
                } else {
                    etTester.setText(correlaData.getTester());
                    etTcardnum.setText(correlaData.getTcardNum());
                }
                if (usersHeader != null) {
                    etManager.setText(usersHeader.getUserId());
                    etManagernum.setText(usersHeader.getUserIdentify());
                } else {
                    etManager.setText(correlaData.getManager());
                    etManagernum.setText(correlaData.getManagerNum());
                }
                if (userSupervisor != null) {
                    etMonitor.setText(userSupervisor.getUserId());
                    etMcardnum.setText(userSupervisor.getUserIdentify());
                } else {
                    etMonitor.setText(correlaData.getMonitor());
                    etMcardnum.setText(correlaData.getMcardNum());
                }

                ToastUtil.showMsg("生成成功");
            } else {
                ToastUtil.showMsg("生成失败");
            }
        }
    }


    /**
     * Loads all storehouse records stored for a task id. The rows go into loaded in the background
     * and are copied into the shared storehouses list only in onPostExecute, so the list the
     * adapter reads changes only on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadStorehouseTask extends AsyncTask<String, Void, Boolean> {
        private KProgressHUD dialog;
        private List<StorehouseModel> loaded;

        public LoadStorehouseTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Clearing before the query keeps records from a previous task out of the list, even
            // if this load finds nothing.
            storehouses.clear();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String taskId = strings[0];
            StorehouseDaoImpl dao = new StorehouseDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("StorehouseModel").selection("TaskId = ?", new String[]{taskId}).build();
            loaded = new ArrayList<>(dao.queryAll(sqlParam));
            // The result is true only when at least one storehouse row was found.
            return !loaded.isEmpty();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            if (aBoolean != null) {
                storehouses.addAll(loaded);
                // A new adapter over the refreshed list replaces the old one. Index 0 is selected
                // when anything was loaded.
                StorehouseAdapter adapter = new StorehouseAdapter(storehouses, mActivity);
                ns_Storehouse.setAdapter(adapter);
                if (storehouses.size() > 0) {
                    ns_Storehouse.setSelectedIndex(0);
                }
                ToastUtil.showMsg("加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    /**
     * 加载质检结果
     */
    @SuppressLint("StaticFieldLeak")
    class LoadCheckResult extends AsyncTask<String, Void, Boolean> {
        /**
         * Reloads a report saved for one siteIntervalId into the form. When several rows match,
         * the last one read is shown.
         */
        private KProgressHUD dialog;
        private CheckResultReportModel model;

        public LoadCheckResult(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String siteIntervalId = params[0];
            CheckResultReportDaoImpl dao = new CheckResultReportDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("CheckResultReportModel").selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
            dao.query(sqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    model = new CheckResultReportModel();
                    model.fromDdCursor(cursor);
                }

                @Override
                protected void queryEmptyReal(String err) {

                }
            });
            // false when no saved report exists. The form is then left unchanged apart from the
            // failure toast.
            return model != null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            if (aBoolean) {
                // The catch covers formatting and spinner errors, so a malformed saved row only
                // produces a toast.
                try {
                    etSiteCode.setText(model.getSiteCode() == null ? "" : model.getSiteCode());
                    etDkilo.setText(DecimalConvert.numberFormat(model.getDkilo(), "0.0"));
                    nsDkName.setText(model.getDkName() == null ? "" : model.getDkName());
                    etTestMile.setText(DecimalConvert.numberFormat(model.getTestMile(), "0.00"));
                    etHeight1.setText(DecimalConvert.numberFormat(model.getHight1(), "0.00"));
                    etHeight2.setText(DecimalConvert.numberFormat(model.getHight2(), "0.00"));

                    int layer = model.getLayerType();
                    // Layer, filler type and filler group are stored one-based and are each
                    // shifted back by 1 for the zero-based spinners, reversing buildReport.
                    nsLayer.setSelectedIndex(layer - 1);
                    int layerNumber = model.getLayerNumber();
                    etLayerNumber.setText(DecimalConvert.numberFormat(layerNumber, "0"));
                    int fillerType = model.getFillerType();
                    nsFillertype.setSelectedIndex(fillerType - 1);
                    int fillerGroup = model.getFillerGroup();
                    nsFillergroup.setSelectedIndex(fillerGroup - 1);
                    etFillThick.setText(DecimalConvert.numberFormat(model.getFillThick(), "0.00"));
                    etRoadwidth.setText(DecimalConvert.numberFormat(model.getRoadWidth(), "0.00"));
                    etRccarea.setText(DecimalConvert.numberFormat(model.getRccArea(), "0.00"));
                    etRccround.setText(DecimalConvert.numberFormat(model.getRccRound(), "0"));
                    etLayerDv.setText(DecimalConvert.numberFormat(model.getLayerDv(), "0.00"));
                    etReportUuid.setText(model.getReportUuid() == null ? "" : model.getReportUuid());

                    etK30targetv.setText(DecimalConvert.numberFormat(model.getK30TargetV(), "0.00"));
                    etVcvtargetv.setText(DecimalConvert.numberFormat(model.getVcvTargetV(), "0.00"));

                    etMaxValue.setText(DecimalConvert.numberFormat(model.getMaxValue(), "0.00"));
                    etMinValue.setText(DecimalConvert.numberFormat(model.getMinValue(), "0.00"));
                    etStanddevia.setText(DecimalConvert.numberFormat(model.getStandDevia(), "0.00"));
                    etRccdate.setText(model.getRccDate());
                    etDeviceNum.setText(model.getDeviceNum());

                    etMeanValue.setText(DecimalConvert.numberFormat(model.getMeanValue(), "0.00"));
                    etRt.setText(DecimalConvert.numberFormat(model.getRt(), "0.00"));
                    etSt.setText(model.getSt() == null ? "" : model.getSt());
                    etEt.setText(model.getEt() == null ? "" : model.getEt());
                    etMeanSpeed.setText(DecimalConvert.numberFormat(model.getMeanSpeed(), "0.00"));

                    etGroupNum.setText(DecimalConvert.numberFormat(model.getGroupNum(), "0"));
                    etGroupInfo.setText(DecimalConvert.numberFormat(model.getGroupInfo(), "0"));

                    etTester.setText(model.getTester() == null ? "" : model.getTester());
                    etTcardnum.setText(model.getTcardNum() == null ? "" : model.getTcardNum());
                    etManager.setText(model.getManager() == null ? "" : model.getManager());
                    etManagernum.setText(model.getManagerNum() == null ? "" : model.getManagerNum());
                    etMonitor.setText(model.getMonitor() == null ? "" : model.getMonitor());
                    etMcardnum.setText(model.getMcardNum() == null ? "" : model.getMcardNum());
                    etMtime.setText(model.getMtime() == null ? "" : model.getMtime());

                    ToastUtil.showMsg("加载完成");
                } catch (Exception ex) {
                    Log.e(TAG, "" + ex.getMessage());
                    ToastUtil.showMsg("加载失败:" + ex.getMessage());
                }
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    /**
     * 加载相关性列表
     */
    @SuppressLint("StaticFieldLeak")
    class LoadCorrelaList extends AsyncTask<String, Void, Boolean> {
        /**
         * Collects correlation reports for the current site from two sources: the CRCS server,
         * queried by account, random code and section id, and the local CorrelaVerificaModel table
         * filtered by site code. Both sources append to correlaDatas. parseFailed records a server
         * reply that could not be read.
         */
        private KProgressHUD dialog;
        private boolean parseFailed;

        public LoadCorrelaList(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Cleared on the UI thread before the background work appends, so each load starts
            // from an empty list.
            correlaDatas.clear();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String siteCode = params[0];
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
                            JsonObject json = gson.fromJson(data, JsonObject.class);
                            Map<String, String> root = new HashMap<>();
                            // Flattens the reply. The data value is kept as raw JSON text for the
                            // array parse below, and every other key is read with getAsString. A
                            // value that cannot be read as a string throws into the catch and sets
                            // parseFailed.
                            for (String key : json.keySet()) {
                                if (key.equals("data")) {
                                    root.put(key, json.get(key).toString());
                                } else {
                                    root.put(key, json.get(key).getAsString());
                                }
                            }

                            // Only a code of "0" is treated as success. Any other code leaves the
                            // list untouched and does not set parseFailed.
                            if ("0".equals(root.get("code"))) {
                                String msg = root.get("msg");
                                String datas = root.get("data");
                                JsonParser parser = new JsonParser();
                                JsonArray canjson = parser.parse(datas).getAsJsonArray();
                                List<CorrelaverificaModel> parsed = new ArrayList<>();
                                // Each array element is mapped field by field from
                                // RespCorrelaVerifica into a CorrelaverificaModel. The parsed
                                // entries are added only after the whole array succeeds, so one
                                // bad element adds none of them.
                                for (JsonElement entry : canjson) {
                                    RespCorrelaVerifica resp = gson.fromJson(entry, RespCorrelaVerifica.class);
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
                                    parsed.add(model);
                                }
                                correlaDatas.addAll(parsed);
                            }
                        } catch (Exception ex) {
                            parseFailed = true;
                            Log.e(TAG, "onSuccess:" + ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Errors reported by the call are only logged; the local rows below are
                        // still loaded.
                        Log.e(TAG, "onError:" + errorMsg);
                    }
                });
            }
            CorrelaverificaDaoImpl dao = new CorrelaverificaDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("CorrelaVerificaModel").selection("SiteCode = ?", new String[]{siteCode}).build();
            // addAll returns true only when the local query added rows, so the return value
            // reflects the local table alone.
            boolean isAdd = correlaDatas.addAll(dao.queryAll(sqlParam));
            return isAdd;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            if (aBoolean != null) {
                // A new adapter is built over correlaDatas on each load, and the first report is
                // selected when the list is not empty.
                CorrelaverificaAdapter adapter = new CorrelaverificaAdapter(correlaDatas, mActivity);
                ns_Correla.setAdapter(adapter);
                if (correlaDatas.size() > 0) {
                    ns_Correla.setSelectedIndex(0);
                }
                // Reports failure whenever the server reply failed to parse, even if local rows
                // were loaded and shown.
                ToastUtil.showMsg(parseFailed ? "加载失败" : "加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }
}
