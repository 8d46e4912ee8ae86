/*
 * Shows a dialog fragment that lists the correlation verification reports stored for the current
 * site, next to a form for building, saving, uploading and deleting one report. Four AsyncTask
 * inner classes do the database and network work off the UI thread. Each writes its results back
 * into the shared form fields or the list adapter in onPostExecute. LoadProcessModel fills the
 * report list and BuildCorr prefills the form from stored correlation rows, the current task, a
 * storehouse record and user records. SaveCorr inserts or updates a report, and UploadCorr sends
 * it with its rows through the CrcsServer service. onCreateView runs initView before initData
 * because loading writes into the adapter and views that initView creates.
 */
package com.fenrania.road.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.CccDataItemBean;
import com.tj.cn.baseframework.bean.CorrDataItemBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.baseframework.dao.impl.CorrDataItemDaoImpl;
import com.tj.cn.baseframework.dao.impl.CorrelaverificaDaoImpl;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.dao.impl.UserDaoImpl;
import com.tj.cn.baseframework.po.CorrDataItemModel;
import com.tj.cn.baseframework.po.CorrelaverificaModel;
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
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.decode.DesHelperECB;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.UserTypeEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.bo.CorrelaBean;
import com.fenrania.road.ui.callback.DialogCallBack;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * Holds one view field per form input. buildReport reads all of them, while the list item click
 * handler and BuildCorr.onPostExecute write them. The id given to the constructor is used by
 * BuildCorr and UploadCorr as the ReportUuid of CorrModel rows, and by BuildCorr as the
 * SiteIntervalId of the storehouse record.
 */
@SuppressLint("ValidFragment")
public class BuildCorrelaDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Serves both as the log tag and as the fragment tag passed to show() on the activity's
     * fragment manager.
     */
    private static final String TAG = "BuildCorrelaDialog";
    private Context context;
    private View view;
    private EditText etProjectName;
    private EditText etSiteCode;
    private NiceSpinner nsDkName;
    private EditText etDkilo;
    private EditText etTestMile;
    private EditText etHeight1;
    private EditText etHeight2;
    private NiceSpinner nsFillertype;
    private NiceSpinner nsFillergroup;
    private EditText etFillThick;
    private EditText etDeviceNum;
    private EditText etCoefr;
    private EditText etCoefn;
    private EditText etRegressiona;
    private EditText etRegressionb;
    private NiceSpinner nsNormaltype;
    private EditText etCommDevice;
    private EditText etK30targetv;
    private Button btnCaculate;
    private EditText etVcvtargetv;
    private EditText etDetectTime;
    private EditText etRemark;
    private EditText etTester;
    private EditText etTcardnum;
    private EditText etManager;
    private EditText etManagernum;
    private EditText etCtime;
    private EditText etMonitor;
    private EditText etMcardnum;
    private EditText etMtime;
    private Button btnUpload;
    private Button btnBuild;
    private Button btnSave;
    private Button btnCancel;
    /**
     * Assigned in onCreateDialog and read by the overridden dismiss(), which closes this Dialog
     * object directly.
     */
    private Dialog dialog;
    /**
     * Passed unchanged to BuildCorr.execute and read by UploadCorr from the outer instance, so
     * both tasks query CorrModel rows by this same value.
     */
    private String siteIntervalId;
    /**
     * Static, so it is shared by every instance: while one dialog counts as shown, show() on any
     * instance does nothing. It is cleared again by dismiss() and onDestroy().
     */
    private static boolean isShow = false;
    /**
     * Backing list of the ListView adapter, also indexed by position in the click handlers. It is
     * only replaced in LoadProcessModel.onPostExecute on the UI thread, so the adapter and the
     * click positions see the same contents.
     */
    private List<CorrelaverificaModel> list = new ArrayList<>();
    private ArrayAdapter<CorrelaverificaModel> adapter;
    /**
     * Read from ConfigUtil in initData before any task starts. BuildCorr passes it to CorrelaBean,
     * and UploadCorr uses it to choose between the pv and fv values of each row.
     */
    private boolean isCev = false;

    /**
     * The annotation silences the lint check for a fragment constructor that takes arguments; the
     * context and interval id are kept in fields for the tasks to use.
     */
    @SuppressLint("ValidFragment")
    public BuildCorrelaDialog(Context context, String siteIntervalId) {
        this.context = context;
        this.siteIntervalId = siteIntervalId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout parameters are not applied against a
        // container; the final dialog size is set in onStart instead.
        view = inflater.inflate(R.layout.build_correla_dialog, null);
        // initView must come first: initData starts LoadProcessModel, whose onPostExecute calls
        // adapter.notifyDataSetChanged on the adapter created in initView.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // Read once per view creation; a config change made while the dialog is open is not picked
        // up until the view is recreated.
        isCev = ConfigUtil.getInstance().getIsCev();
        loadData();
    }

    /**
     * Creates a new progress HUD and a new task on every call, since an AsyncTask instance can
     * execute only once. It runs when the view is created, after a delete and after a successful
     * save. The site code comes from SysOperator, not from the site code field in the form.
     */
    private void loadData() {
        KProgressHUD dialog = new KProgressHUD(context);
        dialog.setLabel("重新加载中．．．");
        LoadProcessModel loadProcessModel = new LoadProcessModel(dialog);
        String siteCode = SysOperator.getSiteId();
        loadProcessModel.execute(siteCode);
    }

    private void initView(View inflate) {
        ListView lvCorrela = (ListView) inflate.findViewById(R.id.lv_correla_buildCorrelaDialog);
        // simple_list_item_1 shows each row as the text of the model's toString(); the adapter
        // wraps the same list object that LoadProcessModel refills.
        adapter = new ArrayAdapter<CorrelaverificaModel>(context, android.R.layout.simple_list_item_1, list);
        lvCorrela.setAdapter(adapter);
        lvCorrela.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured as final so the confirm callback deletes the report that was
                // long-pressed even if the list is reloaded before the user answers.
                final CorrelaverificaModel model = list.get(position);
                final DialogTip dialogTip = new DialogTip();
                dialogTip.setTitle("删除");
                dialogTip.setMessage("是否删除改相关性报告");
                dialogTip.setIsShowConfirm(0);
                dialogTip.setIsShowCancel(0);
                dialogTip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object obj) {
                        dialogTip.dismissDialog();
                        String uuid = model.getReportUuid();
                        // Deletes every CorrelaVerificaModel row whose ReportUuid matches. The
                        // null callback means the outcome is not observed, and the success toast
                        // and reload follow unconditionally.
                        SqlParam sqlParam = new SqlParam.Builder("CorrelaVerificaModel")
                                .selection("ReportUuid = ?", new String[]{uuid}).build();
                        new CorrelaverificaDaoImpl().delete(sqlParam, null);
                        ToastUtil.showMsg("删除成功");
                        // Reloads the list from the database so the deleted report disappears; the
                        // adapter is only refreshed when that task finishes.
                        loadData();
                    }

                    @Override
                    public void cancel() {
                        dialogTip.dismissDialog();
                    }
                });
                dialogTip.show();
                // Returning true consumes the long press, so the item click listener below does
                // not also fill the form.
                return true;
            }
        });

        lvCorrela.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the tapped report into the form. Empty strings become "", numbers are
                // formatted with two decimals, and coefn is shown as a whole number.
                CorrelaverificaModel model = list.get(position);
                etProjectName.setText(TextUtils.isEmpty(model.getProjectName()) ? "" : model.getProjectName());
                etSiteCode.setText(TextUtils.isEmpty(model.getSiteCode()) ? "" : model.getSiteCode());
                // An empty dk name falls back to the text "DK" so the spinner never shows a blank
                // value.
                nsDkName.setText(TextUtils.isEmpty(model.getDkName()) ? "DK" : model.getDkName());
                etDkilo.setText(DecimalConvert.numberFormat(model.getDkilo(), "0.00"));
                etTestMile.setText(DecimalConvert.numberFormat(model.getTestMile(), "0.00"));
                etHeight1.setText(DecimalConvert.numberFormat(model.getHight1(), "0.00"));
                etHeight2.setText(DecimalConvert.numberFormat(model.getHight2(), "0.00"));
                // Stored types are 1-based and spinner indexes 0-based. A fillerType of 3 selects
                // index 2, and 0 or any negative value is clamped to index 0. buildReport adds the
                // 1 back when reading the spinner.
                nsFillertype.setSelectedIndex(model.getFillerType() < 1 ? 0 : model.getFillerType() - 1);
                nsFillergroup.setSelectedIndex(model.getFillerGroup() < 1 ? 0 :model.getFillerGroup() - 1);
                etFillThick.setText(DecimalConvert.numberFormat(model.getFillThick(), "0.00"));
                etDeviceNum.setText(TextUtils.isEmpty(model.getDeviceNum()) ? "" : model.getDeviceNum());
                etCoefr.setText(DecimalConvert.numberFormat(model.getCoefr(), "0.00"));
                // The "0" pattern prints coefn without decimals, matching Integer.parseInt in
                // buildReport; "12.00" would not parse as an int there.
                etCoefn.setText(DecimalConvert.numberFormat(model.getCoefn(), "0"));
                etRegressiona.setText(DecimalConvert.numberFormat(model.getRegressiona(), "0.00"));
                etRegressionb.setText(DecimalConvert.numberFormat(model.getRegressionb(), "0.00"));
                nsNormaltype.setSelectedIndex(model.getNormalType() < 1 ? 0 :model.getNormalType() - 1);
                etCommDevice.setText(TextUtils.isEmpty(model.getCommDevice()) ? "" : model.getCommDevice());
                etK30targetv.setText(DecimalConvert.numberFormat(model.getK30TargetV(), "0.00"));
                etVcvtargetv.setText(DecimalConvert.numberFormat(model.getVcvTargetV(), "0.00"));
                etDetectTime.setText(TextUtils.isEmpty(model.getDetectTime() )? "" : model.getDetectTime());
                etTester.setText(TextUtils.isEmpty(model.getTester()) ? "" : model.getTester());
                etTcardnum.setText(TextUtils.isEmpty(model.getTcardNum()) ? "" : model.getTcardNum());
                etManager.setText(TextUtils.isEmpty(model.getManager()) ? "" : model.getManager());
                etManagernum.setText(TextUtils.isEmpty(model.getManagerNum()) ? "" :model.getManagerNum());
                etMonitor.setText(TextUtils.isEmpty(model.getMonitor()) ? "" : model.getMonitor());
                etMcardnum.setText(TextUtils.isEmpty(model.getMcardNum()) ? "" : model.getMcardNum());
                etCtime.setText(TextUtils.isEmpty(model.getCtime()) ? "" : model.getCtime());
                etMtime.setText(TextUtils.isEmpty(model.getMtime()) ? "" : model.getMtime());
            }
        });
        // These fields are assigned after the listeners above are registered. The listeners only
        // read them when a click arrives, by which time initView has finished.
        etProjectName = (EditText) inflate.findViewById(R.id.et_projectName_buildCorrelaDialog);
        etSiteCode = (EditText) inflate.findViewById(R.id.et_sitecode_buildCorrelaDialog);
        etDkilo = (EditText) inflate.findViewById(R.id.et_dkilo_buildCorrelaDialog);
        etTestMile = (EditText) inflate.findViewById(R.id.et_testmile_buildCorrelaDialog);
        etHeight1 = (EditText) inflate.findViewById(R.id.et_hight1_buildCorrelaDialog);
        etHeight2 = (EditText) inflate.findViewById(R.id.et_hight2_buildCorrelaDialog);
        etFillThick = (EditText) inflate.findViewById(R.id.et_fillthick_buildCorrelaDialog);
        etDeviceNum = (EditText) inflate.findViewById(R.id.et_devicenum_buildCorrelaDialog);
        etCoefr = (EditText) inflate.findViewById(R.id.et_coefr_buildCorrelaDialog);
        etCoefn = (EditText) inflate.findViewById(R.id.et_coefn_buildCorrelaDialog);
        etRegressiona = (EditText) inflate.findViewById(R.id.et_regressiona_buildCorrelaDialog);
        etRegressionb = (EditText) inflate.findViewById(R.id.et_regressionb_buildCorrelaDialog);
        etCommDevice = (EditText) inflate.findViewById(R.id.et_commdevice_buildCorrelaDialog);
        etK30targetv = (EditText) inflate.findViewById(R.id.et_k30targetv_buildCorrelaDialog);
        btnCaculate = (Button) inflate.findViewById(R.id.btn_caculate_buildCorrelaDialog);
        btnCaculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the two regression constants, the K30 target and the coefficient field
                // to be non-empty before computing.
                if (TextUtils.isEmpty(etCoefr.getText().toString()) || TextUtils.isEmpty(etK30targetv.getText().toString())
                        || TextUtils.isEmpty(etRegressiona.getText().toString()) || TextUtils.isEmpty(etRegressionb.getText().toString())) {
                    ToastUtil.showMsg("相关系数及常规质量合格值不可为空");
                } else {
                    String strK30 = etK30targetv.getText().toString();
                    String strCoefr = etCoefr.getText().toString();
                    String strA = etRegressiona.getText().toString();
                    String strB = etRegressionb.getText().toString();
                    try {
                        // The parsed coefficient is discarded; parsing it only makes a malformed
                        // value fall into the format-error toast below.
                        Float.parseFloat(strCoefr);
                        float k30targetv = Float.parseFloat(strK30);
                        float a = Float.parseFloat(strA);
                        float b = Float.parseFloat(strB);
                        // Linear regression target: with a = 1.5, b = 2.0 and a K30 target of 40,
                        // vcvTarget = 1.5 + 2.0 × 40 = 81.5, displayed as "81.50".
                        float vcvTarget = a + b * k30targetv;
                        etVcvtargetv.setText(DecimalConvert.numberFormat(vcvTarget, "0.00"));
                    } catch (NumberFormatException ex) {
                        ToastUtil.showMsg("数值格式错误");
                    }
                }

            }
        });
        etVcvtargetv = (EditText) inflate.findViewById(R.id.et_vcvtargetv_builCorrelaDialog);
        etDetectTime = (EditText) inflate.findViewById(R.id.et_detecttime_buildCorrelaDialog);
        etRemark = (EditText) inflate.findViewById(R.id.et_remark_buildCorrelaDialog);
        etTester = (EditText) inflate.findViewById(R.id.et_tester_buildCorrelaDialog);
        etTcardnum = (EditText) inflate.findViewById(R.id.et_tcardnum_builCorrelaDialog);
        etManager = (EditText) inflate.findViewById(R.id.et_manager_buildCorrelaDialog);
        etManagernum = (EditText) inflate.findViewById(R.id.et_managernum_builCorrelaDialog);
        etCtime = (EditText) inflate.findViewById(R.id.et_ctime_buildCorrelaDialog);
        etMonitor = (EditText) inflate.findViewById(R.id.et_monitor_buildCorrelaDialog);
        etMcardnum = (EditText) inflate.findViewById(R.id.et_mcardnum_builCorrelaDialog);
        etMtime = (EditText) inflate.findViewById(R.id.et_mtime_buildCorrelaDialog);
        nsDkName = (NiceSpinner) inflate.findViewById(R.id.ns_dkname_buildCorrelaDialog);
        nsFillertype = (NiceSpinner) inflate.findViewById(R.id.ns_fillertype_buildCorrelaDialog);
        nsFillergroup = (NiceSpinner) inflate.findViewById(R.id.ns_fillergroup_buildCorrelaDialog);
        nsNormaltype = (NiceSpinner) inflate.findViewById(R.id.ns_normaltype_buildCorrelaDialog);
        btnUpload = (Button) inflate.findViewById(R.id.btn_upload_buildCorrelaDialog);
        btnBuild = (Button) inflate.findViewById(R.id.btn_build_buildCorrelaDialog);
        btnSave = (Button) inflate.findViewById(R.id.btn_save_buildCorrelaDialog);
        btnCancel = (Button) inflate.findViewById(R.id.btn_cancel_buildCorrelaDialog);
        // All four action buttons share this fragment's onClick, which dispatches on the view id;
        // the calculate button keeps its own listener above.
        btnBuild.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the created Dialog in the field so the overridden dismiss() can close it later.
        dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before content is set; DialogFragment attaches
        // the inflated view after onCreateDialog returns, so the request is made here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        // A ColorDrawable of 0 is fully transparent, leaving only the inflated layout's own
        // background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_build_buildCorrelaDialog:
                // The build task reads its source data using the interval id from the constructor,
                // not the form contents, and then overwrites the matching form fields.
                final KProgressHUD progressHUD = new KProgressHUD(context);
                progressHUD.setLabel("正在生成...");
                progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                BuildCorr buildCorr = new BuildCorr(progressHUD);
                buildCorr.execute(siteIntervalId);
                break;
            case R.id.btn_upload_buildCorrelaDialog:
                // buildReport returns null when any required field is empty, which shows the "fill
                // in everything" toast instead of starting the upload.
                CorrelaverificaModel uploadModel = buildReport();
                if (uploadModel != null) {
                    KProgressHUD upload = new KProgressHUD(context);
                    upload.setLabel("上传中...");
                    UploadCorr uploadCorr = new UploadCorr(upload);
                    uploadCorr.execute(uploadModel);
                } else {
                    ToastUtil.showMsg("请填写完整");
                }
                break;
            case R.id.btn_save_buildCorrelaDialog:
                // Same validation as upload. Saving writes the model to the local database and, on
                // success, reloads the report list.
                CorrelaverificaModel model = buildReport();
                if (model != null) {
                    KProgressHUD dialog = new KProgressHUD(context);
                    dialog.setLabel("保存中...");
                    SaveCorr saveCorr = new SaveCorr(dialog);
                    saveCorr.execute(model);
                } else {
                    ToastUtil.showMsg("请填写完整");
                }
                break;
            case R.id.btn_cancel_buildCorrelaDialog:
                // Calls the overridden dismiss() below, which also clears the static isShow flag.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 创建相关性报告
     */
    private CorrelaverificaModel buildReport() {
        // Reads every input as text first, so the emptiness check below can cover all required
        // fields before any number is parsed.
        String siteCode = etSiteCode.getText().toString();
        String dkName = nsDkName.getText().toString();
        String dkilo = etDkilo.getText().toString();
        String testmile = etTestMile.getText().toString();
        String projectName = etProjectName.getText().toString();
        String hight1 = etHeight1.getText().toString();
        String hight2 = etHeight2.getText().toString();
        // Converts the 0-based spinner indexes back to the 1-based type values that the list click
        // handler subtracts from.
        int fillertype = nsFillertype.getSelectedIndex() + 1;
        int fillergroup = nsFillergroup.getSelectedIndex() + 1;
        String fillthick = etFillThick.getText().toString();
        String devicenum = etDeviceNum.getText().toString();
        String coefr = etCoefr.getText().toString();
        String coefn = etCoefn.getText().toString();
        String regressiona = etRegressiona.getText().toString();
        String regressionb = etRegressionb.getText().toString();
        int normaltype = nsNormaltype.getSelectedIndex() + 1;
        String commdevice = etCommDevice.getText().toString();
        String k30targetv = etK30targetv.getText().toString();
        String vcvtargetv = etVcvtargetv.getText().toString();
        String detecttime = etDetectTime.getText().toString();
        String remark = etRemark.getText().toString();
        String tester = etTester.getText().toString();
        String tcardnum = etTcardnum.getText().toString();
        String manager = etManager.getText().toString();
        String managernum = etManagernum.getText().toString();
        String ctime = etCtime.getText().toString();
        String monitor = etMonitor.getText().toString();
        String mcardnum = etMcardnum.getText().toString();
        String mtime = etMtime.getText().toString();
        CorrelaverificaModel model;
        // Every field except the remark is required; one empty field makes the method return null,
        // and no model is built.
        if (TextUtils.isEmpty(siteCode) || TextUtils.isEmpty(dkName) || TextUtils.isEmpty(dkilo)
                || TextUtils.isEmpty(testmile) || TextUtils.isEmpty(projectName) || TextUtils.isEmpty(hight1)
                || TextUtils.isEmpty(hight2) || TextUtils.isEmpty(fillthick) || TextUtils.isEmpty(devicenum)
                || TextUtils.isEmpty(coefr) || TextUtils.isEmpty(coefn) || TextUtils.isEmpty(regressiona)
                || TextUtils.isEmpty(regressionb) || TextUtils.isEmpty(commdevice) || TextUtils.isEmpty(k30targetv)
                || TextUtils.isEmpty(vcvtargetv) || TextUtils.isEmpty(detecttime) || TextUtils.isEmpty(tester)
                || TextUtils.isEmpty(tcardnum) || TextUtils.isEmpty(manager) || TextUtils.isEmpty(managernum)
                || TextUtils.isEmpty(ctime) || TextUtils.isEmpty(monitor) || TextUtils.isEmpty(mcardnum)
                || TextUtils.isEmpty(mtime)) {
            model = null;
        } else {
            model = new CorrelaverificaModel();
            // A fresh UUID is generated on every call, so saving or uploading the same form twice
            // produces two different report ids.
            String uuid = Tools.generateUUID();
            model.setReportUuid(uuid);
            // The site code is taken from SysOperator rather than from the form, so the text in
            // the site code field only has to be non-empty.
            model.setSiteCode(SysOperator.getSiteId());
            model.setDkName(dkName);
            // The numeric fields must hold text that Float.parseFloat accepts; otherwise a
            // NumberFormatException leaves this method and onClick, because nothing here catches
            // it.
            model.setTestMile(Float.parseFloat(testmile));
            model.setDkilo(Float.parseFloat(dkilo));
            model.setProjectName(projectName);
            model.setHight1(Float.parseFloat(hight1));
            model.setHight2(Float.parseFloat(hight2));
            model.setFillerType(fillertype);
            model.setFillerGroup(fillergroup);
            model.setFillThick(Float.parseFloat(fillthick));
            model.setDeviceNum(devicenum);
            model.setCoefr(Float.parseFloat(coefr));
            // coefn goes through Integer.parseInt, so a value such as "12.5" is rejected even
            // though the other numeric fields accept decimals.
            model.setCoefn(Integer.parseInt(coefn));
            model.setRegressiona(Float.parseFloat(regressiona));
            model.setRegressionb(Float.parseFloat(regressionb));
            model.setNormalType(normaltype);
            model.setCommDevice(commdevice);
            model.setK30TargetV(Float.parseFloat(k30targetv));
            model.setVcvTargetV(Float.parseFloat(vcvtargetv));
            model.setDetectTime(detecttime);
            model.setRemark(remark);
            model.setTester(tester);
            model.setTcardNum(tcardnum);
            model.setManager(manager);
            model.setManagerNum(managernum);
            model.setCtime(ctime);
            model.setMonitor(monitor);
            model.setMcardNum(mcardnum);
            model.setMtime(mtime);
            model.setDataType(0);
        }

        return model;
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, so the window exists and can be resized after this call.
        super.onStart();
        try {
            Dialog dialog = getDialog();
            // Applies after the cancelable settings made in onCreateDialog, since onStart runs
            // later.
            dialog.setCancelable(false);
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Sizes the window to 70% of the screen width and 80% of its height. On a 1920 ×
                // 1200 display that gives 1344 × 960 pixels; the casts truncate fractions.
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.7), (int) (dm.heightPixels * 0.8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * The static isShow guard keeps repeated calls from adding the fragment twice. It uses the
     * fragment manager of BaseApp.activity, not the context given to the constructor.
     */
    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared flag even when the fragment goes away without dismiss(), so a later
        // show() is not blocked.
        isShow = false;
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    class BuildCorr extends AsyncTask<String, Void, Boolean> {
        private KProgressHUD dialog;
        private CorrelaBean correlaBean;
        private StorehouseModel storehouseModel;
        private TaskModel taskModels;
        private UserModel usersTester;
        private UserModel usersHeader;
        private UserModel userSupervisor;

        public BuildCorr(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Becomes true only when all six queries run without throwing. An empty result is not
            // a failure; it just leaves the matching field null or the list empty.
            boolean result = false;
            try {
                String siteIntervalId = params[0];
                final List<CorrDataItemModel> models = new ArrayList<CorrDataItemModel>();
                CorrDataItemDaoImpl corrDataItemDao = new CorrDataItemDaoImpl();
                // Selects CorrModel rows whose ReportUuid equals the interval id; each row
                // delivered to queryReal is read into a new model and appended.
                SqlParam sqlParam1 = new SqlParam.Builder("CorrModel").selection(
                        "ReportUuid = ?", new String[]{siteIntervalId}).build();
                corrDataItemDao.query(sqlParam1, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        CorrDataItemModel model = new CorrDataItemModel();
                        model.fromDdCursor(cursor);
                        models.add(model);
                    }

                    @Override
                    protected void queryEmptyReal(String columns) {

                    }
                });
                // Built even from an empty list; the n, r, a and b values it reports fill the
                // coefficient fields in onPostExecute.
                correlaBean = new CorrelaBean(models, isCev);
                String taskId = SysOperator.getTaskId();
                TaskDaoImpl taskDao = new TaskDaoImpl();
                SqlParam sqlParam2 = new SqlParam.Builder(TaskModel.class.getSimpleName()).selection("TaskId = ?", new String[]{taskId}).build();
                taskDao.query(sqlParam2, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        // Each queryReal call replaces the field, so if several rows match, the
                        // last one delivered is the one kept.
                        taskModels = new TaskModel();
                        taskModels.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String s) {

                    }
                });
                StorehouseDaoImpl storehouseDao = new StorehouseDaoImpl();
                // Uses the same interval id as SiteIntervalId; the storehouse record supplies both
                // heights and the date shown in the three date fields.
                SqlParam sqlParam3 = new SqlParam.Builder(StorehouseModel.class.getSimpleName()).selection("SiteIntervalId = ?", new String[]{siteIntervalId}).build();
                storehouseDao.query(sqlParam3, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        storehouseModel = new StorehouseModel();
                        storehouseModel.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String s) {

                    }
                });
                UserDaoImpl userDao = new UserDaoImpl();
                SqlParam sqlParam4 = new SqlParam.Builder(UserModel.class.getSimpleName())
                        .selection("UserType = ?", new String[]{String.valueOf(UserTypeEnum.TESTER.getType())}).build();
                userDao.query(sqlParam4, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        usersTester = new UserModel();
                        usersTester.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String s) {

                    }
                });

                SqlParam sqlParam5 = new SqlParam.Builder(UserModel.class.getSimpleName())
                        .selection("UserType = ?", new String[]{String.valueOf(UserTypeEnum.HEADER.getType())}).build();
                userDao.query(sqlParam5, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        usersHeader = new UserModel();
                        usersHeader.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String s) {

                    }
                });

                SqlParam sqlParam6 = new SqlParam.Builder(UserModel.class.getSimpleName())
                        .selection("UserType = ?",
                                new String[]{String.valueOf(UserTypeEnum.SUPERVISOR.getType())}).build();
                userDao.query(sqlParam6, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        userSupervisor = new UserModel();
                        userSupervisor.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String s) {

                    }
                });
                result = true;
            } catch (Exception ex) {
                // The exception is logged to file and the task reports failure, which shows the
                // load-failed toast.
                LogToFile.e(TAG, "BuildProcess Exception:" + ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The HUD is dismissed first so the toast and the field updates are not hidden behind
            // it.
            dialog.dismiss();
            if (aBoolean) {
                ToastUtil.showMsg("加载完成");
                // Site and device numbers always come from SysOperator, whatever the queries
                // returned.
                etSiteCode.setText(SysOperator.getSiteId());
                etDeviceNum.setText(SysOperator.getMachineId());
                // Each section runs only when its query found data; otherwise those fields keep
                // whatever text they had before.
                if (correlaBean != null) {
                    etCoefn.setText(DecimalConvert.numberFormat(correlaBean.getN(), "0"));
                    etCoefr.setText(DecimalConvert.numberFormat(correlaBean.getR(), "0.00"));
                    etRegressiona.setText(DecimalConvert.numberFormat(correlaBean.getA(), "0.00"));
                    etRegressionb.setText(DecimalConvert.numberFormat(correlaBean.getB(), "0.00"));
                }
                if (taskModels != null) {
                    // The task's start mile fills the dkilo field and its road length the test
                    // mile field.
                    etDkilo.setText(DecimalConvert.numberFormat(taskModels.getStartMile(), "0.00"));
                    etTestMile.setText(DecimalConvert.numberFormat(taskModels.getRoadLength(), "0.00"));
                }
                if (storehouseModel != null) {
                    etHeight1.setText(DecimalConvert.numberFormat(storehouseModel.getStartH(), "0.00"));
                    etHeight2.setText(DecimalConvert.numberFormat(storehouseModel.getEndH(), "0.00"));
                    // The storehouse creation time is used for the detect, ctime and mtime fields
                    // alike.
                    etDetectTime.setText(TimeConvert.getDayToString(storehouseModel.getCreateTime()));
                    etCtime.setText(TimeConvert.getDayToString(storehouseModel.getCreateTime()));
                    etMtime.setText(TimeConvert.getDayToString(storehouseModel.getCreateTime()));
                }
                if (usersTester != null) {
                    // Each user fills a name field from getUserId and the matching card number
                    // field from getUserIdentify.
                    etTester.setText(usersTester.getUserId());
                    etTcardnum.setText(usersTester.getUserIdentify());
                }
                if (usersHeader != null) {
                    etManager.setText(usersHeader.getUserId());
                    etManagernum.setText(usersHeader.getUserIdentify());
                }
                if (userSupervisor != null) {
                    etMonitor.setText(userSupervisor.getUserId());
                    etMcardnum.setText(userSupervisor.getUserIdentify());
                }

            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SaveCorr extends AsyncTask<CorrelaverificaModel, Void, Boolean> {
        private KProgressHUD dialog;

        public SaveCorr(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(CorrelaverificaModel... params) {
            boolean result = false;
            try {
                final CorrelaverificaModel model = params[0];
                CorrelaverificaDaoImpl dao = new CorrelaverificaDaoImpl();
                // Reports are matched on site code and filler type together, so saving a report
                // with the same site and filler type as an existing one replaces that row's values
                // instead of adding a new row.
                SqlParam sqlParam = new SqlParam.Builder("CorrelaVerificaModel").selection(
                        "SiteCode = ? and FillerType = ?",
                        new String[]{model.getSiteCode(), String.valueOf(model.getFillerType())}).build();
                int count = dao.queryCount(sqlParam);
                if (count > 0) {
                    // Updates every row matching the selection with the content values of the new
                    // model.
                    dao.update(sqlParam, new UpdateCallback() {
                        @Override
                        public ContentValues updateReal(int i) {
                            return model.getContentValues();
                        }
                    });
                } else {
                    // No matching row exists here, so this inserts one, using the REPLACE strategy
                    // from the helper library.
                    dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int i) {
                            return model.getContentValues();
                        }
                    });
                }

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
                // Reloads the list so the saved or updated report appears; the toast follows
                // immediately, before that reload finishes.
                loadData();
                ToastUtil.showMsg("保存成功");
            } else {
                ToastUtil.showMsg("保存失败");
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class UploadCorr extends AsyncTask<CorrelaverificaModel, Void, Boolean> {
        private KProgressHUD dialog;
        private String msg;
        /**
         * Starts false and is only set by the HTTP callback. If the service is missing or an
         * exception occurs, false is returned and msg stays null.
         */
        private boolean result;

        public UploadCorr(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(CorrelaverificaModel... params) {
            try {
                CorrelaverificaModel model = params[0];
                final List<CorrDataItemModel> corrDatas = new ArrayList<CorrDataItemModel>();
                CorrDataItemDaoImpl corrDataItemDao = new CorrDataItemDaoImpl();
                // Rows are sorted by Od, so both arrays below are sent in that order.
                SqlParam sqlParam1 = new SqlParam.Builder("CorrModel").selection(
                        "ReportUuid = ?", new String[]{siteIntervalId})
                        .orderBy("Od").build();
                corrDataItemDao.query(sqlParam1, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        CorrDataItemModel model = new CorrDataItemModel();
                        model.fromDdCursor(cursor);
                        corrDatas.add(model);
                    }

                    @Override
                    protected void queryEmptyReal(String columns) {

                    }
                });
                List<CccDataItemBean> cccBeans = new ArrayList<CccDataItemBean>();
                List<CorrDataItemBean> corrBeans = new ArrayList<CorrDataItemBean>();
                for (CorrDataItemModel corr : corrDatas) {
                    int od = corr.getOd();
                    int ro = corr.getRo();
                    int co = corr.getCo();
                    int pn = corr.getPn();
                    // The float values are cut to two decimals by truncation toward zero rather
                    // than rounded: 3.147 becomes 314.7, then 314, then 3.14, and -1.239 becomes
                    // -1.23.
                    float pv = (int) (corr.getPv() * 100) / 100f;
                    float sv = (int) (corr.getSv() * 100) / 100f;
                    float fv = (int) (corr.getFv() * 100) / 100f;
                    float ok = (int) (corr.getOk() * 100) / 100f;
                    float wv = (int) (corr.getWv() * 100) / 100f;
                    int pt = corr.getPt();
                    long tm = corr.getTm();
                    // The stored tm value is turned into a text time for the ccc payload; the corr
                    // payload carries no time.
                    String time = TimeConvert.getDateToString(tm);
                    CccDataItemBean cccBean = new CccDataItemBean();
                    cccBean.setRo(ro);
                    cccBean.setCo(co);
                    // The ccc bean receives pn through setTv; the corr bean below receives the
                    // same value through setPn.
                    cccBean.setTv(pn);
                    // With isCev set, both payloads carry pv; otherwise fv is sent in the same
                    // slots. The same choice is repeated for the corr bean.
                    if (isCev) {
                        cccBean.setVv(pv);
                    } else {
                        cccBean.setVv(fv);
                    }
                    cccBean.setSv(sv);
                    cccBean.setTm(time);
                    cccBeans.add(cccBean);

                    CorrDataItemBean corrBean = new CorrDataItemBean();
                    corrBean.setOd(od);
                    corrBean.setOk(ok);
                    corrBean.setWv(wv);
                    if (isCev) {
                        corrBean.setPv(pv);
                    } else {
                        corrBean.setPv(fv);
                    }

                    corrBean.setRo(ro);
                    corrBean.setCo(co);
                    corrBean.setPt(pt);
                    corrBean.setPn(pn);

                    corrBeans.add(corrBean);
                }
                // The service is looked up under the "SSM_CRCS" key. When it is absent, nothing is
                // sent and the task reports failure with a null message.
                CrcsServer crcsServer = (CrcsServer) CanBus.Instance().getSsm().get("SSM_CRCS");
                if (crcsServer != null) {
                    // The report model, the corr array and the ccc array are each serialised with
                    // the same Gson instance and encrypted separately with DesHelperECB; the
                    // random code is passed without encryption.
                    Gson gson = GsonUtil.build();
                    String randomCode = SysOperator.getRandomCode();
                    String jsonPub = gson.toJson(model);
                    String desJsonPub = DesHelperECB.getInstance().encrypt(jsonPub);
                    String corrDataArray = gson.toJson(corrBeans);
                    String desCorrDataArray = DesHelperECB.getInstance().encrypt(corrDataArray);
                    String cccDataArray = gson.toJson(cccBeans);
                    String desCccDataArray = DesHelperECB.getInstance().encrypt(cccDataArray);
                    // The callback fills result and msg. doInBackground returns result as it
                    // stands once uploadCorrelaVerifica returns, so the toast reflects whatever
                    // the callback set by then.
                    crcsServer.uploadCorrelaVerifica(randomCode, desJsonPub, desCorrDataArray, desCccDataArray, new HttpCallback() {
                        @Override
                        public void onSuccess(String body) {
                            result = true;
                            msg = body;
                        }

                        @Override
                        public void onError(String error) {
                            result = false;
                            msg = error;
                        }
                    });
                }

            } catch (Exception ex) {
                // Shares the save task's log text; a failure here still reaches onPostExecute with
                // result false.
                LogToFile.e(TAG, "SavePorcess Exception:" + ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            if (aBoolean) {
                // Both toasts append the server body or error text kept in msg.
                ToastUtil.showMsg("上传成功:" + msg);
            } else {
                ToastUtil.showMsg("上传失败:" + msg);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class LoadProcessModel extends AsyncTask<String, Void, Boolean> {
        private KProgressHUD dialog;
        /**
         * A private buffer per task, so the background thread never writes into the list the
         * adapter is displaying.
         */
        private List<CorrelaverificaModel> loaded = new ArrayList<>();

        public LoadProcessModel(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean b;
            String siteCode = params[0];
            try {
                CorrelaverificaDaoImpl dao = new CorrelaverificaDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("CorrelaVerificaModel")
                        .selection("SiteCode = ?", new String[]{siteCode}).build();
                // Each queryReal call appends one report. With no matching rows the buffer stays
                // empty, and the list is cleared on success.
                dao.query(sqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        CorrelaverificaModel model = new CorrelaverificaModel();
                        model.fromDdCursor(cursor);
                        loaded.add(model);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {

                    }
                });
                b = true;
            } catch (Exception ex) {
                // Appending "" turns a null exception message into the text "null" before it is
                // passed to Log.e.
                Log.e(TAG, ex.getMessage() + "");
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            dialog.dismiss();
            if (aBoolean) {
                // Clear-then-add keeps the same list object the adapter was built with, so
                // notifyDataSetChanged is enough to redraw it.
                list.clear();
                list.addAll(loaded);
                adapter.notifyDataSetChanged();
                ToastUtil.showMsg("加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }

        }
    }
}
