/*
 * Presents compaction results for one layer. Correlation check points come from the CRCS server
 * and fill the target pass count and target value fields. Layers (StorehouseModel rows) for the
 * current task come from the local database. The map draws roller grid cells for the chosen layer.
 * Most user actions start an AsyncTask that reads the TaskModel row into a Mileage frame, then
 * either queries the grid database or replays stored track points through CrcsGridProcess, and
 * gives the result to MapContrl in onPostExecute. Taps on the map come back through an IGridSelect
 * listener and a Handler that fill the detail text views. The storehouses list is shared by every
 * search and rebuild, which index it with the layer spinner, so layers must be loaded first.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.RespCorrelaVerifica;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.crcs.CrcsGridProcess;
import com.tj.cn.baseframework.bus.crcs.CrcsRaster;
import com.tj.cn.baseframework.bus.crcs.CrcsRasterCacheQueue;
import com.tj.cn.baseframework.bus.crcs.CrcsRasterData;
import com.tj.cn.baseframework.bus.db.GridDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.baseframework.bus.tile.base.base.PassCountFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.VcvFieldHelper;
import com.tj.cn.baseframework.dao.EdgeDao;
import com.tj.cn.baseframework.dao.SysTrackDao;
import com.tj.cn.baseframework.dao.TaskDao;
import com.tj.cn.baseframework.dao.impl.EdgeDaoImpl;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysTrackDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.CorrelaverificaModel;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.JtsUtil;
import com.tj.cn.commonutils.utils.Mileage;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.ui.adapter.CorrelaverificaAdapter;
import com.fenrania.road.ui.adapter.StorehouseAdapter;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.MapContrl;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.angmarch.views.NiceSpinner;

/**
 * 成果查看：加载层位、重建碾压栅格并查询指定网格
 */
    public class ResultFragement extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "ResultFragement";

    /**
     * Set once in onAttach and used as the Context for adapters and progress dialogs. Tasks that
     * finish after a later attach still use this first Activity.
     */
    private Activity mActivity;
    /**
     * 初始化数据的加载布局
     */
    private View view;

    /**
     * Filled by LoadCorrelaList and handed to the CorrelaverificaAdapter, so a spinner position is
     * also an index into this list.
     */
    private List<CorrelaverificaModel> correlaDatas=new ArrayList<>();
    /**
     * Same list instance the StorehouseAdapter is built on. The layer spinner's selected index is
     * used directly as an index here by the searches and the rebuild. LoadStorehouseTask clears it
     * before each reload.
     */
    private List<StorehouseModel> storehouses =new ArrayList<>();

    //获取相关检测点
    private NiceSpinner ns_Correla;
    /**
     * Handled by the fragment's own onClick, which starts LoadCorrelaList.
     */
    private Button btn_loadCorrela;

    //加载摊铺面
    private Button btnLoadLayer;
    /**
     * Starts ReBuildTask, which recomputes the grid from stored track points with the typed
     * targets.
     */
    private Button btnReBuild;

    // 图像中心
    private EditText etNorth, etEast;
    /**
     * Looks up the cell under a typed north/east coordinate through LoadGridWithPv.
     */
    private Button btnSearch;

    //比列尺
    private Button btn_ZoomIn, btn_ZoomOut,btn_ZoomLocation;
    /**
     * Receives the row-to-column raster map, the replayed tracks, the boundary edges and the field
     * helper that decides how cells are coloured.
     */
    private MapContrl mapView;

    //选择摊铺层
    private NiceSpinner spLayers;

    //选中的网格情况
    private TextView tv_selectedVcv,tv_selectedRow,tv_selectedCol,tv_selectedFre,tv_timestamp,tv_selectedPass;

    //由横纵桩号计算网格，查找指定网格
    private EditText etCol, etRow;
    /**
     * Looks up a cell by typed row and displayed column through LoadGridWithVv.
     */
    private Button btnSearch2;

    //由遍数或目标值查找网格
    private EditText et_Pn, et_Pv;
    /**
     * Reloads the whole layer at the pass count in et_Pn and colours it by pass count, or by value
     * when et_Pv is filled.
     */
    private Button btn_Find2;

    //目标遍数，目标值
    private EditText etTargetVv, etTargetPv;



    /**
     * Cell size across the road (rows) and along it (columns).
     */
    private static final float ROW= 2F;
    /**
     * Mileage is divided by this to get a column index, so each metre along the road spans two
     * columns; a start mileage of 100.0 gives a column offset of 200.
     */
    private static final float COL = 0.5F;

    @Override
    public String getSummary() {
        return "成果查看";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps only the first Context it sees; later attaches do not replace the stored Activity.
        if (mActivity==null) {
            mActivity=(Activity)context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_result, container, false);
        initView(view);
        return view;
    }

    /**
     * Several listeners wired here read fields such as et_Pn, etTargetPv and etTargetVv that are
     * looked up further down. This works because the listeners run only on user events, after
     * initView has returned.
     */
    private void initView(View view) {
        //获取相关检测点
        ns_Correla = (NiceSpinner)view.findViewById(R.id.ns_corr_result_fragment);
        ns_Correla.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes correlaDatas directly, which holds because the spinner's
                // adapter is built on that same list.
                CorrelaverificaModel correlaverificaModel=correlaDatas.get(position);
                boolean isPvType= ConfigUtil.getInstance().getIsOpenTypeCommon();
                int targetPv=ConfigUtil.getInstance().getTargetPvCommon();
                // The configured common target pass count is doubled when the type flag is on. A
                // target of 4 becomes 8 with the flag set and stays 4 without it.
                int pv=targetPv*(isPvType?2:1);
                float vv=correlaverificaModel.getVcvTargetV();
                etTargetPv.setText(String.valueOf(pv));
                // Only the selected check point's Vcv target is taken, formatted to two decimals;
                // 45.5 shows as "45.50".
                etTargetVv.setText(DecimalConvert.numberFormat(vv, "0.00"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_loadCorrela = (Button)view.findViewById(R.id.btn_loadCorr_result_fragment);
        btn_loadCorrela.setOnClickListener(this);

        mapView = (MapContrl)view.findViewById(R.id.mapView_result_fragment);
        mapView.setListener(_listener);
        spLayers = (NiceSpinner)view.findViewById(R.id.sp_layers_result_fragment);
        StorehouseAdapter storehouseAdapter=new StorehouseAdapter(storehouses,mActivity);
        spLayers.setAdapter(storehouseAdapter);
        spLayers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a layer immediately reloads its grid using the best pass for every
                // cell.
                StorehouseModel model =storehouses.get(position);
                String taskId=model.getTaskId();
                String siteIntervalId=model.getSiteIntervalId();
                // A road width divisible by 4 selects the even row layout, where the centreline is
                // a row boundary; a width of 12 is even and 10 is odd. caculateRow and
                // MapContrl.setData both depend on this flag.
                boolean isEven=model.getRoadWidth()%4==0;
                KProgressHUD dialog = KProgressHUD.create(mActivity)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(getString(R.string.main_await))
                        .setDetailsLabel(getString(R.string.main_data_loading));
                // The field helper is set before the task starts so that the map colours the cells
                // by pass count when setData arrives.
                PassCountFieldHelper fieldHelper=new PassCountFieldHelper(-1);
                mapView.setFieldHelper(fieldHelper);
                // A pass count of 0 makes LoadTask use queryBestPnSql instead of asking for one
                // specific pass.
                LoadTask loadTask=new LoadTask(taskId,siteIntervalId,0,isEven,dialog);
                loadTask.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnLoadLayer=(Button) view.findViewById(R.id.btn_load_result_fragment);
        btnLoadLayer.setOnClickListener(this);
        btnReBuild=(Button) view.findViewById(R.id.btn_rebuild_result_fragment);
        btnReBuild.setOnClickListener(this);
        etNorth = (EditText)view.findViewById(R.id.et_north_result_fragment);
        etEast = (EditText)view.findViewById(R.id.et_east_result_fragment);
        btnSearch = (Button)view.findViewById(R.id.btn_search_result_fragment);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lookup buttons need loaded layers, because the selected spinner index is
                // read from storehouses below.
                if(storehouses.size()==0)
                {
                    ToastUtil.showMsg("请选择工作面");
                    return;
                }
                // et_Pn chooses which pass record of the cell is shown; 0 selects the record with
                // the highest pass count.
                if(TextUtils.isEmpty(et_Pn.getText().toString()))
                {
                    ToastUtil.showMsg("请选择层位");
                    return;
                }
                if(TextUtils.isEmpty(etNorth.getText().toString())
                        ||TextUtils.isEmpty(etEast.getText().toString()))
                {
                    ToastUtil.showMsg("请填写坐标值");
                    return;
                }
                String strPn=et_Pn.getText().toString();
                String strNorth=etNorth.getText().toString();
                String strEast=etEast.getText().toString();
                // These parse calls sit outside any try block, so text that is not a number throws
                // NumberFormatException on the UI thread.
                int pn=Integer.parseInt(strPn);
                double north=Double.parseDouble(strNorth);
                double east=Double.parseDouble(strEast);
                KProgressHUD dialog = KProgressHUD.create(mActivity)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(getString(R.string.main_await))
                        .setDetailsLabel(getString(R.string.main_data_loading));
                // The selected layer supplies the task id for the Mileage frame and the layer id
                // used in the grid query.
                StorehouseModel model =storehouses.get(spLayers.getSelectedIndex());
                String taskId=model.getTaskId();
                String siteIntervalId=model.getSiteIntervalId();
                boolean isEven=model.getRoadWidth()%4==0;
                LoadGridWithPv loadGridWithPv=new LoadGridWithPv(taskId,siteIntervalId,isEven,pn,dialog);
                // North and east arrive in doInBackground as params[0] and params[1], in that
                // order.
                loadGridWithPv.execute(north,east);
            }
        });
        btn_ZoomIn = (Button)view.findViewById(R.id.btn_zoomIn_result_fragment);
        btn_ZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.zoomIn();
            }
        });
        btn_ZoomOut = (Button)view.findViewById(R.id.btn_zoomOut_result_fragment);
        btn_ZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.zoomOut();
            }
        });
        btn_ZoomLocation = (Button)view.findViewById(R.id.btn_location_result_fragment);
        btn_ZoomLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.location();
            }
        });
        tv_selectedVcv = (TextView) view.findViewById(R.id.tv_vcv_result_fragment);
        tv_selectedFre = (TextView) view.findViewById(R.id.tv_fre_result_fragment);
        tv_selectedRow = (TextView)view.findViewById(R.id.tv_row_result_fragment);
        tv_selectedCol = (TextView)view.findViewById(R.id.tv_col_result_fragment);
        tv_selectedPass = (TextView)view.findViewById(R.id.tv_passcount_result_fragment);
        tv_timestamp =(TextView) view.findViewById(R.id.tv_timestamp_result_fragment);
        etRow = (EditText)view.findViewById(R.id.et_ro_result_fragment);
        etCol = (EditText)view.findViewById(R.id.et_col_result_fragment);
        btnSearch2 = (Button)view.findViewById(R.id.btn_search2_result_fragment);
        btnSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row/column search applies the same guards as the coordinate search, checking
                // the typed row and column instead of the coordinate.
                if(storehouses.size()==0)
                {
                    ToastUtil.showMsg("请选择工作面");
                    return;
                }
                if(TextUtils.isEmpty(et_Pn.getText().toString()))
                {
                    ToastUtil.showMsg("请选择层位");
                    return;
                }
                if(TextUtils.isEmpty(etRow.getText().toString())
                        ||TextUtils.isEmpty(etCol.getText().toString()))
                {
                    ToastUtil.showMsg("请填写行列值");
                    return;
                }
                String strPn=et_Pn.getText().toString();
                String strRow=etRow.getText().toString();
                String strCol=etCol.getText().toString();
                int pn=Integer.parseInt(strPn);
                int row=Integer.parseInt(strRow);
                int col=Integer.parseInt(strCol);
                KProgressHUD dialog = KProgressHUD.create(mActivity)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(getString(R.string.main_await))
                        .setDetailsLabel(getString(R.string.main_data_loading));
                // No even/odd flag is passed here, because the row is typed directly and no offset
                // needs converting to a row.
                StorehouseModel model =storehouses.get(spLayers.getSelectedIndex());
                String taskId=model.getTaskId();
                String siteIntervalId=model.getSiteIntervalId();
                LoadGridWithVv loadGrid=new LoadGridWithVv(taskId,siteIntervalId,pn,dialog);
                // The typed column is the rebased column shown on the map; LoadGridWithVv adds the
                // column offset back before querying.
                loadGrid.execute(row,col);
            }
        });
        et_Pn = (EditText)view.findViewById(R.id.et_pn_result_fragment);
        et_Pv = (EditText)view.findViewById(R.id.et_pv_result_fragment);
        btn_Find2 = (Button)view.findViewById(R.id.btn_find2_result_fragment);
        btn_Find2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(storehouses.size()==0)
                {
                    ToastUtil.showMsg("请选择工作面");
                    return;
                }
                // The pass count is required. 0 loads the best pass per cell, and any other value
                // loads that exact pass.
                String strPn=et_Pn.getText().toString();
                if(TextUtils.isEmpty(strPn))
                {
                    ToastUtil.showMsg("请填写要查询的遍数,查询所有填0");
                    return;
                }
                String strPv=et_Pv.getText().toString();
                boolean isPn=false;
                // An empty target value switches to pass-count colouring; strPv becomes "0" only
                // so that later code has a number.
                if(TextUtils.isEmpty(strPv))
                {
                    strPv="0";
                    isPn=true;
                }
                StorehouseModel model =storehouses.get(spLayers.getSelectedIndex());
                String taskId=model.getTaskId();
                String siteIntervalId=model.getSiteIntervalId();
                boolean isEven=model.getRoadWidth()%4==0;
                KProgressHUD dialog = KProgressHUD.create(mActivity)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(getString(R.string.main_await))
                        .setDetailsLabel(getString(R.string.main_data_loading));
                // Pass-count mode uses PassCountFieldHelper(-1). Otherwise VcvFieldHelper colours
                // cells against the typed target, for example 40.0.
                if(isPn)
                {
                    PassCountFieldHelper fieldHelper=new PassCountFieldHelper(-1);
                    mapView.setFieldHelper(fieldHelper);
                }else{
                    VcvFieldHelper fieldHelper=new VcvFieldHelper();
                    fieldHelper.setmTargetValue(Float.parseFloat(strPv));
                    mapView.setFieldHelper(fieldHelper);
                }
                // Unlike selecting a layer, this passes the typed pass count, so a value such as 3
                // loads only pass-3 records.
                LoadTask loadTask=new LoadTask(taskId,siteIntervalId,Integer.parseInt(strPn),isEven,dialog);
                loadTask.execute();
            }
        });
        etTargetVv = (EditText)view.findViewById(R.id.et_targetVv_result_fragment);
        etTargetPv = (EditText)view.findViewById(R.id.et_targetPv_result_fragment);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three buttons that registered the fragment itself as their listener.
        switch (v.getId())
        {
            case R.id.btn_loadCorr_result_fragment:
                // The random code, section id and user name are checked here on the UI thread.
                // LoadCorrelaList reads them again from SysOperator rather than receiving them.
                String randomCode=SysOperator.getRandomCode();
                if(TextUtils.isEmpty(randomCode))
                {
                    ToastUtil.showMsg("随机码为空");
                    return;
                }
                String sectionCode=SysOperator.getSectId();
                if(TextUtils.isEmpty(sectionCode))
                {
                    ToastUtil.showMsg("工点为空");
                    return;
                }
                String account=SysOperator.getUserName();
                if(TextUtils.isEmpty(account))
                {
                    ToastUtil.showMsg("Token为空");
                    return;
                }
                KProgressHUD hud1 = new KProgressHUD(mActivity);
                hud1.setLabel("加载中...");
                LoadCorrelaList task1 = new LoadCorrelaList(hud1);
                task1.execute();

                break;
            case R.id.btn_load_result_fragment:
                // Layers are loaded for the task id held by SysOperator, not for the layer
                // currently selected in the spinner.
                String taskId = SysOperator.getTaskId();
                if (TextUtils.isEmpty(taskId)) {
                    ToastUtil.showMsg("当前无有效任务");
                    return;
                }
                KProgressHUD hud3 = new KProgressHUD(mActivity);
                hud3.setLabel("加载中...");
                LoadStorehouseTask task3 = new LoadStorehouseTask(hud3);
                task3.execute(taskId);
                break;
            case R.id.btn_rebuild_result_fragment:
                // A rebuild needs a selected layer plus both targets; the targets are passed
                // through to CrcsGridProcess for every track point.
                if (storehouses.size() == 0) {
                    ToastUtil.showMsg("当前无加载层位");
                    return;
                }
                String targetPv = etTargetPv.getText().toString();
                String targetVv = etTargetVv.getText().toString();
                if (TextUtils.isEmpty(targetPv)||TextUtils.isEmpty(targetVv)) {
                    ToastUtil.showMsg("填写目标遍数和目标值");
                    return;
                }
                // The pass target is parsed as an integer and the value target as a float, so "8"
                // and "45.5" are valid but "8.5" is not a valid pass target.
                int pv = Integer.parseInt(targetPv);
                float vv = Float.parseFloat(targetVv);
                int selected = spLayers.getSelectedIndex();
                StorehouseModel model = storehouses.get(selected);
                KProgressHUD hud2 = new KProgressHUD(mActivity);
                hud2.setLabel("加载中...");
                ReBuildTask task4 = new ReBuildTask(hud2, pv, vv);
                task4.execute(model);
                break;
            default:
                break;
        }
    }


    /**
     * Fetches correlation check points. onPreExecute clears correlaDatas on the UI thread.
     * doInBackground asks the CrcsServer registered under "SSM_CRCS" for the list and parses the
     * reply in its callback. The list size when doInBackground returns decides whether
     * onPostExecute rebuilds the spinner or shows the failure toast.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadCorrelaList extends AsyncTask<Void,Void,Boolean>
    {
        private KProgressHUD dialog;
        public LoadCorrelaList(KProgressHUD dialog)
        {
            this.dialog=dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            correlaDatas.clear();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // When no server is registered under that key, nothing is requested, the list stays
            // empty and the result is false.
            CrcsServer crcsServer=(CrcsServer)CanBus.Instance().getSsm().get("SSM_CRCS");
            if(crcsServer!=null) {
                String randomCode = SysOperator.getRandomCode();
                String sectionCode = SysOperator.getSectId();
                String account = SysOperator.getUserName();
                crcsServer.getCorrelaVerifica(account, randomCode, sectionCode, new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try
                        {
                            String json = result;
                            Gson gson = GsonUtil.build();
                            JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
                            // The top-level keys are flattened into strings. "data" keeps its raw
                            // JSON text through toString so that it can be parsed as an array
                            // later, and other keys use getAsString. For
                            // {"code":0,"msg":"ok","data":[...]}, code becomes "0".
                            Map<String, String> values = new HashMap<>();
                            for (String key : jsonObject.keySet()) {
                                if (key.equals("data")) {
                                    values.put(key, jsonObject.get(key).toString());
                                } else {
                                    values.put(key, jsonObject.get(key).getAsString());
                                }
                            }
                            // The response is taken as successful when the code text is exactly
                            // 0.
                            if ("0".equals(values.get("code"))) {
                                String msg = values.get("msg");
                                String data = values.get("data");
                                JsonParser parser = new JsonParser();
                                // The data text must be a JSON array. Each element is read as a
                                // RespCorrelaVerifica and copied field by field into a
                                // CorrelaverificaModel.
                                JsonArray jArr = parser.parse(data).getAsJsonArray();
                                List<CorrelaverificaModel> parsed = new ArrayList<>();
                                for (JsonElement val : jArr) {
                                    RespCorrelaVerifica model = gson.fromJson(val, RespCorrelaVerifica.class);
                                    CorrelaverificaModel correlaverifica = new CorrelaverificaModel();
                                    correlaverifica.setDkName(model.getDkName());
                                    correlaverifica.setDkilo(model.getDkilo());
                                    correlaverifica.setTestMile(model.getTestMile());
                                    // The report id is stored as text, whatever numeric type the
                                    // response model uses.
                                    correlaverifica.setReportUuid(String.valueOf(model.getReportUuid()));
                                    correlaverifica.setFillerType(model.getFillerType());
                                    correlaverifica.setFillerGroup(model.getFillerGroup());
                                    correlaverifica.setDeviceNum(model.getDeviceNum());
                                    correlaverifica.setCoefr(model.getCoefr());
                                    correlaverifica.setCoefn(model.getCoefn());
                                    correlaverifica.setRegressiona(model.getRegressiona());
                                    correlaverifica.setRegressionb(model.getRegressionb());
                                    correlaverifica.setNormalType(model.getNormalType());
                                    correlaverifica.setK30TargetV(model.getK30TargetV());
                                    correlaverifica.setVcvTargetV(model.getVcvTargetV());
                                    correlaverifica.setDetectTime(model.getDetectTime());
                                    correlaverifica.setTester(model.getTester());
                                    correlaverifica.setMonitor(model.getMonitor());
                                    // Every record built from this response is marked with data
                                    // type 1.
                                    correlaverifica.setDataType(1);
                                    parsed.add(correlaverifica);
                                }
                                // The parsed records are added only after the whole array has been
                                // converted, so an exception part way through leaves correlaDatas
                                // without any of this response's records.
                                correlaDatas.addAll(parsed);
                            }
                        }
                        catch (Exception e)
                        {
                            // Any parse failure is logged, and the list keeps whatever it held
                            // before this callback.
                            Log.e(TAG,"onSuccess:"+e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Log.e(TAG,"onError:"+error);
                    }
                });
            }
            return correlaDatas.size()>0;
        }

        @Override
        protected void onPostExecute( Boolean isHasData) {
            dialog.dismiss();
            if(isHasData)
            {
                // A new adapter is built on the shared list, and the first check point is selected
                // so that its targets can fill the target fields.
                CorrelaverificaAdapter adapter=new CorrelaverificaAdapter(correlaDatas,mActivity);
                ns_Correla.setAdapter(adapter);
                if(correlaDatas.size()>0){
                    ns_Correla.setSelectedIndex(0);
                }
                ToastUtil.showMsg("加载完成");
            }
            else{
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    /**
     * Loads every StorehouseModel row for a task id from the local database and rebinds the layer
     * spinner to them.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadStorehouseTask extends AsyncTask<String,Void,Boolean>
    {
        private KProgressHUD dialog;
        /**
         * Rows are gathered here in the background and copied into storehouses only in
         * onPostExecute, so the list behind the spinner's adapter is changed on the UI thread.
         */
        private final List<StorehouseModel> loaded = new ArrayList<>();
        public LoadStorehouseTask(KProgressHUD dialog)
        {
            this.dialog=dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            storehouses.clear();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String taskId=params[0];
            StorehouseDaoImpl dao=new StorehouseDaoImpl();
            SqlParam sqlParam=new SqlParam.Builder("StorehouseModel")
                    .selection("TaskId = ?",new String[]{taskId})
                    .build();
            // List.addAll returns true only when the query returned at least one row.
            return loaded.addAll(dao.queryAll(sqlParam));
        }

        @Override
        protected void onPostExecute( Boolean isHasData) {
            dialog.dismiss();
            if(isHasData!=null)
            {
                // Replaces the cleared shared list with the loaded rows, then binds a new adapter
                // and selects the first layer when there is one.
                storehouses.addAll(loaded);
                StorehouseAdapter adapter=new StorehouseAdapter(storehouses,mActivity);
                spLayers.setAdapter(adapter);
                if(storehouses.size()>0){
                    spLayers.setSelectedIndex(0);
                }
                ToastUtil.showMsg("加载完成");
            }
            else{
                ToastUtil.showMsg("加载失败");
            }
        }
    }
    /**
     * MapContrl calls this when a cell is tapped or the selection is cleared. It only posts a
     * message, and the Handler, which is created with the fragment on the main thread, changes the
     * text views there.
     */
    private MapContrl.IGridSelect _listener = new MapContrl.IGridSelect() {
        @Override
        public void selectGrid(CrcsRaster gridInfo) {
            if (gridInfo == null) {
                Message msg = new Message();
                msg.what = NOSELECTGRID;
                _handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = SELECTGRID;
                msg.obj = gridInfo;
                _handler.sendMessage(msg);
            }
        }
    };
    /**
     * Message codes used between the map listener and _handler.
     */
    private static final int SELECTGRID = 1;
    private static final int NOSELECTGRID = 2;
    @SuppressLint("HandlerLeak")
    private Handler _handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A null selection blanks all six detail fields.
                case NOSELECTGRID:
                    tv_selectedVcv.setText("");
                    tv_selectedFre.setText("");
                    tv_selectedRow.setText("");
                    tv_selectedCol.setText("");
                    tv_selectedPass.setText("");
                    tv_timestamp.setText("");
                    break;
                case SELECTGRID:
                    CrcsRaster info = (CrcsRaster) msg.obj;
                    // Vcv and frequency are shown with two decimals, using the default locale;
                    // 45.678 shows as "45.68".
                    tv_selectedVcv.setText(String.format("%.2f", info.getVcv()));
                    tv_selectedFre.setText(String.format("%.2f", info.getFre()));
                    tv_selectedRow.setText(String.valueOf(info.getRow()));
                    tv_selectedCol.setText(String.valueOf(info.getCol()));
                    tv_selectedPass.setText(String.valueOf(info.getPassCount()));
                    // The roller timestamp stored on the cell is converted to display text by
                    // TimeConvert.
                    tv_timestamp.setText(TimeConvert.getTimeToString(info.getRollerTime()));
                    break;
            }
        }
    };

    /**
     * Loads one layer's grid for display. It reads the task row to build a Mileage frame, derives
     * the column offset, queries one record per cell for a given pass (or the best pass when
     * passCount is 0), and groups the records into a row-to-column map for MapContrl.setData.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Outer key is the row and inner key is the rebased column, which is the shape
         * MapContrl.setData takes.
         */
        private ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, CrcsRaster>> rasterGrid = new ConcurrentHashMap<>();
        private String taskId;
        private String siteIntervalId;
        private int passCount;
        private boolean isEven;
        private TaskModel model;
        private Mileage mileage;
        private KProgressHUD dialog;

        public LoadTask(String taskId, String siteIntervalId, int passCount, boolean isEven, KProgressHUD dialog) {
            this.dialog = dialog;
            this.taskId = taskId;
            this.siteIntervalId = siteIntervalId;
            this.passCount = passCount;
            this.isEven = isEven;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                TaskDao taskDao = new TaskDaoImpl();
                SqlParam taskSql = new SqlParam.Builder("TaskModel")
                        .selection("TaskId = ?", new String[]{taskId})
                        .build();
                // queryReal builds model and mileage from the task row. If no row matches, both
                // stay null and minCol falls back to 0.
                taskDao.query(taskSql, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        model = new TaskModel();
                        model.fromDdCursor(cursor);
                        double ns = model.getC1x();
                        double es = model.getC1y();
                        double ne = model.getC2x();
                        double ee = model.getC2y();
                        float start = model.getStartMile();
                        float end = model.getEndMile();
                        mileage = new Mileage(ns, es, ne, ee, start, end);
                    }

                    protected void queryEmptyReal(String msg) {
                    }
                });
                // The column offset is the start mileage divided by 0.5 and truncated toward zero;
                // a DKS of 100.0 gives 200, so a stored column 205 is drawn at column 5.
                int minCol = (int) (mileage == null ? 0 : mileage.getDKS() / COL);
                GridDbComponent gridDb = (GridDbComponent) CanBus.Instance().getDb().getDb("DB_GRID");
                // A pass count of 0 asks for the best pass per cell; any other value asks for
                // records of that exact pass, sent as text.
                Cursor cursor = passCount == 0 ? gridDb.queryBestPnSql(siteIntervalId) : gridDb.queryPnSql(siteIntervalId, String.valueOf(passCount));
                // An empty cursor leaves rasterGrid empty, and onPostExecute still calls setData
                // with it.
                if (!cursor.moveToFirst()) {
                    cursor.close();
                } else {
                    float hw = model.getRoadWidth() / 2;
                    float hn = hw * -1;
                    float ns = model.getStartMile() * 2;
                    float ne = ns + model.getRoadLength() * 2;
                    do {
                        CrcsRaster raster = new CrcsRaster();
                        raster.fromDdCursor(cursor);
                        int col = raster.getCol();
                        int row = raster.getRow();
                        // Columns are shifted by the offset so that the layer's start mileage
                        // lines up near column 0 on the map.
                        raster.setCol(col - minCol);
                        // Get-or-create of the row's column map. The put afterwards is what stores
                        // a newly created inner map; a second record for the same row and column
                        // replaces the first.
                        ConcurrentHashMap<Integer, CrcsRaster> grids = rasterGrid.get(row);
                        if (grids == null) {
                            grids = new ConcurrentHashMap<>();
                        }
                        grids.put(raster.getCol(), raster);
                        rasterGrid.put(raster.getRow(), grids);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
                // onPostExecute ignores this result and passes rasterGrid to the map in either
                // case, so an exception shows whatever rows were read before it.
                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            mapView.setData(rasterGrid,isEven);
        }
    }

    /**
     * Converts a mileage into a column by rounding away from zero. 1.2 m gives 2.4 and then 3,
     * -1.2 m gives -3, 1.0 m gives exactly 2, and 0 gives 0. The result is an absolute column; the
     * offset is subtracted later.
     */
    private int caculateCol(double side)
    {
        int col=0;
        if(side<0)
        {
            col=(int)Math.floor(side/COL);
        }else
        {
            col=(int)Math.ceil(side/COL);
        }
        return col;
    }

    /**
     * 计算行
     *
     * @param offset 距离原点的偏移值
     * @return 第offset偏移, 行号为n的栅格
     */
    private int caculateRow( boolean isEven, double offset)
    {
        // Even layout rounds away from zero in 2 m steps: 3.0 gives 2, -0.5 gives -1, and 0 gives
        // 0. Odd layout treats -1 to 1 m as the 2 m centre row 0 and shifts the rest by 1 m first:
        // 2.5 gives ceil(0.75)=1, 3.5 gives 2, and -2.5 gives floor(-0.75)=-1.
        int row=0;
        if (isEven) {
            if (offset >= 0) {
                row = (int)Math.ceil(offset / ROW);
            }else {
                row = (int)Math.floor(offset / ROW);
            }
        } else {
            if (offset < -1.0 || offset > 1.0) {
                if (offset < 0) {
                    row = (int) Math.floor((offset + 1) / ROW);
                }else {
                    row = (int) Math.ceil((offset - 1) / ROW);
                }
            }
        }
        return row;
    }


    /**
     * Rebuilds the grid from stored track points. It reads the task row into a Mileage frame,
     * builds a closed boundary polygon from the ordered edge points, then pages through the
     * layer's track rows in time order. Each point inside the boundary goes to CrcsGridProcess
     * with the targets, and its three positions are kept in mileage coordinates for drawing.
     * Progress shows the number of points left.
     */
    @SuppressLint("StaticFieldLeak")
    class ReBuildTask extends AsyncTask<StorehouseModel, Integer, Boolean> {
        private KProgressHUD dialog;
        private int targetPv;
        private float targetVv;
        /**
         * Number of track rows read per database query.
         */
        private final int PAGE_SIZE = 1000;
        /**
         * Starts as the total track row count and is decremented once for each row processed,
         * inside the boundary or not, to drive the remaining-count label.
         */
        private int count = 0;
        private TaskModel taskModel = null;
        private String msg;
        private boolean isEven;
        /**
         * Replaced by the cache's map for layer key 1 after each processed point, so it ends up as
         * the latest map the grid process holds.
         */
        private ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, CrcsRaster>> rasterGrid = new ConcurrentHashMap<>();
        private List<SysTrackModel> tracks = new ArrayList<>();
        private List<EdgeModel> edges = new ArrayList<>();

        public ReBuildTask(KProgressHUD dialog, int targetPv, float targetVv) {
            this.dialog = dialog;
            this.targetPv = targetPv;
            this.targetVv = targetVv;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Label shows the remaining point count, for example "当前剩余2499条".
            String msg = "当前剩余" + values[0] + "条";
            dialog.updateLabel(msg);
        }

        @Override
        protected Boolean doInBackground(StorehouseModel... params) {
            StorehouseModel model = params[0];
            // A null layer ends the task early with a message, and onPostExecute still runs with
            // the empty grid, tracks and edges.
            if (model == null) {
                msg = "层位为空";
                return false;
            }
            String storehouseId = model.getSiteIntervalId();
            // Recomputed here because onPostExecute needs the same even/odd flag that
            // CrcsGridProcess is given.
            isEven=model.getRoadWidth()%4==0;
            String taskId = model.getTaskId();
            TaskDao taskDao = new TaskDaoImpl();
            SqlParam taskSql = new SqlParam.Builder("TaskModel")
                    .selection("TaskId = ?", new String[]{taskId})
                    .build();
            // queryReal sets taskModel only when a row matches, so an unknown task id leaves it
            // null and the task stops with "任务为空".
            taskDao.query(taskSql, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    TaskModel task = new TaskModel();
                    task.fromDdCursor(cursor);
                    taskModel = task;
                }

                protected void queryEmptyReal(String msg) {
                }
            });
            if (taskModel == null) {
                msg = "任务为空";
                return false;
            } else {
                double ns = taskModel.getC1x();
                double es = taskModel.getC1y();
                double ne = taskModel.getC2x();
                double ee = taskModel.getC2y();
                float start = taskModel.getStartMile();
                float end = taskModel.getEndMile();
                Mileage mileage = new Mileage(ns, es, ne, ee, start, end);
                // Same column offset as LoadTask, start mileage divided by 0.5 and truncated, so
                // rebuilt cells line up with loaded ones.
                int minCol = (int) (mileage.getDKS() / COL);
                EdgeDao edgeDao = new EdgeDaoImpl();
                SqlParam edgeSql = new SqlParam.Builder("EdgeModel")
                        .selection("SiteIntervalId = ?", new String[]{taskModel.getTaskId()})
                        .orderBy("OrderNumber")
                        .build();
                // Edges come ordered by OrderNumber, and that order becomes the polygon's vertex
                // order.
                edges = edgeDao.queryAll(edgeSql);

                List<JtsUtil.Pt> ptList = new ArrayList<>();
                for (int i = 0; i < edges.size(); i++) {
                    EdgeModel edgeModel = edges.get(i);
                    // Each edge's mileage is changed in place to be relative to the task start:
                    // 1500.0 with a start of 1000.0 becomes 500.0. These same objects are later
                    // handed to the map.
                    double m = edgeModel.getMileage() - start;
                    edgeModel.setMileage(m);
                    ptList.add(new JtsUtil.Pt(edgeModel.getDesignX(), edgeModel.getDesignY()));
                    // After the last edge, the first edge's point is appended again to close the
                    // ring, so 4 edges give 5 points.
                    if (i == edges.size() - 1) {
                        EdgeModel lastModel = edges.get(0);
                        ptList.add(new JtsUtil.Pt(lastModel.getDesignX(), lastModel.getDesignY()));
                    }
                }
                JtsUtil.Pt2Polygon ptFile = new JtsUtil.Pt2Polygon(ptList);
                // Configured with the same layout flag, layer id, mileage frame and column offset
                // as the display code, and fed each accepted point in time order.
                CrcsGridProcess crcsGridProcess = new CrcsGridProcess(isEven, storehouseId, mileage, minCol);
                SysTrackDao trackDao = new SysTrackDaoImpl();
                SqlParam countSql = new SqlParam.Builder("SysModel")
                        .selection("SiteIntervalId = ?", new String[]{storehouseId})
                        .build();
                count = trackDao.queryCount(countSql);
                // Integer division plus one page: 2500 rows give 3 pages (offsets 0, 1000 and
                // 2000), 2000 rows also give 3 with the last one empty, and 0 rows give one empty
                // page.
                int maxPage = count / PAGE_SIZE + 1;
                // One list is reused for every page and cleared at the start of each loop, so only
                // the current page is held in memory.
                List<SysTrackModel> models = new ArrayList<>(PAGE_SIZE);
                for (int i = 1; i <= maxPage; i++) {
                    models.clear();
                    String pageSize = String.valueOf(PAGE_SIZE);
                    // The limit is SQLite's "offset,count" form, so page 2 becomes "1000,1000".
                    // Ordering by Time replays points in the order they were recorded.
                    String pageIndex = String.valueOf((i - 1) * PAGE_SIZE);
                    SqlParam sqlParam = new SqlParam.Builder("SysModel")
                            .selection("SiteIntervalId = ?", new String[]{storehouseId})
                            .orderBy("Time")
                            .limit(pageIndex + "," + pageSize)
                            .build();
                    trackDao.query(sqlParam, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            SysTrackModel model = new SysTrackModel();
                            model.fromDdCursor(cursor);
                            models.add(model);
                        }

                        protected void queryEmptyReal(String msg) {
                        }
                    });
                    if (models.size() > 0) {
                        for (SysTrackModel sysTrackModel : models) {
                            try {
                                Thread.sleep(1);
                                // The value is posted before the decrement, so the label shows
                                // 2500 first and then 2499, counting down.
                                publishProgress(count--);
                                // Points outside the boundary polygon are skipped: they produce no
                                // grid update and no drawn track.
                                boolean isIn = JtsUtil.ptWtihPolygon(sysTrackModel.CoordX, sysTrackModel.CoordY, ptFile);
                                if (!isIn) {
                                    continue;
                                }
                                // The centre and the left and right points are converted into the
                                // mileage frame: index 0 is the mileage along the road and index 1
                                // is the offset across it, matching how LoadGridWithPv uses the
                                // result.
                                double[] p0 = mileage.coord2Mileage(sysTrackModel.CoordX, sysTrackModel.CoordY);
                                double[] p1 = mileage.coord2Mileage(sysTrackModel.CoordLX, sysTrackModel.CoordLY);
                                double[] p2 = mileage.coord2Mileage(sysTrackModel.CoordRX, sysTrackModel.CoordRY);

                                // Feeds the point to the grid process with the typed pass and
                                // value targets. The cache read below reflects the grid after this
                                // point.
                                crcsGridProcess.manualTrackLine(sysTrackModel,targetPv,targetVv);
                                //只加载第一层

                                CrcsRasterCacheQueue queue = crcsGridProcess.getCache();
                                if(queue!=null) {
                                    // The cache entry keyed 1 holds the first layer's
                                    // row-to-column map; when the entry or the cache is missing,
                                    // the previous map is kept.
                                    CrcsRasterData rasterData = (CrcsRasterData) queue.getDataQueue().get(Long.parseLong("1"));
                                    if(rasterData!=null)
                                    {
                                        rasterGrid =  rasterData.rasters;
                                    }
                                }


                                SysTrackModel trackModel = new SysTrackModel();
                                trackModel.CoordY = p0[1];
                                // Along-road positions are made relative to the task start, the
                                // same base as the edges, so tracks and boundary draw in one
                                // frame.
                                trackModel.CoordX = p0[0] - start;
                                trackModel.CoordLY = p1[1];
                                trackModel.CoordLX = p1[0] - start;
                                trackModel.CoordRY = p2[1];
                                trackModel.CoordRX = p2[0] - start;
                                tracks.add(trackModel);
                            } catch (Exception e) {
                                Log.e(TAG,"ReBuildTask Exception:"+e.getMessage());
                            }
                        }
                    }
                }
                // The grid process is stopped only after every page has been processed.
                crcsGridProcess.stop();
                msg = "处理结束";
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The result flag is ignored: the message is shown and the map receives the grid,
            // tracks and edges whether the task succeeded or stopped early.
            DialogUtils.dimissDialog(dialog);
            ToastUtil.showMsg(msg);
            mapView.setData(rasterGrid,isEven);
            mapView.setTracks(tracks);
            mapView.setEdges(edges);
        }
    }


    /**
     * Finds the cell under a north/east coordinate. The coordinate is converted to mileage and
     * offset, then to an absolute row and column. Every pass record of that cell is read, and
     * either the requested pass or the highest pass count is shown as the map selection.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadGridWithPv extends AsyncTask<Double, Void, Boolean> {
        /**
         * Keyed by pass count; if two records share a pass count, the later one in the cursor
         * replaces the earlier.
         */
        private ConcurrentHashMap<Integer, CrcsRaster> rasterGrid = new ConcurrentHashMap<>();
        private String taskId;
        private String siteIntervalId;
        private int pn;
        private boolean isEven;
        private KProgressHUD dialog;
        private Mileage mileage;
        private int minCol, row, col;
        private TaskModel model;
        public LoadGridWithPv(String taskId, String siteIntervalId, boolean isEven, int pn, KProgressHUD dialog) {
            this.dialog = dialog;
            this.taskId = taskId;
            this.siteIntervalId = siteIntervalId;
            this.pn = pn;
            this.isEven= isEven;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Double... params) {
            try {
                double north = params[0];
                double east = params[1];
                //获取任务信息
                TaskDao taskDao = new TaskDaoImpl();
                SqlParam taskSql = new SqlParam.Builder("TaskModel")
                        .selection("TaskId = ?", new String[]{taskId})
                        .build();
                // The callback fills model and mileage; coord2Mileage below needs mileage to be
                // set, so a missing task row makes it throw and the task return false.
                taskDao.query(taskSql, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        model = new TaskModel();
                        model.fromDdCursor(cursor);
                        double ns = model.getC1x();
                        double es = model.getC1y();
                        double ne = model.getC2x();
                        double ee = model.getC2y();
                        float start = model.getStartMile();
                        float end = model.getEndMile();
                        mileage = new Mileage(ns, es, ne, ee, start, end);
                    }
                    protected void queryEmptyReal(String msg) {
                    }
                });
                // rc[1] is the offset across the road and gives the row; rc[0] is the mileage
                // along it and gives the absolute column used in the query.
                double[] rc = mileage.coord2Mileage(north, east);
                double distVal = rc[1];
                double colVal = rc[0];
                row = caculateRow(isEven, distVal);
                col = caculateCol(colVal);
                minCol = (int) (mileage == null ? 0 : mileage.getDKS() / COL);

                GridDbComponent gridDb = (GridDbComponent) CanBus.Instance().getDb().getDb("DB_GRID");
                // Queried with the absolute column, because the grid database stores columns
                // before the offset is subtracted.
                Cursor cursor = gridDb.queryAllPnSql(siteIntervalId,row,col);
                if (!cursor.moveToFirst()) {
                    cursor.close();
                } else {
                    do {
                        CrcsRaster raster = new CrcsRaster();
                        raster.fromDdCursor(cursor);
                        // Rebased like LoadTask so that the selected cell matches the column
                        // numbers drawn on the map.
                        raster.setCol(raster.getCol() - minCol);
                        int pn = raster.getPassCount();
                        rasterGrid.put(pn, raster);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            if(rasterGrid.size()>0) {
                CrcsRaster crcsRaster = null;
                // A nonzero pn picks that exact pass, which is null when the cell was never rolled
                // that many times. pn 0 picks the record with the highest pass count.
                if (pn != 0) {
                    crcsRaster = rasterGrid.get(pn);
                } else {
                    // The search starts from 0, so records with a pass count of 0 or less are
                    // never chosen and lead to the placeholder instead.
                    int maxPasscount = 0;
                    for (CrcsRaster raster : rasterGrid.values()) {
                        int passCount = raster.getPassCount();
                        if (maxPasscount < passCount) {
                            maxPasscount = passCount;
                            crcsRaster = raster;
                        }
                    }
                }
                // Without a matching record, a placeholder at the computed row and rebased column
                // with -1 values is selected, so the map can still mark the cell.
                if(crcsRaster==null)
                {
                    crcsRaster=new CrcsRaster();
                    crcsRaster.setRow(row);
                    crcsRaster.setCol(col- minCol);
                    crcsRaster.setVcv(-1);
                    crcsRaster.setFre(-1);
                    crcsRaster.setDepth(-1);
                    crcsRaster.setPassCount(-1);
                }
                mapView.setSelectedGrid(crcsRaster);
            }
            else{
                ToastUtil.showMsg("当前位置无碾压栅格");
            }

        }
    }



    /**
     * Same lookup as LoadGridWithPv, but starts from a typed row and a displayed (rebased) column
     * instead of a coordinate, so no even/odd conversion is needed.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadGridWithVv extends AsyncTask<Integer, Void, Boolean> {
        private ConcurrentHashMap<Integer, CrcsRaster> rasterGrid = new ConcurrentHashMap<>();
        private String taskId;
        private String siteIntervalId;
        private int pn;
        private KProgressHUD dialog;
        private Mileage mileage;
        private int minCol, row, col;
        private TaskModel model;

        public LoadGridWithVv(String taskId, String siteIntervalId, int pn, KProgressHUD dialog) {
            this.dialog = dialog;
            this.taskId = taskId;
            this.siteIntervalId = siteIntervalId;
            this.pn = pn;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                row=params[0];
                col=params[1];

                //获取任务信息
                TaskDao taskDao = new TaskDaoImpl();
                SqlParam taskSql = new SqlParam.Builder("TaskModel")
                        .selection("TaskId = ?", new String[]{taskId})
                        .build();
                taskDao.query(taskSql, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        model = new TaskModel();
                        model.fromDdCursor(cursor);
                        double ns = model.getC1x();
                        double es = model.getC1y();
                        double ne = model.getC2x();
                        double ee = model.getC2y();
                        float start = model.getStartMile();
                        float end = model.getEndMile();
                        mileage = new Mileage(ns, es, ne, ee, start, end);
                    }

                    protected void queryEmptyReal(String msg) {
                    }
                });


                // The task row is needed only for the column offset; without it the offset is 0
                // and the typed column is used as is.
                minCol = (int) (mileage == null ? 0 : mileage.getDKS() / COL);
                // Converts the displayed column back to the stored one: column 5 with an offset of
                // 200 queries column 205.
                col+=minCol;
                GridDbComponent gridDb = (GridDbComponent) CanBus.Instance().getDb().getDb("DB_GRID");
                Cursor cursor = gridDb.queryAllPnSql(siteIntervalId,row,col);
                if (!cursor.moveToFirst()) {
                    cursor.close();
                } else {
                    do {
                        CrcsRaster raster = new CrcsRaster();
                        raster.fromDdCursor(cursor);
                        // Stored columns are rebased again so that the selection uses the same
                        // numbers as the map.
                        raster.setCol(raster.getCol() - minCol);
                        int pn = raster.getPassCount();
                        rasterGrid.put(pn, raster);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
                return true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return false;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            if(rasterGrid.size()>0) {
                CrcsRaster crcsRaster = null;
                // Choosing between the exact pass and the highest pass works as in LoadGridWithPv.
                if (pn != 0) {
                    crcsRaster = rasterGrid.get(pn);
                } else {
                    int maxPasscount = 0;
                    for (CrcsRaster raster : rasterGrid.values()) {
                        int passCount = raster.getPassCount();
                        if (maxPasscount < passCount) {
                            maxPasscount = passCount;
                            crcsRaster = raster;
                        }
                    }
                }
                if(crcsRaster==null)
                {
                    crcsRaster=new CrcsRaster();
                    crcsRaster.setRow(row);
                    // Subtracting the offset again gives back the column the user typed, so the
                    // placeholder sits where it was requested.
                    crcsRaster.setCol(col- minCol);
                    crcsRaster.setVcv(-1);
                    crcsRaster.setFre(-1);
                    crcsRaster.setDepth(-1);
                    crcsRaster.setPassCount(-1);
                }
                mapView.setSelectedGrid(crcsRaster);
            }
            else{
                ToastUtil.showMsg("当前位置无碾压栅格");
            }
        }
    }
}
