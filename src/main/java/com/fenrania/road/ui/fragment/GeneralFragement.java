/*
 * Loads the current task's layer records from the database into a spinner, lets the user add or
 * update a layer through a dialog, and simulates a compaction result for the selected layer on a
 * map. The Load button runs LoadStorehouseTask, which fills the shared storehouses list and
 * pre-fills the form from the task record. The Generate button needs that list to be non-empty; it
 * runs ReBuildTaskWithPv2, which turns the form values into a four-corner outline, gets a path
 * from Clearing, feeds one randomized track record per point to CrcsGridProcess, and hands the
 * raster grid, tracks and edges to the map view. The Add button runs LoadingAddWorkDialog, whose
 * confirm step starts CreateStorehouse, which ends by reloading the list. Grid taps on the map
 * reach _handler as messages, and the handler fills or clears the detail text views.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.crcs.CrcsGridProcess;
import com.tj.cn.baseframework.bus.crcs.CrcsRaster;
import com.tj.cn.baseframework.bus.crcs.CrcsRasterCacheQueue;
import com.tj.cn.baseframework.bus.crcs.CrcsRasterData;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.tile.clearing.Clearing;
import com.tj.cn.baseframework.bus.tile.clearing.Storehouse;
import com.tj.cn.baseframework.dao.StorehouseDao;
import com.tj.cn.baseframework.dao.TaskDao;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.Mileage;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.byteHelper.DeepClone;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.road.R;
import com.fenrania.road.ui.adapter.StorehouseAdapter;
import com.fenrania.road.ui.dialog.AddWorkDialog;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.MapContrl;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.angmarch.views.NiceSpinner;

/**
 * 成果生成页面
 */
public class GeneralFragement extends BaseSettingFragment implements View.OnClickListener {

    private static final String TAG = "GeneralFragement";
    /**
     * Assigned only while null in onAttach, so later attaches keep the first activity; used as the
     * context for every HUD and adapter here.
     */
    private Activity mActivity;
    private View view;
    /**
     * The same list instance backs the spinner adapter, so a spinner index is also an index into
     * this list. LoadStorehouseTask clears it in onPreExecute and refills it in onPostExecute,
     * both on the main thread.
     */
    private List<StorehouseModel> storehouses = new ArrayList<>();
    /**
     * Built in the constructor and handed to the map view in initView.
     */
    private MapContrl.IGridSelect _listener;

    private NiceSpinner spLayers;
    private MapContrl mapView;
    private Button btnLoad;
    private Button btnAdd;
    private Button btn_ZoomIn;
    private Button btn_ZoomOut;
    private Button btn_ZoomLocation;
    private TextView tv_selectedFre;
    private TextView tv_selectedVcv;
    private TextView tv_timestamp;
    private TextView tv_selectedRow;
    private TextView tv_selectedPass;
    private TextView tv_selectedCol;
    private EditText etRoadWidth;
    private EditText etTargetVv;
    private EditText etTargetPv;
    private EditText etDepth;
    private EditText etStartMile;
    private EditText etEndMile;
    private EditText etStartTime;
    private EditText etEndTime;
    private EditText etMaxSpeed;
    private Button btnGeneral;
    /**
     * Message codes for _handler: one carries the selected raster in msg.obj, the other carries
     * nothing and clears the detail views.
     */
    private static final int SELECTGRID = 1;
    private static final int NOSELECTGRID = 2;

    public GeneralFragement() {
        // The field initializer for _handler runs before this constructor body, so _handler is
        // already non-null when the callback posts to it. The view updates therefore run on the
        // handler's looper thread.
        _listener = new MapContrl.IGridSelect() {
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
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        return "成果生成";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Runs on each view creation, so every view field is rebound to the new layout by
        // initView.
        view = inflater.inflate(R.layout.fragment_general, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
    }

    private void initView(View view) {
        mapView = view.findViewById(R.id.mapView_general_fragment);
        mapView.setListener(_listener);

        spLayers = view.findViewById(R.id.sp_layers_general_fragment);
        // The list is empty at this point; LoadStorehouseTask builds a new adapter once it has
        // refilled the list.
        StorehouseAdapter storehouseAdapter = new StorehouseAdapter(this.storehouses, mActivity);
        spLayers.setAdapter(storehouseAdapter);

        btnLoad = view.findViewById(R.id.btn_load_general_fragment);
        btnLoad.setOnClickListener(this);

        btnAdd = view.findViewById(R.id.btn_add_general_fragment);
        btnAdd.setOnClickListener(this);

        btn_ZoomIn = view.findViewById(R.id.btn_zoomIn_general_fragment);
        // Each of the three map buttons forwards directly to the matching MapContrl method.
        btn_ZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.zoomIn();
            }
        });

        btn_ZoomOut = view.findViewById(R.id.btn_zoomOut_general_fragment);
        btn_ZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.zoomOut();
            }
        });

        btn_ZoomLocation = view.findViewById(R.id.btn_location_general_fragment);
        btn_ZoomLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapView.location();
            }
        });

        tv_selectedVcv = view.findViewById(R.id.tv_vcv_general_fragment);
        tv_selectedFre = view.findViewById(R.id.tv_fre_general_fragment);
        tv_selectedRow = view.findViewById(R.id.tv_row_general_fragment);
        tv_selectedCol = view.findViewById(R.id.tv_col_general_fragment);
        tv_selectedPass = view.findViewById(R.id.tv_passcount_general_fragment);
        tv_timestamp = view.findViewById(R.id.tv_timestamp_general_fragment);

        etDepth = view.findViewById(R.id.et_depth_general_fragment);
        etTargetPv = view.findViewById(R.id.et_targetPv_general_fragment);
        etTargetVv = view.findViewById(R.id.et_targetVv_general_fragment);
        etRoadWidth = view.findViewById(R.id.et_width_general_fragment);
        etStartMile = view.findViewById(R.id.et_startmile_general_fragment);
        etEndMile = view.findViewById(R.id.et_endmile_general_fragment);
        etStartTime = view.findViewById(R.id.et_starttime_general_fragment);
        etEndTime = view.findViewById(R.id.et_endtime_general_fragment);
        etMaxSpeed = view.findViewById(R.id.et_maxSpeed_general_fragment);
        btnGeneral = view.findViewById(R.id.btn_general_general_fragment);
        btnGeneral.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_general_fragment: {
                KProgressHUD dialog = new KProgressHUD(mActivity);
                dialog.setLabel("加载中...");
                LoadingAddWorkDialog task = new LoadingAddWorkDialog(dialog);
                task.execute();
                break;
            }
            case R.id.btn_general_general_fragment: {
                // Guards the storehouses.get call below; the list stays empty until a load has
                // succeeded.
                if (storehouses.size() == 0) {
                    ToastUtil.showMsg("当前无加载内容");
                    break;
                }
                // Only checks that all nine fields are non-empty. Text that does not parse as a
                // number or date still reaches the background task, whose outer catch turns the
                // failure into an "异常:" message.
                if (TextUtils.isEmpty(etTargetVv.getText().toString())
                    || TextUtils.isEmpty(etTargetPv.getText().toString())
                    || TextUtils.isEmpty(etRoadWidth.getText().toString())
                    || TextUtils.isEmpty(etStartMile.getText().toString())
                    || TextUtils.isEmpty(etDepth.getText().toString())
                    || TextUtils.isEmpty(etMaxSpeed.getText().toString())
                    || TextUtils.isEmpty(etStartTime.getText().toString())
                    || TextUtils.isEmpty(etEndTime.getText().toString())
                    || TextUtils.isEmpty(etEndMile.getText().toString())) {
                    ToastUtil.showMsg("请填写内容");
                    break;
                }
                // Works because the adapter was built from this same list in the same order.
                int selected = spLayers.getSelectedIndex();
                StorehouseModel model = storehouses.get(selected);
                KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("加载中...");
                ReBuildTaskWithPv2 task = new ReBuildTaskWithPv2(hud);
                task.execute(model);
                break;
            }
            case R.id.btn_load_general_fragment: {
                // The load needs the current task id kept by SysOperator; an empty id stops it
                // before any HUD is shown.
                String taskId = SysOperator.getTaskId();
                if (TextUtils.isEmpty(taskId)) {
                    ToastUtil.showMsg("当前无有效任务");
                    break;
                }
                KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("加载中...");
                LoadStorehouseTask task = new LoadStorehouseTask(hud);
                task.execute(taskId);
                break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SELECTGRID: {
                    CrcsRaster info = (CrcsRaster) msg.obj;
                    // String.format with no locale uses the default locale, so the decimal
                    // separator follows device settings (for example 3.14159 may show as "3.14" or
                    // "3,14").
                    tv_selectedVcv.setText(String.format("%.2f", info.getVcv()));
                    tv_selectedFre.setText(String.format("%.2f", info.getFre()));
                    tv_selectedRow.setText(String.valueOf(info.getRow()));
                    tv_selectedCol.setText(String.valueOf(info.getCol()));
                    tv_selectedPass.setText(String.valueOf(info.getPassCount()));
                    tv_timestamp.setText(TimeConvert.getTimeToString(info.getRollerTime()));
                    break;
                }
                case NOSELECTGRID: {
                    tv_selectedVcv.setText("");
                    tv_selectedFre.setText("");
                    tv_selectedRow.setText("");
                    tv_selectedCol.setText("");
                    tv_selectedPass.setText("");
                    tv_timestamp.setText("");
                    break;
                }
            }
        }
    };

    @SuppressLint("StaticFieldLeak")
    class ReBuildTaskWithPv2 extends AsyncTask<StorehouseModel, Integer, Boolean> {
        private String msg;

        /**
         * Replaced on every successful point by the latest raster map in the grid process cache,
         * so after the loop it holds the last snapshot. It stays the empty initial map if no
         * snapshot was ever found.
         */
        private ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, CrcsRaster>> data1 = new ConcurrentHashMap<>();
        private List<SysTrackModel> tracks = new ArrayList<>();
        private List<EdgeModel> edges = new ArrayList<>();
        /**
         * True only when the width is a whole even number: 6 gives 6 % 2 = 0, so true; 7 gives 1
         * and 6.5 gives 0.5, so both are false.
         */
        private boolean isEven;
        /**
         * Counts the points whose processing threw. It decides both the result and the closing
         * message.
         */
        private int failed;

        private KProgressHUD dialog;

        public ReBuildTaskWithPv2(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        /**
         * Starts at the number of path points and is decremented each time progress is published.
         */
        private int count;


        @Override
        protected void onPreExecute() {
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the remaining count that doInBackground passes to publishProgress.
            String tip = "当前剩余" + values[0] + "条";
            dialog.updateLabel(tip);
        }

        @Override
        protected Boolean doInBackground(StorehouseModel... params) {
            try {
                StorehouseModel currentStorehouse = params[0];
                if (currentStorehouse == null) {
                    msg = "层位为空";
                    return false;
                }
                String storehouseId = currentStorehouse.getSiteIntervalId();

                String strStartMile = etStartMile.getText().toString();
                String strEndMile = etEndMile.getText().toString();
                String strWidth = etRoadWidth.getText().toString();
                String strDepth = etDepth.getText().toString();
                String strMaxSpeed = etMaxSpeed.getText().toString();
                String strStartTime = etStartTime.getText().toString();
                String strEndTime = etEndTime.getText().toString();

                // A non-numeric field throws NumberFormatException here, which the outer catch
                // reports as "异常:" plus the exception message.
                float startM = Float.parseFloat(strStartMile);
                float endM = Float.parseFloat(strEndMile);
                float widthR = Float.parseFloat(strWidth);
                float depth = Float.parseFloat(strDepth);
                float maxSpeed = Float.parseFloat(strMaxSpeed);
                long startTime = TimeConvert.getDateToTimestamp(strStartTime);
                long endTime = TimeConvert.getDateToTimestamp(strEndTime);

                // The result is also passed to the clearing algorithm and to CrcsGridProcess, so
                // both use the same parity.
                isEven = widthR % 2 == 0f;

                // Truncates startM / 0.5 to an int. For example, a start of 100.3 gives 200.6,
                // which becomes 200; a negative start truncates toward zero.
                int minCol = (int) (startM / 0.5f);


                // The four corners go around a rectangle in order A, B, C and D: A is at the start
                // and B at the end on the negative offset, C is at the end and D at the start on
                // the positive offset. A width of 6 gives offsets of -3 and +3.
                EdgeModel edgeA = new EdgeModel();
                edgeA.setOrderNumber(0);
                edgeA.setMileage(startM);
                edgeA.setOffset(-1f * widthR / 2f);
                edgeA.setName("A");
                edgeA.setUUID(Tools.generateUUID());
                edges.add(edgeA);

                EdgeModel edgeB = new EdgeModel();
                edgeB.setOrderNumber(1);
                edgeB.setMileage(endM);
                edgeB.setOffset(-1f * widthR / 2f);
                edgeB.setName("B");
                edgeB.setUUID(Tools.generateUUID());
                edges.add(edgeB);

                EdgeModel edgeC = new EdgeModel();
                edgeC.setOrderNumber(2);
                edgeC.setMileage(endM);
                edgeC.setOffset(widthR / 2f);
                edgeC.setName("C");
                edgeC.setUUID(Tools.generateUUID());
                edges.add(edgeC);

                EdgeModel edgeD = new EdgeModel();
                edgeD.setOrderNumber(3);
                edgeD.setMileage(startM);
                edgeD.setOffset(widthR / 2f);
                edgeD.setName("D");
                edgeD.setUUID(Tools.generateUUID());
                edges.add(edgeD);

                // The outline is built while the mileages are still absolute, with X as the
                // across-road offset and Y as the mileage. The loop after it overwrites those
                // mileages, so the two loops must stay in this order.
                Storehouse storehouse = new Storehouse();
                for (int i = 0; i < edges.size(); i++) {
                    EdgeModel model = edges.get(i);
                    double offset = model.getOffset();
                    double mileValue = model.getMileage();
                    storehouse.add(new Point2D(offset, mileValue));
                }
                // Shifts the edges to mileages relative to the start before they go to the map.
                // For example, a start of 100 and an end of 250 put A and D at 0 and B and C at
                // 150.
                for (EdgeModel model : edges) {
                    double relativeMileage = model.getMileage() - startM;
                    model.setMileage(relativeMileage);
                }


                Mileage mileage = new Mileage(0, startM, 0, endM, startM, endM);


                com.tj.cn.baseframework.bus.tile.clearing.Params params1 = new com.tj.cn.baseframework.bus.tile.clearing.Params();
                // This fixed width is also used below to place the left and right drum edges at
                // ±1.1 from each path point.
                params1.setWidth(2.2f);
                params1.setLap(0.2f);
                params1.setStartTime(startTime);
                params1.setEndTime(endTime);
                // Math.random() puts the minimum speed in [0, 1), so each point's speed is drawn
                // between that value and the entered maximum.
                params1.setMinSpeed((float) Math.random());
                params1.setMaxSpeed(maxSpeed);
                // Parsed as an int, so text such as "8.5" throws here and ends up in the outer
                // catch.
                int targetPv = Integer.parseInt(etTargetPv.getText().toString());
                params1.setTarget(targetPv);

                float targetVv = Float.parseFloat(etTargetVv.getText().toString());

                Clearing clearing = new Clearing();
                clearing.setStorehouse(storehouse);
                clearing.setMileage(mileage);
                clearing.setParams(params1);

                // An empty list makes the interval division below throw ArithmeticException, which
                // the outer catch reports.
                List<Point2D> pts = clearing.clearing(isEven);

                count = pts.size();
                Point2D lastPt = null;
                CrcsGridProcess crcsGridProcess = new CrcsGridProcess(isEven, storehouseId, mileage, minCol);
                // Spreads the time window evenly over the points. For example, 3,600,000 ms over
                // 1000 points gives 3600 ms per step, and point i is stamped startTime + i * 3600.
                long interval = (endTime - startTime) / pts.size();

                for (int i = 0; i < pts.size(); i++) {
                    try {
                        Point2D pt = pts.get(i);
                        // The first point only seeds lastPt and yields no record, so the records
                        // begin at index 1.
                        if (lastPt == null) {
                            lastPt = pt;
                            continue;
                        }
                        // A random speed in km/h between the minimum and maximum, converted to
                        // m/s. With a minimum of 0.4 and a maximum of 5, this gives about 0.11 to
                        // 1.39 m/s.
                        double dbSpeedTag = (Math.random() * (params1.getMaxSpeed() - params1.getMinSpeed()) + params1.getMinSpeed()) / 3.6;
                        double dltaN = pt.getX() - lastPt.getX();
                        double dltaE = pt.getY() - lastPt.getY();
                        long durationMs = (long) (Math.sqrt(Math.pow(dltaN, 2) + Math.pow(dltaE, 2)) / dbSpeedTag * 1000);

                        SysTrackModel model = new SysTrackModel();
                        model.CoordX = pt.X;
                        model.CoordY = pt.Y;
                        // The drum edges lie half the width to either side across the road (X), at
                        // the same mileage; left is at the lower X, the side of edges A and B.
                        model.CoordLX = pt.X - params1.getWidth() / 2;
                        model.CoordLY = pt.Y;
                        model.CoordRX = pt.X + params1.getWidth() / 2;
                        model.CoordRY = pt.Y;

                        //更换速度单位
                        model.Speed = (float) (dbSpeedTag * 3.6f);
                        // Uses the loop index, so the first record is stamped one interval after
                        // startTime. If the start and end times are equal, the interval is 0 and
                        // every record gets the same time.
                        model.Time = i * interval + startTime;

                        // Each side gets its own random factor in [0.8, 1.2): a depth of 30 gives
                        // values from 24 up to just under 36.
                        model.DepthRight = (float) (depth * (0.8f + Math.random() * 0.4f));
                        model.DepthLeft = (float) (depth * (0.8f + Math.random() * 0.4f));


                        // The centre and both edge points are converted separately. The first
                        // element of each result is then made relative to startM, matching the
                        // relative edge mileages handed to the map.
                        double[] pt1 = mileage.coord2Mileage(model.CoordX, model.CoordY);
                        double[] pt2 = mileage.coord2Mileage(model.CoordLX, model.CoordLY);
                        double[] pt3 = mileage.coord2Mileage(model.CoordRX, model.CoordRY);

                        SysTrackModel trackModel = new SysTrackModel();
                        trackModel.CoordY = pt1[1];
                        trackModel.CoordX = pt1[0] - startM;
                        trackModel.CoordLY = pt2[1];
                        trackModel.CoordLX = pt2[0] - startM;
                        trackModel.CoordRY = pt3[1];
                        trackModel.CoordRX = pt3[0] - startM;
                        tracks.add(trackModel);

                        // Receives the absolute-coordinate record, not trackModel; trackModel only
                        // feeds the map's track display.
                        crcsGridProcess.manualTrackGeneral2(model, targetPv, targetVv
                        );
                        CrcsRasterCacheQueue bestCache = crcsGridProcess.getCache();
                        if (bestCache != null) {
                            // Reads only the cache entry under key 1. A missing cache or entry
                            // leaves data1 as it was.
                            CrcsRasterData rasterData = (CrcsRasterData) bestCache.getDataQueue().get(Long.parseLong("1"));
                            if (rasterData != null) {
                                data1 = rasterData.rasters;
                            }
                        }
                        // Publishes the current count and then decrements it, so 1000 points
                        // report 1000 first. The 5 ms pause per point adds about 5 s for 1000
                        // points.
                        publishProgress(count--);
                        Thread.sleep(5);
                    } catch (Exception ex) {
                        // A failing point is only counted and logged; the loop moves on to the
                        // next point.
                        failed++;
                        Log.e(TAG, ex.getMessage() + "");
                    }

                }
                // Reached only when the loop finishes. An exception from the parsing or clearing
                // steps goes straight to the outer catch without calling stop.
                crcsGridProcess.stop();
                msg = failed > 0 ? "处理结束,失败" + failed + "条" : "处理结束";
                // Returns true only when every point succeeded. onPostExecute does not read this
                // value; it shows msg and updates the map either way.
                return failed == 0;
            } catch (Exception ex) {
                msg = "异常:" + ex.getMessage();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            DialogUtils.dimissDialog(dialog);
            ToastUtil.showMsg(msg);
            // Receives data1, tracks and edges as they stand, which after an early exception may
            // be empty or partial.
            mapView.setData(data1, isEven);
            mapView.setTracks(tracks);
            mapView.setEdges(edges);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class LoadStorehouseTask extends AsyncTask<String, Void, Boolean> {

        private KProgressHUD dialog;
        private TaskModel taskModel;
        private Collection<? extends StorehouseModel> loaded;

        public LoadStorehouseTask(KProgressHUD dialog) {
            this.dialog = dialog;
        }

        @Override
        protected void onPreExecute() {
            dialog.show();
            // Cleared here on the main thread, so the spinner shows nothing from the old list
            // while the query runs.
            storehouses.clear();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String taskId = params[0];
            TaskDao taskDao = new TaskDaoImpl();
            SqlParam taskSqlParam = new SqlParam
                    .Builder("TaskModel")
                    .selection("TaskId = ?", new String[]{taskId})
                    .build();
            // When no task row matches, taskModel stays null, and onPostExecute then leaves the
            // form fields unchanged.
            taskDao.query(taskSqlParam, new QueryCallback() {
                @Override
                protected void queryReal(Cursor cursor) {
                    TaskModel model = new TaskModel();
                    model.fromDdCursor(cursor);
                    taskModel = (TaskModel) DeepClone.deepClone(model);
                }

                @Override
                protected void queryEmptyReal(String info) {

                }
            });
            StorehouseDaoImpl dao = new StorehouseDaoImpl();
            SqlParam sqlParam = new SqlParam
                    .Builder("StorehouseModel")
                    .selection("TaskId = ?", new String[]{taskId})
                    .build();
            // The result is false when the query yields no rows. That is still a non-null
            // Boolean, so onPostExecute treats it as loaded.
            loaded = dao.queryAll(sqlParam);
            return !loaded.isEmpty();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dialog.dismiss();
            // doInBackground always returns a Boolean, so this branch runs even when the query
            // found no layers.
            if (result != null) {
                // A fresh adapter is built over the refilled list, and the first entry is selected
                // when there is one.
                storehouses.addAll(loaded);
                StorehouseAdapter adapter =
                        new StorehouseAdapter(storehouses, mActivity);
                spLayers.setAdapter(adapter);
                if (storehouses.size() > 0) {
                    spLayers.setSelectedIndex(0);
                }
                if (taskModel != null) {
                    float width = taskModel.getRoadWidth();
                    etRoadWidth.setText(DecimalConvert.numberFormat(width, "0.00"));

                    float startDk = taskModel.getStartMile();
                    etStartMile.setText(DecimalConvert.numberFormat(startDk, "0.00"));

                    float endDk = taskModel.getEndMile();
                    etEndMile.setText(DecimalConvert.numberFormat(endDk, "0.00"));

                    // Both times are set to the same current NTP time. Unless the user edits them,
                    // the generator's time interval comes out as 0.
                    long timestamp = NTP.currentTimeMillis();
                    etStartTime.setText(TimeConvert.getDateToString(timestamp));
                    etEndTime.setText(TimeConvert.getDateToString(timestamp));
                }
                ToastUtil.showMsg("加载完成");
            } else {
                ToastUtil.showMsg("加载失败");
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadingAddWorkDialog extends AsyncTask<Void, Void, Boolean> {
        private KProgressHUD hud;
        private TaskModel taskModel;
        private String errorMsg;
        private boolean isFindTask;

        public LoadingAddWorkDialog(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            hud.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // With no task id or name, the query is skipped, isFindTask keeps its default false,
            // and errorMsg is shown afterwards.
            if (TextUtils.isEmpty(SysOperator.getTaskId()) || TextUtils.isEmpty(SysOperator.getTaskName())) {
                errorMsg = "请先新建任务";
            } else {
                TaskDao taskDao = new TaskDaoImpl();
                SqlParam taskSqlParam = new SqlParam
                        .Builder("TaskModel")
                        .selection("TaskId = ?", new String[]{SysOperator.getTaskId()})
                        .build();
                taskDao.query(taskSqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        TaskModel model = new TaskModel();
                        model.fromDdCursor(cursor);
                        taskModel = (TaskModel) DeepClone.deepClone(model);
                        isFindTask = true;
                    }

                    @Override
                    protected void queryEmptyReal(String info) {
                        // Sets the message shown by onPostExecute when the task id matches no row.
                        errorMsg = "无任务";
                        isFindTask = false;
                    }
                });
            }

            return isFindTask;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            hud.dismiss();
            // Never null here, because doInBackground returns a primitive that is autoboxed.
            if (aBoolean) {
                AddWorkDialog dialog = new AddWorkDialog();
                dialog.setTaskModel(taskModel);
                dialog.setCallBack(new AddWorkDialog.DialogInputCallBack() {
                    @Override
                    public void confirm(StorehouseModel model, AddWorkDialog dialog) {
                        dialog.dismissDialog();
                        //-------执行插入操作-----------------------------------------
                        KProgressHUD hud = KProgressHUD.create(mActivity)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .setLabel(getString(R.string.main_await))
                                .setDetailsLabel(getString(R.string.main_data_loading));
                        CreateStorehouse task = new CreateStorehouse(hud);
                        task.execute(model);
                    }

                    @Override
                    public void cancel(AddWorkDialog dialog) {
                        dialog.dismissDialog();
                    }
                });
                dialog.show();
            } else {
                ToastUtil.showMsg(errorMsg);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CreateStorehouse extends AsyncTask<StorehouseModel, Void, Void> {
        private KProgressHUD hud;
        /**
         * Later steps append their outcome to this prefix, so the toast reads the prefix followed
         * by the result or the error.
         */
        private String msg = "创建层位:";
        private StorehouseModel lastStorehouse;

        CreateStorehouse(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Void doInBackground(final StorehouseModel... params) {
            try {
                StorehouseModel model = params[0];
                //------------获取中央缓存的数据库连接池实例------------------------
                BaseDbComponent component = (BaseDbComponent) CanBus
                        .Instance().getDb().getDb("DB_BASE");

                StorehouseDao dao = new StorehouseDaoImpl();

                if (component != null) {
                    String taskId = model.getTaskId();
                    int layerType = model.getRollerLayer();
                    int layerNumber = model.getLayerNumber();
                    SqlParam querySql = new SqlParam
                            .Builder("StorehouseModel")
                            .selection("TaskId = ? AND RollerLayer = ? AND LayerNumber = ?",
                                    new String[]{String.valueOf(taskId),
                                            String.valueOf(layerType),
                                            String.valueOf(layerNumber)})
                            .build();

                    dao.queryCount(querySql);

                    // Any matching row is copied into lastStorehouse, so that the write below
                    // carries the existing SiteIntervalId instead of adding a second record for
                    // the same layer.
                    dao.query(querySql, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            StorehouseModel model = new StorehouseModel();
                            model.fromDdCursor(cursor);
                            lastStorehouse = (StorehouseModel) DeepClone.deepClone(model);
                        }

                        @Override
                        protected void queryEmptyReal(String info) {

                        }
                    });
                    if (lastStorehouse != null) {
                        model.setSiteIntervalId(lastStorehouse.getSiteIntervalId());
                        // Replaces the prefix, so the final text becomes this notice followed by
                        // the success text.
                        msg = "该层位已存在,进行更新";
                    }

                    String siteIntervalId = model.getSiteIntervalId();
                    // The id is stored as the current one and saved to config before the insert
                    // runs, so the config already holds it even if the insert throws.
                    SysOperator.setSiteIntervalId(siteIntervalId);
                    SysOperator.saveConfig();

                    SqlParam sql = new SqlParam.Builder("StorehouseModel").build();
                    dao.insert(sql, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {
                            // Ignores position and returns the same model's values each time.
                            return model.getContentValues();
                        }
                    });
                    msg += "创建成功";
                } else {
                    // The message keeps its "创建层位:" prefix. If an exception is thrown before this
                    // point, the failure is appended to the prefix.
                    msg += "写入失败";
                }

            } catch (Exception ex) {
                // Appended to whatever msg held, which may be the prefix or the update notice.
                msg += "写入失败:" + ex.getMessage();
                Log.e(TAG, "CreateStorehouse Exception:" + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                ToastUtil.showMsg(msg);
                DialogUtils.dimissDialog(hud);
                // Reloads for the current task even when the write failed, so the spinner reflects
                // the database as it now stands.
                String taskId = SysOperator.getTaskId();
                KProgressHUD hud = new KProgressHUD(mActivity);
                hud.setLabel("加载中...");
                LoadStorehouseTask task = new LoadStorehouseTask(hud);
                task.execute(taskId);
            } catch (Exception ex) {
                Log.e(TAG, "CreateStorehouse Exception:" + ex.getMessage());
            }

        }
    }
}
