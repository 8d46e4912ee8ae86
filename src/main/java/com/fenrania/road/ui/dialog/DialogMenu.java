/*
 * Menu dialog whose six buttons each close it and then call the matching DialogMenuCallBack
 * method. show opens it on the fragment manager of BaseApp.activity, the screen in front, and the
 * static isShow flag ignores further show calls until dismissDialog or onDestroy clears it.
 * onCreateDialog keeps the Dialog it builds, which onStart styles and dismissDialog closes.
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;

/**
 * Main menu of the home screens: six buttons, each closes the menu and calls its entry of
 * DialogMenuCallBack. A tap outside closes it too.
 */
public class DialogMenu extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogMenu";
    /**
     * Static, shared by all instances, so show() opens one menu at a time. Reset in onDestroy and
     * dismissDialog.
     */
    private static boolean isShow = false;

    /**
     * Implemented by the screen that opens the menu; each method answers one button.
     */
    public interface DialogMenuCallBack {
        void btn_ProjectManagement();

        void btn_ImportFile();

        void btn_Calibration();

        void btn_setting();

        void btn_UpData();

        void btn_exit();
    }

    /**
     * Set in onCreateDialog; while null, onStart cannot run and dismissDialog does nothing.
     */
    private Dialog dialog;
    private DialogMenuCallBack callBack;

    public void setDialogMenuCallBack(DialogMenuCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_menu, container);
        view.findViewById(R.id.btn_projectManagement_dialogMenu).setOnClickListener(this);
        view.findViewById(R.id.btn_importFile_dialogMenu).setOnClickListener(this);
        view.findViewById(R.id.btn_calibration_dialogMenu).setOnClickListener(this);
        view.findViewById(R.id.btn_setting_dialogMenu).setOnClickListener(this);
        view.findViewById(R.id.btn_upData_dialogMenu).setOnClickListener(this);
        view.findViewById(R.id.btn_exit_dialogMenu).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The menu closes first, so the screen or dialog the entry opens is not covered by it.
        dismissDialog();
        // With no callback set, a tap only closes the menu.
        if (callBack == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_projectManagement_dialogMenu:
                callBack.btn_ProjectManagement();
                break;
            case R.id.btn_importFile_dialogMenu:
                callBack.btn_ImportFile();
                break;
            case R.id.btn_calibration_dialogMenu:
                callBack.btn_Calibration();
                break;
            case R.id.btn_setting_dialogMenu:
                callBack.btn_setting();
                break;
            case R.id.btn_upData_dialogMenu:
                callBack.btn_UpData();
                break;
            case R.id.btn_exit_dialogMenu:
                callBack.btn_exit();
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        // Width and background are set before super.onStart, which shows the dialog, so it appears
        // as wide as its content on a transparent background (colour 0).
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(0));
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // A tap outside closes the menu without dismissDialog, so this reset is what lets show
        // open it again.
        isShow = false;
        super.onDestroy();
    }

    public void dismissDialog() {
        // isShow is cleared here only when a showing dialog is dismissed; otherwise onDestroy
        // clears it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            // isShow is set as soon as the show is requested, so a second call before the dialog
            // appears is ignored too.
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }
}
