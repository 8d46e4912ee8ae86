/*
 * Shows a dialog for filling in, saving and uploading a common check report for one storehouse
 * site interval. When the view is created, initData fills the VCV and K30 targets from the
 * verification data and starts LoadProcessModel. That task reads any saved report, the latest
 * track time and the default tester, header and supervisor users from the local database, then
 * fills the form. The Save and Upload buttons both go through buildReport. SavePorcess writes the
 * report to the local database, and UploadProcess encrypts it together with the site interval's
 * check items and sends it through the CRCS server. A static flag keeps show() from opening a
 * second copy.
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
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.baseframework.dao.SysTrackDao;
import com.tj.cn.baseframework.dao.impl.CommonCheckItemDaoImpl;
import com.tj.cn.baseframework.dao.impl.CommonCheckReportDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysTrackDaoImpl;
import com.tj.cn.baseframework.dao.impl.UserDaoImpl;
import com.tj.cn.baseframework.po.CommonCheckItemModel;
import com.tj.cn.baseframework.po.CommonCheckReportModel;
import com.tj.cn.baseframework.po.CorrelaverificaModel;
import com.tj.cn.baseframework.po.StorehouseModel;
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
 * The lint suppression is needed because the fragment takes its data through a non-default
 * constructor rather than arguments.
 */
@SuppressLint("ValidFragment")
public class BuildCommonCheckDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "BuildCommonCheckDialog";
    /**
     * Form fields; buildReport requires every one of these except the two spinners to be non-empty
     * before it builds a report.
     */
    private EditText etTrailcode, etLayerNumber, etDatecttime, etK30targetv;
    private EditText etVcvtargetv, etTester, etTcardnum, etManager;
    private EditText etManagernum, etMonitor, etMcardnum;
    /**
     * Spinner indices are zero-based, while the stored layer and normal types are one-based;
     * buildReport adds 1 and LoadProcessModel subtracts 1.
     */
    private NiceSpinner nsNormaltype, nsLayer;
    private Context context;
    private EditText etSiteCode, etDkName;

    //界面上按钮
    private Button btnCaculate, btnUpload, btnSave, btnCancel;

    /** 界面实例 */
    private View view;
    /**
     * Set in onCreateDialog and read by dismiss(); it stays null until the framework has created
     * the dialog.
     */
    private Dialog dialog;

    //仓库点信息
    private StorehouseModel storehouseModel;

    //校核信息
    private CorrelaverificaModel correlaData;

    //是否显示
    private static boolean isShow = false;

    /**
     * storehouseModel must not be null, because initData, buildReport and all three tasks call
     * getSiteIntervalId on it; correlaData may be null, which only skips the target prefill and
     * disables the calculate button.
     */
    @SuppressLint("ValidFragment")
    public BuildCommonCheckDialog(Context c, StorehouseModel storehouseModel, CorrelaverificaModel correlaData) {
        this.context = c;
        this.storehouseModel = storehouseModel;
        this.correlaData = correlaData;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData and the load task it starts write
        // into the views that initView looks up.
        view = inflater.inflate(R.layout.build_commoncheck_dialog, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View inflate) {
        this.etTrailcode = (EditText) inflate.findViewById(R.id.et_trailcode_buildCommonCheckDialog);
        this.nsNormaltype = (NiceSpinner) inflate.findViewById(R.id.ns_normaltype_buildCommonCheckDialog);
        this.etLayerNumber = (EditText) inflate.findViewById(R.id.et_layernumber_buildCommonCheckDialog);
        this.etDatecttime = (EditText) inflate.findViewById(R.id.et_datecttime_buildCommonCheckDialog);
        this.nsLayer = (NiceSpinner) inflate.findViewById(R.id.ns_layer_buildCommonCheckDialog);
        this.etSiteCode = (EditText) inflate.findViewById(R.id.et_sitecode_buildCommonCheckDialog);
        this.etK30targetv = (EditText) inflate.findViewById(R.id.et_k30targetv_buildCommonCheckDialog);
        this.etVcvtargetv = (EditText) inflate.findViewById(R.id.et_vcvtargetv_buildCommonCheckDialog);
        this.btnCaculate = (Button) inflate.findViewById(R.id.btn_caculate_buildCommonCheckDialog);
        this.btnCaculate.setOnClickListener(this);

        this.etTester = (EditText) inflate.findViewById(R.id.et_tester_buildCommonCheckDialog);
        this.etTcardnum = (EditText) inflate.findViewById(R.id.et_tcardnum_buildCommonCheckDialog);
        this.etManager = (EditText) inflate.findViewById(R.id.et_manager_buildCommonCheckDialog);
        this.etManagernum = (EditText) inflate.findViewById(R.id.et_managernum_buildCommonCheckDialog);
        this.etMonitor = (EditText) inflate.findViewById(R.id.et_monitor_buildCommonCheckDialog);
        this.etMcardnum = (EditText) inflate.findViewById(R.id.et_mcardnum_buildCommonCheckDialog);
        this.etDkName = (EditText) inflate.findViewById(R.id.et_dkname_buildCommonCheckDialog);
        this.btnUpload = (Button) inflate.findViewById(R.id.btn_upload_buildCommonCheckDialog);
        this.btnSave = (Button) inflate.findViewById(R.id.btn_save_buildCommonCheckDialog);
        this.btnCancel = (Button) inflate.findViewById(R.id.btn_cancel_buildCommonCheckDialog);
        this.btnUpload.setOnClickListener(this);
        this.btnSave.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);
    }

    private void initData() {
        if (this.correlaData != null) {
            // The DK mile text is derived from the verification data's start kilometre; a saved
            // report found by the load task later overwrites it.
            float startMile = this.correlaData.getDkilo();
            String dk = Tools.toDkMileValue(startMile, "dk");
            this.etDkName.setText(dk);

            float k30 = this.correlaData.getK30TargetV();
            float a = this.correlaData.getRegressiona();
            float b = this.correlaData.getRegressionb();
            // VCV target is a linear regression on K30: with a = 2, b = 1.5 and K30 = 40 the field
            // shows 62.00.
            float vcvTarget = a + b * k30;
            this.etVcvtargetv.setText(DecimalConvert.numberFormat(vcvTarget, "0.00"));
            this.etK30targetv.setText(DecimalConvert.numberFormat(k30, "0.00"));
        }

        // The progress HUD is handed to the task, which shows it in onPreExecute and dismisses it
        // in onPostExecute.
        KProgressHUD dialog = new KProgressHUD(context);
        dialog.setLabel("加载中．．．");
        //初始化加载相关信息
        String siteIntervalId = this.storehouseModel.getSiteIntervalId();
        LoadProcessModel loadProcessModel = new LoadProcessModel(dialog);
        loadProcessModel.execute(siteIntervalId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, which is why the
        // title is removed here rather than in onStart.
        this.dialog = super.onCreateDialog(savedInstanceState);
        // 设置无标题
        this.dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 点击空白处可取消
        this.dialog.setCanceledOnTouchOutside(true);
        // 设置可取消
        setCancelable(true);
        // A transparent window background lets the inflated layout draw its own frame without the
        // default dialog background.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Recomputes the VCV target from whatever K30 value the user has typed, using the same
            // regression as initData.
            case R.id.btn_caculate_buildCommonCheckDialog: {
                String strK30 = this.etK30targetv.getText().toString();
                if (TextUtils.isEmpty(strK30)) {
                    ToastUtil.showMsg("请输入VCV");
                    return;
                }

                // Without verification data there are no regression coefficients, so the button
                // does nothing.
                if (this.correlaData == null) {
                    return;
                }
                float k30;
                try {
                    k30 = Float.parseFloat(strK30);
                } catch (NumberFormatException ex) {
                    ToastUtil.showMsg("数值格式错误");
                    return;
                }
                float a = this.correlaData.getRegressiona();
                float b = this.correlaData.getRegressionb();

                float vcvTarget = a + b * k30;
                this.etVcvtargetv.setText(DecimalConvert.numberFormat(vcvTarget, "0.00"));
            }
            break;
            case R.id.btn_cancel_buildCommonCheckDialog: {
                BuildCommonCheckDialog.this.dismiss();
            }
            break;
            case R.id.btn_save_buildCommonCheckDialog: {
                // Save and Upload both rebuild the report from the current form, so each press
                // captures the latest edits; a null result means a field is empty or a number
                // failed to parse.
                CommonCheckReportModel model = buildReport();
                if (model != null) {
                    KProgressHUD dialog = new KProgressHUD(context);
                    dialog.setLabel("保存中...");
                    SavePorcess savePorcess = new SavePorcess(dialog);
                    savePorcess.execute(model);
                } else {
                    ToastUtil.showMsg("请填写完整");
                }
            }
            break;
            case R.id.btn_upload_buildCommonCheckDialog: {
                CommonCheckReportModel model = buildReport();
                if (model != null) {
                    KProgressHUD dialog = new KProgressHUD(context);
                    dialog.setLabel("上传中...");
                    UploadProcess uploadProcess = new UploadProcess(dialog);
                    uploadProcess.execute(model);
                } else {
                    ToastUtil.showMsg("请填写完整");
                }
            }
            break;
        }
    }

    /**
     * Returns a new report when every text field is filled and the layer number, K30 and VCV texts
     * parse; otherwise it returns null, with parse failures logged.
     */
    private CommonCheckReportModel buildReport() {
        CommonCheckReportModel model = null;
        try {
            String siteCode = BuildCommonCheckDialog.this.etSiteCode.getText().toString();
            String dkName = etDkName.getText().toString();
            String k30targetv = BuildCommonCheckDialog.this.etK30targetv.getText().toString();
            String vcvtargetv = BuildCommonCheckDialog.this.etVcvtargetv.getText().toString();
            String tester = BuildCommonCheckDialog.this.etTester.getText().toString();
            String tcardnum = BuildCommonCheckDialog.this.etTcardnum.getText().toString();
            String manager = BuildCommonCheckDialog.this.etManager.getText().toString();
            String managernum = BuildCommonCheckDialog.this.etManagernum.getText().toString();
            String monitor = BuildCommonCheckDialog.this.etMonitor.getText().toString();
            String mcardnum = BuildCommonCheckDialog.this.etMcardnum.getText().toString();
            String layerNum = BuildCommonCheckDialog.this.etLayerNumber.getText().toString();
            String datectime = BuildCommonCheckDialog.this.etDatecttime.getText().toString();
            // Converts the zero-based spinner index to the stored one-based layer type, so the
            // first entry becomes 1.
            int layer = BuildCommonCheckDialog.this.nsLayer.getSelectedIndex() + 1;
            String trailcode = BuildCommonCheckDialog.this.etTrailcode.getText().toString();
            int nsNormalType = BuildCommonCheckDialog.this.nsNormaltype.getSelectedIndex() + 1;
            if (!TextUtils.isEmpty(siteCode) && !TextUtils.isEmpty(dkName) &&
                    !TextUtils.isEmpty(k30targetv) && !TextUtils.isEmpty(vcvtargetv) &&
                    !TextUtils.isEmpty(layerNum) && !TextUtils.isEmpty(datectime) &&
                    !TextUtils.isEmpty(trailcode) && !TextUtils.isEmpty(tester) &&
                    !TextUtils.isEmpty(tcardnum) && !TextUtils.isEmpty(manager) &&
                    !TextUtils.isEmpty(managernum) && !TextUtils.isEmpty(monitor) &&
                    !TextUtils.isEmpty(mcardnum)) {
                model = new CommonCheckReportModel();
                // Each call makes a fresh UUID, so saving and then uploading the same form sends
                // two different report codes.
                String uuid = Tools.generateUUID();
                model.setReportCode(uuid);

                String siteIntervalId = BuildCommonCheckDialog.this.storehouseModel.getSiteIntervalId();
                model.setSiteIntervalId(siteIntervalId);
                model.setSiteCode(siteCode);
                model.setDkName(dkName);
                model.setLayerType(layer);
                // A non-integer layer number such as "2.5" throws here; the catch below turns that
                // into a null report.
                model.setLayerNumber(Integer.parseInt(layerNum));
                model.setNormalType(nsNormalType);
                model.setDatectTime(datectime);
                model.setTrailCode(trailcode);
                model.setK30TargetV(Float.parseFloat(k30targetv));
                model.setVcvTargetV(Float.parseFloat(vcvtargetv));
                model.setTester(tester);
                model.setTcardNum(tcardnum);
                model.setManager(manager);
                model.setManagerNum(managernum);
                model.setMonitor(monitor);
                model.setMcardNum(mcardnum);
            }
        } catch (Exception ex) {
            Log.e(TAG, "buildReport Exception:" + ex.getMessage());
            model = null;
        }
        return model;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateDialog, so the dialog's own cancelable flag ends up false here, even
        // though onCreateDialog set it to true.
        try {
            Dialog dialog = this.getDialog();
            dialog.setCancelable(false);
            if (dialog != null) {
                //按屏幕比例设置对话框大小
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Sizes the window to 70% of the screen width and 80% of the screen height: on a
                // 1080×1920 screen that is 756×1536 pixels.
                dialog.getWindow().setLayout((int) (dm.widthPixels * 0.7), (int) (dm.heightPixels * 0.8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        // A second call while the flag is set is ignored, so at most one of these dialogs is
        // opened through this method at a time.
        if (!isShow) {
            // Attaches through the activity held in BaseApp, not through this fragment's own host.
            this.show(BaseApp.activity.getSupportFragmentManager(), "BuildCommonCheckDialog");
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the flag on destroy lets show() work again after the dialog is closed by the
        // system, for example on back or outside touch, without going through dismiss().
        isShow = false;
        super.onDestroy();
    }

    @SuppressLint("StaticFieldLeak")
    class LoadProcessModel extends AsyncTask<String, Void, Boolean> {
        private CommonCheckReportModel model;
        private UserModel usersTester;
        private UserModel usersHeader;
        private UserModel userSupervisor;
        private KProgressHUD dialog;
        /**
         * Defaults to the NTP clock and is replaced by the newest track time for the interval when
         * one exists; it is used only when no saved report is found.
         */
        private long timestamp = NTP.currentTimeMillis();

        public LoadProcessModel(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            this.dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String siteIntervalId = params[0];
            Boolean b;
            try {
                CommonCheckReportDaoImpl dao = new CommonCheckReportDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("CommonCheckReportModel")
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                // If rows are returned, model holds whatever the callback last built from the
                // cursor; it stays null when there is no saved report, which selects the
                // default-fill branch below.
                dao.query(sqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        model = new CommonCheckReportModel();
                        model.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String s) {

                    }
                });

                SysTrackDao sysTrackDao = new SysTrackDaoImpl();
                // Fetches only the newest Time value for the interval by sorting descending and
                // limiting to one row.
                SqlParam sqlParam1 = new SqlParam.Builder("SysModel")
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .columns(new String[]{"Time"})
                        .orderBy("Time desc")
                        .limit("1")
                        .build();
                sysTrackDao.query(sqlParam1, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        timestamp = cursor.getLong(0);
                    }

                    @Override
                    protected void queryEmptyReal(String s) {
                    }
                });

                UserDaoImpl userDao = new UserDaoImpl();
                // Looks up the tester, header and supervisor users by user type; any that is
                // missing leaves its two form fields untouched.
                SqlParam sqlParam4 = new SqlParam.Builder("UserModel")
                        .selection("UserType = ?", new String[]{String.valueOf(UserTypeEnum.TESTER.getType())})
                        .build();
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
                SqlParam sqlParam5 = new SqlParam.Builder("UserModel")
                        .selection("UserType = ?", new String[]{String.valueOf(UserTypeEnum.HEADER.getType())})
                        .build();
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
                SqlParam sqlParam6 = new SqlParam.Builder("UserModel")
                        .selection("UserType = ?", new String[]{String.valueOf(UserTypeEnum.SUPERVISOR.getType())})
                        .build();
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
                // True only means no query threw; an empty table still counts as a successful
                // load.
                b = true;
            } catch (Exception ex) {
                Log.e(TAG, "" + ex.getMessage());
                b = false;
            }
            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The HUD is dismissed first so it closes even when filling the form throws below.
            this.dialog.dismiss();
            try {
                if (Boolean.TRUE.equals(result)) {
                    if (this.model != null) {
                        BuildCommonCheckDialog.this.etSiteCode.setText(this.model.getSiteCode() == null ? "" : this.model.getSiteCode());
                        BuildCommonCheckDialog.this.etDkName.setText(this.model.getDkName() == null ? "" : this.model.getDkName());
                        // A stored layer type of 0 maps to index 0, and otherwise to type minus 1;
                        // for example, 3 selects the third entry.
                        BuildCommonCheckDialog.this.nsLayer.setSelectedIndex(this.model.getLayerType() == 0 ? 0 : this.model.getLayerType() - 1);
                        BuildCommonCheckDialog.this.etLayerNumber.setText(DecimalConvert.numberFormat(this.model.getLayerNumber(), "0"));
                        BuildCommonCheckDialog.this.nsNormaltype.setSelectedIndex(this.model.getNormalType() == 0 ? 0 : this.model.getNormalType() - 1);
                        BuildCommonCheckDialog.this.etTrailcode.setText(this.model.getTrailCode() == null ? "" : this.model.getTrailCode());
                        // The saved VCV target is not restored, so that field keeps the value
                        // initData computed or stays empty.
                        BuildCommonCheckDialog.this.etK30targetv.setText(DecimalConvert.numberFormat(this.model.getK30TargetV(), "0.00"));
                        BuildCommonCheckDialog.this.etTester.setText(this.model.getTester() == null ? "" : this.model.getTester());
                        BuildCommonCheckDialog.this.etTcardnum.setText(this.model.getTcardNum() == null ? "" : this.model.getTcardNum());
                        BuildCommonCheckDialog.this.etManager.setText(this.model.getManager() == null ? "" : this.model.getManager());
                        BuildCommonCheckDialog.this.etManagernum.setText(this.model.getManagerNum() == null ? "" : this.model.getManagerNum());
                        BuildCommonCheckDialog.this.etMonitor.setText(this.model.getMonitor() == null ? "" : this.model.getMonitor());
                        BuildCommonCheckDialog.this.etMcardnum.setText(this.model.getMcardNum() == null ? "" : this.model.getMcardNum());
                        BuildCommonCheckDialog.this.etDatecttime.setText(this.model.getDatectTime() == null ? "" : this.model.getDatectTime());
                    } else {
                        // When there is no saved report, the form is filled with defaults: the
                        // site id, the layer and layer number from the storehouse point, the
                        // looked-up users and the detection time.
                        BuildCommonCheckDialog.this.etSiteCode.setText(SysOperator.getSiteId());
                        int layer = BuildCommonCheckDialog.this.storehouseModel.getRollerLayer();
                        // A layer of 0 or below leaves the spinner at its current selection.
                        if (layer > 0) {
                            BuildCommonCheckDialog.this.nsLayer.setSelectedIndex(layer - 1);
                        }
                        BuildCommonCheckDialog.this.etLayerNumber.setText(DecimalConvert.numberFormat(BuildCommonCheckDialog.this.storehouseModel.getLayerNumber(), "0"));
                        if (this.usersTester != null) {
                            BuildCommonCheckDialog.this.etTester.setText(this.usersTester.getUserId());
                            BuildCommonCheckDialog.this.etTcardnum.setText(this.usersTester.getUserIdentify());
                        }
                        if (this.usersHeader != null) {
                            BuildCommonCheckDialog.this.etManager.setText(this.usersHeader.getUserId());
                            BuildCommonCheckDialog.this.etManagernum.setText(this.usersHeader.getUserIdentify());
                        }
                        if (this.userSupervisor != null) {
                            BuildCommonCheckDialog.this.etMonitor.setText(this.userSupervisor.getUserId());
                            BuildCommonCheckDialog.this.etMcardnum.setText(this.userSupervisor.getUserIdentify());
                        }
                        //当前监测时间
                        String monitorTime = TimeConvert.getDayToString(this.timestamp);
                        BuildCommonCheckDialog.this.etDatecttime.setText(monitorTime);
                    }
                    ToastUtil.showMsg("加载完成");
                } else {
                    ToastUtil.showMsg("加载失败");
                }
            } catch (Exception ex) {
                Log.e(TAG, "LoadProcessModel Exception:" + ex.getMessage());
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class UploadProcess extends AsyncTask<CommonCheckReportModel, Void, Boolean> {
        //消息
        private String msg;
        private boolean result;
        private KProgressHUD dialog;

        public UploadProcess(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            this.dialog.show();
        }

        @Override
        protected Boolean doInBackground(CommonCheckReportModel... models) {
            try {
                CommonCheckReportModel model = models[0];
                //自检项 数据
                List<CommonCheckItemModel> processDatas = new ArrayList<>();
                String siteIntervalId = BuildCommonCheckDialog.this.storehouseModel.getSiteIntervalId();
                //查询自检数数据
                CommonCheckItemDaoImpl processReportDao = new CommonCheckItemDaoImpl();
                SqlParam sqlParam1 = new SqlParam.Builder("CommonCheckItemModel")
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                processReportDao.query(sqlParam1, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        CommonCheckItemModel model = new CommonCheckItemModel();
                        model.fromDdCursor(cursor);
                        processDatas.add(model);
                    }

                    @Override
                    protected void queryEmptyReal(String s) {

                    }
                });

                List<CommonCheckItemModel> cccBeans = new ArrayList<>();
                for (CommonCheckItemModel corr : processDatas) {
                    int Nb = corr.getNb();
                    // Keeps two decimals by truncating toward zero, not rounding: 12.349 becomes
                    // 1234.9, then 1234, then 12.34, and -1.239 becomes -1.23.
                    float Mile = (int) (corr.getMile() * 100) / 100.0f;
                    float CenterMile = (int) (corr.getCenterMile() * 100) / 100.0f;
                    float Height = (int) (corr.getHeight() * 100) / 100.0f;
                    float Vv = (int) (corr.getVv() * 100) / 100.0f;
                    // Copies only the number, mile, centre mile, height and Vv values into fresh
                    // objects, so the uploaded JSON carries just these fields.
                    CommonCheckItemModel cccBean = new CommonCheckItemModel();
                    cccBean.setNb(Nb);
                    cccBean.setMile(Mile);
                    cccBean.setCenterMile(CenterMile);
                    cccBean.setHeight(Height);
                    cccBean.setVv(Vv);
                    cccBeans.add(cccBean);
                }

                // The CRCS server is looked up by key from the bus registry; when it is absent
                // nothing is sent and result stays false.
                CrcsServer crcsServer = (CrcsServer) CanBus.Instance().getSsm().get("SSM_CRCS");
                if (crcsServer != null) {
                    Gson gson = GsonUtil.build();
                    String randomCode = SysOperator.getRandomCode();
                    String jsonPub = gson.toJson(model);
                    // The report and the item list are serialized with the same Gson instance and
                    // encrypted separately, then sent as two parameters alongside the random code.
                    String desJsonPub = DesHelperECB.getInstance().encrypt(jsonPub);

                    String commonDataArray = gson.toJson(cccBeans);
                    String desCommonDataArray = DesHelperECB.getInstance().encrypt(commonDataArray);

                    crcsServer.uploadCommonCheck(randomCode, desJsonPub, desCommonDataArray, new HttpCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // The callback records the outcome in the task's fields;
                            // doInBackground returns whatever result holds once uploadCommonCheck
                            // has returned.
                            result = true;
                            msg = data;
                            Log.e(TAG, "onSuccess:" + data);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            result = false;
                            msg = errorMsg;
                            Log.e(TAG, "onError:" + errorMsg);
                        }
                    });
                }
            } catch (Exception ex) {
                LogToFile.e(TAG, "SavePorcess Exception:" + ex.getMessage());
            }
            // result starts false, so a missing server or a thrown exception returns false, and
            // msg may then still be null in the toast.
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            this.dialog.dismiss();
            // The returned Boolean is unboxed here; the toast shows the server's success data or
            // its error text after the prefix.
            if (aBoolean) {
                ToastUtil.showMsg("上传成功:" + msg);
            } else {
                ToastUtil.showMsg("上传失败:" + msg);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SavePorcess extends AsyncTask<CommonCheckReportModel, Void, Boolean> {
        private KProgressHUD dialog;

        public SavePorcess(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            this.dialog.show();
        }

        @Override
        protected Boolean doInBackground(CommonCheckReportModel... models) {
            boolean result = false;
            try {
                CommonCheckReportModel model = models[0];
                // The interval id comes from the storehouse point and is used as the delete
                // filter, not the one copied into the report.
                String siteIntervalId = BuildCommonCheckDialog.this.storehouseModel.getSiteIntervalId();
                CommonCheckReportDaoImpl dao = new CommonCheckReportDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("CommonCheckReportModel")
                        .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                        .build();
                // Deletes every earlier report for the interval first, so the following insert
                // leaves this report as the row the load query returns.
                dao.delete(sqlParam, null);
                // The insert callback returns the report's content values for the row being
                // written, and REPLACE is the conflict strategy passed to the DAO.
                dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        return model.getContentValues();
                    }
                });
                // Reached only if neither the delete nor the insert throws; any exception is
                // written to the log file, and the task returns false.
                result = true;
            } catch (Exception ex) {
                LogToFile.e(TAG, "SavePorcess Exception:" + ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            this.dialog.dismiss();
            if (aBoolean) {
                ToastUtil.showMsg("保存成功");
            } else {
                ToastUtil.showMsg("保存失败");
            }
        }
    }

}
