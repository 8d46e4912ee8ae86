/*
 * Shows a modal question with a title, a message and Confirm/Cancel buttons, and hands each tap to
 * a DialogCallBack. The setters keep their values in fields. applyViews copies those fields to the
 * views once onCreateView has bound them, so values set before the layout exists take effect when
 * it inflates, and later values take effect at once. onCreateDialog keeps the Dialog in a field
 * that onStart and dismissDialog use later. show() and dismissDialog share the static isShow flag
 * with onDestroy.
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
import android.widget.Button;
import android.widget.TextView;

import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.callback.DialogCallBack;

/**
 * Question with a title and Confirm/Cancel buttons. Confirm calls click(null), Cancel calls
 * cancel(); the caller closes the dialog with dismissDialog() in its callback. The setters may be
 * called before or after show().
 */
public class DialogTip extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "DialogTip";
    /**
     * Static, shared by all instances, so show() opens one tip at a time. Reset in onDestroy and
     * dismissDialog.
     */
    private static boolean isShow = false;

    private Dialog dialog;
    private DialogCallBack callBack;
    private String title = "提示";
    /**
     * Null means no colour was set, so applyViews leaves the layout's own title colour in place.
     */
    private Integer titleColor;
    private String message = "";
    private int isShowConfirm = View.VISIBLE;
    private int isShowCancel = View.VISIBLE;

    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnConfirm;
    private Button btnCancel;

    public void setTitle(String title) {
        this.title = title;
        applyViews();
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
        applyViews();
    }

    public void setMessage(String message) {
        this.message = message;
        applyViews();
    }

    /**
     * View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setIsShowConfirm(int visibility) {
        this.isShowConfirm = visibility;
        applyViews();
    }

    public void setIsShowCancel(int visibility) {
        this.isShowCancel = visibility;
        applyViews();
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tip, container);
        tvTitle = (TextView) view.findViewById(R.id.tv_title_dialogTip);
        tvMessage = (TextView) view.findViewById(R.id.tv_message_dialogTip);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm_dialogTip);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel_dialogTip);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        applyViews();
        return view;
    }

    private void applyViews() {
        // The views stay null until onCreateView runs; the stored fields are applied then, so
        // setter calls made earlier are not lost.
        if (tvTitle == null) {
            return;
        }
        tvTitle.setText(title);
        if (titleColor != null) {
            tvTitle.setTextColor(titleColor);
        }
        tvMessage.setText(message);
        btnConfirm.setVisibility(isShowConfirm);
        btnCancel.setVisibility(isShowCancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_dialogTip:
                if (callBack != null) {
                    // With no callback set, a tap does nothing and the tip stays open, because
                    // onCreateDialog also blocks cancelling.
                    callBack.click(null);
                }
                break;
            case R.id.btn_cancel_dialogTip:
                if (callBack != null) {
                    callBack.cancel();
                }
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither a touch outside nor the back key closes the tip, so it can only leave through a
        // button callback that calls dismissDialog.
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The window wraps its content and gets a transparent background, so only the layout's own
        // shape shows. This runs before super.onStart, which shows the dialog.
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(0));
        super.onStart();
    }

    @Override
    public void onDestroy() {
        isShow = false;
        super.onDestroy();
    }

    public void dismissDialog() {
        // Before onCreateDialog has run, the field is null and nothing happens; isShow is cleared
        // only when a dialog that is showing gets closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        // The flag is static, so a call made while any tip is open is ignored, even when it comes
        // from another instance.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }
}
