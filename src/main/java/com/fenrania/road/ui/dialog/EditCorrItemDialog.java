/*
 * Shows a non-cancellable dialog for editing one correction data item. The caller sets a model and
 * a callback, then calls show(). The view is inflated and filled from the model, and pressing
 * confirm parses the seven numeric fields back into that same model before passing it to the
 * callback. A static flag shared by every instance stops show() from opening a second copy until
 * the dialog is destroyed or dismissed through dismissDialog(), which also unbinds the dialog's
 * subject from the bus mould.
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.mould.MouldComponent;
import com.tj.cn.baseframework.bus.mould.MouldNode;
import com.tj.cn.baseframework.po.CorrDataItemModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.CompactionStateEnum;
import com.tj.cn.commonutils.vo.CompactionTypeEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;

import org.angmarch.views.NiceSpinner;

public class EditCorrItemDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "EditCorrItemDialog";
    private Dialog dialog;
    private DialogInputCallBack callBack;
    private View view;

    public void setCallBack(DialogInputCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Call this before the view is created, because initData reads the model only once, in
     * onCreateView. Confirm later writes into this same instance, not into a copy.
     */
    public void setCorrDataItemModel(CorrDataItemModel corrDataItemModel) {
        this.corrDataItemModel = corrDataItemModel;
    }

    private CorrDataItemModel corrDataItemModel;

    private NiceSpinner nsPt;
    private EditText etWater, etCommon, etVv, etFv, etAv, etSv, etDv;
    private EditText etTm;
    private Button btnCancel, btnConfrim;
    private Context context;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the spinner adapter in initViews; onAttach runs before onCreateView, so it is
        // set in time.
        this.context = context;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_editcorritem, container);
        // The views must be bound before initData writes into them.
        initViews(view);
        initData();
        return view;
    }

    private void initData(){
        // With no model set, every field keeps its layout default.
        if(corrDataItemModel!=null) {
            int pt = corrDataItemModel.getPt();
            float wv = corrDataItemModel.getWv();
            float ok = corrDataItemModel.getOk();
            float vv = corrDataItemModel.getPv();
            float fv = corrDataItemModel.getFv();
            float av = corrDataItemModel.getAv();
            float sv = corrDataItemModel.getSv();
            float dv = corrDataItemModel.getDv();
            long tm = corrDataItemModel.getTm();
            CompactionStateEnum typeEnum = CompactionStateEnum.fromInt(pt);
            // Each float is shown with two decimals, so 1.5 appears as 1.50.
            etCommon.setText(DecimalConvert.numberFormat(ok, "0.00"));
            etWater.setText(DecimalConvert.numberFormat(wv, "0.00"));
            // Spinner positions start at zero while the state enum's index is shifted by one, so
            // an index of 3 selects position 2; onClick adds the one back.
            nsPt.setSelectedIndex(typeEnum.index-1);
            etVv.setText(DecimalConvert.numberFormat(vv, "0.00"));
            etFv.setText(DecimalConvert.numberFormat(fv, "0.00"));
            etAv.setText(DecimalConvert.numberFormat(av, "0.00"));
            etSv.setText(DecimalConvert.numberFormat(sv, "0.00"));
            etDv.setText(DecimalConvert.numberFormat(dv, "0.00"));
            // The time is only displayed; onClick never reads etTm back, so the model's time stays
            // as it was.
            etTm.setText(TimeConvert.getDayToString(tm));
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Requested here because a window feature must be set before the dialog gets its content
        // view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Making the fragment non-cancelable also blocks the back key, so closing is left to the
        // callback's handling of confirm and cancel.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any failure here, such as a missing activity, is printed and the dialog keeps its
        // default size.
        try {
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Sizes the window to 70% of the display width and 80% of its height, truncated to
                // whole pixels; a 1000 by 2000 display gives roughly 700 by 1600.
                dialog.getWindow().setLayout((int)(dm.widthPixels*0.7),(int)(dm.heightPixels*0.8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view){
        nsPt = (NiceSpinner)view.findViewById(R.id.ns_pt_editCorrItemDialog);
        // Position n in this list is what onClick turns into pt n+1.
        String[] values = CompactionTypeEnum.getValues();
        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, values);
        nsPt.setAdapter(adapter);
        etWater = (EditText)view.findViewById(R.id.et_water_editCorrItemDialog);
        etCommon = (EditText)view.findViewById(R.id.et_common_editCorrItemDialog);
        etVv = (EditText)view.findViewById(R.id.et_vv_editCorrItemDialog);
        etFv = (EditText)view.findViewById(R.id.et_fv_editCorrItemDialog);
        etAv = (EditText)view.findViewById(R.id.et_av_editCorrItemDialog);
        etSv = (EditText)view.findViewById(R.id.et_sv_editCorrItemDialog);
        etDv = (EditText)view.findViewById(R.id.et_dv_editCorrItemDialog);
        etTm = (EditText)view.findViewById(R.id.et_tm_editCorrItemDialog);

        btnConfrim = (Button)view.findViewById(R.id.btn_confirm_editCorrItemDialog);
        btnCancel = (Button)view.findViewById(R.id.btn_cancel_editCorrItemDialog);
        btnConfrim.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Clears the static guard so a later show() on any instance can open the dialog again.
        isShow = false;
        super.onDestroy();
    }

    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_confirm_editCorrItemDialog:
                    // All seven numeric fields must be non-empty; the time field is not checked.
                    if (!TextUtils.isEmpty(etCommon.getText().toString())&&!TextUtils.isEmpty(etWater.getText().toString())
                            &&!TextUtils.isEmpty(etVv.getText().toString())&&!TextUtils.isEmpty(etFv.getText().toString())
                            &&!TextUtils.isEmpty(etAv.getText().toString())&&!TextUtils.isEmpty(etSv.getText().toString())
                            &&!TextUtils.isEmpty(etDv.getText().toString())) {
                        // Converts the spinner position back to pt, so position 0 stores 1.
                        int pt = nsPt.getSelectedIndex()+1;
                        String strWater = etWater.getText().toString();
                        String strCommon = etCommon.getText().toString();
                        String strVv = etVv.getText().toString();
                        String strFv = etFv.getText().toString();
                        String strAv = etAv.getText().toString();
                        String strSv = etSv.getText().toString();
                        String strDv = etDv.getText().toString();

                        // All parsing happens before any setter runs. Text that is not a number
                        // throws here and leaves the model unchanged, and the catch below logs the
                        // exception.
                        float water = Float.parseFloat(strWater);
                        float common = Float.parseFloat(strCommon);
                        float vv = Float.parseFloat(strVv);
                        float fv = Float.parseFloat(strFv);
                        float av = Float.parseFloat(strAv);
                        float sv = Float.parseFloat(strSv);
                        float dv = Float.parseFloat(strDv);

                        corrDataItemModel.setPt(pt);
                        corrDataItemModel.setWv(water);
                        corrDataItemModel.setOk(common);
                        corrDataItemModel.setFv(fv);
                        corrDataItemModel.setAv(av);
                        corrDataItemModel.setSv(sv);
                        corrDataItemModel.setDv(dv);
                        corrDataItemModel.setPv(vv);
                        // The same instance given to setCorrDataItemModel is passed on, so the
                        // caller sees the edits through its own reference.
                        callBack.confirm(corrDataItemModel, this);
                    } else {
                        ToastUtil.showMsg("请填写完整");
                    }
                    break;
                case R.id.btn_cancel_editCorrItemDialog:
                    // Cancel leaves the model untouched and hands closing to the callback.
                    callBack.cancel(this);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "onClick Exception:" + e.getMessage());
        }
    }
    private boolean isEmpty(EditText editText) {
        if (editText==null || editText.getText().toString().equals(""))
            return true;
        return false;
    }

    /**
     * Implemented by the caller; both methods receive this dialog, which they can close with
     * dismissDialog().
     */
    public interface DialogInputCallBack {
        void confirm(CorrDataItemModel model,EditCorrItemDialog dialog);
        void cancel(EditCorrItemDialog dialog);
    }
    public void dismissDialog() {
        // The flag is cleared here only when the dialog was actually showing; onDestroy clears it
        // in every case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
        // Whether or not the dialog was showing, the subject registered under this dialog's tag
        // name is unbound from the bus's current mould. The step is skipped when there is no mould
        // or component.
        MouldNode mouldNode = CanBus.Instance().getMould();
        if (mouldNode != null) {
            MouldComponent mouldComponent = mouldNode.getMould();
            if(mouldComponent!=null){
                mouldComponent.unBindSubject("EditCorrItemDialog");
            }
        }
    }

    /**
     * Static, so it is shared by every instance of this class rather than held per dialog.
     */
    private static boolean isShow = false;

    public void show() {
        if (!isShow) {
            // Uses the fragment manager of the activity held in BaseApp, under the same tag that
            // dismissDialog unbinds.
            show(BaseApp.activity.getSupportFragmentManager(), "EditCorrItemDialog");
            isShow = true;
        }
    }
}
