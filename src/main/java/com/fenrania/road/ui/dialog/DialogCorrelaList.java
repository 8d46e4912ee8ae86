package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.widget.BaseAdapter;

import com.tj.cn.baseframework.po.CorrelaverificaModel;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.CorrelaListAdapter;

import java.util.List;

/**
 * Lists correlation records (name, filler type and group, r). A tap reports the record and this
 * dialog's Dialog to the callback, which closes it.
 */
public class DialogCorrelaList extends BaseListDialog<CorrelaverificaModel> {

    private static final String TAG = "DialogCorrelaList";
    /**
     * Static, shared by all instances, so show() opens one list at a time. Reset in onDestroy.
     */
    private static boolean isShow = false;

    public interface ICorrelaListCallBack {
        void selected(int position, CorrelaverificaModel entity, Dialog dialog);
    }

    private ICorrelaListCallBack callBack;

    public void setCallBack(ICorrelaListCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_correlalist;
    }

    @Override
    protected int getListId() {
        return R.id.lv_dialog_correlalist;
    }

    @Override
    protected BaseAdapter createAdapter(List<CorrelaverificaModel> rows) {
        return new CorrelaListAdapter(rows, getContext());
    }

    @Override
    protected void onRowClick(int position, CorrelaverificaModel row) {
        if (callBack != null) {
            callBack.selected(position, row, getDialog());
        }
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
