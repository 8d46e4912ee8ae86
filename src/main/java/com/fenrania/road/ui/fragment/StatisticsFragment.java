/*
 * Shows per-day counts of stored track rows and lets the user push one day's pending rows to a
 * remote service. The query button starts the dailyStatistics task. That task groups the SysModel
 * table by local date on a background thread and refills the list the adapter already holds.
 * Tapping a day row asks for confirmation, then runs SysTask4Iot, which pages through that day's
 * rows with IsHistory 1 and sends each one to the IoT server. SysTask and SysTask4Http are other
 * sync paths over the same day range: one reports rows to the sync server and writes the sent ones
 * back with IsHistory 0, the other posts pages as JSON over HTTP. Every task shows a progress
 * dialog and reports its outcome with a toast.
 */
package com.fenrania.road.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqRoadDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.SysDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.rate.RateServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.po.StatisticsModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.fenrania.road.R;
import com.fenrania.road.ui.adapter.StatisticsAdapter;
import com.fenrania.road.ui.callback.DialogCallBack;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.fragment.settingfragment.BaseSettingFragment;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * Settings page whose list holds one StatisticsModel per calendar day. The fragment's inner
 * AsyncTasks read the fragment's fields directly, so they must be created after onAttach and
 * initViews have run.
 */
public class StatisticsFragment extends BaseSettingFragment implements View.OnClickListener {
    private final static String TAG = "StatisticsFragment";
    /**
     * Set once in onAttach and reused by the adapter, the progress dialogs and the sync tasks as
     * their context.
     */
    private Activity mActivity;
    private View view;
    private ListView lvStatistics;
    private StatisticsAdapter statisticsAdapter;
    /**
     * Static, so the spinner position outlives this fragment instance and is shared by every
     * instance in the process; index 0 is the daily query, the only one onClick acts on.
     */
    private static int queryType = 0;
    /**
     * The same list object is handed to the adapter, so it must be refilled in place rather than
     * replaced, or the adapter would keep showing the old list.
     */
    private List<StatisticsModel> statisticsResult = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (mActivity == null) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public String getSummary() {
        return "数据统计";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in a field and also passed to initViews, which looks up the
        // list, spinner and button in it.
        view = inflater.inflate(R.layout.fragment_statistics, container, false);
        initViews(view);
        return view;
    }

    /**
     * Drops the subscription registered under TAG on the rate server, if that server is present in
     * the service map; a missing server is skipped silently.
     */
    private void unBind() {
        RateServer server = (RateServer) CanBus.Instance().getSsm().get("SSM_RATE");
        if (server != null) {
            server.unBindSubject(TAG);
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before super.onDestroyView keeps the rate server from reaching this
        // fragment after its views are gone.
        unBind();
        super.onDestroyView();
    }

    private void initViews(View view) {
        // Any failure while wiring the views is only logged, so a missing view leaves the rest of
        // the wiring undone without crashing the page.
        try {
            lvStatistics = (ListView) view.findViewById(R.id.lv_result_statistics);
            statisticsAdapter = new StatisticsAdapter(mActivity, statisticsResult);
            statisticsAdapter.setListener(new StatisticsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final StatisticsModel model) {
                    final DialogTip tip = new DialogTip();
                    tip.setTitle("提示");
                    tip.setMessage("是否上传当前未同步数据");
                    tip.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            tip.dismissDialog();
                            SysTask4Iot sysTask = new SysTask4Iot(mActivity, model);
                            sysTask.execute();
                        }

                        @Override
                        public void cancel() {
                            tip.dismissDialog();
                        }
                    });
                    tip.show();
                }
            });
            lvStatistics.setAdapter(statisticsAdapter);
            NiceSpinner ns_queryType = (NiceSpinner) view.findViewById(R.id.ns_condition_statistics);
            // Forces the spinner to the daily option on every view creation, but queryType is only
            // updated by the listener below, so it can still hold a position chosen earlier.
            ns_queryType.setSelectedIndex(0);
            ns_queryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    queryType = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            Button btn_query = (Button) view.findViewById(R.id.btn_query_statistics);
            btn_query.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the query button is handled; with queryType 0 it reloads the daily statistics, and
        // any other spinner position just shows a "not supported" toast.
        switch (v.getId()) {
            case R.id.btn_query_statistics:
                if (queryType == 0) {
                    dailyStatistics();
                } else {
                    ToastUtil.showMsg("暂时不支持");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a loading HUD and starts a new daily query task. The fragment calls this from the
     * query button, and SysTask calls it again after a successful sync so the counts refresh.
     */
    private void dailyStatistics() {
        try {
            KProgressHUD hud = new KProgressHUD(mActivity);
            hud.setLabel("加载中...");
            new dailyStatistics(hud).execute();
        } catch (Exception ex) {
            Log.e(TAG, "initData Exception:" + ex.getMessage());
        }
    }

    @SuppressLint("StaticFieldLeak")
    class dailyStatistics extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        /**
         * Stays null when the query returns no groups, which tells onPostExecute to leave the
         * current list contents as they are.
         */
        private List<StatisticsModel> rows;

        dailyStatistics(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean result;
            try {
                // Waits half a second before querying, so the loading HUD is visible even when the
                // query is fast.
                Thread.sleep(500);
                SysDbComponent sysDbComponent = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                if (sysDbComponent != null) {
                    // Time is stored in milliseconds, so dividing by 1000 gives Unix seconds for
                    // SQLite's date() with localtime; rows are grouped by local calendar day in
                    // ascending order. StartTime and EndTime are the first and last timestamps of
                    // each day. HistoryCount counts rows with IsHistory 1 and UploadCount counts
                    // rows with IsHistory 0. For example, a day with rows at 08:00 (IsHistory 1)
                    // and 09:30 (IsHistory 0) yields one group with StartTime 08:00, EndTime
                    // 09:30, HistoryCount 1 and UploadCount 1.
                    String sql = "Select min(Time) as StartTime," +
                            "max(Time) as EndTime," +
                            "Sum(Case When SysModel.IsHistory= 1 Then 1 Else 0 End ) as HistoryCount," +
                            "Sum(Case When SysModel.IsHistory= 0 Then 1 Else 0 End ) as UploadCount from SysModel group by date(Time / 1000, 'unixepoch', 'localtime') order by date(Time / 1000, 'unixepoch', 'localtime');";
                    List<StatisticsModel> statistics = sysDbComponent.query(sql, null, StatisticsModel.class);
                    if (statistics.size() != 0) {
                        // statisticsResult is the list the adapter was built with, so it is
                        // refilled in place, on the UI thread in onPostExecute.
                        rows = statistics;
                    }
                }
                // A missing DB_SYS component still counts as success, so the adapter is refreshed
                // with unchanged data.
                result = true;
            } catch (Exception ex) {
                Log.e(TAG, "dailyConfig Exception:" + ex.getMessage());
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // A true result with rows still null refreshes the adapter without changing its
            // contents; a false result shows a toast instead, and the HUD is dismissed on both
            // paths.
            if (aBoolean) {
                if (rows != null) {
                    statisticsResult.clear();
                    statisticsResult.addAll(rows);
                }
                statisticsAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMsg("请输入正确页码");
            }
            DialogUtils.dimissDialog(this.hud);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SysTask extends AsyncTask<Void, Integer, Boolean> {

        private StatisticsModel model;
        /**
         * Error text shown by onPostExecute; only the failure branches and the catch block set it.
         */
        private String msg;
        /**
         * Rows still to be processed, shown in the dialog label through onProgressUpdate.
         */
        private int count;
        private KProgressHUD dialog;

        SysTask(Context context, StatisticsModel model) {
            this.model = model;
            dialog = new KProgressHUD(context).setLabel("同步中");//初始化dialog
        }

        @Override
        protected void onPreExecute() {
            this.dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            this.dialog.updateLabel("当前剩余:" + values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                SysDbComponent sysDb = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                if (sysDb != null) {
                    if (this.model != null) {
                        long start = model.getStartTime();
                        long end = model.getEndTime();
                        // BETWEEN is inclusive, and the model's start and end are that day's
                        // minimum and maximum Time, so every pending row of the day is picked up,
                        // in OrderNum order.
                        String sql = "Select * From SysModel Where IsHistory = ? And Time Between ? And ? Order By OrderNum";
                        String[] selectionArgs = {"1", String.valueOf(start), String.valueOf(end)};
                        List<SysTrackModel> models = sysDb.query(sql, selectionArgs, SysTrackModel.class);
                        count = models.size();
                        publishProgress(count);

                        SysServer sysServer = (SysServer) CanBus.Instance().getSsm().get("SSM_SYS");
                        if (sysServer != null) {
                            // Collects only the rows the server accepted; rows it rejected keep
                            // IsHistory 1 and are not written back.
                            final List<SysTrackModel> successful = new ArrayList<>();

                            // The column order here must match the bind order in insertAllReal
                            // below exactly: 36 columns, bound starting at index 1.
                            SqlParam sqlParam = new SqlParam.Builder("SysModel")
                                    .columns(new String[]{"ID",
                                            "CoordX",
                                            "CoordY",
                                            "CoordH",
                                            "Latitude",
                                            "Longitude",
                                            "Elevation",
                                            "Time",
                                            "VehicleID",
                                            "Speed",
                                            "LayerID",
                                            "IsForward",
                                            "IsDynamic",
                                            "VibrateValue",
                                            "Frequency",
                                            "Amplitude",
                                            "Accelerometer",
                                            "Satellites",
                                            "Qualitylnd",
                                            "Material",
                                            "OrderNum",
                                            "Angle",
                                            "CoordLX",
                                            "CoordLY",
                                            "CoordRX",
                                            "CoordRY",
                                            "CoordH1",
                                            "CoordLX2",
                                            "CoordLY2",
                                            "CoordRX2",
                                            "CoordRY2",
                                            "CoordH2",
                                            "DepthLeft",
                                            "DepthRight",
                                            "SiteIntervalId",
                                            "IsHistory"})
                                    .build();

                            for (SysTrackModel model : models) {
                                // The remaining count drops by one for every row, accepted or not,
                                // so the dialog reaches 0 even when some rows are rejected. For 3
                                // pending rows it shows 3, then 2, 1 and 0. Each row is followed
                                // by a 10 ms pause.
                                boolean result = sysServer.notifyOwnerTrack(model);
                                if (result) {
                                    model.IsHistory = 0;
                                    successful.add(model);
                                }
                                publishProgress(--count);
                                Thread.sleep(10);
                            }

                            // Writes back the accepted rows only, using indices 0 to
                            // successful.size() minus 1 and the REPLACE strategy, so each written
                            // row carries the same ID and data with IsHistory now 0. With an empty
                            // list there is nothing to bind.
                            sysDb.insertAll(sqlParam, 0, successful.size(), Strategy.REPLACE, new InsertAllCallback() {
                                @Override
                                public SQLiteStatement insertAllReal(SQLiteStatement statement, int i) {
                                    SysTrackModel model = successful.get(i);
                                    int j = 1;
                                    // SQLiteStatement parameters are 1-based; j advances after
                                    // every bind, and the last bind uses j unadvanced because it
                                    // is the 36th and final parameter.
                                    statement.bindLong(j++, model.ID);
                                    statement.bindDouble(j++, model.CoordX);
                                    statement.bindDouble(j++, model.CoordY);
                                    statement.bindDouble(j++, model.CoordH);
                                    statement.bindDouble(j++, model.Latitude);
                                    statement.bindDouble(j++, model.Longitude);
                                    statement.bindDouble(j++, model.Elevation);
                                    statement.bindLong(j++, model.Time);
                                    statement.bindString(j++, model.VehicleID);
                                    statement.bindDouble(j++, model.Speed);
                                    statement.bindLong(j++, model.LayerID);
                                    statement.bindLong(j++, model.IsForward);
                                    statement.bindLong(j++, model.IsDynamic);
                                    statement.bindDouble(j++, model.VibrateValue);
                                    statement.bindDouble(j++, model.Frequency);
                                    statement.bindDouble(j++, model.Amplitude);
                                    statement.bindDouble(j++, model.Accelerometer);
                                    statement.bindLong(j++, model.Satellites);
                                    statement.bindLong(j++, model.Qualitylnd);
                                    statement.bindLong(j++, model.Material);
                                    statement.bindLong(j++, model.OrderNum);
                                    statement.bindDouble(j++, model.Angle);
                                    statement.bindDouble(j++, model.CoordLX);
                                    statement.bindDouble(j++, model.CoordLY);
                                    statement.bindDouble(j++, model.CoordRX);
                                    statement.bindDouble(j++, model.CoordRY);
                                    statement.bindDouble(j++, model.CoordH1);
                                    statement.bindDouble(j++, model.CoordLX2);
                                    statement.bindDouble(j++, model.CoordLY2);
                                    statement.bindDouble(j++, model.CoordRX2);
                                    statement.bindDouble(j++, model.CoordRY2);
                                    statement.bindDouble(j++, model.CoordH2);
                                    statement.bindDouble(j++, model.DepthLeft);
                                    statement.bindDouble(j++, model.DepthRight);
                                    statement.bindString(j++, model.SiteIntervalId);
                                    statement.bindLong(j, model.IsHistory);
                                    return statement;
                                }
                            });
                            // Returns true once the write-back call finishes; the per-row results
                            // were already used to choose what to write back.
                            return true;
                        } else {
                            msg = "当前同步驱动未打开";
                        }
                    } else {
                        msg = "当前统计内容为空";
                    }
                }
            } catch (Exception ex) {
                msg = "SysTask:" + ex.getMessage();
                LogToFile.e(TAG, msg);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The dialog is dismissed before the toast on both outcomes; only success triggers a
            // reload of the daily statistics.
            this.dialog.dismiss();
            if (success) {
                ToastUtil.showMsg("同步完成");
                dailyStatistics();
            } else {
                ToastUtil.showMsg(msg);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SysTask4Http extends AsyncTask<Void, Integer, Boolean> {
        private StatisticsModel model;
        private String msg;
        private int count;
        /**
         * Rows per page, used both as the LIMIT size and as the amount subtracted from the
         * remaining count after each successful upload.
         */
        private int pageSize = 500;
        private KProgressHUD dialog;

        SysTask4Http(Context context, StatisticsModel model) {
            this.model = model;
            dialog = new KProgressHUD(context).setLabel("同步中");//初始化dialog
        }

        @Override
        protected void onPreExecute() {
            this.dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            this.dialog.updateLabel("当前剩余:" + values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                long timestamp0 = System.currentTimeMillis();
                SysDbComponent sysDb = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                if (sysDb != null) {
                    if (this.model != null) {
                        long start = model.getStartTime();
                        long end = model.getEndTime();
                        UploadServer rateServer = (UploadServer) CanBus.Instance().getSsm().get("SSM_UPLOAD");
                        if (rateServer != null) {
                            SqlParam sqlCountParam = new SqlParam.Builder("SysModel").selection("Time Between ? And ?",
                                    new String[]{String.valueOf(start), String.valueOf(end)}).build();
                            // Counts all rows in the day's inclusive Time range, whatever their
                            // IsHistory value.
                            count = sysDb.queryCount(sqlCountParam);
                            publishProgress(count);
                            // count / pageSize is integer division before 0.5 is added and
                            // rounded. For 1200 rows, 1200 / 500 = 2, so 2.5 rounds to 3 pages at
                            // offsets 0, 500 and 1000. For 1000 rows it also gives 3 pages, the
                            // last returning nothing. For 0 rows Math.round(0.5f) gives 1 empty
                            // page.
                            int pages = Math.round(count / pageSize + 0.5f);
                            for (int i = 0; i < pages; i++) {
                                // The limit string is SQLite's "offset,count" form, so page i = 2
                                // becomes "1000,500": skip 1000 rows and read up to 500.
                                SqlParam sqlParam = new SqlParam.Builder("SysModel")
                                        .selection("Time Between ? And ?", new String[]{String.valueOf(start), String.valueOf(end)})
                                        .orderBy("OrderNum")
                                        .limit(String.valueOf(pageSize * i) + "," + String.valueOf(pageSize))
                                        .build();
                                final List<SysTrackModel> models = new ArrayList<>();
                                // The callback is invoked once per cursor row, each time building
                                // a SysTrackModel from the cursor and appending it to this page's
                                // list; an empty result leaves the list empty.
                                sysDb.query(sqlParam, new QueryCallback() {
                                    @Override
                                    protected void queryReal(Cursor cursor) {
                                        SysTrackModel model = new SysTrackModel();
                                        model.fromDdCursor(cursor);
                                        models.add(model);
                                    }

                                    @Override
                                    protected void queryEmptyReal(String s) {

                                    }
                                });
                                long timestamp1 = System.currentTimeMillis();
                                Log.d(TAG, "数据查询时间:" + (timestamp1 - timestamp0));
                                // Empty pages are skipped, so no empty JSON array is posted.
                                if (models.size() != 0) {
                                    String json = GsonUtil.build().toJson(models);
                                    rateServer.HistoryUpload(json, new HttpCallback() {
                                        @Override
                                        public void onSuccess(String data) {
                                            // Each successful page removes a whole pageSize from
                                            // the remaining count, clamped at 0. For 1200 rows the
                                            // label goes 1200, 700, 200, 0. A failed page is only
                                            // logged and leaves the count unchanged.
                                            count = count - pageSize;
                                            if (count < 0) {
                                                count = 0;
                                            }
                                            publishProgress(count);
                                        }

                                        @Override
                                        public void onError(String errorMsg) {
                                            Log.e(TAG, "pullFail:" + errorMsg);
                                        }
                                    });
                                }
                            }
                            long timestamp4 = System.currentTimeMillis();
                            Log.d(TAG, "总耗时:" + (timestamp4 - timestamp0));
                            // Unsubscribes TAG from the upload server once every page has been
                            // handed to HistoryUpload, then reports success.
                            rateServer.unBindSubject(TAG);
                            return true;
                        } else {
                            msg = "当前同步驱动未打开";
                        }
                    } else {
                        msg = "当前统计内容为空";
                    }
                }
            } catch (Exception ex) {
                msg = "SysTask:" + ex.getMessage();
                LogToFile.e(TAG, msg);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            this.dialog.dismiss();
            if (success) {
                ToastUtil.showMsg("同步完成");
            } else {
                ToastUtil.showMsg(msg);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class SysTask4Iot extends AsyncTask<Void, Integer, Boolean> {
        private StatisticsModel model;
        private String msg;
        private int count;
        /**
         * Rows per page read from the database; uploads themselves still go one bean at a time.
         */
        private int pageSize = 500;
        private KProgressHUD dialog;

        SysTask4Iot(Context context, StatisticsModel model) {
            this.model = model;
            dialog = new KProgressHUD(context).setLabel("同步中");//初始化dialog
        }

        @Override
        protected void onPreExecute() {
            this.dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            this.dialog.updateLabel("当前剩余:" + values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                long timestamp0 = System.currentTimeMillis();
                SysDbComponent sysDb = (SysDbComponent) CanBus.Instance().getDb().getDb("DB_SYS");
                if (sysDb != null) {
                    if (this.model != null) {
                        long start = model.getStartTime();
                        long end = model.getEndTime();
                        IotServer iotServer = (IotServer) CanBus.Instance().getSsm().get("SSM_IOT");
                        if (iotServer != null) {
                            // Only the day's rows not yet uploaded (IsHistory 1) are counted and sent.
                            SqlParam sqlCountParam = new SqlParam.Builder("SysModel").selection("IsHistory = ? And Time Between ? And ?",
                                    new String[]{"1", String.valueOf(start), String.valueOf(end)}).build();
                            count = sysDb.queryCount(sqlCountParam);
                            publishProgress(count);
                            // Uses the same page arithmetic as the HTTP task: integer division
                            // plus 0.5, then rounded. For example, 1200 pending rows give 3 pages,
                            // and 0 rows give one empty page.
                            int pages = Math.round(count / pageSize + 0.5f);
                            for (int i = 0; i < pages; i++) {
                                // The page query repeats the count's IsHistory and Time filter, so
                                // offsets such as "500,500" step through the same ordered set the
                                // count was taken from.
                                SqlParam sqlParam = new SqlParam.Builder("SysModel")
                                        .selection("IsHistory = ? And Time Between ? And ?", new String[]{"1", String.valueOf(start), String.valueOf(end)})
                                        .orderBy("OrderNum")
                                        .limit(String.valueOf(pageSize * i) + "," + String.valueOf(pageSize))
                                        .build();
                                final List<ReqRoadDataBean> models = new ArrayList<>();
                                sysDb.query(sqlParam, new QueryCallback() {
                                    @Override
                                    protected void queryReal(Cursor cursor) {
                                        // Each cursor row is read into a SysTrackModel first, then
                                        // copied field by field into the request bean; the
                                        // machine, bid, category and workzone values come from
                                        // SysOperator, not from the row.
                                        SysTrackModel data = new SysTrackModel();
                                        data.fromDdCursor(cursor);
                                        ReqRoadDataBean dataBean = new ReqRoadDataBean();
                                        dataBean.setMachineId(SysOperator.getMachineId());
                                        dataBean.setBidId(SysOperator.getSectId());
                                        dataBean.setCategory(SysOperator.getCategory());
                                        dataBean.setWorkzoneId(SysOperator.getSiteId());
                                        dataBean.setLevel(data.LayerID);
                                        dataBean.setLat(data.Latitude);
                                        dataBean.setLon(data.Longitude);
                                        dataBean.setElevation(data.Elevation);
                                        dataBean.setCoordX(data.CoordX);
                                        dataBean.setCoordY(data.CoordY);
                                        dataBean.setCoordZ(data.CoordH);
                                        dataBean.setAngle(data.Angle);
                                        // IsForward % 2 reduces the stored value to its parity: 3
                                        // gives 1 and 2 gives 0, for non-negative values.
                                        dataBean.setForward(data.IsForward % 2);
                                        dataBean.setIsVibrate(data.IsDynamic);
                                        long time = data.Time;
                                        // Time holds epoch milliseconds and is turned into a date
                                        // string with TimeConvert before it is set as the
                                        // production time.
                                        String proTime = TimeConvert.getDateToString(time);
                                        dataBean.setProTime(proTime);
                                        dataBean.setSpeed(data.Speed);
                                        dataBean.setVibrateValue((float) data.VibrateValue);
                                        dataBean.setFrequency((float) data.Frequency);
                                        // The stored DepthRight value is sent as the temperature
                                        // and DepthLeft as the lap width; keep this pairing if the
                                        // bean or table columns change.
                                        dataBean.setTemperature(data.DepthRight);
                                        dataBean.setLapWidth(data.DepthLeft);
                                        models.add(dataBean);
                                    }

                                    @Override
                                    protected void queryEmptyReal(String s) {

                                    }
                                });
                                // Beans are sent one by one, with a 10 ms pause after each. The
                                // remaining count drops by one per bean and is clamped at 0, so
                                // the dialog counts down from the pending total.
                                for (ReqRoadDataBean data : models) {
                                    iotServer.uploadRoad(data);
                                    --count;
                                    if (count < 0) {
                                        count = 0;
                                    }
                                    publishProgress(count);
                                    Thread.sleep(10);
                                }
                            }
                            long timestamp4 = System.currentTimeMillis();
                            Log.d(TAG, "总耗时:" + (timestamp4 - timestamp0));
                            // Returns true after every page has been sent; whether each uploadRoad
                            // call succeeded is not checked here.
                            return true;
                        } else {
                            msg = "当前同步驱动未打开";
                        }
                    } else {
                        msg = "当前统计内容为空";
                    }
                }
            } catch (Exception ex) {
                msg = "SysTask:" + ex.getMessage();
                LogToFile.e(TAG, msg);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // The dialog is closed first; success shows a completion toast and failure shows msg.
            // The list is not reloaded, so the day's counts stay as they were until the next
            // query.
            this.dialog.dismiss();
            if (success) {
                ToastUtil.showMsg("同步完成");
            } else {
                ToastUtil.showMsg(msg);
            }
        }
    }
}
