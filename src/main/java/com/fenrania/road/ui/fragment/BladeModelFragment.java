/*
 * Shows and edits one blade's model as a form. onCreateView fills the switch, both spinners and
 * the three offset fields from the subclass's getModel and getModelSet. The save button parses the
 * fields and passes them to the subclass's saveModel. The spinners' selected indices are stored as
 * the method and transform numbers, so the items in the layout must stay in the order of those
 * numbers.
 */
package com.fenrania.road.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.road.R;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;

import org.angmarch.views.NiceSpinner;

/**
 * One blade's model (layout fragment_blade_model): the switch, the measuring method, the
 * transform (TransMethodEnum index) and the X/Y/H offsets from the antenna, in metres. The
 * subclasses name the blade's ConfigUtil keys.
 */
public abstract class BladeModelFragment extends BaseSettingFragment {

    private CheckBox cbModel;
    private NiceSpinner nsMethod;
    private NiceSpinner nsTrans;
    private EditText etX;
    private EditText etY;
    private EditText etH;

    /** The stored switch. */
    protected abstract boolean getModel();

    /** The stored method, transform and offsets. */
    protected abstract BladeModelSet getModelSet();

    /** Stores the switch and the set. */
    protected abstract void saveModel(boolean use, int method, int trans, float x, float y, float h);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blade_model, container, false);
        cbModel = (CheckBox) view.findViewById(R.id.cb_model_bladeFragment);
        nsMethod = (NiceSpinner) view.findViewById(R.id.ns_method_bladeFragment);
        nsTrans = (NiceSpinner) view.findViewById(R.id.ns_trans_bladeFragment);
        etX = (EditText) view.findViewById(R.id.et_x_bladeFragment);
        etY = (EditText) view.findViewById(R.id.et_y_bladeFragment);
        etH = (EditText) view.findViewById(R.id.et_h_bladeFragment);
        Button btnSave = (Button) view.findViewById(R.id.btn_save_bladeFragment);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        BladeModelSet set = getModelSet();
        cbModel.setChecked(getModel());
        // Stored numbers are used directly as spinner positions; for example, a stored transform
        // of 2 selects the third item.
        nsMethod.setSelectedIndex(set.getGnssModelMethod());
        nsTrans.setSelectedIndex(set.getGnssModelTrans());
        etX.setText(String.valueOf(set.getGnssModelX()));
        etY.setText(String.valueOf(set.getGnssModelY()));
        etH.setText(String.valueOf(set.getGnssModelH()));
        return view;
    }

    private void save() {
        String x = etX.getText().toString().trim();
        String y = etY.getText().toString().trim();
        String h = etH.getText().toString().trim();
        // The fields are trimmed and blank ones are rejected first, so an empty field never
        // reaches Float.parseFloat.
        if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y) || TextUtils.isEmpty(h)) {
            ToastUtil.showMsg("不可以为空");
            return;
        }
        try {
            // All three values are parsed while the arguments are built, before saveModel runs. So
            // "1.5" becomes 1.5f, while "1,5" stops the save with nothing stored.
            saveModel(cbModel.isChecked(), nsMethod.getSelectedIndex(), nsTrans.getSelectedIndex(),
                    Float.parseFloat(x), Float.parseFloat(y), Float.parseFloat(h));
        } catch (NumberFormatException ex) {
            ToastUtil.showMsg("请输入数字");
            return;
        }
        // Reached only when saveModel returned without a NumberFormatException.
        ToastUtil.showMsg("保存成功");
    }
}
