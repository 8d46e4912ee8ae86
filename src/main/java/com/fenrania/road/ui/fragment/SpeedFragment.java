/*
 * Loads the speed settings from ConfigUtil into a check box, a sound spinner and three number
 * fields. save checks the fields, writes them back and asks the mould component to reload.
 * initData fills ringtones from RingtoneManager's notification cursor, so the stored index points
 * into the same list the home screens build. save keeps the stored index when that list is empty.
 */
package com.fenrania.road.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings page for the speed warning: whether the home screens warn, the notification sound they
 * play (its position in the notification ringtone list, as the home screens look it up), the
 * warning speed, and the mould component's speed correction and maximum speed.
 */
public class SpeedFragment extends BaseSettingFragment {

    private static final String TAG = "SpeedFragment";

    private CheckBox cbWarn;
    private NiceSpinner nsPosition;
    private EditText etTarget;
    private EditText etThreashold;
    private EditText etMax;
    private Button btnSave;

    private Activity mActivity;
    /**
     * Titles of the notification sounds in cursor order; the spinner index into this list is what
     * is stored as the speed position.
     */
    private List<String> ringtones = new ArrayList<>();

    public SpeedFragment() {
        // This page's summary is fixed text rather than a string resource.
        _strSummary = "速度设置";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speed, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        cbWarn = (CheckBox) view.findViewById(R.id.cb_warn_speedFragment);
        nsPosition = (NiceSpinner) view.findViewById(R.id.ns_position_speedFragment);
        etTarget = (EditText) view.findViewById(R.id.et_target_speedFragment);
        etThreashold = (EditText) view.findViewById(R.id.et_threashold_speedFragment);
        etMax = (EditText) view.findViewById(R.id.et_max_speedFragment);
        btnSave = (Button) view.findViewById(R.id.btn_save_speedFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void initData() {
        cbWarn.setChecked(ConfigUtil.getInstance().getSpeedWarn());
        // Formatted with the pattern 0.00, so 5 shows as 5.00.
        etTarget.setText(DecimalConvert.numberFormat(ConfigUtil.getInstance().getSpeedTarget(), "0.00"));
        etThreashold.setText(DecimalConvert.numberFormat(ConfigUtil.getInstance().getSpeedThreashold(), "0.00"));
        etMax.setText(DecimalConvert.numberFormat(ConfigUtil.getInstance().getSpeedMax(), "0.00"));

        // Same list, in the same order, as the home screens' RingtoneManager cursor.
        ringtones.clear();
        try {
            RingtoneManager manager = new RingtoneManager(mActivity);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            Cursor cursor = manager.getCursor();
            // A null cursor leaves the list empty, and the spinner then has no sound to choose.
            while (cursor != null && cursor.moveToNext()) {
                ringtones.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
            }
        } catch (Exception ex) {
            // After a failure the spinner shows whatever titles were read before it.
            Log.e(TAG, "ringtones:" + ex.getMessage());
        }
        nsPosition.attachDataSource(ringtones);
        int position = ConfigUtil.getInstance().getSpeedPosition();
        // A stored index outside this device's list is not applied, and the spinner keeps the
        // selection attachDataSource gave it.
        if (position >= 0 && position < ringtones.size()) {
            nsPosition.setSelectedIndex(position);
        }
    }

    private void save() {
        String target = etTarget.getText().toString().trim();
        String threashold = etThreashold.getText().toString().trim();
        String max = etMax.getText().toString().trim();
        // Empty fields are refused before anything is parsed.
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(threashold) || TextUtils.isEmpty(max)) {
            ToastUtil.showMsg("不可以为空");
            return;
        }
        try {
            // The getters parse the stored text, so only numbers are stored.
            Float.parseFloat(target);
            Float.parseFloat(threashold);
            Float.parseFloat(max);
        } catch (NumberFormatException ex) {
            ToastUtil.showMsg("请输入数字");
            return;
        }
        // Nothing is written until all three fields parse, so a bad field leaves every setting
        // unchanged.
        ConfigUtil.getInstance().setSpeedWarn(cbWarn.isChecked());
        // Without any notification sound the stored position stays as it is.
        if (!ringtones.isEmpty()) {
            ConfigUtil.getInstance().setSpeedPosition(nsPosition.getSelectedIndex());
        }
        // Stored as the trimmed text as typed, e.g. "5" stays "5" rather than "5.00".
        ConfigUtil.getInstance().setSpeedTarget(target);
        ConfigUtil.getInstance().setSpeedThreashold(threashold);
        ConfigUtil.getInstance().setSpeedMax(max);

        // The mould component reads the correction and maximum when it opens; reload them now.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            // speedThreshold is the reload call; without a mould node there is nothing to reload.
            mouldNode.getMould().speedThreshold();
        }
        ToastUtil.showMsg("保存成功");
    }
}
