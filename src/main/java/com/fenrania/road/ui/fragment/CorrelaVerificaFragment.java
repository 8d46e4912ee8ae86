/*
 * Shows the comparison items stored in the CorrModel table for one work face of the current task,
 * and lets the user reload, edit, delete and build reports for them. Pressing load runs
 * LoadStorehouseTask, which fills the work-face spinner from the StorehouseModel rows of
 * SysOperator's task id. Choosing a spinner entry runs LoadCorr, which fetches that face's items,
 * ordered by Od, into the list behind the ListView. Confirming an edit runs ReloadCorr, which
 * writes the item and refetches the list, and an OK result from DiscoverActivity triggers the same
 * reload as a spinner choice. Each database read runs in an AsyncTask's background step, and the
 * shared lists are replaced only in onPostExecute, followed by an adapter refresh.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.dao.impl.CorrDataItemDaoImpl;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.po.CorrDataItemModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.activity.DiscoverActivity;
import com.fenrania.road.ui.adapter.DiscoverAdapter;
import com.fenrania.road.ui.adapter.StorehouseAdapter;
import com.fenrania.road.ui.callback.DialogCallBack;
import com.fenrania.road.ui.dialog.BuildCorrelaDialog;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.dialog.EditCorrItemDialog;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * 比对核查
 */
public class CorrelaVerificaFragment extends BaseSettingFragment implements View.OnClickListener{
    private static final String TAG = "CorrelaVerificaFragment";
    /**
     * Host activity captured in onAttach and used as the context for adapters, progress HUDs,
     * dialogs and the DiscoverActivity intent, so it is null until the fragment is attached.
     */
    private Activity mActivity;
    private NiceSpinner ns_Storehouse;//工作面下拉框
    private Button btn_loadLayerNum, btn_chooseItem, btn_buildReport, btn_checkReport;//加载工作面、选择、生成报告、查看报告按钮
    private ListView lv_Items;//比对项列表
    /**
     * DiscoverAdapter holds this same list, so every clear, addAll or remove on it is followed by
     * notifyDataSetChanged to redraw the ListView.
     */
    private List<CorrDataItemModel> corrDatas = new ArrayList<>();//比对项对象集合
    /**
     * Positions in this list match the spinner's selected index, which each handler uses directly
     * as an index here, so the spinner's adapter must always wrap this list.
     */
    private List<StorehouseModel> storehouses = new ArrayList<>();//当前任务工作面下拉框对象集合
    private DiscoverAdapter discoverAdapter ;
    /**
     * Request code for DiscoverActivity; onActivityResult reacts to no other code.
     */
    private static final int REQUESTCODE = 1;
    /**
     * Result code that onActivityResult compares against; any other result code leaves the item
     * list untouched.
     */
    public static final int REQUESTOK = 2;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public String getSummary() {
        // The text is read through BaseApp.activity instead of this fragment's context, so it does
        // not depend on the fragment being attached; the value is also stored in the inherited
        // _strSummary.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.correlaVerificaInfo);
        return _strSummary;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_correlaverifica, container, false);
        initView(view);
        return view;
    }

    /**
     * 初始化视图
     * @param view
     */
    private void initView(View view) {
        ns_Storehouse = view.findViewById(R.id.ns_storehouse_correlaVerificaFragment);//工作面下拉框
        btn_loadLayerNum = view.findViewById(R.id.btn_loadLayerNum_correlaVerificaFragment);//加载工作面
        // All four buttons share this fragment as their click listener, and onClick tells them
        // apart by view id.
        btn_loadLayerNum.setOnClickListener(this);
        btn_chooseItem = view.findViewById(R.id.btn_chooseItem_correlaVerificaFragment);//勾选按钮
        btn_chooseItem.setOnClickListener(this);
        btn_buildReport = view.findViewById(R.id.btn_buildReport_correlaVerificaFragment);//生成报告按钮
        btn_buildReport.setOnClickListener(this);
        btn_checkReport = view.findViewById(R.id.btn_checkReport_correlaVerificaFragment);//查看报告按钮
        btn_checkReport.setOnClickListener(this);
        lv_Items = view.findViewById(R.id.lv_correlaVerificaFragment);//比对项列表
        discoverAdapter =  new DiscoverAdapter(corrDatas, mActivity, 0);
        lv_Items.setAdapter(discoverAdapter);
        lv_Items.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Captured as final so the confirm callback can use its CorrUuid as the delete
                // condition and remove this same object from the list afterwards.
                final CorrDataItemModel data = corrDatas.get(position);
                final DialogTip tip = new DialogTip();
                tip.setTitle("警告");
                tip.setMessage("是否删除");
                tip.setCallBack(new DialogCallBack() {
                    @Override
                    public void click(Object object) {
                        // The dialog closes before the delete starts, and the row is matched by
                        // CorrUuid alone.
                        tip.dismissDialog();
                        //删除数据
                        CorrDataItemDaoImpl dao = new CorrDataItemDaoImpl();
                        //删除条件
                        SqlParam sqlParam = new SqlParam.Builder("CorrModel")
                                .selection("CorrUuid = ?", new String[]{data.getCorrUuid()})
                                .build();
                        // On success, the deleted item leaves the list, then the list is redrawn.
                        dao.delete(sqlParam, new DeleteCallback() {
                            @Override
                            public void deleteReal(boolean result, int position) {
                                // The callback's position argument shadows the clicked position
                                // and is not read; the list entry is removed through the captured
                                // object instead.
                                if (result) {
                                    ToastUtil.showMsg("删除成功");
                                    //删除列表相应项
                                    corrDatas.remove(data);
                                    discoverAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showMsg("删除失败");
                                }
                            }
                        });
                    }

                    @Override
                    public void cancel() {
                        tip.dismissDialog();
                    }
                });
                tip.show();
                // Returning true consumes the long press, so the ordinary item click listener does
                // not also fire and open the edit dialog.
                return true;
            }
        });
        lv_Items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A negative index is treated as no work face selected, and without a face there
                // is no list to reload after the edit.
                if(ns_Storehouse.getSelectedIndex() < 0){
                    ToastUtil.showMsg("请选择工作面");
                    return;
                }
                final CorrDataItemModel data = corrDatas.get(position);
                EditCorrItemDialog dialog = new EditCorrItemDialog();
                dialog.setCallBack(new EditCorrItemDialog.DialogInputCallBack() {
                    @Override
                    public void confirm(CorrDataItemModel data, EditCorrItemDialog parentDialog) {
                        parentDialog.dismissDialog();

                        // The work face is read when the edit is confirmed, not when the item was
                        // clicked, so a spinner change while the dialog is open decides which
                        // face's list is refetched.
                        StorehouseModel model  = storehouses.get(ns_Storehouse.getSelectedIndex());
                        final String siteIntervalId = model.getSiteIntervalId();//工作面id
                        final KProgressHUD hud = new KProgressHUD(mActivity);
                        hud.setLabel("加载中...");

                        // ReloadCorr writes the edited item and refetches the whole list for
                        // siteIntervalId in one background run; the HUD shows in onPreExecute and
                        // closes in onPostExecute.
                        ReloadCorr task = new ReloadCorr(hud, data);
                        task.execute(new String[]{siteIntervalId});
                    }

                    @Override
                    public void cancel(EditCorrItemDialog parentDialog) {
                        parentDialog.dismissDialog();
                    }
                });
                dialog.setCorrDataItemModel(data);
                dialog.show();
            }
        });
        // This first adapter wraps the still-empty storehouses list; LoadStorehouseTask later
        // installs a fresh adapter over the same list once rows arrive.
        StorehouseAdapter storehouseAdapter = new StorehouseAdapter(storehouses,mActivity);
        ns_Storehouse.setAdapter(storehouseAdapter);
        //监听工作面下拉框，当选中某项时，加载当前工作面
        ns_Storehouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //加载当前工作面

                StorehouseModel model  = storehouses.get(position);
                // Each selection starts a new LoadCorr that replaces the whole item list with the
                // rows of the chosen face.
                String siteIntervalId = model.getSiteIntervalId();//工作面id
                final KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("加载中...");

                LoadCorr task = new LoadCorr(hud);
                task.execute(new String[]{siteIntervalId});
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The intent's data is ignored; on REQUESTOK the items are refetched from the database for
        // the face currently selected in the spinner.
        switch (requestCode) {
            case REQUESTCODE:
                if (resultCode == REQUESTOK) {
                    if(ns_Storehouse.getSelectedIndex() < 0){
                        ToastUtil.showMsg("请选择工作面");
                        return;
                    }
                    StorehouseModel model  = storehouses.get(ns_Storehouse.getSelectedIndex());
                    String siteIntervalId = model.getSiteIntervalId();//工作面id
                    final KProgressHUD hud = new KProgressHUD(mActivity);
                    hud.setLabel("加载中...");

                    LoadCorr task = new LoadCorr(hud);
                    task.execute(new String[]{siteIntervalId});
                }
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_loadLayerNum_correlaVerificaFragment://加载工作面
                // Work faces belong to the current task id; a null or empty id stops here before
                // any HUD is created.
                String taskId = SysOperator.getTaskId();
                if (TextUtils.isEmpty(taskId)) {
                    ToastUtil.showMsg("当前无有效任务");
                    return;
                }
                KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("加载中...");
                LoadStorehouseTask task = new LoadStorehouseTask(hud);
                task.execute(new String[]{taskId});
                break;
            case R.id.btn_chooseItem_correlaVerificaFragment://勾选按钮
                if(ns_Storehouse.getSelectedIndex() < 0){
                    ToastUtil.showMsg("请选择工作面");
                    return;
                }
                StorehouseModel model  = storehouses.get(ns_Storehouse.getSelectedIndex());
                String siteIntervalId = model.getSiteIntervalId();//工作面id
                String taskId1 = model.getTaskId();//任务id
                // Worked example: roadWidth 12 gives 12 % 4 = 0, so ISEVEN is true, while
                // roadWidth 10 leaves 2, so it is false.
                boolean isEven = model.getRoadWidth() % 4f == 0;
                Intent intent = new Intent(mActivity, DiscoverActivity.class);
                intent.putExtra("LAYER", siteIntervalId);
                intent.putExtra("TASK", taskId1);
                intent.putExtra("ISEVEN", isEven);
                // Started for result with REQUESTCODE, so onActivityResult can reload the items
                // when DiscoverActivity answers with REQUESTOK.
                startActivityForResult(intent, REQUESTCODE);
                break;
            case R.id.btn_buildReport_correlaVerificaFragment://生成报告按钮
                // Both the item list and the work-face list must be non-empty before the report
                // dialog opens.
                if(corrDatas.size() == 0){
                    ToastUtil.showMsg("无数据");
                    return;
                }
                if(storehouses.size() == 0){
                    ToastUtil.showMsg("请选择工作面");
                    return;
                }
                StorehouseModel model1  = storehouses.get(ns_Storehouse.getSelectedIndex());
                String siteIntervalId1 = model1.getSiteIntervalId();//工作面id
                BuildCorrelaDialog dialog = new BuildCorrelaDialog(mActivity, siteIntervalId1);
                dialog.show();
                break;
            case R.id.btn_checkReport_correlaVerificaFragment://查看报告按钮
                if(ns_Storehouse.getSelectedIndex() < 0){
                    ToastUtil.showMsg("请选择工作面");
                    return;
                }
                StorehouseModel model2  = storehouses.get(ns_Storehouse.getSelectedIndex());
                String siteIntervalId2 = model2.getSiteIntervalId();//工作面id
                // Building and checking a report both open BuildCorrelaDialog with the selected
                // face id; the two branches differ only in the checks that come before.
                BuildCorrelaDialog dialog1 = new BuildCorrelaDialog(mActivity, siteIntervalId2);
                dialog1.show();
                break;
        }
    }

    /**
     * Writes one edited item, then refetches every item of a work face. As an inner class it keeps
     * a reference to this fragment, and it touches the fragment's lists only in onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class ReloadCorr extends AsyncTask<String, Void, Boolean> {
        private KProgressHUD dialog;
        /**
         * Filled on the background thread and copied into corrDatas afterwards, so this task never
         * changes the adapter's list from the background thread.
         */
        private List<CorrDataItemModel> models;
        private CorrDataItemModel data;

        public ReloadCorr(KProgressHUD dialog, CorrDataItemModel data) {
            this.dialog = dialog;
            models = new ArrayList<>();
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String siteIntervalId = params[0];
            //加载比对项信息
            CorrDataItemDaoImpl dao = new CorrDataItemDaoImpl();
            // The selection is built from the item's Ro, Co and Pn values and passed to the insert
            // together with Strategy.REPLACE, while the written values come from
            // data.getContentValues().
            SqlParam sqlParam1 = new SqlParam.Builder("CorrModel")
                    .selection("Ro = ? AND Co = ? AND Pn = ?", new String[]{String.valueOf(data.getRo()),
                            String.valueOf(data.getCo()),String.valueOf(data.getPn())})
                    .build();
            dao.insert(sqlParam1, Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int position) {
                    ContentValues values = data.getContentValues();
                    return values;
                }
            });

            //查询数据
            SqlParam sqlParam2 = new SqlParam.Builder("CorrModel")
                    .selection("ReportUuid = ?", new String[]{siteIntervalId})
                    .orderBy("Od")
                    .build();
            // The refetch uses the same query as LoadCorr, matching ReportUuid against the
            // work-face id and ordering by Od.
            return models.addAll(dao.queryAll(sqlParam2));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            // addAll's boolean arrives boxed, so result is non-null whether rows were found or
            // not, and an empty query therefore clears the list and still shows the completion
            // toast.
            if (result != null) {
                // Clearing before adding replaces the list instead of appending, and it runs on
                // the UI thread right before the adapter refresh.
                corrDatas.clear();
                corrDatas.addAll(models);
                discoverAdapter.notifyDataSetChanged();
                ToastUtil.showMsg("加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }
    /**
     * Read-only counterpart of ReloadCorr: loads all CorrModel rows whose ReportUuid equals the
     * given work-face id, ordered by Od, and swaps them into corrDatas.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadCorr extends AsyncTask<String, Void, Boolean> {
        private KProgressHUD dialog;
        private List<CorrDataItemModel> models;

        public LoadCorr(KProgressHUD dialog) {
            this.dialog = dialog;
            models = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String siteIntervalId = params[0];
            //加载比对项信息
            CorrDataItemDaoImpl dao = new CorrDataItemDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("CorrModel")
                    .selection("ReportUuid = ?", new String[]{siteIntervalId})
                    .orderBy("Od")
                    .build();
            // Rows are gathered into this task's own list, and corrDatas is not touched until
            // onPostExecute.
            return models.addAll(dao.queryAll(sqlParam));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            if (result != null) {
                corrDatas.clear();
                corrDatas.addAll(models);
                discoverAdapter.notifyDataSetChanged();
                ToastUtil.showMsg("加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }
    /**
     * Loads every StorehouseModel row whose TaskId matches the given task id and installs them as
     * the spinner's entries.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadStorehouseTask extends AsyncTask<String, Void, Boolean> {
        private KProgressHUD dialog;
        private List<StorehouseModel> models = new ArrayList<>();
        public LoadStorehouseTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }
        @Override
        protected void onPreExecute() {
            dialog.show();
        }
        @Override
        protected Boolean doInBackground(String... params) {
            String taskId = params[0];
            //加载数据
            StorehouseDaoImpl dao = new StorehouseDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("StorehouseModel")
                    .selection("TaskId = ?", new String[]{taskId})
                    .build();
            return models.addAll(dao.queryAll(sqlParam));
        }
        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            if (result != null) {
                // The work-face list is cleared and refilled on the UI thread, so pressing load
                // again replaces the entries instead of doubling them.
                storehouses.clear();
                storehouses.addAll(models);
                // A new StorehouseAdapter is set on each load, so the spinner rebuilds its entries
                // from the refilled list.
                StorehouseAdapter adapter =new StorehouseAdapter(storehouses, mActivity);
                ns_Storehouse.setAdapter(adapter);
                //刷新比对项
                discoverAdapter.notifyDataSetChanged();
                // Index 0 is selected only when at least one face was found, since an empty list
                // has no position 0.
                if(storehouses.size() > 0){
                    ns_Storehouse.setSelectedIndex(0);
                }
                ToastUtil.showMsg("加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }
}
