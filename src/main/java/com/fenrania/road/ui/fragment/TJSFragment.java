/*
 * Shows live readings from the TJS sensor service on the CAN bus and lets the user store a target
 * value, a serial number and a mode in ConfigUtil. While the fragment is resumed, an anonymous
 * TjsObserver registered under the key "TJSFragment" receives readings and state changes. It packs
 * them into Messages and posts them to handler, which writes them into the edit fields on the
 * handler's thread. Spinner index 0 selects CEV mode, which relabels and hides part of the form
 * through refreshTitle. The save button stores that choice together with the target and serial
 * fields.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsMessageType;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsObserver;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

public class TJSFragment extends BaseSettingFragment {

    private static final String TAG = "TJSFragment";

    private TextView tvVcv;
    private TextView tvFre;
    private TextView tvAcc;
    private TextView tvAmp;

    private NiceSpinner nsTjType;

    private EditText etCev;
    private EditText etVcv;
    private EditText etFre;
    private EditText etCmv;

    private EditText etTarget;
    private EditText etState;
    private EditText etSn;

    private Button btnSave;

    private Activity mActivity;
    private View view;

    /**
     * Message.what codes: TJS carries a Bundle of four floats keyed by the string constants below,
     * and STATE carries a String.
     */
    private final static int TJS = 1;
    private final static int STATE = 2;
    private final static String VCV = "vcv";
    private final static String FRE = "fre";
    private final static String ACC= "acc";
    private final static String AMP = "amp";

    /**
     * Created in a field initializer with the no-argument constructor, so it uses the Looper of
     * the thread that constructs the fragment. Every view update from the sensor callbacks goes
     * through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TJS:
                    // The keys match those the observer writes in onResume; a missing key reads as
                    // 0f.
                    Bundle bundle = (Bundle) msg.obj;
                    float vcv = bundle.getFloat(VCV, 0f);
                    float acc = bundle.getFloat(ACC, 0f);
                    float fre = bundle.getFloat(FRE, 0f);
                    float amp = bundle.getFloat(AMP, 0f);

                    etCev.setText(String.valueOf(vcv));
                    etFre.setText(String.valueOf(acc));
                    etVcv.setText(String.valueOf(fre));
                    etCmv.setText(String.valueOf(amp));
                    break;
                case STATE:
                    String tip = (String) msg.obj;
                    // An empty or null state text leaves the previous state on screen.
                    if (!TextUtils.isEmpty(tip)) {
                        etState.setText(tip);
                    }
                // STATE reaches here with no break of its own, and default only breaks.
                default:
                    break;
            }
        }
    };

    @Override
    public String getSummary() {
        // Looks the label up on every call through the app-wide activity and caches it in the
        // inherited _strSummary.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.vcv_calibration);
        return _strSummary;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the first attached context. refreshTitle reads its strings through it, so this
        // must be set before the spinner fires its listener.
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the views and sets the
        // spinner index on the spinner that initView wired a listener to.
        view = inflater.inflate(R.layout.fragment_tjs, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        float target = ConfigUtil.getInstance().getTjsTarget();
        // Shows the stored target with the pattern "0.00", two decimal places.
        etTarget.setText(DecimalConvert.numberFormat(target, "0.00"));

        String sn = ConfigUtil.getInstance().getTjsSn();
        etSn.setText(sn);

        boolean isCev = ConfigUtil.getInstance().getIsCev();
        // true maps to spinner index 0 and false to index 1. onItemSelected and the save button
        // use the same mapping.
        int cevIndex = isCev ? 0 : 1;
        nsTjType.setSelectedIndex(cevIndex);
    }

    @Override
    public void onResume() {
        // Looks up the TJS service in the bus's service map. If the map or the entry is missing,
        // no observer is bound and the fields keep their current text.
        TjsServer client = CanBus.Instance().getSsm()==null?null:(TjsServer) CanBus.Instance().getSsm().get("SSM_TJS");
        if (client != null) {
            // Registers under a fixed key so onPause can remove the same observer. A new anonymous
            // observer is created on every resume.
            client.bindSubject("TJSFragment", new TjsObserver() {
                @Override
                public void notifyTJSValue(float fre, float amp, float vcv, float acc) {
                    try {
                        Message message = Message.obtain();
                        message.what = TJS;
                        Bundle bundle = new Bundle();
                        bundle.putFloat(VCV, vcv);
                        bundle.putFloat(FRE, fre);
                        bundle.putFloat(ACC, acc);
                        bundle.putFloat(AMP, amp);
                        message.obj = bundle;
                        handler.sendMessage(message);
                    } catch (Exception ex) {
                        // Appending an empty string turns a null message into the text "null",
                        // because Log.e needs a non-null message.
                        Log.e(TAG, ex.getMessage() + "");
                    }
                }

                @Override
                public void notifyTJSState(TjsMessageType state) {
                    Message message = Message.obtain();
                    message.what = STATE;
                    // Sends only the state's info text; handler decides whether to show it.
                    message.obj = state.getInfo();
                    handler.sendMessage(message);
                }
            });
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        TjsServer client = CanBus.Instance().getSsm()==null?null:(TjsServer) CanBus.Instance().getSsm().get("SSM_TJS");
        if (client != null) {
            // Removes the observer bound in onResume under the same key, so no readings are posted
            // while the fragment is paused.
            client.unBindSubject("TJSFragment");
        }
        super.onPause();
    }

    /**
     * Relabels the four reading captions for the chosen mode. In CEV mode the second caption and
     * etVcv are made INVISIBLE, which keeps their space in the layout. The other mode shows them
     * again.
     */
    private void refreshTitle(boolean isCev){
        if (isCev) {
            tvVcv.setText(mActivity.getResources().getString(R.string.cev_tjs_fragment));
            tvFre.setText(mActivity.getResources().getString(R.string.vcv_tjs_fragment));
            tvFre.setVisibility(View.INVISIBLE);
            etVcv.setVisibility(View.INVISIBLE);

            tvAcc.setText(mActivity.getResources().getString(R.string.fre_tjs_fragment));
            tvAmp.setText(mActivity.getResources().getString(R.string.cmv_tjs_fragment));
        } else {
            tvVcv.setText(mActivity.getResources().getString(R.string.vcv_tjs_fragment));
            tvFre.setText(mActivity.getResources().getString(R.string.fre_tjs_fragment));
            tvFre.setVisibility(View.VISIBLE);
            etVcv.setVisibility(View.VISIBLE);

            tvAcc.setText(mActivity.getResources().getString(R.string.acc_tjs_fragment));
            tvAmp.setText(mActivity.getResources().getString(R.string.amp_tjs_fragment));
        }
    }

    private void initView(View view) {
        tvVcv = (TextView) view.findViewById(R.id.tv_vcv_tjsFragment);
        tvFre = (TextView) view.findViewById(R.id.tv_fre_tjsFragment);
        tvAcc = (TextView) view.findViewById(R.id.tv_acc_tjsFragment);
        tvAmp = (TextView) view.findViewById(R.id.tv_amp_tjsFragment);

        nsTjType = (NiceSpinner) view.findViewById(R.id.ns_tjtype_tjsFragment);
        nsTjType.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is CEV mode; any other index selects the other mode.
                boolean isCev = position == 0 ? true : false;
                refreshTitle(isCev);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        etCev = (EditText) view.findViewById(R.id.et_cev_tjsFragment);
        etVcv = (EditText) view.findViewById(R.id.et_vcv_tjsFragment);
        etFre = (EditText) view.findViewById(R.id.et_fre_tjsFragment);
        etCmv = (EditText) view.findViewById(R.id.et_cmv_tjsFragment);

        etTarget = (EditText) view.findViewById(R.id.et_target_tjsFragment);
        etState = (EditText) view.findViewById(R.id.et_state_tjsFragment);
        etSn = (EditText) view.findViewById(R.id.et_sn_tjsFragment);
        btnSave = (Button) view.findViewById(R.id.btn_save_tjsFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String target = etTarget.getText().toString();
                String sn = etSn.getText().toString();
                int type = nsTjType.getSelectedIndex();

                // Both target and serial must be non-empty; otherwise nothing is stored and a
                // warning toast is shown. The target is stored as the raw typed text, without
                // parsing here.
                if (!TextUtils.isEmpty(target) && !TextUtils.isEmpty(sn)) {
                    boolean isCev = type == 0 ? true : false;
                    ConfigUtil.getInstance().setIsCev(isCev);
                    ConfigUtil.getInstance().setTjsTarget(target);
                    ConfigUtil.getInstance().setTjsSn(sn);
                    ToastUtil.showMsg("保存成功");
                } else {
                    ToastUtil.showMsg("不可以为空");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
