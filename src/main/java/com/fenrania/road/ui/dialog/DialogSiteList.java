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

import com.tj.cn.baseframework.po.SiteModel;
import com.fenrania.road.R;
import com.fenrania.road.ui.adapter.DialogSiteAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists downloaded sites (part, site, start and end mile). A tap reports the site to the callback
 * and closes the list; a tap outside closes it without a choice. The caller shows it with
 * show(FragmentManager, tag).
 */
public class DialogSiteList extends DialogFragment {

    public interface DialogSiteCallBack {
        void onItemClick(int position, SiteModel data);
    }

    private final List<SiteModel> mList = new ArrayList<>();
    private DialogSiteCallBack callBack;
    private DialogSiteAdapter adapter;

    public void setCallbase(DialogSiteCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Replaces the rows shown; null shows none.
     */
    public void setDataBeans(List<SiteModel> data) {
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
        View view = inflater.inflate(R.layout.dialog_site_list, container);
        ListView listView = (ListView) view.findViewById(R.id.lv_dialog_site_list);
        adapter = new DialogSiteAdapter(getContext(), mList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callBack != null) {
                    callBack.onItemClick(position, mList.get(position));
                }
                dismiss();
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
}
