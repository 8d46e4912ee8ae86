/*
 * Shows one work site's details on a settings screen and lets the user choose, fill in and store
 * that site. When the view is created, the fields are wired and cleared, then GetData loads the
 * stored row whose SiteCode matches SysOperator's site id. The Download button fetches sections
 * and sites from the "SSM_CRCS" server into mSiteModels and opens a DialogSiteList on them.
 * Picking an entry, or pressing the Local button, replaces currentSite and redraws the fields.
 * Save writes currentSite to the SiteModel table and copies its codes into SysOperator, so
 * currentSite is the state that every task and handler shares.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespDownSiteBySectBean3;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.baseframework.dao.SiteDao;
import com.tj.cn.baseframework.dao.impl.SiteDaoImpl;
import com.tj.cn.baseframework.po.SiteModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.dialog.DialogSiteList;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 工点信息
 */
public class SiteFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * Stores the siteInfo string resource in the inherited _strSummary field as well as returning
     * it, so every call refreshes that field.
     */
    @Override
    public String getSummary() {
        return _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.siteInfo);
    }

    private static final String TAG = "SiteFragment";
    private Activity mActivity;
    private View view;
    private Button btnSave, btnDownload,btnLocal;
    private TextView etSectionCode, etSiteCode, etSiteName, etPartName, etStartDk, etSiteStartMile, etEndDk, etSiteEndMile, etSiteLength;
    private KProgressHUD hud;

    /**
     * The site currently shown and the one Save writes; null means nothing is chosen and the
     * fields show empty text.
     */
    private SiteModel currentSite;
    /**
     * Filled by DownloadSite's success callback and handed to the site list dialog; it is cleared
     * at the start of each successful response.
     */
    private List<SiteModel> mSiteModels = new ArrayList<>();
    /**
     * Runs when an entry in the downloaded list is picked: it only replaces currentSite and
     * redraws the fields, and nothing is stored until Save is pressed.
     */
    private DialogSiteList.DialogSiteCallBack mWorkSiteCallBack = new DialogSiteList.DialogSiteCallBack() {
        @Override
        public void onItemClick(int position, SiteModel data) {
            currentSite = data;
            initSiteView(currentSite);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the first Activity it is attached to; later attaches do not replace it.
        if (mActivity == null) {
            mActivity =(Activity)context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_site_info, container, false);
        // The text views must be found before clearAll, because clearAll goes through
        // initSiteView, which writes to them.
        initView(view);
        // Clearing runs before the load starts, so the null reset cannot overwrite a site that
        // GetData has already read.
        clearAll();
        initData();
        return view;
    }

    private void initView(View view) {
        // This shared HUD is used only by Save; Download builds its own HUD per click.
        hud = new KProgressHUD(mActivity);

        etSectionCode = (TextView) view.findViewById(R.id.et_sectioncode_sitefragment);
        etSiteCode = (TextView) view.findViewById(R.id.et_sitecode_sitefragment);
        etSiteName = (TextView) view.findViewById(R.id.et_sitename_sitefragment);
        etPartName = (TextView) view.findViewById(R.id.et_partname_sitefragment);
        etStartDk = (TextView) view.findViewById(R.id.et_startdk_sitefragment);
        etSiteStartMile = (TextView) view.findViewById(R.id.et_startmile_sitefragment);
        etEndDk = (TextView) view.findViewById(R.id.et_enddk_sitefragment);
        etSiteEndMile = (TextView) view.findViewById(R.id.et_endmile_sitefragment);
        etSiteLength = (TextView) view.findViewById(R.id.et_sitelength_sitefragment);
        btnSave = (Button) view.findViewById(R.id.btn_save_sitefragment);
        btnDownload = (Button) view.findViewById(R.id.btn_download_sitefragment);
        btnLocal = (Button) view.findViewById(R.id.btn_local_sitefragment);

        btnLocal.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_download_sitefragment:
                // A random code of "admin" is refused with a toast and no request is sent; any
                // other value, including null, goes on to the download.
                if ("admin".equals(SysOperator.getRandomCode())) {
                    ToastUtil.showMsg("无效账户");
                } else {
                    String randomCode = SysOperator.getRandomCode();
                    String account = SysOperator.getUserName();
                    // A new HUD for each download, so a second click gets its own dialog to show
                    // and dismiss.
                    KProgressHUD hud = new KProgressHUD(getContext());
                    hud.setLabel("请稍等...");
                    DownloadSite task = new DownloadSite(account, randomCode, hud);
                    task.execute();
                }
                break;
            case R.id.btn_save_sitefragment:
                // Save needs a chosen site; without one it only shows a toast and starts no task.
                if (currentSite == null){
                    ToastUtil.showMsg("请选择工点");
                }
                else{
                    hud.setLabel("保存数据中....");
                    SaveData task = new SaveData(hud);
                    task.execute();
                }

                break;

            case R.id.btn_local_sitefragment: {
                // Builds a fixed test site (section and site code "1", DK start and end, end mile
                // and length 999.99) so the screen can be filled without a download.
                SiteModel dataBean = new SiteModel();
                dataBean.setSectionCode("1");
                dataBean.setPartName("测试标段");
                dataBean.setSiteCode("1");
                dataBean.setSiteName("测试工点");
                dataBean.setSiteStartDk("DK");
                dataBean.setSiteStartMile(0);
                dataBean.setSiteEndDk("DK");
                dataBean.setSiteEndMile(999.99f);
                dataBean.setSiteLength(999.99f);
                currentSite = dataBean;
                initSiteView(currentSite);
            }
               break;
        }
    }

    private void clearAll(){
        currentSite = null;
        initSiteView(currentSite);
    }

    private void initData() {
        GetData task = new GetData();
        task.execute();
    }
    @SuppressLint("StaticFieldLeak")
    private class GetData extends AsyncTask<String, Void, Integer> {
         /**
          * Result codes returned by doInBackground; only QUERYOK is acted on in onPostExecute.
          */
         final int QUERYOK = 1;
         final  int QUERYFAIL = 0;
         final  int UNLOGIN = -1;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(String... strings) {
            Integer resultCode = QUERYOK;
            try {
                SiteDao dao = new SiteDaoImpl();
                String siteId = SysOperator.getSiteId();
                // Selects SiteModel rows where SiteCode equals the stored site id, passed as a
                // bound argument.
                SqlParam param = new SqlParam.Builder("SiteModel")
                        .selection("SiteCode = ?", new String[]{siteId})
                        .build();
                // The query callback sets currentSite from the cursor; if nothing matches,
                // queryEmptyReal does nothing and currentSite stays null from clearAll.
                dao.query(param, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        SiteModel site = new SiteModel();
                        site.fromDdCursor(cursor);
                        currentSite = site;
                    }
                    @Override
                    protected void queryEmptyReal(String info) {

                    }
                });

            }catch (Exception ex){
                // Any exception from the DAO turns the result into QUERYFAIL, which onPostExecute
                // ignores, so the fields stay empty.
                resultCode = QUERYFAIL;
                Log.e("SiteFragment","GetData:" +ex.getMessage());
            }

            return resultCode;
        }

        @Override
        protected void onPostExecute(Integer jsonArray) {
            switch (jsonArray) {
                case QUERYOK:
                    // The view is redrawn only when a row was found; a successful empty query
                    // leaves the cleared fields as they are.
                    if (currentSite != null) {
                        initSiteView(currentSite);
                    }
                    break;
            }
        }
    }

    /**
     * Copies a SiteModel into the nine fields; a null model blanks all of them.
     */
    private void initSiteView(SiteModel dataBean) {
        if (dataBean == null) {
            etSectionCode.setText("");
            etPartName.setText("");
            etSiteName.setText("");
            etSiteCode.setText("");
            etStartDk.setText("");
            etSiteStartMile.setText("");
            etEndDk.setText("");
            etSiteEndMile.setText("");
            etSiteLength.setText("");
        } else {
            // Null text properties become empty strings rather than being passed to setText as
            // null.
            etSectionCode.setText(dataBean.getSectionCode() == null ? "" : dataBean.getSectionCode());
            etPartName.setText(dataBean.getPartName() == null ? "" : dataBean.getPartName());
            etSiteCode.setText(dataBean.getSiteCode() == null ? "" : dataBean.getSiteCode());
            etSiteName.setText(dataBean.getSiteName() == null ? "" : dataBean.getSiteName());
            etStartDk.setText(dataBean.getSiteStartDk() == null ? "" : dataBean.getSiteStartDk());
            // The three mile and length values are numbers, so they go through DecimalConvert with
            // the "0.00" pattern instead of the null check.
            etSiteStartMile.setText(DecimalConvert.numberFormat(dataBean.getSiteStartMile(),"0.00"));
            etEndDk.setText(dataBean.getSiteEndDk() == null ? "" : dataBean.getSiteEndDk());
            etSiteEndMile.setText(DecimalConvert.numberFormat(dataBean.getSiteEndMile(),"0.00"));
            etSiteLength.setText(DecimalConvert.numberFormat(dataBean.getSiteLength(),"0.00"));
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveData extends AsyncTask<Void, Void, Boolean> {

        private KProgressHUD hud;

        public SaveData(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean status = Boolean.FALSE;
            try {
                // Waits one second before writing, so the progress dialog stays up for at least
                // that long.
                Thread.sleep(1000);
                // currentSite is read again here because it may have been replaced between the
                // click and this thread running; if it is null the task reports failure.
                if (currentSite != null) {
                    SiteDao dao = new SiteDaoImpl();
                    SqlParam sqlParam = new SqlParam.Builder("SiteModel").build();
                    // Inserts with the REPLACE strategy; insertReal returns currentSite's
                    // ContentValues for whatever index the helper asks for.
                    dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int i) {
                            return currentSite.getContentValues();
                        }
                    });
                    // Success is set only after insert returns without throwing; any exception
                    // drops to the catch and gives FALSE.
                    status = Boolean.TRUE;
                }

            } catch (Exception ex) {
                Log.e("SiteFragment", "SaveData Exception:" + ex.getMessage());
                status = Boolean.FALSE;
            }
            return status;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                // After a successful write, SysOperator receives the section code, site code and
                // site name (the name through setSectName), and saveConfig is called last to
                // persist them.
                SysOperator.setSectId(currentSite.getSectionCode());
                SysOperator.setSiteId(currentSite.getSiteCode());
                SysOperator.setSectName(currentSite.getSiteName());
                SysOperator.saveConfig();
                ToastUtil.showMsg("保存成功");
            } else {
                ToastUtil.showMsg("保存失败");
            }
            // The HUD is dismissed on both paths, after the toast has been shown.
            DialogUtils.dimissDialog(hud);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadSite extends AsyncTask<Void, Void, Boolean> {

        /**
         * Set only when the server answers with code 0 and a non-null data list; it is what
         * doInBackground returns.
         */
        private boolean isOk;
        private KProgressHUD hud;
        /**
         * msg holds the text shown as a toast when the task finishes, written by whichever branch
         * ran last.
         */
        private String account, randomCode, msg;

        public DownloadSite(String account, String randomCode, KProgressHUD hud) {
            this.hud = hud;
            this.account = account;
            this.randomCode = randomCode;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Looks up the server under the "SSM_CRCS" key; when it is absent, msg explains
                // that and isOk stays false.
                CrcsServer server = (CrcsServer) CanBus.Instance().getSsm().get("SSM_CRCS");
                if (server != null) {
                    server.getSectionAndSite(account, randomCode, new HttpCallback() {
                        @Override
                        public void onSuccess(String updataInfo) {
                            try {
                                // The old list is cleared before parsing, so a new response never
                                // adds to earlier results.
                                mSiteModels.clear();
                                Gson gson = GsonUtil.build();
                                JsonObject jb = gson.fromJson(updataInfo, JsonObject.class);
                                if (jb != null) {
                                    // code and msg are read first; if either field is missing, the
                                    // exception goes to the catch below and its message becomes
                                    // msg.
                                    int code = jb.get("code").getAsInt();
                                    msg = jb.get("msg").getAsString();
                                    // Only code 0 is handled; any other code keeps the server's
                                    // msg and leaves isOk false.
                                    switch (code) {
                                        case 0:
                                            List<RespDownSiteBySectBean3> datas = gson.fromJson(jb.get("data"), new TypeToken<List<RespDownSiteBySectBean3>>() {
                                            }.getType());
                                            if (datas == null) {
                                                msg = "下载失败";
                                            } else {
                                                if (datas.size() > 0) {
                                                    for (int i = 0; i < datas.size(); i++) {
                                                        RespDownSiteBySectBean3 dataBean = datas.get(i);
                                                        SiteModel siteModel = new SiteModel();
                                                        siteModel.setPartName(dataBean.getPartname());
                                                        siteModel.setSectionCode(dataBean.getSectioncode());
                                                        siteModel.setSiteCode(dataBean.getSitecode());
                                                        siteModel.setSiteName(dataBean.getSitename());
                                                        siteModel.setSiteStartDk(dataBean.getStartmiledk());
                                                        // Mile and length values come as strings and are
                                                        // parsed here. A value that cannot be parsed throws
                                                        // into the catch, leaving isOk false while the sites
                                                        // added before it stay in mSiteModels.
                                                        siteModel.setSiteStartMile(Float.parseFloat(dataBean.getStartmile()));
                                                        siteModel.setSiteEndDk(dataBean.getEndmiledk());
                                                        siteModel.setSiteEndMile(Float.parseFloat(dataBean.getEndmile()));
                                                        siteModel.setSiteLength(Float.parseFloat(dataBean.getSitelength()));
                                                        mSiteModels.add(siteModel);
                                                    }
                                                    msg = "下载成功";
                                                } else {
                                                    msg = "工区为空";
                                                }

                                                // An empty list still counts as success: isOk is set
                                                // and msg reports the empty work area.
                                                isOk = true;
                                            }
                                            break;
                                    }
                                }
                            } catch (Exception ex) {
                                msg = ex.getMessage();
                            }
                        }

                        @Override
                        public void onError(String exception) {
                            // A timeout is recognised by the text "SocketTimeoutException" inside
                            // the error string and gets its own retry message; other errors show
                            // the raw text.
                            if (exception.contains("SocketTimeoutException")) {
                                msg = "请求超时请重试";
                            } else {
                                msg = "请求失败请重试:" + exception;
                            }

                        }
                    });

                } else {
                    msg = "下载驱动未打开";
                }
                // Pauses one second after the request call and before isOk is returned.
                Thread.sleep(1000);
            } catch (Exception ex) {
                msg = ex.getMessage();
                Log.e("SiteFragment", "onWork Exception:" + ex.getMessage());
            }
            // Returns isOk as it stands at this point, which is after the request call and the
            // pause.
            return isOk;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The HUD is dismissed and msg shown first. The list dialog then opens whatever the
            // result, so after a failure it shows the list as it stands, cleared or partly filled.
            DialogUtils.dimissDialog(hud);
            ToastUtil.showMsg(msg);
            DialogSiteList dialog = new DialogSiteList();
            // Sets the callback on the dialog, so a picked entry reaches mWorkSiteCallBack and
            // becomes currentSite.
            dialog.setCallbase(mWorkSiteCallBack);
            dialog.setDataBeans(mSiteModels);
            dialog.show(BaseApp.activity.getSupportFragmentManager(), "SiteFragment");

        }
    }
}
