/*
 * Shows a list of mount names in an untitled, non-cancellable dialog with a transparent
 * background, and tapping a name hands it to the callback. The caller fills the list with setData
 * and sets a callback before calling show(). A static flag stops show() from opening a second
 * copy, and the flag is reset on destroy or through dismissDialog().
 */
package com.fenrania.road.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.callback.DialogCallBack;

import java.util.ArrayList;
import java.util.List;

public class MountsDialog extends DialogFragment {
    private static final String TAG = "MountsDialog";
    private Activity mActivity;
    private Dialog dialog;
    private DialogCallBack callBack;
    private View view;

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    private ListView lvMounts;

    public void onAttach(Context context) {
        if (mActivity==null) {
            // Only the first attached context is kept, and it is cast to Activity, so a context of
            // another type fails this cast.
            mActivity =  (Activity) context;
        }
        super.onAttach(context);
    }

    private ArrayList<String> mMounts = new ArrayList<>();
    public void setData(List<String> mounts){
        // Copies the given names into the list the adapter reads, replacing any earlier ones. Call
        // it before show() so initView builds the adapter over the filled list.
        mMounts.clear();
        mMounts.addAll(mounts);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mounts_dialog, container);
        initView();
        return view;
    }

    private ArrayAdapter<String> corsAdapter;

    private void initView(){
        lvMounts = (ListView) view.findViewById(R.id.lv_mounts_dialog);
        // The adapter wraps mMounts itself, so a row's position is also its index into mMounts.
        corsAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, mMounts);
        lvMounts.setAdapter(corsAdapter);
        lvMounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String mount = mMounts.get(position);
                // A tap with no callback set does nothing, and the dialog stays open either way.
                if(callBack!=null){
                    callBack.click(mount);
                }
            }

        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Together these keep outside taps and the back key from closing the dialog, so it closes
        // through dismissDialog or its owner.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onStart() {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The width wraps the list content instead of using the default dialog width. Color 0 is
        // fully transparent, so only the layout's own drawing shows. Both are set before
        // super.onStart() shows the window.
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
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    /**
     * Shared by every instance, so show() can have only one mounts dialog open at a time.
     */
    private static boolean isShow = false;

    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), "MountsDialog");
            isShow = true;
        }
    }
}
