/*
 * Edits and checks the user name, password, machine id and machine token kept in ConfigUtil.
 * Opening the view fills the four fields from ConfigUtil, and Save writes them back without any
 * check. Login first requires all four fields to be non-empty. It then sends only the name and
 * password to the ICCS server node in a background task. The form values are written to ConfigUtil
 * only when the server replies with status "1", and the server or error message is shown either
 * way.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.iccs.IccsServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Map;

public class IccsUserFragment extends BaseSettingFragment implements View.OnClickListener {
    private static final String TAG = "IccsUserFragment";
    /**
     * Taken from the first context passed to onAttach and used to build the login HUD.
     */
    private Activity mActivity;
    private View view;
    private EditText mEtName;
    private EditText mEtPwd;
    private EditText mEtMachineId;
    private EditText mEtMachineToken;
    private Button mBtnSave;
    private Button mBtnLogin;

    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        // Resolves the page title through BaseApp.activity and also stores it in the inherited
        // _strSummary field.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.userinfo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Must run after initView, because it writes the ConfigUtil values into the EditTexts that
     * initView looks up.
     */
    private void initData() {
        String name = ConfigUtil.getInstance().getUserName();
        mEtName.setText(name);
        String pwd = ConfigUtil.getInstance().getUserPwd();
        mEtPwd.setText(pwd);
        String machineId = ConfigUtil.getInstance().getMachineId();
        mEtMachineId.setText(machineId);
        String machineToken = ConfigUtil.getInstance().getMachineToken();
        mEtMachineToken.setText(machineToken);
    }

    private void initView(View view) {
        mEtMachineId = view.findViewById(R.id.machineId_fragment_user);
        mEtMachineToken = view.findViewById(R.id.machineToken_fragment_user);
        mEtPwd = view.findViewById(R.id.etPwd_fragment_user);
        mEtName = view.findViewById(R.id.etName_fragment_user);
        mBtnLogin = view.findViewById(R.id.btnLogin_fragment_user);
        mBtnLogin.setOnClickListener(this);
        mBtnSave = view.findViewById(R.id.btnSave_fragment_user);
        mBtnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin_fragment_user: {
                String token = mEtMachineToken.getText().toString();
                String machineId = mEtMachineId.getText().toString();
                String username = mEtName.getText().toString();
                String userpwd = mEtPwd.getText().toString();
                // All four fields must be non-empty even though only the name and password are
                // sent. The token and machine id matter only when they are stored after a
                // successful login.
                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(machineId) || TextUtils.isEmpty(username) || TextUtils.isEmpty(userpwd)) {
                    ToastUtil.showMsg("请填写信息");
                    return;
                }
                KProgressHUD dialog = new KProgressHUD(mActivity);
                dialog.setLabel("正在登录中...");
                dialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                UserLogin task = new UserLogin(dialog);
                // Parameters go in the order name then password, and doInBackground reads them by
                // that index.
                task.execute(username, userpwd);
                break;
            }
            // Stores whatever is typed, including empty text, with no server check.
            case R.id.btnSave_fragment_user: {
                String token = mEtMachineToken.getText().toString();
                String machineId = mEtMachineId.getText().toString();
                String username = mEtName.getText().toString();
                String userpwd = mEtPwd.getText().toString();
                ConfigUtil.getInstance().setMachineId(machineId);
                ConfigUtil.getInstance().setMachineToken(token);
                ConfigUtil.getInstance().setUserName(username);
                ConfigUtil.getInstance().setUserPwd(userpwd);
                ToastUtil.showMsg("保存成功");
                break;
            }
            default:
                break;
        }
    }

    private class UserLogin extends AsyncTask<String, Void, Boolean> {

        private KProgressHUD hud;
        private String msg;
        /**
         * Set by the HTTP callback and returned as the task result. True only when the response
         * status is "1".
         */
        private boolean result;

        public UserLogin(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String name = params[0];
                String pwd = params[1];
                // The SSM node and then its "SSM_ICCS" entry must both exist. Otherwise msg
                // explains which one is missing and result stays false.
                SsmNode ssmNode = CanBus.Instance().getSsm();
                if (ssmNode != null) {
                    IccsServer iccsServer = (IccsServer) ssmNode.get("SSM_ICCS");
                    if (iccsServer != null) {
                        iccsServer.login(name, pwd, new HttpCallback() {
                            @Override
                            public void onSuccess(String data) {
                                // A null response body leaves result and msg unchanged.
                                if (data != null) {
                                    try {
                                        Gson gson = GsonUtil.build();
                                        JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
                                        Map<String, String> values = new HashMap<>();
                                        // Flattens the top-level JSON members into a string map,
                                        // keeping nested objects as JSON text and reading every
                                        // other member with getAsString. For example
                                        // {"status":"1","msg":"ok"} gives status "1" and msg "ok".
                                        for (String key : jsonObject.keySet()) {
                                            if (jsonObject.get(key) instanceof JsonObject) {
                                                values.put(key, jsonObject.get(key).toString());
                                            } else {
                                                values.put(key, jsonObject.get(key).getAsString());
                                            }
                                        }
                                        String status = values.get("status");
                                        msg = values.get("msg");
                                        // A missing "status" member makes this comparison throw,
                                        // and the catch then sets result to false with the
                                        // exception message.
                                        if (status.equals("1")) {
                                            result = true;
                                        } else {
                                            result = false;
                                        }
                                    } catch (Exception ex) {
                                        result = false;
                                        msg = ex.getMessage();
                                    }
                                }
                            }

                            @Override
                            public void onError(String errorMsg) {
                                result = false;
                                msg = errorMsg;
                            }
                        });
                    } else {
                        msg = "智能填筑驱动未打开";
                    }
                } else {
                    msg = "传感器节点异常";
                }
                // The one-second pause comes before result is read as the return value, and the
                // callback is what sets result. It also keeps the HUD visible for at least a
                // second.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                msg = e.getMessage();
                Log.e(TAG, "UserLogin Exception:" + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(hud);
            // On success this saves the form text as it is now, which is what the user sees when
            // the task finishes.
            if (aBoolean) {
                ConfigUtil.getInstance().setMachineId(mEtMachineId.getText().toString());
                ConfigUtil.getInstance().setMachineToken(mEtMachineToken.getText().toString());
                ConfigUtil.getInstance().setUserName(mEtName.getText().toString());
                ConfigUtil.getInstance().setUserPwd(mEtPwd.getText().toString());
            }
            ToastUtil.showMsg(msg);
        }
    }
}
