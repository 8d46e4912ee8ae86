/*
 * Calibrates a temperature reading. It shows the live value from the temperature service, computes
 * a scale factor as the target divided by the current reading, and stores the target, scale and
 * min/max limits in ConfigUtil. The fragment itself is the TemperatureObserver. It is bound under
 * "TemperatureFragment" in onResume and unbound in onPause. Each notifyTemperature call posts a
 * Message that handler turns into the current-temperature text. Saving writes the four fields and
 * then calls initThreshold on the temperature service.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;

public class TemperatureFragment extends BaseSettingFragment implements TemperatureObserver{

    /**
     * Message.what code for a reading; the value travels in a Bundle under VALUE.
     */
    private static final int TEMPERATURE = 1;

    private static final String TAG = "TemperatureFragment";

    private static final String VALUE = "VALUE";

    private EditText etTarget;
    private EditText etScale;
    private EditText etMin;
    private EditText etMax;
    private EditText etTemperature;
    private EditText etStandard;

    private Button btnCaculate;
    private Button btnSave;

    private Activity mActivity;
    private View view;

    /**
     * The summary is a fixed literal set once at construction rather than read from resources.
     */
    public TemperatureFragment() {
        _strSummary = "温度校准";
    }

    /**
     * Uses the Looper of the thread that constructs the fragment, so etTemperature is only written
     * on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TEMPERATURE:
                    Bundle bundle = (Bundle) msg.obj;
                    float temperature = bundle.getFloat(VALUE, 0f);
                    // Shown with the pattern "0.0". This is the text the calculate button later
                    // parses as the current reading.
                    etTemperature.setText(DecimalConvert.numberFormat(temperature, "0.0"));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_temperature, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Fills the four stored settings with the pattern "0.00". The current-temperature field stays
     * empty until a reading arrives.
     */
    private void initData() {
        float target = ConfigUtil.getInstance().getTemperatureTarget();
        etTarget.setText(DecimalConvert.numberFormat(target, "0.00"));

        float scale = ConfigUtil.getInstance().getTemperatureScale();
        etScale.setText(DecimalConvert.numberFormat(scale, "0.00"));

        float minValue = ConfigUtil.getInstance().getTemperatureMin();
        etMin.setText(DecimalConvert.numberFormat(minValue, "0.00"));

        float maxValue = ConfigUtil.getInstance().getTemperatureMax();
        etMax.setText(DecimalConvert.numberFormat(maxValue, "0.00"));
    }

    @Override
    public void onResume() {
        // If the bus has no service map or no temperature service, the fragment is not bound and
        // receives no readings.
        TemperatureServer client = CanBus.Instance().getSsm()==null?null:(TemperatureServer) CanBus.Instance().getSsm().get("SSM_TEMPERATURE");
        if (client != null) {
            client.bindSubject("TemperatureFragment", this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        TemperatureServer client = CanBus.Instance().getSsm()==null?null:(TemperatureServer) CanBus.Instance().getSsm().get("SSM_TEMPERATURE");
        if (client != null) {
            client.unBindSubject("TemperatureFragment");
        }
        super.onPause();
    }

    private void initView(View view) {
        etMin = (EditText) view.findViewById(R.id.et_minValue_temperature_fragment);
        etMax = (EditText) view.findViewById(R.id.et_maxValue_temperature_fragment);
        etScale = (EditText) view.findViewById(R.id.et_scale_temperature_fragment);
        etTemperature = (EditText) view.findViewById(R.id.et_current_temperature_fragment);
        etStandard = (EditText) view.findViewById(R.id.et_standard_temperature_fragment);
        etTarget = (EditText) view.findViewById(R.id.et_target_temperature_fragment);
        btnCaculate = (Button) view.findViewById(R.id.btn_caculate_temperature_fragment);
        btnCaculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strTarget = etTarget.getText().toString();
                // Both texts must be non-empty, and both must be text that Float.parseFloat
                // accepts.
                if (strTarget.equals("")) {
                    ToastUtil.showMsg("目标值不可为空");
                    return;
                }
                String strCurrent = etTemperature.getText().toString();
                if (strCurrent.equals("")) {
                    ToastUtil.showMsg("当前温度不可为空");
                    return;
                }
                float target = Float.parseFloat(strTarget);
                float current = Float.parseFloat(strCurrent);
                // Scale stays 1.0 when the current reading is 0, so there is no division by zero.
                // For example, target 25 and current 20 give 25/20 = 1.25, shown as "1.25".
                float scale = 1.0f;
                if (current != 0 ) {
                    scale = target/current;
                }
                // Only updates the field; the scale is stored when the save button is pressed.
                etScale.setText(DecimalConvert.numberFormat(scale, "0.00"));
            }
        });
        btnSave = (Button) view.findViewById(R.id.btn_save_temperature_fragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strTarget = etTarget.getText().toString();
                String strScale = etScale.getText().toString();
                String strMin = etMin.getText().toString();
                String strMax = etMax.getText().toString();

                // Checks run in field order and stop at the first empty field, so nothing is
                // stored unless all four have text.
                if (strTarget.equals("")) {
                    ToastUtil.showMsg("目标值不可为空");
                    return;
                } else if (strScale.equals("")) {
                    ToastUtil.showMsg("比例系数不可为空");
                    return;
                } else if (strMin.equals("")) {
                    ToastUtil.showMsg("最小温度不可为空");
                    return;
                } else if (strMax.equals("")) {
                    ToastUtil.showMsg("最大温度不可为空");
                    return;
                }
                // Values are stored as the typed text, without parsing here.
                ConfigUtil.getInstance().setTemperatureTarget(strTarget);
                ConfigUtil.getInstance().setTemperatureScale(strScale);
                ConfigUtil.getInstance().setTemperatureMin(strMin);
                ConfigUtil.getInstance().setTemperatureMax(strMax);

                // Runs only after the four values are stored, asking the temperature service to
                // initialise its thresholds.
                TemperatureServer component = (TemperatureServer) CanBus.Instance().getSsm().get("SSM_TEMPERATURE");
                if (component != null) {
                    component.initThreshold();
                }

                ToastUtil.showMsg("保存成功");
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Called by the temperature service while the fragment is bound. The reading is handed to
     * handler rather than written to the view here.
     */
    @Override
    public void notifyTemperature(float temperature) {
        try {
            Message message = Message.obtain();
            message.what = TEMPERATURE;
            Bundle bundle = new Bundle();
            bundle.putFloat(VALUE, temperature);
            message.obj = bundle;
            handler.sendMessage(message);
        } catch (Exception ex) {
            // The empty-string append lets a null exception message still be logged as the text
            // "null".
            Log.e(TAG, ex.getMessage() + "");
        }
    }
}
