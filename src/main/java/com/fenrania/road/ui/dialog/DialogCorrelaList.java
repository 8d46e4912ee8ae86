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
import android.widget.AdapterView;
import android.widget.ListView;

import com.tj.cn.baseframework.po.CorrelaverificaModel;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.CorrelaListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists correlation records (name, filler type and group, r). A tap reports the record and this
 * dialog's Dialog to the callback, which closes it.
 */
public class DialogCorrelaList extends DialogFragment {

    private static final String TAG = "DialogCorrelaList";
    /**
     * Static, shared by all instances, so show() opens one list at a time. Reset in onDestroy.
     */
    private static boolean isShow = false;

    public interface ICorrelaListCallBack {
        void selected(int position, CorrelaverificaModel entity, Dialog dialog);
    }

    private final List<CorrelaverificaModel> mList = new ArrayList<>();
    private ICorrelaListCallBack callBack;
    private CorrelaListAdapter adapter;

    public void setCallBack(ICorrelaListCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Replaces the rows shown (callers set the same list twice); null shows none.
     */
    public void setData(List<CorrelaverificaModel> data) {
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_correlalist, container);
        ListView listView = (ListView) view.findViewById(R.id.lv_dialog_correlalist);
        adapter = new CorrelaListAdapter(mList, getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callBack != null) {
                    callBack.selected(position, mList.get(position), getDialog());
                }
            }
        });
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onStart() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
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

    public void show() {
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }
}
