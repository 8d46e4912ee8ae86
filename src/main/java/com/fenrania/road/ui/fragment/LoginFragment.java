/*
 * Logs the operator in offline when the typed pair matches BaseApp's default account, or online
 * through the CRCS server in a background task, and records the result in SysOperator and
 * ConfigUtil. onCreateView prefills the fields from ConfigUtil and shows the current state.
 * onClick checks the input and picks the path. The Login task runs both CRCS requests off the main
 * thread and hands the identity object to saveLogin in onPostExecute. The task's msg and identity
 * fields carry results from doInBackground to onPostExecute.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.decode.base64.Base64;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * @describe 用户登录. The platform account logs in on CRCS: getPublicKey gives an RSA key for the
 * account, getRadnomCode takes the password encrypted with it and answers the random code every
 * later CRCS call carries, with the account's terminal and IoT identity. The default account of
 * BaseApp logs in offline with the random code "admin", which the download pages refuse.
 */
public class LoginFragment extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "LoginFragment";
    /** Random code of the offline login; SiteFragment treats it as no platform account. */
    private static final String OFFLINE_CODE = "admin";

    /**
     * Host activity from onAttach; only the first attach sets it. It backs the progress dialog and
     * the content resolver that reads ANDROID_ID.
     */
    private Activity mActivity;
    private View view;
    private EditText etAccount, etPassword;
    private TextView tvUser;
    private Button btnLogin;

    @Override
    public String getSummary() {
        // Caches the localized title in _strSummary as well as returning it; BaseApp.activity must
        // be set before this is called.
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.loginInfo);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);
        etAccount = (EditText) view.findViewById(R.id.et_account_loginfragment);
        etPassword = (EditText) view.findViewById(R.id.et_password_loginfragment);
        tvUser = (TextView) view.findViewById(R.id.tv_user_loginfragment);
        btnLogin = (Button) view.findViewById(R.id.btn_login_loginfragment);
        btnLogin.setOnClickListener(this);
        // Prefills from what saveLogin last stored, from either login path.
        etAccount.setText(ConfigUtil.getInstance().getAccountName());
        etPassword.setText(ConfigUtil.getInstance().getAccountPwd());
        showUser();
        return view;
    }

    private void showUser() {
        String user = SysOperator.getUserName();
        // Three states: no login when the user name or the random code is empty, offline when the
        // code is OFFLINE_CODE, otherwise online.
        if (CharUtils.isEmpty(user) || CharUtils.isEmpty(SysOperator.getRandomCode())) {
            tvUser.setText(R.string.pm_login_none);
        } else if (OFFLINE_CODE.equals(SysOperator.getRandomCode())) {
            tvUser.setText(getString(R.string.pm_login_offline, user));
        } else {
            tvUser.setText(getString(R.string.pm_login_online, user));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_loginfragment: {
                // The account is trimmed but the password is not, so spaces in a password count.
                String account = etAccount.getText().toString().trim();
                String password = etPassword.getText().toString();
                if (CharUtils.isEmpty(account) || CharUtils.isEmpty(password)) {
                    ToastUtil.showMsg("请输入账号和密码");
                    return;
                }
                BaseApp app = BaseApp.getInstance();
                // The default account never reaches CRCS: a wrong password ends here with a toast.
                // With a null app, every account goes the online way.
                if (app != null && account.equals(app.getDefaultUser())) {
                    if (password.equals(app.getDefaultPassword())) {
                        // Offline login passes no identity, so text() yields empty strings for
                        // every platform field.
                        saveLogin(account, OFFLINE_CODE, null);
                        ToastUtil.showMsg("离线登录成功");
                    } else {
                        ToastUtil.showMsg("账号或密码错误");
                    }
                    return;
                }
                // The task shows this HUD in onPreExecute and dismisses it in onPostExecute on
                // both outcomes.
                KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("正在登录中...");
                new Login(hud, account, password).execute();
                break;
            }
            default:
                break;
        }
    }

    /** Stores the login in SysOperator with the platform identity (none for the offline account). */
    private void saveLogin(String account, String randomCode, JsonObject identity) {
        SysOperator.setUserName(account);
        SysOperator.setRandomCode(randomCode);
        SysOperator.setLoginTime(System.currentTimeMillis());
        // The offline account has no platform identity, so a previous one is cleared.
        SysOperator.setTerminalId(text(identity, "terminalId"));
        SysOperator.setCategory(text(identity, "category"));
        SysOperator.setProductKey(text(identity, "productKey"));
        SysOperator.setDeviceName(text(identity, "deviceName"));
        SysOperator.setDeviceSecret(text(identity, "deviceSecret"));
        SysOperator.setProjectId(text(identity, "projectId"));
        SysOperator.saveConfig();
        ConfigUtil.getInstance().setAccountName(account);
        // The password comes from the field, not from a parameter.
        ConfigUtil.getInstance().setAccountPwd(etPassword.getText().toString());
        showUser();
    }

    /**
     * A null object, a missing key and JSON null all give "", e.g. text(null, "category") is "".
     */
    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Inner task: it uses the fragment's mActivity, saveLogin and showUser.
     */
    @SuppressLint("StaticFieldLeak")
    private class Login extends AsyncTask<Void, Void, Boolean> {
        private final KProgressHUD hud;
        private final String account, password;
        /**
         * msg becomes the toast in onPostExecute; each step overwrites it, so the last reply,
         * error text or exception message is shown.
         */
        private String publicKey, msg;
        private JsonObject identity;

        Login(KProgressHUD hud, String account, String password) {
            this.hud = hud;
            this.account = account;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // A null entry for "SSM_CRCS" means the platform driver is not open, and no
                // request is sent.
                CrcsServer server = (CrcsServer) CanBus.Instance().getSsm().get("SSM_CRCS");
                if (server == null) {
                    msg = "平台驱动未打开";
                    return false;
                }
                final Gson gson = GsonUtil.build();
                // ANDROID_ID goes out as the mac parameter of both requests; null is sent as "".
                String mac = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (mac == null) {
                    mac = "";
                }
                server.getPublicKey(account, mac, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Reply shape read here: code 0 means success, msg feeds the toast, data
                        // is the Base64 key text.
                        JsonObject jb = gson.fromJson(data, JsonObject.class);
                        msg = jb.get("msg").getAsString();
                        if (jb.get("code").getAsInt() == 0) {
                            publicKey = jb.get("data").getAsString();
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        msg = "请求失败请重试:" + errorMsg;
                    }
                });
                // publicKey is still null after onError or a nonzero code; the login then ends
                // with msg as set.
                if (publicKey == null) {
                    return false;
                }
                Map<String, String> params = new HashMap<>();
                params.put("account", account);
                params.put("password", encrypt(publicKey, password));
                params.put("mac", mac);
                // The second request sends account, encrypted password and mac as one JSON string.
                server.getRadnomCode(gson.toJson(params), new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        JsonObject jb = gson.fromJson(data, JsonObject.class);
                        msg = jb.get("msg").getAsString();
                        if (jb.get("code").getAsInt() == 0) {
                            // data holds randomCode and the identity fields that saveLogin copies.
                            identity = jb.getAsJsonObject("data");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        msg = "请求失败请重试:" + errorMsg;
                    }
                });
            } catch (Exception ex) {
                // Any exception, such as malformed JSON or a failing encrypt, ends up here, and
                // its message becomes the toast.
                msg = ex.getMessage();
                Log.e(TAG, "Login Exception:" + ex.getMessage());
            }
            // Success needs a data object with a non-empty randomCode; a code-0 reply without one
            // still counts as failure.
            return identity != null && !CharUtils.isEmpty(text(identity, "randomCode"));
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            DialogUtils.dimissDialog(hud);
            // On failure nothing is saved and the earlier login in SysOperator stays.
            if (ok) {
                saveLogin(account, text(identity, "randomCode"), identity);
            }
            // The toast shows on both outcomes; on success it holds the second reply's msg.
            ToastUtil.showMsg(msg);
        }
    }

    /** RSA/ECB/PKCS1 of the password with the X.509 public key the platform sent, Base64 text. */
    private static String encrypt(String publicKeyBase64, String plain) throws Exception {
        // The Base64 text decodes to DER bytes of an X.509 public key. PKCS1 padding allows at
        // most the key length minus 11 bytes, e.g. 245 bytes with a 2048-bit key; a longer UTF-8
        // password makes doFinal throw, which the task's catch turns into msg.
        byte[] der = new Base64().decode(publicKeyBase64);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // The ciphertext goes back as Base64 text, the form getRadnomCode receives as password.
        return new String(new Base64().encode(cipher.doFinal(plain.getBytes("UTF-8"))), "UTF-8");
    }
}
