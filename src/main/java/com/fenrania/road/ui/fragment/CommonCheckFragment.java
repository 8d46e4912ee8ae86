/*
 * Manages the ordinary check points (CommonCheckItemModel rows) of one selected layer and lets the
 * user edit them, delete them, generate them at random or check them before building a report. The
 * load-layer button runs LoadStorehouseTask to fill storehouses for the current task. Picking a
 * layer in ns_Storehouse runs LoadCorr, which replaces datas with that layer's saved points
 * ordered by Nb. The load-correlation button runs LoadCorrelaList to fill correlaDatas from the
 * remote service and the local table. Every edit writes the database first and then changes datas
 * in place. The add, random and report buttons read the lists at the spinners' selected indexes,
 * so layers and correlations must be loaded before those buttons are used.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespCorrelaVerifica;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.baseframework.dao.impl.CommonCheckItemDaoImpl;
import com.tj.cn.baseframework.dao.impl.CorrelaverificaDaoImpl;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.CommonCheckItemModel;
import com.tj.cn.baseframework.po.CorrelaverificaModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.fenrania.road.ui.adapter.CommonItemAdapter;
import com.fenrania.road.ui.adapter.CorrelaverificaAdapter;
import com.fenrania.road.ui.adapter.StorehouseAdapter;
import com.fenrania.road.ui.callback.DialogCallBack;
import com.fenrania.road.ui.dialog.BuildCommonCheckDialog;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.dialog.EditCommonItemDialog;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;

/**
 * The three lists are created once and never reassigned, because adapters hold the same instances.
 * Any change to a list shows on screen only after the matching adapter is notified or replaced.
 */
public class CommonCheckFragment extends BaseSettingFragment implements View.OnClickListener {
    /**
     * Set in onAttach, which runs before onCreateView, so initView can already use it as the
     * context for adapters, progress HUDs and dialogs.
     */
    private Activity mActivity;
    private static final String TAG = "CommonCheckFragment";
    private ListView lv_Items;
    private NiceSpinner ns_Storehouse;
    private NiceSpinner ns_Correla;
    private Button btn_addItem;
    private Button btn_buildReport;
    private Button btn_loadCorrela;
    private Button btn_loadLayerNum;
    private Button btn_random = null;

    private CommonItemAdapter adapter;
    /**
     * Points shown in lv_Items, in adapter order, so a click position indexes this list directly.
     * After each edit it is re-sorted by Nb in ascending order.
     */
    private List<CommonCheckItemModel> datas = new ArrayList<>();
    /**
     * Layers of the current task; an index here matches ns_Storehouse's selected index.
     */
    private List<StorehouseModel> storehouses = new ArrayList<>();
    /**
     * Correlation records; an index here matches ns_Correla's selected index, and the report check
     * reads the K30 target from the selected record.
     */
    private List<CorrelaverificaModel> correlaDatas = new ArrayList<>();

    public CommonCheckFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public String getSummary() {
        // Reads the text through BaseApp.activity's application resources rather than this
        // fragment's context, and caches it in the inherited _strSummary before returning it.
        _strSummary = BaseApp.activity.getApplication().getResources().getString(R.string.commonInfo);
        return _strSummary;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container (false), because the fragment manager adds
        // the returned view itself.
        View view = inflater.inflate(R.layout.fragment_commoncheck, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds every button to onClick, installs the tap-to-edit and long-press-to-delete handlers on
     * the point list, and binds the layer spinner, whose selection triggers a reload of points.
     */
    private void initView(View view) {
        btn_random = (Button) view.findViewById(R.id.btn_random_commoncheckfragment);
        btn_random.setOnClickListener(this);//随机生成

        this.ns_Correla = (NiceSpinner) view.findViewById(R.id.ns_corr_commoncheckfragment);
        this.btn_loadCorrela = (Button) view.findViewById(R.id.btn_loadCorr_commoncheckfragment);
        this.btn_loadCorrela.setOnClickListener(this);

        this.ns_Storehouse = (NiceSpinner) view.findViewById(R.id.ns_storehouse_commoncheckfragment);
        this.btn_loadLayerNum = (Button) view.findViewById(R.id.btn_loadLayerNum_commoncheckfragment);
        this.btn_loadLayerNum.setOnClickListener(this);

        this.btn_buildReport = (Button) view.findViewById(R.id.btn_buildReport_commoncheckfragment);
        this.btn_buildReport.setOnClickListener(this);

        this.btn_addItem = (Button) view.findViewById(R.id.btn_addItem_commoncheckfragment);
        this.btn_addItem.setOnClickListener(this);

        this.lv_Items = (ListView) view.findViewById(R.id.lv_commoncheckfragment);
        // The adapter wraps datas itself, not a copy, so later changes to datas only need
        // notifyDataSetChanged.
        adapter = new CommonItemAdapter(this.datas, mActivity);
        this.lv_Items.setAdapter(adapter);
        this.lv_Items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Empty spinner text means no layer is chosen yet. The check comes before
                // storehouses.get, which would fail on an empty list.
                if (TextUtils.isEmpty(ns_Storehouse.getText())) {
                    ToastUtil.showMsg("请选择工作面");
                } else {
                    // The tapped point and the current layer go to the dialog, which reports back
                    // through one of the three callbacks below.
                    final CommonCheckItemModel commonCheckItemModel = datas.get(position);
                    final StorehouseModel storehouseModel = storehouses.get(ns_Storehouse.getSelectedIndex());
                    final EditCommonItemDialog dialog = new EditCommonItemDialog();
                    dialog.setStorehouseModel(storehouseModel);
                    dialog.setCommonItemModel(commonCheckItemModel);
                    dialog.setCallBack(new EditCommonItemDialog.DialogInputCallBack() {
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        @Override
                        public void editConfirm(final CommonCheckItemModel model, final EditCommonItemDialog parentDialog) {
                            parentDialog.dismissDialog();
                            try {
                                //序号相同的直接覆盖
                                final CommonCheckItemDaoImpl dao = new CommonCheckItemDaoImpl();
                                SqlParam sqlParam = new SqlParam.Builder("CommonCheckItemModel")
                                        .selection("SiteIntervalId = ? AND Nb = ?", new String[]{model.getSiteIntervalId(), String.valueOf(model.getNb())})
                                        .build();
                                dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                                    @Override
                                    public ContentValues insertReal(int rowId) {
                                        return model.getContentValues();
                                    }
                                });
                                ToastUtil.showMsg("更新成功");
                                for (CommonCheckItemModel pipe : datas) {
                                    if (pipe.getNb() == model.getNb()) {
                                        pipe.setMile(model.getMile());
                                        pipe.setCenterMile(model.getCenterMile());
                                        pipe.setHeight(model.getHeight());
                                        pipe.setVv(model.getVv());
                                        pipe.setSiteIntervalId(model.getSiteIntervalId());
                                        break;
                                    }
                                }
                                // Sorting keeps datas in ascending Nb; Integer.compare avoids the
                                // overflow that subtracting two numbers could cause.
                                Collections.sort(datas, new Comparator<CommonCheckItemModel>() {
                                    public int compare(CommonCheckItemModel o1, CommonCheckItemModel o2) {
                                        return Integer.compare(o1.getNb(), o2.getNb());
                                    }
                                });
                                adapter.notifyDataSetChanged();
                            } catch (Exception ex) {
                                Log.e(TAG, "" + ex.getMessage());
                            }
                        }

                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        public void addConfirm(final int oldOrder, final CommonCheckItemModel model, final EditCommonItemDialog parentDialog) {
                            parentDialog.dismissDialog();
                            try {
                                //删除旧数据
                                CommonCheckItemDaoImpl dao = new CommonCheckItemDaoImpl();
                                // When the number did not change, the count check is skipped,
                                // because the only row with that number is this point itself.
                                if (model.getNb() != oldOrder && dao.queryCount(new SqlParam.Builder("CommonCheckItemModel")
                                        .selection("SiteIntervalId = ? AND Nb = ?", new String[]{model.getSiteIntervalId(), String.valueOf(model.getNb())})
                                        .build()) > 0) {
                                    ToastUtil.showMsg("无法修改序号");
                                    return;
                                }
                                SqlParam deleteSql = new SqlParam.Builder("CommonCheckItemModel")
                                        .selection("SiteIntervalId = ? AND Nb = ?", new String[]{model.getSiteIntervalId(), String.valueOf(oldOrder)})
                                        .build();
                                // A null callback is passed here, as no action is needed after the
                                // delete.
                                dao.delete(deleteSql, null);
                                // Only the first point with the old number is removed; the break
                                // stops the loop once it is found.
                                for (Iterator<CommonCheckItemModel> iterator = datas.iterator(); iterator.hasNext(); ) {
                                    CommonCheckItemModel pipe = iterator.next();
                                    if (pipe.getNb() == oldOrder) {
                                        iterator.remove();
                                        break;
                                    }
                                }
                                //新增新数据
                                SqlParam updateSql = new SqlParam.Builder("CommonCheckItemModel")
                                        .selection("SiteIntervalId = ? AND Nb = ?", new String[]{model.getSiteIntervalId(), String.valueOf(model.getNb())})
                                        .build();
                                // A number held by another point is refused above, so REPLACE here
                                // writes only this point's row.
                                dao.insert(updateSql, Strategy.REPLACE, new InsertCallback() {
                                    @Override
                                    public ContentValues insertReal(int rowId) {
                                        ContentValues values = model.getContentValues();
                                        return values;
                                    }
                                });
                                ToastUtil.showMsg("修改序号成功");
                                // The returned model is added as a new entry in place of the
                                // removed one, and the sort that follows moves it to its Nb
                                // position.
                                datas.add(model);
                                Collections.sort(datas, new Comparator<CommonCheckItemModel>() {
                                    public int compare(CommonCheckItemModel o1, CommonCheckItemModel o2) {
                                        return Integer.compare(o1.getNb(), o2.getNb());
                                    }
                                });
                                adapter.notifyDataSetChanged();
                            } catch (Exception ex) {
                                Log.e(TAG, "" + ex.getMessage());
                            }
                        }

                        @Override
                        public void cancel(EditCommonItemDialog parentDialog) {
                            parentDialog.dismissDialog();
                        }
                    });
                    dialog.show();
                }
            }
        });
        // A long press asks for confirmation and then deletes the point from both the database and
        // datas.
        this.lv_Items.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The point is captured when pressed, so the later confirm works on that point
                // even if the list has changed since.
                final CommonCheckItemModel model = datas.get(position);
                final DialogTip tip = new DialogTip();
                tip.setMessage("是否删除该节");
                tip.setTitle("提示");
                tip.setCallBack(new DialogCallBack() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    public void click(Object object) {
                        tip.dismissDialog();
                        try {
                            // The delete key is the point's own layer id and number, so only that
                            // one stored row is removed.
                            String uuid = model.getSiteIntervalId();
                            final int nb = model.getNb();
                            final CommonCheckItemDaoImpl dao = new CommonCheckItemDaoImpl();
                            SqlParam sqlParam = new SqlParam.Builder("CommonCheckItemModel")
                                    .selection("SiteIntervalId = ? AND Nb = ?", new String[]{uuid, String.valueOf(nb)})
                                    .build();
                            dao.delete(sqlParam, new DeleteCallback() {
                                @Override
                                public void deleteReal(boolean condition, int rowId) {

                                }
                            });
                            // The in-memory copy is matched by number alone, and only the first
                            // match is removed.
                            for (Iterator<CommonCheckItemModel> iterator = datas.iterator(); iterator.hasNext(); ) {
                                CommonCheckItemModel pipe = iterator.next();
                                if (pipe.getNb() == nb) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                            ToastUtil.showMsg("删除成功");
                        } catch (Exception ex) {
                            Log.e(TAG, "" + ex.getMessage());
                        }
                    }

                    @Override
                    public void cancel() {
                        tip.dismissDialog();
                    }
                });
                tip.show();
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });

        // This first adapter wraps the still-empty layer list; LoadStorehouseTask later installs a
        // new adapter over the filled list.
        StorehouseAdapter storehouseAdapter = new StorehouseAdapter(storehouses, mActivity);
        this.ns_Storehouse.setAdapter(storehouseAdapter);
        this.ns_Storehouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StorehouseModel model = storehouses.get(position);
                String siteIntervalId = model.getSiteIntervalId();
                KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("加载中...");
                LoadCorr task = new LoadCorr(hud);
                task.execute(siteIntervalId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each load branch starts an async task that shows its own progress
        // HUD.
        switch (v.getId()) {
            case R.id.btn_loadLayerNum_commoncheckfragment: {
                // An empty task id means no task is active, so no layer query is started.
                String taskId = SysOperator.getTaskId();
                if (TextUtils.isEmpty(taskId)) {
                    ToastUtil.showMsg("当前无有效任务");
                } else {
                    KProgressHUD hud = new KProgressHUD(mActivity);
                    hud.setLabel("加载中...");
                    final LoadStorehouseTask task = new LoadStorehouseTask(hud);
                    task.execute(taskId);
                }
                break;
            }
            case R.id.btn_loadCorr_commoncheckfragment: {
                // The site id is passed on as the site code used to filter the local correlation
                // rows.
                String siteId = SysOperator.getSiteId();
                if (TextUtils.isEmpty(siteId)) {
                    ToastUtil.showMsg("当前无工点");
                } else {
                    KProgressHUD hud = new KProgressHUD(mActivity);
                    hud.setLabel("加载中...");
                    final LoadCorrelaList task = new LoadCorrelaList(hud);
                    task.execute(siteId);
                }
                break;
            }
            case R.id.btn_addItem_commoncheckfragment: {
                // Adding requires loaded layers; the new point is tied to the layer selected in
                // the spinner.
                if (storehouses.size() == 0) {
                    ToastUtil.showMsg("请选择层位");
                    break;
                }
                StorehouseModel storehouseModel = storehouses.get(this.ns_Storehouse.getSelectedIndex());
                String siteIntervalId = storehouseModel.getSiteIntervalId();
                CommonCheckItemModel itemModel = new CommonCheckItemModel();
                itemModel.setSiteIntervalId(siteIntervalId);
                // Nb 0 is only the starting number handed to the dialog together with the layer.
                itemModel.setNb(0);
                final EditCommonItemDialog dialog = new EditCommonItemDialog();
                dialog.setCommonItemModel(itemModel);
                dialog.setStorehouseModel(storehouseModel);
                dialog.setCallBack(new EditCommonItemDialog.DialogInputCallBack() {
                    @Override
                    public void editConfirm(CommonCheckItemModel model, EditCommonItemDialog parentDialog) {
                        parentDialog.dismissDialog();
                    }

                    @Override
                    public void addConfirm(int oldOrder, final CommonCheckItemModel model, EditCommonItemDialog parentDialog) {
                        parentDialog.dismissDialog();
                        try {
                            CommonCheckItemDaoImpl dao = new CommonCheckItemDaoImpl();
                            // The same layer-and-number key is used first to count existing rows
                            // and then for the insert, so a number already in use is refused
                            // rather than overwritten.
                            SqlParam sqlParam = new SqlParam.Builder("CommonCheckItemModel").selection("SiteIntervalId = ? AND Nb = ?", new String[]{model.getSiteIntervalId(), String.valueOf(model.getNb())}).build();
                            int count = dao.queryCount(sqlParam);
                            if (count > 0) {
                                ToastUtil.showMsg("无法新增");
                            } else {
                                dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                                    @Override
                                    public ContentValues insertReal(int rowId) {
                                        ContentValues values = model.getContentValues();
                                        return values;
                                    }
                                });
                                // The new point is added to the shown list only after the insert,
                                // then sorted into place by number.
                                datas.add(model);
                                Collections.sort(datas, new Comparator<CommonCheckItemModel>() {
                                    public int compare(CommonCheckItemModel o1, CommonCheckItemModel o2) {
                                        return Integer.compare(o1.getNb(), o2.getNb());
                                    }
                                });
                                adapter.notifyDataSetChanged();
                                ToastUtil.showMsg("增加成功");
                            }
                        } catch (Exception ex) {
                            Log.e(TAG, "" + ex.getMessage());
                        }
                    }

                    @Override
                    public void cancel(EditCommonItemDialog parentDialog) {
                        parentDialog.dismissDialog();
                    }
                });
                dialog.show();
                break;
            }
            // Checks in order that there are points, loaded layers and loaded correlations, then
            // requires every point's Vv to be at least the selected K30 target. Example: with a
            // target of 0.90, if point 4 has Vv 0.88, a toast names point 4 and 0.90, and the
            // report dialog is not opened.
            case R.id.btn_buildReport_commoncheckfragment: {
                if (datas.size() == 0) {
                    ToastUtil.showMsg("无数据");
                    return;
                }
                if (storehouses.size() == 0) {
                    ToastUtil.showMsg("请选择层位");
                    return;
                }
                StorehouseModel model = storehouses.get(this.ns_Storehouse.getSelectedIndex());
                if (correlaDatas.size() == 0) {
                    ToastUtil.showMsg("请选择相关性");
                    return;
                }
                CorrelaverificaModel correlaData = correlaDatas.get(this.ns_Correla.getSelectedIndex());
                float targetK30 = correlaData.getK30TargetV();
                boolean isUpload = true;
                for (CommonCheckItemModel item : datas) {
                    if (item.getVv() < targetK30){
                        isUpload = false;
                        // The break stops at the first failing point, so only one point is named
                        // in the toast even if several are below the target.
                        ToastUtil.showMsg("第-"+item.getNb()+"-号常规检测点,小于目标值"+DecimalConvert.numberFormat(targetK30,"0.00")+",请核对");
                        break;
                    }
                }
                if (isUpload){
                    // The dialog gets the selected layer and correlation record; the point list
                    // itself is not passed.
                    BuildCommonCheckDialog dialog = new BuildCommonCheckDialog(this.mActivity, model, correlaData);
                    dialog.show();
                }
                break;
            }
            case R.id.btn_random_commoncheckfragment: {
                // Random generation needs both lists loaded, because it reads the selected layer
                // and the target value of the selected correlation.
                if (correlaDatas.size() != 0 && storehouses.size() != 0) {
                    StorehouseModel storehouseModel = storehouses.get(this.ns_Storehouse.getSelectedIndex());
                    CorrelaverificaModel correlaData = correlaDatas.get(this.ns_Correla.getSelectedIndex());
                    final KProgressHUD dialog = new KProgressHUD(mActivity);
                    dialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                    RandomBuild randomBuild = new RandomBuild(dialog, correlaData);
                    // The layer id is the task's only parameter; the correlation record was handed
                    // to the constructor.
                    randomBuild.execute(storehouseModel.getSiteIntervalId());
                } else {
                    ToastUtil.showMsg("请加载层位及相关性");
                }
            }
        }
    }

    /**
     * 随机生成常规检测点
     * 长度平均间隔
     * 宽度随机 (左右侧交替)
     */
    @SuppressLint("StaticFieldLeak")
    class RandomBuild extends AsyncTask<String, Void, Boolean> {
        /**
         * Result text, set on the background thread and shown as a toast in onPostExecute.
         */
        private String msg;
        private KProgressHUD dialog;
        /**
         * Stays null unless the task query finds a row, and a null value ends generation early.
         */
        private TaskModel taskModels;
        private CorrelaverificaModel correlaverificaModel;
        /**
         * Generated points are kept here and added to datas only in onPostExecute, so the shown
         * list is not changed from the background thread.
         */
        private List<CommonCheckItemModel> built = new ArrayList<>();

        public RandomBuild(KProgressHUD dialog, CorrelaverificaModel correlaverificaModel) {
            this.dialog = dialog;
            this.correlaverificaModel = correlaverificaModel;
            // The shown list is cleared on the UI thread when the task is created, before the
            // generated points are added again in onPostExecute.
            datas.clear();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The HUD is shown on the UI thread before the background work starts.
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            try {
                String siteIntervalId = params[0];
                CommonCheckItemDaoImpl dao = new CommonCheckItemDaoImpl();
                SqlParam deleteSql = new SqlParam.Builder("CommonCheckItemModel")
                        .selection("SiteIntervalId = ? ", new String[]{siteIntervalId})
                        .build();
                // The layer's rows are removed before the task is checked, so if no task row is
                // found, the layer is left with no stored points.
                dao.delete(deleteSql, null);
                String taskId = SysOperator.getTaskId();
                TaskDaoImpl taskDao = new TaskDaoImpl();
                SqlParam sqlParam2 = new SqlParam.Builder("TaskModel").selection("TaskId = ?", new String[]{taskId}).build();
                // On a hit, taskModels is built from the cursor; on an empty result, only the
                // failure message is set.
                taskDao.query(sqlParam2, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        taskModels = new TaskModel();
                        taskModels.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String message) {
                        msg = "失败:当前无任务";
                    }
                });
                //判断层位里程
                if (taskModels == null) {
                    return false;
                }
                // The start and end mileage, road length and elevation all come from the task, and
                // the target Vv comes from the chosen correlation record.
                float startDk = taskModels.getStartMile();
                float endDk = taskModels.getEndMile();
                float dkLength = taskModels.getRoadLength();
                float height = taskModels.getElevation();
                float targetVv = correlaverificaModel.getK30TargetV();
                // The point count; it also divides the road length into equal steps.
                int length = 6;
                for (int i = 1; i <= length; i++) {
                    // Points are spaced evenly over the task's road length, plus a random jitter
                    // from 0 up to 1. Example: startDk 100, dkLength 60, six points: i=1 gives
                    // 100.0 to under 101.0, and i=6 gives 150.0 to under 151.0.
                    float mile = (float) (startDk + ((i - 1) * dkLength / length + Math.random()));
                    //如果里程大于结束里程
                    if (mile > endDk) {
                        // Points made before this one have already been inserted and added to
                        // built, so they remain after this early return.
                        msg = "失败:当前检测点里程不在任务区间内";
                        return false;
                    }
                    // Odd numbers get a negative offset and even numbers a positive one, each from
                    // 0 up to under 2.5. Example: i=1 gives -2.5 to 0, and i=2 gives 0 to 2.5.
                    float offset = (float) (((i%2)==0?1:-1)*Math.random() * 5 / 2);
                    final CommonCheckItemModel itemModel = new CommonCheckItemModel();
                    itemModel.setSiteIntervalId(siteIntervalId);
                    itemModel.setNb(i);
                    // Every point gets the task's elevation as its height.
                    itemModel.setHeight(height);
                    //Vv=目标值+随机生成(0-0.02)
                    itemModel.setVv((float) (targetVv + Math.random() / 50));
                    // The lateral offset is stored in the center-mile field. Since Vv is never
                    // below the target, every generated point passes the report check in onClick.
                    itemModel.setCenterMile(offset);
                    itemModel.setMile(mile);
                    // Each point gets a fresh UUID as its CommonUuid.
                    String uuid=Tools.generateUUID();
                    itemModel.setCommonUuid(uuid);
                    SqlParam sqlParam = new SqlParam.Builder("CommonCheckItemModel")
                            .selection("SiteIntervalId = ? AND Nb = ?", new String[]{siteIntervalId, String.valueOf(itemModel.getNb())})
                            .build();
                    // REPLACE on the layer-and-number key; the earlier delete of the whole layer
                    // means each insert writes a new row.
                    dao.insert(sqlParam, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int rowId) {
                            return itemModel.getContentValues();
                        }
                    });
                    built.add(itemModel);
                }
                msg ="自动生成成功";
                result=true;
            } catch (Exception ex) {
                // Any exception leaves result false and puts the exception message into the toast
                // text.
                msg = "失败:"+ex.getMessage();
                LogToFile.e(TAG,"RandomBuild Exception:"+ex.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            try {
                if (result != null) {
                    ToastUtil.showMsg(msg);
                    datas.addAll(built);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showMsg(msg);
                }
            } catch (Exception ex) {
                Log.e(TAG, "" + ex.getMessage());
            }
        }
    }

    /**
     * Loads the stored points of one layer, ordered by Nb, into a private list off the UI thread,
     * then swaps them into datas on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadCorr extends AsyncTask<String, Void, Boolean> {

        private KProgressHUD dialog;
        private List<CommonCheckItemModel> models;

        public LoadCorr(KProgressHUD dialog) {
            this.dialog = dialog;
            models = new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String siteIntervalId = params[0];
            CommonCheckItemDaoImpl dao = new CommonCheckItemDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("CommonCheckItemModel")
                    .selection("SiteIntervalId = ?", new String[]{siteIntervalId})
                    .orderBy("Nb")
                    .build();
            // ArrayList.addAll returns true only when something was added, so an empty layer
            // yields false.
            return models.addAll(dao.queryAll(sqlParam));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            // datas is cleared and refilled rather than replaced, because the list adapter holds
            // this same instance.
            if (result != null) {
                datas.clear();
                datas.addAll(models);
                adapter.notifyDataSetChanged();
                ToastUtil.showMsg("加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    /**
     * Loads the StorehouseModel rows of the given task id and fills the layer spinner with them.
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
            super.onPreExecute();
            dialog.show();
            // The layer list is emptied on the UI thread before the query, so old layers from a
            // previous task are dropped.
            storehouses.clear();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String taskId = params[0];
            StorehouseDaoImpl dao = new StorehouseDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("StorehouseModel")
                    .selection("TaskId = ?", new String[]{taskId})
                    .build();
            // Rows go into a private list first; storehouses is changed only in onPostExecute.
            return models.addAll(dao.queryAll(sqlParam));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            if (result != null) {
                storehouses.addAll(models);
                // A new adapter is installed over the filled list rather than notifying the old
                // one.
                StorehouseAdapter adapter = new StorehouseAdapter(storehouses, mActivity);
                ns_Storehouse.setAdapter(adapter);
                // Refreshes the point list, which keeps its current contents until a layer
                // selection triggers LoadCorr.
                CommonCheckFragment.this.adapter.notifyDataSetChanged();
                if (storehouses.size() > 0) {
                    // The first layer is selected only when the list is not empty, so index 0 is
                    // never set on an empty list.
                    ns_Storehouse.setSelectedIndex(0);
                }
                ToastUtil.showMsg("加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    /**
     * Gathers correlation records for the site from the service registered on CanBus under
     * SSM_CRCS, then from the local CorrelaVerificaModel table, into correlaDatas.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadCorrelaList extends AsyncTask<String, Void, Boolean> {

        private KProgressHUD dialog;
        /**
         * Set only when parsing the service response throws, and it turns the final toast into a
         * failure message even if local rows were loaded.
         */
        private boolean parseFailed;

        public LoadCorrelaList(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            // Cleared on the UI thread before the background work adds new records.
            correlaDatas.clear();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String siteCode = params[0];
            // If no service is registered under this key, the remote step is skipped and only
            // local rows are loaded.
            CrcsServer crcsServer = ((CrcsServer) (CanBus.Instance().getSsm().get("SSM_CRCS")));
            if (crcsServer != null) {
                String randomCode = SysOperator.getRandomCode();
                String sectionCode = SysOperator.getSectId();
                String account = SysOperator.getUserName();
                // The request uses the user name, random code and section id from SysOperator.
                crcsServer.getCorrelaVerifica(account, randomCode, sectionCode, new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            Gson gson = GsonUtil.build();
                            JsonObject jsonObject = gson.fromJson(data, JsonObject.class);
                            Map<String, String> values = new HashMap<>();
                            // The data value is kept as raw JSON text through toString, while
                            // every other value is read with getAsString; any exception here goes
                            // to the catch block and sets parseFailed.
                            for (String key : jsonObject.keySet()) {
                                if (key.equals("data")) {
                                    values.put(key, jsonObject.get(key).toString());
                                } else {
                                    values.put(key, jsonObject.get(key).getAsString());
                                }
                            }
                            // The call counts as a success when the code is "0".
                            boolean isSuccess = "0".equals(values.get("code"));
                            if (isSuccess) {
                                String s = values.get("msg");
                                String json = values.get("data");

                                JsonParser parser = new JsonParser();
                                // data must be a JSON array; each element is read as
                                // RespCorrelaVerifica and copied field by field into a
                                // CorrelaverificaModel, with the report UUID turned into a string.
                                JsonArray jsonArray = parser.parse(json).getAsJsonArray();
                                //解析
                                List<CorrelaverificaModel> parsed = new ArrayList<>();
                                for (JsonElement jsonElement : jsonArray) {
                                    RespCorrelaVerifica resp = gson.fromJson(jsonElement, RespCorrelaVerifica.class);
                                    CorrelaverificaModel model = new CorrelaverificaModel();
                                    model.setDkName(resp.getDkName());
                                    model.setDkilo(resp.getDkilo());
                                    model.setTestMile(resp.getTestMile());
                                    model.setReportUuid(String.valueOf(resp.getReportUuid()));
                                    model.setFillerType(resp.getFillerType());
                                    model.setFillerGroup(resp.getFillerGroup());
                                    model.setDeviceNum(resp.getDeviceNum());
                                    model.setCoefr(resp.getCoefr());
                                    model.setCoefn(resp.getCoefn());
                                    model.setRegressiona(resp.getRegressiona());
                                    model.setRegressionb(resp.getRegressionb());
                                    model.setNormalType(resp.getNormalType());
                                    model.setK30TargetV(resp.getK30TargetV());
                                    model.setVcvTargetV(resp.getVcvTargetV());
                                    model.setDetectTime(resp.getDetectTime());
                                    model.setTester(resp.getTester());
                                    model.setMonitor(resp.getMonitor());
                                    parsed.add(model);
                                }
                                correlaDatas.addAll(parsed);
                            }
                        } catch (Exception ex) {
                            parseFailed = true;
                            Log.e(TAG, "onSuccess:" + ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // A service error is only logged; it does not set parseFailed, so the
                        // local rows can still count as a success.
                        Log.e(TAG, "onError:" + errorMsg);
                    }
                });
            }
            // Local rows whose SiteCode matches are appended to correlaDatas; the task result is
            // whether that added any.
            CorrelaverificaDaoImpl dao = new CorrelaverificaDaoImpl();
            SqlParam sqlParam = new SqlParam.Builder("CorrelaVerificaModel")
                    .selection("SiteCode = ?", new String[]{siteCode})
                    .build();
            return correlaDatas.addAll(dao.queryAll(sqlParam));

        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            if (result != null) {
                // A new adapter is installed over correlaDatas, and the first record is selected
                // only when the list is not empty.
                CorrelaverificaAdapter adapter = new CorrelaverificaAdapter(correlaDatas, mActivity);
                ns_Correla.setAdapter(adapter);
                if (correlaDatas.size() > 0) {
                    ns_Correla.setSelectedIndex(0);
                }
                // The toast reports failure when the remote response could not be parsed, even if
                // local records were loaded.
                ToastUtil.showMsg(parseFailed ? "加载失败" : "加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }
}
