/*
 * Fills in, saves and uploads a construction-process report for one work interval, inside a dialog
 * fragment. onCreateView inflates the form and starts LoadProcessModel, which copies any report
 * already stored for siteIntervalId into the fields. The build button runs BuildProcess, which
 * fills the form from task, structure-layer, user and correlation-scheme data. Save and upload
 * both go through buildReport, which turns the form into a ProcessReportModel or returns null.
 * SavePorcess then writes it to the local table, while UploadProcess sends it, encrypted, together
 * with the interval's production rows through a CrcsServer. Each AsyncTask shows its KProgressHUD
 * in onPreExecute, dismisses it in onPostExecute, and touches the form views only in that
 * UI-thread step.
 */
package com.fenrania.road.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ProcessDataItemBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.baseframework.dao.impl.ProcessItemDaoImpl;
import com.tj.cn.baseframework.dao.impl.ProcessReportDaoImpl;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.dao.impl.UserDaoImpl;
import com.tj.cn.baseframework.po.CorrelaverificaModel;
import com.tj.cn.baseframework.po.ProcessItemModel;
import com.tj.cn.baseframework.po.ProcessReportModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.baseframework.po.UserModel;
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
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * 施工过程
 */

@SuppressLint("ValidFragment")
public class BuildProcessDialog extends DialogFragment implements View.OnClickListener {

    private View view;
    private Dialog dialog;
    private Context context;
    private static final String TAG = "BuildProcessDialog";

    /**
     * Static, so it is shared by every instance of this dialog; show() opens a dialog only while
     * it is false, and dismiss() and onDestroy() set it back to false.
     */
    private static boolean isShow = false;

    private EditText etLayerNumber; // 层号
    private EditText etRoadwidth; // 压实宽度
    private EditText etRccarea; // 压实面积
    private EditText etRccdate; // 检测日期
    private EditText etLayerDv; // 相邻层号
    private EditText etRccround; // 压实遍数
    private NiceSpinner nsLayer; // 摊铺层号
    private EditText etReportUuid; // 相关检验方案
    private EditText etSiteCode; // 作业区间编号
    private EditText etDkilo; // 桩号
    private EditText etTestMile; // 里程长度
    private EditText etHeight1; // 起点高程
    private EditText etHeight2; // 终点高程
    private EditText etFillThick; // 摊铺厚度
    private EditText etDeviceNum; // 设备编号
    private EditText etK30targetv; // K30目标值
    private EditText etVcvtargetv; // Evd目标值
    private EditText etTester; // 试验员
    private EditText etTcardnum; // 试验员证号
    private EditText etManager; // 技术负责人
    private EditText etManagernum; // 技术负责人证号
    private EditText etMonitor; // 监理
    private EditText etMcardnum; // 监理证号
    private EditText etMtime; // 终点日期
    private NiceSpinner nsDkName; // 段
    private NiceSpinner nsFillertype; // 填料类别
    private NiceSpinner nsFillergroup; // 填料等级
    private Button btnUpload; // 上传
    private Button btnBuild; // 生成
    private Button btnSave; // 保存
    private Button btnCancel; // 取消
    /**
     * Supplies the filler type and group, report uuid and K30/Evd target values to BuildProcess,
     * and the tester, manager and supervisor data used when no matching user row is found.
     */
    private CorrelaverificaModel correlaverificaModel; // 相关检验方案Model
    /**
     * Key for every SiteIntervalId query in this class and stored into each report built by
     * buildReport.
     */
    private String siteIntervalId; // 作业区间id
    /**
     * Read by index: BuildProcess takes the start date from the first element and the end date
     * from the last, and the upload gate checks the last element's pass rate.
     */
    private List<ProcessItemModel> processItemModels; // 生产数据


    /**
     * Only stores its arguments; nothing is read until the view is created and the tasks run.
     */
    @SuppressLint("ValidFragment")
    public BuildProcessDialog(Context c, String siteIntervalId, CorrelaverificaModel correlaData, List<ProcessItemModel> processItemModels) {
        context = c;
        this.siteIntervalId = siteIntervalId;
        this.correlaverificaModel = correlaData;
        this.processItemModels = processItemModels;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from XML are not applied;
        // the window size is set in onStart instead.
        view = inflater.inflate(R.layout.build_process_dialog, null);
        // initView must run first, because LoadProcessModel.onPostExecute writes into the view
        // fields that initView assigns.
        initView(view);
        initData();
        return view;
    }

    private void initView(View inflate) {
        etLayerNumber = inflate.findViewById(R.id.et_layernumber_buildProcessDialog);
        etRoadwidth = inflate.findViewById(R.id.et_roadwidth_buildProcessDialog);
        etRccarea = inflate.findViewById(R.id.et_rccarea_buildProcessDialog);
        etRccdate = inflate.findViewById(R.id.et_rccdate_buildProcessDialog);
        etLayerDv = inflate.findViewById(R.id.et_layerdv_buildProcessDialog);
        etRccround = inflate.findViewById(R.id.et_rccround_buildProcessDialog);
        nsLayer = inflate.findViewById(R.id.ns_layer_buildProcessDialog);
        etReportUuid = inflate.findViewById(R.id.et_reportuuid_buildProcessDialog);
        etSiteCode = inflate.findViewById(R.id.et_sitecode_buildProcessDialog);
        etDkilo = inflate.findViewById(R.id.et_dkilo_buildProcessDialog);
        etTestMile = inflate.findViewById(R.id.et_testmile_buildProcessDialog);
        etHeight1 = inflate.findViewById(R.id.et_hight1_buildProcessDialog);
        etHeight2 = inflate.findViewById(R.id.et_hight2_buildProcessDialog);
        etFillThick = inflate.findViewById(R.id.et_fillthick_buildProcessDialog);
        etDeviceNum = inflate.findViewById(R.id.et_devicenum_buildProcessDialog);
        etK30targetv = inflate.findViewById(R.id.et_k30targetv_buildProcessDialog);
        etVcvtargetv = inflate.findViewById(R.id.et_vcvtargetv_buildProcessDialog);
        etTester = inflate.findViewById(R.id.et_tester_buildProcessDialog);
        etTcardnum = inflate.findViewById(R.id.et_tcardnum_buildProcessDialog);
        etManager = inflate.findViewById(R.id.et_manager_buildProcessDialog);
        etManagernum = inflate.findViewById(R.id.et_managernum_buildProcessDialog);
        etMonitor = inflate.findViewById(R.id.et_monitor_buildProcessDialog);
        etMcardnum = inflate.findViewById(R.id.et_mcardnum_buildProcessDialog);
        etMtime = inflate.findViewById(R.id.et_mtime_buildProcessDialog);
        nsDkName = inflate.findViewById(R.id.ns_dkname_buildProcessDialog);
        nsFillertype = inflate.findViewById(R.id.ns_fillertype_buildProcessDialog);
        nsFillergroup = inflate.findViewById(R.id.ns_fillergroup_buildProcessDialog);
        btnUpload = inflate.findViewById(R.id.btn_upload_buildProcessDialog);
        btnBuild = inflate.findViewById(R.id.btn_build_buildProcessDialog);
        btnSave = inflate.findViewById(R.id.btn_save_buildProcessDialog);
        btnCancel = inflate.findViewById(R.id.btn_cancel_buildProcessDialog);

        // Only these four buttons are wired; onClick tells them apart by view id.
        btnBuild.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void initData() {
        // Loads the saved report for this interval as soon as the form exists, so reopening the
        // dialog shows what was last saved.
        KProgressHUD progressHUD = new KProgressHUD(context);
        progressHUD.setLabel("加载中．．．");
        LoadProcessModel loadProcessModel = new LoadProcessModel(progressHUD);
        loadProcessModel.execute(siteIntervalId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before any content is attached to the window,
        // so this comes straight after the Dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // onStart runs later and calls setCancelable(false) on this same Dialog, turning off
        // cancel from then on.
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_build_buildProcessDialog: // 生成
                // Each click makes a new HUD and a new task, because an AsyncTask instance can
                // execute only once.
                KProgressHUD progressHUD = new KProgressHUD(context);
                progressHUD.setLabel("正在生成...");
                progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                BuildProcess buildProcess = new BuildProcess(progressHUD);
                buildProcess.execute(siteIntervalId);
                break;
            case R.id.btn_save_buildProcessDialog: // 保存
                // buildReport returns null both when a field is empty and when a number fails to
                // parse, so both cases show the same "fill in everything" message.
                ProcessReportModel buildReport = buildReport();
                if (buildReport == null) {
                    ToastUtil.showMsg("请填写完整");
                    return;
                }
                KProgressHUD dialog = new KProgressHUD(context);
                dialog.setLabel("保存中...");
                SavePorcess savePorcess = new SavePorcess(dialog);
                savePorcess.execute(buildReport);
                break;
            case R.id.btn_upload_buildProcessDialog: // 上传
                ProcessReportModel reportModel = buildReport();
                if (reportModel == null) {
                    ToastUtil.showMsg("请填写完整");
                    return;
                }
                // 判断通过率大于等于95才能上传
                int size = processItemModels.size();
                ProcessItemModel model = processItemModels.get(size - 1);
                if (model.getRt() < 95) {
                    ToastUtil.showMsg("通过率不达标 禁止上传");
                    return;
                }
                KProgressHUD dialog2 = new KProgressHUD(context);
                dialog2.setLabel("上传中...");
                UploadProcess uploadProcess = new UploadProcess(dialog2);
                uploadProcess.execute(reportModel);
                break;
            case R.id.btn_cancel_buildProcessDialog: // 取消
                // Calls the overridden dismiss below, which closes only the Dialog window and
                // clears isShow.
                dismiss();
                break;
        }
    }

    /**
     * Reads the stored ProcessReportModel for siteIntervalId on a background thread and copies it
     * into the form.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadProcessModel extends AsyncTask<String, Void, Boolean> {

        private KProgressHUD dialog;
        /**
         * Stays null when the query finds no row; onPostExecute then leaves the form unchanged but
         * still reports a finished load.
         */
        private ProcessReportModel model;

        public LoadProcessModel(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... s) {
            boolean result = false;
            try {
                String siteIntervalId = s[0];
                ProcessReportDaoImpl crudEntity = new ProcessReportDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("ProcessReportModel")
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                // Each queryReal call replaces model, so if it is invoked for more than one row,
                // the last row read is kept.
                crudEntity.query(sqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        model = new ProcessReportModel();
                        model.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {

                    }
                });
                // Set to true whenever the query returns without throwing, whether or not a row
                // was found.
                result = true;
            } catch (Exception ex) {
                Log.e(TAG, "" + ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            if (Boolean.TRUE.equals(result)) {
                if (model != null) {
                    etSiteCode.setText(model.getSiteCode() == null ? "" : model.getSiteCode());
                    etTestMile.setText(DecimalConvert.numberFormat(model.getTestMile(), "0.00"));
                    etDkilo.setText(DecimalConvert.numberFormat(model.getDkilo(), "0.0"));
                    nsDkName.setText(model.getDkName() == null ? "" : model.getDkName());
                    etHeight1.setText(DecimalConvert.numberFormat(model.getHight1(), "0.00"));
                    etHeight2.setText(DecimalConvert.numberFormat(model.getHight2(), "0.00"));
                    // Stored codes count from 1 and spinner indexes count from 0, so a stored 3
                    // selects index 2; a stored 0 also selects index 0, and buildReport saves that
                    // back as 1.
                    nsLayer.setSelectedIndex(model.getLayerType() == 0 ? 0 : model.getLayerType() - 1);
                    etLayerNumber.setText(DecimalConvert.numberFormat(model.getLayerNumber(), "0"));
                    nsFillertype.setSelectedIndex(model.getFillerType() == 0 ? 0 : model.getFillerType() - 1);
                    nsFillergroup.setSelectedIndex(model.getFillerGroup() == 0 ? 0 : model.getFillerGroup() - 1);
                    etFillThick.setText(DecimalConvert.numberFormat(model.getFillThick(), "0.00"));
                    etRoadwidth.setText(DecimalConvert.numberFormat(model.getRoadWidth(), "0.00"));
                    etRccarea.setText(DecimalConvert.numberFormat(model.getRccArea(), "0.00"));
                    etRccround.setText(DecimalConvert.numberFormat(model.getRccRound(), "0"));
                    etRccdate.setText(model.getRccDate() == null ? "" : model.getRccDate());
                    etDeviceNum.setText(model.getDeviceNum() == null ? "" : model.getDeviceNum());
                    etLayerDv.setText(DecimalConvert.numberFormat(model.getLayerDv(), "0.00"));
                    etReportUuid.setText(model.getReportUuid() == null ? "" : model.getReportUuid());
                    etK30targetv.setText(DecimalConvert.numberFormat(model.getK30TargetV(), "0.00"));
                    etVcvtargetv.setText(DecimalConvert.numberFormat(model.getVcvTargetV(), "0.00"));
                    etTester.setText(model.getTester() == null ? "" : model.getTester());
                    etTcardnum.setText(model.getTcardNum() == null ? "" : model.getTcardNum());
                    etManager.setText(model.getManager() == null ? "" : model.getManager());
                    etManagernum.setText(model.getManagerNum() == null ? "" : model.getManagerNum());
                    etMonitor.setText(model.getMonitor() == null ? "" : model.getMonitor());
                    etMcardnum.setText(model.getMcardNum() == null ? "" : model.getMcardNum());
                    etMtime.setText(model.getMtime() == null ? "" : model.getMtime());
                }
                ToastUtil.showMsg("加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    /**
     * Fills the form from several local tables plus the constructor data. doInBackground only
     * collects rows into fields, and onPostExecute decides which source fills each view.
     */
    @SuppressLint("StaticFieldLeak")
    class BuildProcess extends AsyncTask<String, Void, Boolean> {

        private KProgressHUD dialog;
        private TaskModel taskModels; // 任务表
        private StorehouseModel storehouseModel; // 路基结构信息表
        private UserModel usersTester; // 试验员
        private UserModel usersHeader; // 技术负责人
        private UserModel userSupervisor; // 监理

        public BuildProcess(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... s) {
            boolean result = false;
            try {
                String siteIntervalId = s[0];
                // 1.生产数据
                List<ProcessItemModel> models = new ArrayList<>();
                ProcessItemDaoImpl crudEntity = new ProcessItemDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("ProcessItemModel")
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                crudEntity.query(sqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        ProcessItemModel model = new ProcessItemModel();
                        model.fromDdCursor(cursor);
                        models.add(model);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {

                    }
                });
                // 2.任务信息
                String taskId = SysOperator.getTaskId();
                // The task row is chosen by SysOperator.getTaskId(), not by siteIntervalId, so it
                // reflects the operator's current task.
                TaskDaoImpl task = new TaskDaoImpl();
                SqlParam param = new SqlParam.Builder("TaskModel")
                        .selection("TaskId = ?", new String[]{taskId})
                        .build();
                task.query(param, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        taskModels = new TaskModel();
                        taskModels.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {
                    }
                });
                // 3.路基结构层
                StorehouseDaoImpl storehouseDao = new StorehouseDaoImpl();
                SqlParam param2 = new SqlParam.Builder("StorehouseModel")
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                storehouseDao.query(param2, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        storehouseModel = new StorehouseModel();
                        storehouseModel.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {

                    }
                });
                // 4.用户(试验员  技术负责人 监理)
                UserDaoImpl userDao = new UserDaoImpl();
                // One query per user type; as with the other callbacks, a later queryReal call
                // overwrites the field, so only one tester, manager and supervisor is kept.
                SqlParam param3 = new SqlParam.Builder("UserModel")
                        .selection("UserType = ?", new String[]{String.valueOf(UserTypeEnum.TESTER.getType())})
                        .build();
                userDao.query(param3, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        usersTester = new UserModel();
                        usersTester.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {

                    }
                });
                SqlParam param4 = new SqlParam.Builder("UserModel")
                        .selection("UserType = ?", new String[]{String.valueOf(UserTypeEnum.HEADER.getType())})
                        .build();
                userDao.query(param4, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        usersHeader = new UserModel();
                        usersHeader.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {

                    }
                });
                SqlParam param5 = new SqlParam.Builder("UserModel")
                        .selection("UserType = ?", new String[]{String.valueOf(UserTypeEnum.SUPERVISOR.getType())})
                        .build();
                userDao.query(param5, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        userSupervisor = new UserModel();
                        userSupervisor.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {

                    }
                });
                // Reached only if none of the five queries threw; any exception skips the rest and
                // leaves result false.
                result = true;
            } catch (Exception ex) {
                LogToFile.e(TAG, "BuildProcess Exception:" + ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            try {
                if (Boolean.TRUE.equals(result)) {
                    ToastUtil.showMsg("加载完成");
                    // Site code and device number come from SysOperator even when taskModels or
                    // storehouseModel is null.
                    etSiteCode.setText(SysOperator.getSiteId());
                    etDeviceNum.setText(SysOperator.getMachineId());
                    // 桩号 和 里程长度 和 压实宽度 和 压实面积
                    if (taskModels != null) {
                        etDkilo.setText(DecimalConvert.numberFormat(taskModels.getStartMile(), "0.00"));
                        etTestMile.setText(DecimalConvert.numberFormat(taskModels.getRoadLength(), "0.00"));
                        etRoadwidth.setText(DecimalConvert.numberFormat(taskModels.getRoadWidth(), "0.00"));
                        // Area is width times length from the same task row, e.g. 12.5 × 100.0
                        // gives 1250.0, which is shown with the "0.00" pattern.
                        float area = taskModels.getRoadWidth() * taskModels.getRoadLength();
                        etRccarea.setText(DecimalConvert.numberFormat(area, "0.00"));
                    }
                    // 起点高程 和 终点高程 和 压实遍数 和 层数
                    if (storehouseModel != null) {
                        etHeight1.setText(DecimalConvert.numberFormat(storehouseModel.getStartH(), "0.00"));
                        etHeight2.setText(DecimalConvert.numberFormat(storehouseModel.getEndH(), "0.00"));
                        etRccround.setText(String.valueOf(storehouseModel.getRccRound()));
                        etLayerNumber.setText(String.valueOf(storehouseModel.getLayerNumber()));
                    }
                    // 压实日期  和 终点日期
                    int size = processItemModels.size();
                    ProcessItemModel item0 = processItemModels.get(0);
                    ProcessItemModel itemN = processItemModels.get(size - 1);
                    etRccdate.setText(TimeConvert.YMDHMS2YMD(item0.getSt()));
                    etMtime.setText(TimeConvert.YMDHMS2YMD(itemN.getEt()));
                    // 填料种类  填料等级  摊铺层
                    int fillertype = correlaverificaModel.getFillerType() == 0 ? 0 : correlaverificaModel.getFillerType() - 1;
                    int fillergroup = correlaverificaModel.getFillerGroup() == 0 ? 0 : correlaverificaModel.getFillerGroup() - 1;
                    nsFillergroup.setSelectedIndex(fillergroup);
                    nsFillertype.setSelectedIndex(fillertype);
                    // Falls back to the first layer entry when no structure row was found or its
                    // roller layer is 0.
                    nsLayer.setSelectedIndex(storehouseModel != null && storehouseModel.getRollerLayer() != 0 ? storehouseModel.getRollerLayer() - 1 : 0);
                    // 设备编号 相关检验方案 k30 Evd
                    etDeviceNum.setText(SysOperator.getMachineId());
                    etReportUuid.setText(correlaverificaModel.getReportUuid());
                    etK30targetv.setText(DecimalConvert.numberFormat(correlaverificaModel.getK30TargetV(), "0.00"));
                    etVcvtargetv.setText(DecimalConvert.numberFormat(correlaverificaModel.getVcvTargetV(), "0.00"));
                    // 试验员 技术负责人 监理
                    if (usersTester != null) {
                        etTester.setText(usersTester.getUserId());
                        etTcardnum.setText(usersTester.getUserIdentify());
                    } else {
                        etTester.setText(correlaverificaModel.getTester());
                        etTcardnum.setText(correlaverificaModel.getTcardNum());
                    }
                    if (usersHeader != null) {
                        etManager.setText(usersHeader.getUserId());
                        etManagernum.setText(usersHeader.getUserIdentify());
                    } else {
                        etManager.setText(correlaverificaModel.getManager());
                        etManagernum.setText(correlaverificaModel.getManagerNum());
                    }
                    if (userSupervisor != null) {
                        etMonitor.setText(userSupervisor.getUserId());
                        etMcardnum.setText(userSupervisor.getUserIdentify());
                    } else {
                        etMonitor.setText(correlaverificaModel.getMonitor());
                        etMcardnum.setText(correlaverificaModel.getMcardNum());
                    }
                } else {
                    ToastUtil.showMsg("加载失败");
                }
            } catch (Exception ex) {
                Log.e(TAG, "" + ex.getMessage());
            }
        }
    }

    /**
     * Writes a report built from the form into the local ProcessReportModel table for this
     * interval.
     */
    @SuppressLint("StaticFieldLeak")
    class SavePorcess extends AsyncTask<ProcessReportModel, Void, Boolean> {
        private KProgressHUD dialog;

        public SavePorcess(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(ProcessReportModel... processReportModels) {
            boolean result = false;
            try {
                ProcessReportModel model = processReportModels[0];
                ProcessReportDaoImpl processCrcsDao = new ProcessReportDaoImpl();
                SqlParam param = new SqlParam.Builder("ProcessReportModel")
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                // 为了防止重复添加  先删
                processCrcsDao.delete(param, null);
                // The insert reuses the same SqlParam for its table name, and the callback returns
                // the report's ContentValues for each row the DAO asks for.
                processCrcsDao.insert(param, Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        return model.getContentValues();
                    }
                });
                result = true;
            } catch (Exception ex) {
                LogToFile.e(TAG, "SavePorcess Exception:" + ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            // aBoolean is the doInBackground result and is false only when the delete or insert
            // threw.
            if (aBoolean) {
                ToastUtil.showMsg("保存成功");
            } else {
                ToastUtil.showMsg("保存失败");
            }
        }
    }

    /**
     * Sends the report and the interval's production rows to the server through the CrcsServer
     * registered on CanBus.
     */
    @SuppressLint("StaticFieldLeak")
    class UploadProcess extends AsyncTask<ProcessReportModel, Void, Boolean> {

        /**
         * result and msg are set inside the HTTP callback and read in doInBackground and
         * onPostExecute. If no CrcsServer is registered, result keeps its default false and msg
         * its default null.
         */
        private boolean result;
        private KProgressHUD dialog;
        private String msg;

        public UploadProcess(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(ProcessReportModel... processReportModels) {
            try {
                ProcessReportModel model = processReportModels[0];
                // 1.从数据库获取生产数据
                final List<ProcessItemModel> processDatas = new ArrayList<>();
                ProcessItemDaoImpl processItemDao = new ProcessItemDaoImpl();
                SqlParam sqlParam1 = new SqlParam.Builder("ProcessItemModel")
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                processItemDao.query(sqlParam1, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        ProcessItemModel model = new ProcessItemModel();
                        model.fromDdCursor(cursor);
                        processDatas.add(model);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {

                    }
                });
                // 生产数据格式化
                List<ProcessDataItemBean> cccBeans = new ArrayList<>();
                for (ProcessItemModel corr : processDatas) {
                    int Od = corr.getOd();
                    int Xv = corr.getXv();
                    int Nv = corr.getNv();
                    // Casting to int truncates toward zero, so Ev and Mv keep one decimal and the
                    // others two: Ev 12.37 becomes 123.7, then 123, then 12.3, and Rt 98.456
                    // becomes 98.45. The integer values Od, Xv and Nv, and the St and Et strings,
                    // are copied as they are.
                    float Ev = (int) (corr.getEv() * 10) / 10f;
                    float Mv = (int) (corr.getMv() * 10) / 10f;
                    float Rt = (int) (corr.getRt() * 100) / 100f;
                    String St = corr.getSt();
                    String Et = corr.getEt();
                    float Er = (int) (corr.getEr() * 100) / 100f;
                    float K1 = (int) (corr.getK1() * 100) / 100f;
                    float K2 = (int) (corr.getK2() * 100) / 100f;
                    float K3 = (int) (corr.getK3() * 100) / 100f;
                    ProcessDataItemBean cccBean = new ProcessDataItemBean();
                    cccBean.setOd(Od);
                    cccBean.setXv(Xv);
                    cccBean.setNv(Nv);
                    cccBean.setEv(Ev);
                    cccBean.setMv(Mv);
                    cccBean.setRt(Rt);
                    cccBean.setSt(St);
                    cccBean.setEt(Et);
                    cccBean.setEr(Er);
                    cccBean.setK1(K1);
                    cccBean.setK2(K2);
                    cccBean.setK3(K3);
                    cccBeans.add(cccBean);
                }
                // The sensor is looked up by its registry key; a missing entry means nothing is
                // sent and the task reports failure.
                CrcsServer crcsSensor = (CrcsServer) CanBus.Instance().getSsm().get("SSM_CRCS");
                if (crcsSensor != null) {
                    Gson gson = GsonUtil.build();
                    // 上传施工过程
                    String srcKey = SysOperator.getRandomCode();
                    String pubJson = gson.toJson(model); // 施工过程
                    String pubDesJson = DesHelperECB.getInstance().encrypt(pubJson);
                    String cccDataArray = gson.toJson(cccBeans); // 生产数据
                    String etData = DesHelperECB.getInstance().encrypt(cccDataArray);
                    // The callback sets result and msg; doInBackground returns result right after
                    // this call, so the outcome shown is whatever the callback has set by then.
                    crcsSensor.uploadProcess(srcKey, pubDesJson, etData, new HttpCallback() {
                        @Override
                        public void onSuccess(String data) {
                            result = true;
                            msg = data;
                        }

                        @Override
                        public void onError(String errorMsg) {
                            result = false;
                            msg = errorMsg;
                        }
                    });
                }
            } catch (Exception ex) {
                // Any failure here, such as in encryption or serialization, leaves result as it
                // was, false unless a callback had already set it.
                LogToFile.e(TAG, "SavePorcess Exception:" + ex.getMessage());
            }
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
     * Builds a ProcessReportModel from the form's current contents. It returns null when any
     * required text is empty or any numeric field fails to parse.
     */
    private ProcessReportModel buildReport() {
        ProcessReportModel model = null;
        try {
            String siteCode = etSiteCode.getText().toString();
            String dkName = nsDkName.getText().toString();
            String dkilo = etDkilo.getText().toString();
            String testmile = etTestMile.getText().toString();
            String hight1 = etHeight1.getText().toString();
            String hight2 = etHeight2.getText().toString();
            // Spinner indexes are turned back into 1-based codes, so index 0 saves as 1, matching
            // the minus-one mapping used when the form is filled.
            int fillertype = nsFillertype.getSelectedIndex() + 1;
            int fillergroup = nsFillergroup.getSelectedIndex() + 1;
            // BuildProcess never fills fill thickness, section name or adjacent-layer value, so
            // these must come from a loaded report or be typed in before save or upload can pass.
            String fillthick = etFillThick.getText().toString();
            String devicenum = etDeviceNum.getText().toString();
            String k30targetv = etK30targetv.getText().toString();
            String vcvtargetv = etVcvtargetv.getText().toString();
            String tester = etTester.getText().toString();
            String tcardnum = etTcardnum.getText().toString();
            String manager = etManager.getText().toString();
            String managernum = etManagernum.getText().toString();
            String monitor = etMonitor.getText().toString();
            String mcardnum = etMcardnum.getText().toString();
            String mtime = etMtime.getText().toString();
            String layerNum = etLayerNumber.getText().toString();
            String layerDv = etLayerDv.getText().toString();
            String roadwidth = etRoadwidth.getText().toString();
            String rccArea = etRccarea.getText().toString();
            String rccDate = etRccdate.getText().toString();
            String rccRound = etRccround.getText().toString();
            int layer = nsLayer.getSelectedIndex() + 1;
            String reportUuid = etReportUuid.getText().toString();
            // All 24 text values are required; the three spinner codes are not checked, because
            // getSelectedIndex() + 1 is always at least 1 for any selected index.
            if (TextUtils.isEmpty(siteCode) ||
                    TextUtils.isEmpty(dkName) ||
                    TextUtils.isEmpty(dkilo) ||
                    TextUtils.isEmpty(testmile) ||
                    TextUtils.isEmpty(hight1) ||
                    TextUtils.isEmpty(hight2) ||
                    TextUtils.isEmpty(fillthick) ||
                    TextUtils.isEmpty(devicenum) ||
                    TextUtils.isEmpty(k30targetv) ||
                    TextUtils.isEmpty(vcvtargetv) ||
                    TextUtils.isEmpty(layerNum) ||
                    TextUtils.isEmpty(layerDv) ||
                    TextUtils.isEmpty(roadwidth) ||
                    TextUtils.isEmpty(rccArea) ||
                    TextUtils.isEmpty(rccDate) ||
                    TextUtils.isEmpty(rccRound) ||
                    TextUtils.isEmpty(reportUuid) ||
                    TextUtils.isEmpty(tester) ||
                    TextUtils.isEmpty(tcardnum) ||
                    TextUtils.isEmpty(manager) ||
                    TextUtils.isEmpty(managernum) ||
                    TextUtils.isEmpty(monitor) ||
                    TextUtils.isEmpty(mcardnum) ||
                    TextUtils.isEmpty(mtime)) {
                return null;
            }
            model = new ProcessReportModel();
            // A new UUID on every call, so saving twice gives the stored report a new process code
            // each time.
            String uuid = Tools.generateUUID();
            model.setProcessCode(uuid); // 施工过程编码
            model.setSiteIntervalId(siteIntervalId); // 作业区间ID
            model.setSiteCode(siteCode); // 作业区间编号
            // Float.parseFloat and Integer.parseInt throw on text such as "12,5" or "3.0" for an
            // integer field; the catch below turns that into a null result.
            model.setTestMile(Float.parseFloat(testmile)); // 里程长度
            model.setDkName(dkName); // 段
            model.setDkilo(Float.parseFloat(dkilo)); // 桩号
            model.setHight1(Float.parseFloat(hight1)); // 起点高程
            model.setHight2(Float.parseFloat(hight2)); // 终点高程
            model.setLayerType(layer); // 层类型
            model.setLayerNumber(Integer.parseInt(layerNum)); // 层号
            model.setFillerType(fillertype); // 填料类型
            model.setFillerGroup(fillergroup); // 填料等级
            model.setFillThick(Float.parseFloat(fillthick)); // 松铺厚度
            model.setRoadWidth(Float.parseFloat(roadwidth)); // 压实宽度
            model.setRccArea(Float.parseFloat(rccArea)); // 压实面积
            model.setRccRound(Integer.parseInt(rccRound)); // 压实遍数
            model.setRccDate(rccDate); // 压实日期
            model.setDeviceNum(devicenum); // 设备编号
            model.setLayerDv(Float.parseFloat(layerDv)); // 相邻层号
            model.setReportUuid(reportUuid); // 相关检验方案
            model.setK30TargetV(Float.parseFloat(k30targetv)); // k30目标值
            model.setVcvTargetV(Float.parseFloat(vcvtargetv)); // Evd目标值
            model.setTester(tester); // 检验人员
            model.setTcardNum(tcardnum); // 检验人员证号
            model.setManager(manager); // 技术负责人
            model.setManagerNum(managernum); // 技术负责人证号
            model.setMonitor(monitor); // 监理
            model.setMcardNum(mcardnum); // 监理证号
            model.setMtime(mtime); // 终点日期
        } catch (Exception ex) {
            Log.e(TAG, "buildReport Exception:" + ex.getMessage());
            // Clears any model that was partly filled before the exception, so callers only ever
            // see a complete report or null.
            model = null;
        }
        return model;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Runs after onCreateDialog; setCancelable(false) here comes after the cancel settings
            // made there.
            Dialog dialog = getDialog();
            dialog.setCancelable(false);
            // 宽度为屏幕70% 高度为屏幕80%
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The window is sized from the activity's display metrics, e.g. a 1080 × 1920
                // screen gives a 756 × 1536 dialog.
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.7), (int) (dm.heightPixels * 0.8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Acts only while the Dialog from onCreateDialog exists and is showing; otherwise isShow
        // keeps its current value.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        // The static isShow flag keeps a second call from adding another fragment; it reuses the
        // fragment manager of the activity held in BaseApp.activity.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), "BuildProcessDialog");
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Reset here as well as in dismiss(), so a dialog closed without dismiss() does not keep
        // show() blocked.
        isShow = false;
        super.onDestroy();
    }
}
