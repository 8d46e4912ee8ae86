/*
 * Collects a new operator's name, phone, identity number and user type in a dialog with no title
 * that cannot be cancelled, and passes the result to a DialogCallBack. onCreateView inflates the
 * layout and wires the spinner and buttons. onCreateDialog disables the back key and outside taps,
 * and onStart makes the window wrap its content on a transparent background. A static flag keeps
 * show() from opening a second copy until dismissDialog or onDestroy clears it. Neither button
 * closes the dialog, so the callback or the caller must call dismissDialog.
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.vo.UserTypeEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.callback.DialogCallBack;

import org.angmarch.views.NiceSpinner;

public class DialogUser extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "DialogUser";
    /**
     * The flag is static, so one value covers every instance of this dialog: show() sets it, and
     * it is cleared by onDestroy or by dismissDialog when that closes a showing dialog.
     */
    private static boolean isShow = false;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private EditText etUserName;
    private EditText etUserPhone;
    private EditText etUserIndentify;
    private NiceSpinner nsUserType;

    private DialogCallBack callBack;
    /**
     * Set in onCreateDialog. onStart uses it without a null check, so it relies on the fragment
     * lifecycle creating the dialog before starting it.
     */
    private Dialog dialog;
    private View view;
    private Context mContext;

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes have nothing to apply to;
        // onStart sets the window width instead.
        view = inflater.inflate(R.layout.dialog_usermanager, null);
        initView(view);
        return view;
    }

    /**
     * 初始化View
     */
    private void initView(View inflate) {
        mBtnCancel = (Button) inflate.findViewById(R.id.btn_cancel_userManager);
        mBtnConfirm = (Button) inflate.findViewById(R.id.btn_confirm_userManager);

        etUserName = (EditText) inflate.findViewById(R.id.et_userName_userManager);
        etUserPhone = (EditText) inflate.findViewById(R.id.et_userPhone_userManager);
        etUserIndentify = (EditText) inflate.findViewById(R.id.et_userIndentify_userManager);
        nsUserType = (NiceSpinner) inflate.findViewById(R.id.ns_userType_userManager);

        // A spinner position is also an index into UserTypeEnum.toArray(), and onClick stores that
        // index as the user type. Because index 0 is preselected, an untouched spinner gives type
        // 0.
        String[] types = UserTypeEnum.toArray();
        ArrayAdapter adapter = new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, types);
        nsUserType.setAdapter(adapter);
        nsUserType.setSelectedIndex(0);

        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_userManager:
                if (callBack != null) {
                    callBack.cancel();
                }
                break;
            case R.id.btn_confirm_userManager:
                // Checks run in order: name, phone, then identity. Only the first empty field is
                // reported; for example, if both name and phone are empty, only the name message
                // appears.
                String name = etUserName.getText().toString();
                String phone = etUserPhone.getText().toString();
                String identify = etUserIndentify.getText().toString();
                int type = nsUserType.getSelectedIndex();

                if (CharUtils.isEmpty(name)) {
                    ToastUtil.showMsg("操作员不能为空");
                } else if (CharUtils.isEmpty(phone)) {
                    ToastUtil.showMsg("联系方式不能为空");
                } else if (CharUtils.isEmpty(identify)) {
                    ToastUtil.showMsg("身份证号格式不能为空");
                } else {
                    if (callBack != null) {
                        UserModel userModel = new UserModel();
                        userModel.setUserName(Tools.generateUUID());
                        userModel.setUserId(name);
                        userModel.setUserPhone(phone);
                        userModel.setUserIdentify(identify);
                        userModel.setUserType(type);
                        callBack.click(userModel);
                    }
                }
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before the content view is set, and DialogFragment sets it only after
        // onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Together with the line above, this means neither the back key nor outside taps can close
        // the dialog; only a dismiss call from code can.
        setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width wraps the content instead of the default dialog width. The transparent
        // background replaces the window's default one, so only the inflated layout is drawn.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Every dismissal also runs dismissDialog, but that method clears the flag only if the
        // dialog still reports showing; onDestroy clears it in every case.
        dismissDialog();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            this.isShow = false;
        }
    }

    public void show() {
        if (!isShow) {
            // Depends on BaseApp.activity pointing at a live activity. The tag "DialogUser"
            // identifies the fragment in that manager.
            show(BaseApp.activity.getSupportFragmentManager(), "DialogUser");
            isShow = true;
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared flag even when the fragment is removed without dismissDialog, so the
        // next show() is not blocked.
        this.isShow = false;
        super.onDestroy();
    }
}
