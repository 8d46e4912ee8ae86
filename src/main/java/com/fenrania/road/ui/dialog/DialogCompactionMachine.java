/*
 * Shows a list of compaction machines received as RespCompactionMachineBean objects, in a
 * cancellable, full-screen dialog. Tapping a row copies that bean into a CompactionMachineModel,
 * parsing the numeric text fields into floats, then passes it to
 * DialogMachineCallBack.setMachineInfo and closes the dialog. The caller sets the callback and the
 * data list before showing it.
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tj.cn.baseframework.bean.RespCompactionMachineBean;
import com.tj.cn.baseframework.po.CompactionMachineModel;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.CompactionMachineAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogCompactionMachine extends DialogFragment {

    /**
     * Static, so all instances share it; show() sets it, and dismissDialog() and onDestroy() reset
     * it.
     */
    private static boolean isShow = false;
    private static final String TAG = "DialogCompactionMachine";
    private Dialog dialog;

    private ListView mLvMachines;

    private CompactionMachineAdapter mAdapter;

    private DialogMachineCallBack mCallBack;

    private List<RespCompactionMachineBean> mList = new ArrayList<>();


    public void setCallBack(DialogMachineCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Must be called before the view is created, because the adapter is built from the list held
     * at that moment and item clicks index into mList.
     */
    public void setDataBeans(List<RespCompactionMachineBean> dataBeans) {
        mList = dataBeans;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.dialog_compactionmachine, container);

        initView(inflate);

        return inflate;
    }

    private void initView(View inflate) {

        mLvMachines = (ListView) inflate.findViewById(R.id.lv_machines_dialog_compactionmachine);
        mAdapter = new CompactionMachineAdapter(getContext(), mList);
        mLvMachines.setAdapter(mAdapter);

        mLvMachines.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes mList, so it only finds the right bean while mList is the same
                // list the adapter is showing.
                RespCompactionMachineBean bean = mList.get(position);
                CompactionMachineModel machine = new CompactionMachineModel();

                machine.setDeviceNumber(bean.getDeviceNumber());
                machine.setCccModel(bean.getCccModel());
                // Numeric fields arrive as strings. A field that is null or non-numeric is left
                // unset on the model.
                if (isNumber(bean.getExcitingf())) machine.setExcitingf(Float.parseFloat(bean.getExcitingf()));
                // A value such as "abc" leaves the field unset instead of throwing, so the rest of
                // the row is still copied.
                if (isNumber(bean.getLinefreq())) machine.setLinefreq(Float.parseFloat(bean.getLinefreq()));
                machine.setPartName(bean.getPartname());
                if (isNumber(bean.getRatedamplit())) machine.setRatedamplit(Float.parseFloat(bean.getRatedamplit()));
                if (isNumber(bean.getRatespeed())) machine.setRateSpeed(Float.parseFloat(bean.getRatespeed()));
                machine.setRollerModel(bean.getRollerModel());
                machine.setRollerNumber(bean.getRollerNumber());
                if (isNumber(bean.getWeight())) machine.setRollerWeight(Float.parseFloat(bean.getWeight()));
                machine.setSelfNumber(bean.getSelfNumber());
                if (isNumber(bean.getVibquality())) machine.setVibquality(Float.parseFloat(bean.getVibquality()));
                if (isNumber(bean.getWheelWidth())) machine.setWheelWidth(Float.parseFloat(bean.getWheelWidth()));

                // A callback must have been set before any row is tapped; the position is passed
                // through unchanged.
                mCallBack.setMachineInfo(position, machine);

                dismissDialog();
            }
        });
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Goes through the window's requestFeature and must run before content is added, which is
        // why it is done in onCreateDialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.5f;
            // Sets the window's vertical offset to the display width in pixels; the setLayout call
            // below then sizes the window to the full screen.
            windowParams.y = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(windowParams);
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Width and height are both scaled by 1, so the dialog window takes the full
                // screen size in pixels.
                dialog.getWindow().setLayout((int) (dm.widthPixels * 1), (int) (dm.heightPixels * 1));
            }

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Accepts anything Float.parseFloat accepts, including "NaN", "Infinity", exponent forms like
     * "1e3" and text with surrounding spaces, and rejects null up front so parseFloat never sees
     * it.
     */
    private static boolean isNumber(String value) {
        if (value == null) {
            return false;
        }
        try {
            // The value is parsed twice, once here and again at the call site, and this result is
            // discarded.
            Float.parseFloat(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), "DialogCompactionMachine");
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    public interface DialogMachineCallBack {

        void setMachineInfo(final int position, CompactionMachineModel machine);

    }
}
