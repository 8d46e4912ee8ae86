package com.fenrania.road.ui.dialog;

import android.widget.BaseAdapter;

import com.tj.cn.baseframework.po.SiteModel;
import com.fenrania.road.R;
import com.fenrania.road.ui.adapter.DialogSiteAdapter;

import java.util.List;

/**
 * Lists downloaded sites (part, site, start and end mile). A tap reports the site to the callback
 * and closes the list; a tap outside closes it without a choice. The caller shows it with
 * show(FragmentManager, tag).
 */
public class DialogSiteList extends BaseListDialog<SiteModel> {

    public interface DialogSiteCallBack {
        void onItemClick(int position, SiteModel data);
    }

    private DialogSiteCallBack callBack;

    public void setCallbase(DialogSiteCallBack callBack) {
        this.callBack = callBack;
    }

    /** Replaces the rows shown, as setData. */
    public void setDataBeans(List<SiteModel> data) {
        setData(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_site_list;
    }

    @Override
    protected int getListId() {
        return R.id.lv_dialog_site_list;
    }

    @Override
    protected BaseAdapter createAdapter(List<SiteModel> rows) {
        return new DialogSiteAdapter(getContext(), rows);
    }

    @Override
    protected void onRowClick(int position, SiteModel row) {
        if (callBack != null) {
            callBack.onItemClick(position, row);
        }
        dismiss();
    }
}
