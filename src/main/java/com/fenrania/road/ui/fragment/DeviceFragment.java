/*
 * Shows the details of one compaction machine on a settings page and lets the user fill them in
 * three ways: loading the saved record from the local database when the view is created,
 * downloading a machine list from the CRCS server and choosing one in a dialog, or applying a
 * fixed sample. The chosen machine is kept in currentMachine, which the click handlers, the dialog
 * callback and the Handler all write and SaveData reads. Background work runs in AsyncTasks.
 * Results from the database query come back through a Handler message. Save refuses until
 * currentMachine is set by one of the three paths.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespCompactionMachineBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.baseframework.dao.DeviceInfoDao;
import com.tj.cn.baseframework.dao.impl.CompactionMachineDaoImpl;
import com.tj.cn.baseframework.dao.impl.DeviceInfoDaoImpl;
import com.tj.cn.baseframework.po.CompactionMachineModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.dialog.DialogCompactionMachine;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class DeviceFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "DeviceFragment";
    /**
     * Message code that GetData's query callback uses to tell the handler that msg.obj holds a
     * loaded CompactionMachineModel.
     */
    private static final int MACHINE = 1;
    /**
     * Taken from the first context passed to onAttach and used to build progress HUDs.
     */
    private Activity mActivity;
    private View view;

    private TextView tvPartName, tvDeviceNumber, tvSelfNumber, tvRollerNumber, tvRollerModel, tvWeight, tvExcitingf, tvVibquality, tvLinefreq, tvRatedamplit, tvWheelWidth
            , tvRateSpeed, tvCccModel;
    private Button btnSave, btnDownload, btnLocal;

    /**
     * Machine shown on screen. It is null until a download choice, the sample button or the
     * database load sets it, and the save button refuses while it is null.
     */
    private CompactionMachineModel currentMachine;
    /**
     * Shared HUD created in initView and reused by each download. The save button builds its own
     * HUD instead.
     */
    private KProgressHUD hud;

    /**
     * Resolves the page title through BaseApp.activity and also stores it in the inherited
     * _strSummary field before returning it.
     */
    public String getSummary() {
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.deviceInfo);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached context is kept, and a later attach does not replace it.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_device, container, false);
        initView(view);
        // initView must run first, because the query result started here fills the text views that
        // initView looks up.
        initData();
        return view;
    }

    private void initData() {
        //从数据库查找对应的设备信息
        GetData task = new GetData();
        // The machine id is passed as the only parameter. GetData returns without querying when it
        // is null or empty.
        task.execute(SysOperator.getMachineId());
    }

    private void initView(View v) {
        hud = new KProgressHUD(mActivity);
        tvPartName = v.findViewById(R.id.tv_partname_devicefragment);
        tvDeviceNumber = v.findViewById(R.id.tv_deviceNumber_devicefragment);
        tvSelfNumber = v.findViewById(R.id.tv_selfNumber_devicefragment);
        tvRollerNumber = v.findViewById(R.id.tv_rollerNumber_devicefragment);
        tvRollerModel = v.findViewById(R.id.tv_rollerModel_devicefragment);
        tvWeight = v.findViewById(R.id.tv_weight_devicefragment);
        tvExcitingf = v.findViewById(R.id.tv_excitingf_devicefragment);
        tvVibquality = v.findViewById(R.id.tv_vibquality_devicefragment);
        tvLinefreq = v.findViewById(R.id.tv_linefreq_devicefragment);
        tvRatedamplit = v.findViewById(R.id.tv_ratedamplit_devicefragment);
        tvWheelWidth = v.findViewById(R.id.tv_wheelWidth_devicefragment);
        tvRateSpeed = v.findViewById(R.id.tv_ratespeed_devicefragment);
        tvCccModel = v.findViewById(R.id.tv_cccModel_devicefragment);
        btnSave = v.findViewById(R.id.btn_save_devicefragment);
        btnDownload = v.findViewById(R.id.btn_download_devicefragment);
        btnLocal = v.findViewById(R.id.btn_local_devicefragment);

        btnLocal.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Saving needs a non-empty random code from SysOperator, which acts as the login check
            // here, and a current machine. Otherwise it shows "please log in first" or "please
            // download the terminal device".
            case R.id.btn_save_devicefragment: {
                //数据保存到本地
                String randomCode = SysOperator.getRandomCode();
                if (CharUtils.isEmpty(randomCode)) {
                    ToastUtil.showMsg("请先登录");
                    return;
                }
                if (currentMachine == null) {
                    ToastUtil.showMsg("请下载终端设备");
                    return;
                }
                // This local HUD shadows the hud field, and SaveData shows and dismisses only this
                // instance.
                KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("数据保存中...");
                SaveData task = new SaveData(hud);
                task.execute();
                break;
            }
            case R.id.btn_download_devicefragment: {
                String randomCode = SysOperator.getRandomCode();
                String account = SysOperator.getUserName();
                String siteCode = SysOperator.getSectId();
                // Both the random code and the account must be non-empty, while the section id is
                // passed on even if empty.
                if (!CharUtils.isEmpty(randomCode) && !CharUtils.isEmpty(account)) {
                    hud.setLabel("请稍等...");
                    DownloadMachine task = new DownloadMachine(account, randomCode, siteCode, hud);
                    task.execute();
                } else {
                    ToastUtil.showMsg("请先登录");
                }
                break;
            }
            case R.id.btn_local_devicefragment: {
                //本地数据测试
                CompactionMachineModel machineModel = new CompactionMachineModel();
                machineModel.setDeviceNumber("3132333435363738");
                machineModel.setVibquality(12.3f);
                machineModel.setSelfNumber("2");
                machineModel.setRollerWeight(23f);
                machineModel.setRollerNumber("3");
                machineModel.setRollerModel("SANY");
                machineModel.setRateSpeed(3.0f);
                machineModel.setRatedamplit(12f);
                machineModel.setPartName("测试标段");
                machineModel.setLinefreq(13f);
                machineModel.setExcitingf(33.0f);
                machineModel.setCccModel("TJ2210");
                machineModel.setWheelWidth(2.3f);
                initMachine(machineModel);
                currentMachine = machineModel;
                break;
            }
            default:
                break;
        }
    }

    /**
     * A null machine clears all thirteen views. Otherwise text fields are shown as they are and
     * numeric fields are formatted with pattern "0.00", so a weight of 23f is shown as "23.00".
     * Exceptions are logged and not rethrown, so the views set before the failure keep their new
     * text.
     */
    private void initMachine(CompactionMachineModel machine) {
        try {
            if (machine == null) {
                tvPartName.setText("");
                tvDeviceNumber.setText("");
                tvSelfNumber.setText("");
                tvRollerNumber.setText("");
                tvRollerModel.setText("");
                tvWeight.setText("");
                tvExcitingf.setText("");
                tvVibquality.setText("");
                tvLinefreq.setText("");
                tvRatedamplit.setText("");
                tvWheelWidth.setText("");
                tvRateSpeed.setText("");
                tvCccModel.setText("");
            } else {
                tvPartName.setText(machine.getPartName());
                tvDeviceNumber.setText(machine.getDeviceNumber());
                tvSelfNumber.setText(machine.getSelfNumber());
                tvRollerNumber.setText(machine.getRollerNumber());
                tvRollerModel.setText(machine.getRollerModel());
                tvWeight.setText(DecimalConvert.numberFormat(machine.getRollerWeight(), "0.00"));
                tvExcitingf.setText(DecimalConvert.numberFormat(machine.getExcitingf(), "0.00"));
                tvVibquality.setText(DecimalConvert.numberFormat(machine.getVibquality(), "0.00"));
                tvLinefreq.setText(DecimalConvert.numberFormat(machine.getLinefreq(), "0.00"));
                tvRatedamplit.setText(DecimalConvert.numberFormat(machine.getRatedamplit(), "0.00"));
                tvWheelWidth.setText(DecimalConvert.numberFormat(machine.getWheelWidth(), "0.00"));
                tvRateSpeed.setText(DecimalConvert.numberFormat(machine.getRateSpeed(), "0.00"));
                tvCccModel.setText(machine.getCccModel());
            }
        } catch (Exception e) {
            Log.e(TAG, "initMachine Exception:" + e.getMessage());
        }
    }

    /**
     * Fetches the machine list for an account, random code and section in the background. The HTTP
     * callback fills msg, devices and isOk, and onPostExecute shows msg and, on success, opens the
     * selection dialog.
     */
    private class DownloadMachine extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;
        private String account;
        private String randomCode;
        private String sectionCode;
        /**
         * Toast text set by whichever branch ran last: server message, parse error, timeout or
         * missing driver.
         */
        private String msg;
        /**
         * Set to true only when the response code is 0 and the data list parses to non-null.
         */
        private boolean isOk;
        private List<RespCompactionMachineBean> devices;

        public DownloadMachine(String account, String randomCode, String sectionCode, KProgressHUD hud) {
            this.hud = hud;
            this.account = account;
            this.randomCode = randomCode;
            this.sectionCode = sectionCode;
            devices = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The CRCS node is looked up by key "SSM_CRCS". If that entry holds another type,
                // the cast throws, and the outer catch turns the exception message into msg.
                CrcsServer crcsServer = (CrcsServer) CanBus.Instance().getSsm().get("SSM_CRCS");
                if (crcsServer != null) {
                    crcsServer.getDevice(account, randomCode, sectionCode, new HttpCallback() {
                        @Override
                        public void onSuccess(String data) {
                            try {
                                Gson gson = GsonUtil.build();
                                JsonObject jb = gson.fromJson(data, JsonObject.class);
                                if (jb != null) {
                                    // Both "code" and "msg" are read directly, so a response
                                    // missing either throws, and the inner catch puts the
                                    // exception message into msg.
                                    int code = jb.get("code").getAsInt();
                                    msg = jb.get("msg").getAsString();
                                    // A non-zero code keeps the server's msg and leaves isOk
                                    // false.
                                    if (code == 0) {
                                        List<RespCompactionMachineBean> models = gson.fromJson(jb.get("data"), new TypeToken<List<RespCompactionMachineBean>>() {
                                        }.getType());
                                        if (models == null) {
                                            msg = "下载失败";
                                        } else {
                                            msg = "下载成功";
                                            devices.addAll(models);
                                            isOk = true;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                msg = e.getMessage();
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            // A timeout is recognised only by the exception class name appearing
                            // in the error text, and any other error text is appended to a generic
                            // retry message.
                            if (errorMsg.contains("SocketTimeoutException")) {
                                msg = "请求超时请重试";
                            } else {
                                msg = "请求失败请重试:" + errorMsg;
                            }
                        }
                    });
                } else {
                    msg = "下载驱动未打开";
                }
                // The one-second pause comes before isOk is read as the return value, and the
                // callback is what sets isOk. It also keeps the HUD on screen for at least a
                // second.
                Thread.sleep(1000);
            } catch (Exception e) {
                msg = e.getMessage();
                Log.e(TAG, "onWork Exception:" + e.getMessage());
            }
            // Returns isOk as it stands at this point. It is false unless the success branch of
            // the callback has already run.
            return isOk;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(hud);
            ToastUtil.showMsg(msg);
            // Boolean.TRUE.equals also treats a null result as failure, and on failure only the
            // toast is shown.
            if (!Boolean.TRUE.equals(aBoolean)) {
                return;
            }
            // The dialog receives the downloaded beans and reports the user's pick through
            // mMachineCallBack as a CompactionMachineModel.
            DialogCompactionMachine dialogMachineInfo = new DialogCompactionMachine();
            dialogMachineInfo.setCallBack(mMachineCallBack);
            dialogMachineInfo.setDataBeans(devices);
            dialogMachineInfo.show();
        }
    }

    //系统选择了终端设备的回调
    private DialogCompactionMachine.DialogMachineCallBack mMachineCallBack = new DialogCompactionMachine.DialogMachineCallBack() {
        // The list position is ignored. The chosen model is shown and becomes current, so it is
        // the one that SaveData stores.
        @Override
        public void setMachineInfo(int position, CompactionMachineModel model) {
            initMachine(model);
            currentMachine = model;
        }
    };

    //数据保存到本地数据库
    private class SaveData extends AsyncTask<Void, Void, Boolean> {
        /**
         * HUD built by the save click, shown before the work starts and dismissed after it ends.
         */
        private KProgressHUD hud;

        public SaveData(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The device number becomes the system machine id, and GetData later uses that id
                // to find this row again.
                String machineId = currentMachine.getDeviceNumber();
                SysOperator.setMachineId(machineId);
                // Targets table "MachineModel" and inserts with Strategy.REPLACE. The
                // InsertCallback supplies the row values from currentMachine.
                SqlParam params = new SqlParam.Builder("MachineModel").build();
                CompactionMachineDaoImpl dao = new CompactionMachineDaoImpl();
                dao.insert(params, Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        return currentMachine.getContentValues();
                    }
                });
                // Runs after setMachineId, so the id set above is already in place when the config
                // is saved.
                SysOperator.saveConfig();
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e(TAG, "SaveData Exception:" + e.getMessage());
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The success message is shown whatever doInBackground returned.
            ToastUtil.showMsg("保存成功");
            DialogUtils.dimissDialog(hud);
        }
    }

    //数据从本地数据库获取
    private class GetData extends AsyncTask<String, Void, Void> {

        /**
         * No HUD is shown while the saved record loads.
         */
        @Override
        protected void onPreExecute() {

        }

        /**
         * Queries table "MachineModel" for rows whose DeviceNumber equals the given id. Each model
         * read from the cursor is posted to the handler, so the views are changed in handleMessage
         * and not on this background thread.
         */
        @Override
        protected Void doInBackground(String... strings) {
            try {
                String machineId = strings[0];
                if (machineId == null || machineId.equals("")) {
                    return null;
                }
                SqlParam params = new SqlParam.Builder("MachineModel")
                        .selection("DeviceNumber = ?", new String[]{machineId})
                        .build();
                DeviceInfoDao dao = new DeviceInfoDaoImpl();
                dao.query(params, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        CompactionMachineModel model = new CompactionMachineModel();
                        model.fromDdCursor(cursor);
                        Message message = new Message();
                        message.what = MACHINE;
                        message.obj = model;
                        handler.sendMessage(message);
                    }

                    // When no row matches, nothing is posted, so the views stay blank and
                    // currentMachine keeps its value.
                    @Override
                    protected void queryEmptyReal(String s) {

                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "GetData:" + e.getMessage());
            }
            return null;
        }

        /**
         * Nothing to do here because the result is delivered through the handler message instead.
         */
        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that creates the fragment. A MACHINE message replaces currentMachine and refreshes
     * every view from it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MACHINE: {
                    //更新界面
                    currentMachine = (CompactionMachineModel) msg.obj;
                    initMachine(currentMachine);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
