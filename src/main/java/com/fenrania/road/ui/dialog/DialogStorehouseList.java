package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.widget.BaseAdapter;

import com.tj.cn.baseframework.po.StorehouseModel;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.StorehouseListAdapter;

import java.util.List;

/**
 * Lists the work layers (storehouses) of a task; the current one is highlighted by the adapter. A
 * tap reports the row and this dialog's Dialog to the callback, which closes it.
 */
public class DialogStorehouseList extends BaseListDialog<StorehouseModel> {

    private static final String TAG = "DialogStorehouseList";
    /**
     * Static, shared by all instances, so show() opens one list at a time. Reset in onDestroy.
     */
    private static boolean isShow = false;

    public interface IStorehouseListCallBack {
        void selected(int position, StorehouseModel entity, Dialog dialog);
    }

    private IStorehouseListCallBack callBack;

    public void setCallBack(IStorehouseListCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_storehouselist;
    }

    @Override
    protected int getListId() {
        return R.id.lv_dialog_storehouselist;
    }

    @Override
    protected BaseAdapter createAdapter(List<StorehouseModel> rows) {
        return new StorehouseListAdapter(rows, getContext());
    }

    @Override
    protected void onRowClick(int position, StorehouseModel row) {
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
