/*
 * Shows live inclination readings and lets the user zero the inclination sensor and store a filter
 * choice. When the view is created, the fragment registers an observer with the inclination
 * server, using its own hash code as the tag. Each reading is packed into a Message and passed to
 * the handler, which writes the X, Y and Z degrees into the current-value fields. The stored
 * calibration X and Y and the filter index are loaded from ConfigUtil into the form at start and
 * again after each zero. onDestroyView unbinds with the same tag, so binding and unbinding pair up
 * within one instance.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

public class InclinationFragment extends BaseSettingFragment implements View.OnClickListener{
    /**
     * Message code for angle updates, and the only code the handler acts on.
     */
    private static final int Angle = 0x0001;
    private static final String TAG="InclinationFragment";
    private static final String DEGREEX ="DEGREEX" ;
    private static final String DEGREEY = "DEGREEY";
    private static final String DEGREEZ = "DEGREEZ";

    private View view;
    private Activity mActivity;
    private NiceSpinner nsFilter;//筛选
    private EditText etCurrentX;
    private EditText etCurrentY;
    private EditText etCurrentZ;
    private EditText etCalibrationX;
    private EditText etCalibrationY;
    private Button btnSave;
    private float calibrationX=0;
    private float calibrationY=0;
    private float calibrationZ=0;
    private float currentX=0;
    private float currentY=0;
    private float currentZ=0;
    /**
     * Time of the last zero attempt whose try block finished, in milliseconds. The starting value
     * of 0 lets the first click through, because the current time minus 0 is far above the 5 s
     * window.
     */
    private long lastTime=0;

    public InclinationFragment() {
        // The summary text is resolved through BaseApp.activity, so that field must already be set
        // when this fragment is constructed.
        _strSummary=BaseApp.activity.getApplication().getResources().getString(R.string.iclination_calibration);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the first attached Activity is kept; a later attach with another context leaves the
        // old reference in place.
        if (mActivity==null){
            mActivity=(Activity)context;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_inclination,container,false);
        initView(view);
        // initView must run first, because the handler writes readings into the EditText fields it
        // looks up.
        bind(true);
        initThreshold();
        return view;
    }

    /**倾角绑定或解绑*/
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bind(boolean isBind){
        // The instance's hash code is the subscription tag. onDestroyView produces the same value,
        // so unbinding removes exactly the observer added here.
        String hashCode=String.valueOf(hashCode());
        bindAngle(hashCode,isBind);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void bindAngle(String tag,boolean isBind){
        // The server is looked up under the key SSM_INCLINATION. If the manager or that entry is
        // absent, nothing is bound or unbound and no error is raised.
        InclinationServer angleServer= CanBus.Instance().getSsm()==null?null:(InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
        if (angleServer!=null){
            if (isBind){
                angleServer.bindSubject(tag, new InclinationObserver() {
                    @Override
                    public void notifyAngle(float degreeX, float degreeY, float degreeZ, float radianXY) {
                        // The callback only packs the three degree values into a Bundle and posts
                        // it, and radianXY is dropped. Widget updates happen in the handler, which
                        // runs on the looper of the thread that created it.
                        Message message = Message.obtain();
                        message.what=Angle;
                        Bundle bundle=new Bundle();
                        bundle.putFloat(DEGREEX,degreeX);
                        bundle.putFloat(DEGREEY,degreeY);
                        bundle.putFloat(DEGREEZ,degreeZ);
                        message.obj=bundle;
                        handler.sendMessage(message);
                    }
                });
            }else {
                angleServer.unBindSubject(tag);
            }

        }
    }

    /**初始化倾角阈值*/
    private void initThreshold(){
        calibrationX= ConfigUtil.getInstance().getAngleX();
        etCalibrationX.setText(String.valueOf(calibrationX));

        calibrationY=ConfigUtil.getInstance().getAngleY();
        etCalibrationY.setText(String.valueOf(calibrationY));

        int filter=ConfigUtil.getInstance().getAngleFilter();
        nsFilter.setSelectedIndex(filter);
    }

    private void initView(View view){
        nsFilter=(NiceSpinner)view.findViewById(R.id.ns_filter_inclinationFragment);

        etCurrentX=(EditText)view.findViewById(R.id.et_currentX_inclinationFragment);
        etCurrentY=(EditText)view.findViewById(R.id.et_currentY_inclinationFragment);
        etCurrentZ=(EditText)view.findViewById(R.id.et_currentZ_inclinationFragment);

        etCalibrationX=(EditText)view.findViewById(R.id.et_calibrationX_inclinationFragment);
        etCalibrationY=(EditText)view.findViewById(R.id.et_calibrationY_inclinationFragment);

        btnSave=(Button)view.findViewById(R.id.btn_save_inclinationFragment);
        btnSave.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save_inclinationFragment:{
                // One zero attempt is allowed per 5 s window, measured from lastTime. Because of
                // Math.abs, a clock set back by 5 s or more also passes.
                if (Math.abs(System.currentTimeMillis()-lastTime)>=5*1000){
                    try {
                        int isFilter=nsFilter.getSelectedIndex();
                        // The filter choice is stored before the server lookup, so it is saved
                        // even when the driver is not open.
                        ConfigUtil.getInstance().setAngleFilter(isFilter);

                        InclinationServer inclinationServer= (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
                        if (inclinationServer!=null)
                        {
                            inclinationServer.clearZero();
                            // After clearZero, the calibration X, Y and filter index are reloaded
                            // from ConfigUtil so the form shows the stored values.
                            initThreshold();
                            ToastUtil.showMsg("归零完成");
                        }else {
                            ToastUtil.showMsg("倾角驱动未打开");
                        }
                        // This line is reached only when nothing threw, so a failed attempt does
                        // not start the 5 s wait.
                        lastTime=System.currentTimeMillis();
                    }catch (Exception ex){
                        Log.e(TAG,"Inclination Threshold Exception:"+ex.getMessage());
                        ToastUtil.showMsg("归零失败");
                    }

                }else {
                    // The remaining wait is shown in whole seconds, truncated. For example, 3200
                    // ms after lastTime gives (5000 - 3200) / 1000 = 1.
                    ToastUtil.showMsg("请"+(5*1000L-System.currentTimeMillis()+lastTime)/1000L+"s后再进行校准");
                }
            }
            break;
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case Angle:{
                    Bundle bundle=(Bundle)msg.obj;
                    // A missing key falls back to 0.
                    currentX=bundle.getFloat(DEGREEX,0);
                    currentY=bundle.getFloat(DEGREEY,0);
                    currentZ=bundle.getFloat(DEGREEZ,0);

                    etCurrentX.setText(String.valueOf(currentX));
                    etCurrentY.setText(String.valueOf(currentY));
                    etCurrentZ.setText(String.valueOf(currentZ));
                }
                break;
            }
        }
    };


    @Override
    public void onDestroyView() {
        // Unbinding before the view is released stops the server from calling this fragment's
        // observer after its widgets are gone.
        bind(false);
        super.onDestroyView();
    }
}
