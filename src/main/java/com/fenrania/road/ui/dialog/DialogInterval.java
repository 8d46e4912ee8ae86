/*
 * Shows a full-screen list of site-interval beans. When one is tapped, it copies the bean's fields
 * into a PilingZoneModel of network type, passes it to the caller's callback and closes. Callers
 * set the callback and beans, then call show(). A static isShow flag, shared by all instances,
 * blocks a second dialog until dismiss or destroy.
 */
package com.fenrania.road.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tj.cn.baseframework.bean.RespIntervalSiteBean;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.vo.PilingZoneTypeEnum;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.DialogIntervalAdapter;

import java.util.List;

public class DialogInterval extends DialogFragment {
    /**
     * Also used as the fragment tag in show().
     */
    private static final String TAG = "DialogWorkSiteList";
    /**
     * Static, so it is shared by every instance; it is separate from the flag in the other dialog
     * classes.
     */
    private static boolean isShow = false;
    private DialogIntervalCallBack mCallBack;
    private Dialog dialog;
    private RelativeLayout mRlPileList;
    private ListView mLvPileList;
    private DialogIntervalAdapter mAdapter;

    public interface DialogIntervalCallBack {
        void setIntervalClick(int position, PilingZoneModel pilingZoneModel);
    }

    public void setCallBack(DialogIntervalCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Held by reference and passed to the adapter; it must be set before the view is created, or
     * the list stays empty.
     */
    private List<RespIntervalSiteBean.DataBean.SiteintervallistBean> mDataBeans;

    public void setDataBeans(List<RespIntervalSiteBean.DataBean.SiteintervallistBean> dataBeans) {
        mDataBeans = dataBeans;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_interval_cfg, container);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        mLvPileList = (ListView) inflate.findViewById(R.id.lv_siteList);
        mRlPileList = (RelativeLayout) inflate.findViewById(R.id.rl_PileList);
        // Tapping the surrounding layout closes the dialog without calling the callback.
        mRlPileList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        mLvPileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Fields are copied one to one: stopmile goes to the end mile, and the
                    // interval id is turned into a String with String.valueOf.
                    final RespIntervalSiteBean.DataBean.SiteintervallistBean dataBean = mDataBeans.get(position);
                    PilingZoneModel model = new PilingZoneModel();
                    model.setSiteIntervalId(String.valueOf(dataBean.getSiteintervalid()));
                    model.setStartMile(dataBean.getStartmile());
                    model.setEndMile(dataBean.getStopmile());
                    model.setLength(dataBean.getLength());
                    model.setPileType(dataBean.getPiletype());
                    model.setMinLength(dataBean.getMinlength());
                    model.setMaxLength(dataBean.getMaxlength());
                    model.setVSpacing(dataBean.getVspacing());
                    model.setHSpacing(dataBean.getHspacing());
                    model.setMakeType(dataBean.getMaketype());
                    model.setPileDiameter(dataBean.getPilediameter());
                    model.setDesignNum(dataBean.getDesignnum());
                    model.setPilingZoneName(dataBean.getPilingzonename());
                    // Every model built here gets the network type from PilingZoneTypeEnum.
                    model.setType(PilingZoneTypeEnum.network.type);
                    // If any step throws, for example with no beans or no callback set, the error
                    // is printed, no model is delivered, and the finally block still closes the
                    // dialog.
                    mCallBack.setIntervalClick(position, model);


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }
        });

        // The adapter is created only when beans were set beforehand; otherwise the ListView has
        // no adapter.
        if (mDataBeans != null) {
            mAdapter = new DialogIntervalAdapter(getContext(), mDataBeans);
            mLvPileList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title request must come before content is added, and ColorDrawable(0) leaves the
        // window background fully transparent.
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dims what lies behind to half and sizes the window to the full display; any failure is
        // printed and the default size is kept.
        try {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.5f;
            windowParams.y = window.getWindowManager().getDefaultDisplay().getWidth();
            window.setAttributes(windowParams);
            Dialog dialog = getDialog();
            if (dialog != null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout((int) (dm.widthPixels * 1), (int) (dm.heightPixels * 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        // The flag is reset only when a showing dialog is dismissed here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            isShow = false;
        }
    }

    public void show() {
        // Prevents stacking a second dialog; it relies on BaseApp.activity being set.
        if (!isShow) {
            show(BaseApp.activity.getSupportFragmentManager(), TAG);
            isShow = true;
        }
    }


    @Override
    public void onDestroy() {
        // Clears the flag even when the dialog closed by an outside touch or a back press, which
        // skip dismissDialog().
        isShow = false;
        super.onDestroy();
    }
}
