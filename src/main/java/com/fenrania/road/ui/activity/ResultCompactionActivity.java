/*
 * Shows paged track records for the current task: the task's storehouses fill the left list, and
 * picking one loads its SysModel rows, twenty per page, into the right list. initData reads the
 * storehouses from the DB_BASE database and selects the first. setWorkStorehouse resets the total
 * and asks for page 1, and queryData4Page starts a queryWithPage task. That task counts and reads
 * one page off the UI thread, then on the UI thread swaps the list contents and updates
 * currentPage and allCount together. Previous, next and a typed page number all go through
 * queryData4Page, which, together with the range check in the background task, rejects pages
 * outside 1 to the page count.
 */
package com.fenrania.road.ui.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.SysTrackDao;
import com.tj.cn.baseframework.dao.impl.SysTrackDaoImpl;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.adapter.StorehouseManagerAdapter;
import com.fenrania.road.ui.adapter.SysTrackAdapter;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * 结果查询
 */
public class ResultCompactionActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "ResultCompactionActivity";

    /**
     * Rows per page; it drives the SQL offset and limit and the page count, which keeps the two in
     * step.
     */
    private static final int PAGE_SIZE = 20;


    //LeftContent
    private ListView lvStorehouse;

    //RightContent
    private EditText et_queryContent;

    //Adapter
    private StorehouseManagerAdapter storehouseAdapter;
    private List<StorehouseModel> storehouses = new ArrayList<>();
    /**
     * The selected storehouse; it stays null until setWorkStorehouse picks one, and queryData4Page
     * refuses to load while it is null.
     */
    private StorehouseModel storehouse;

    //result
    private ListView lvResult;
    private SysTrackAdapter sysTrackAdapter;
    /**
     * Backing list of sysTrackAdapter; it changes only in onPostExecute on the UI thread, each
     * time followed by notifyDataSetChanged.
     */
    private List<SysTrackModel> sysTrackResult = new ArrayList<>();
    private TextView tv_pageIndex;
    //总数
    private int allCount = -1;
    /**
     * These fields belong to this activity instance and start fresh each time it is created.
     * allCount -1 means the total is not known yet, and that turns off the upper page check.
     */
    private int queryType = 0;

    //currentPage
    private int currentPage = 1;


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_query);
        //向栈中添加当前的Activity
        ActivityManager.getInstance().pushStack(this);
        // initViews must run first: initData ends in setWorkStorehouse, which needs
        // storehouseAdapter, and the load it starts writes to sysTrackAdapter and tv_pageIndex.
        initViews();
        initData();
    }

    @SuppressLint("LongLogTag")
    private void initViews() {
        try {
            setTitle(true, getResources().getString(R.string.resultQuery_title), false, false);
            //1.返回
            LinearLayout mBack = findViewById(R.id.ll_back);
            mBack.setOnClickListener(this);

            //2.左导航
            lvStorehouse = findViewById(R.id.lv_storehouse_taskQuery);
            lvResult = findViewById(R.id.lv_result_taskQuery);
            lvStorehouse.setOnItemClickListener(this);
            lvResult.setOnItemClickListener(this);
            storehouseAdapter = new StorehouseManagerAdapter(this, storehouses);
            lvStorehouse.setAdapter(storehouseAdapter);
            sysTrackAdapter = new SysTrackAdapter(this, sysTrackResult);
            lvResult.setAdapter(sysTrackAdapter);

            //3.上下页
            Button btn_lastPage = findViewById(R.id.btn_lastpage_taskQuery);
            Button btn_nextPage = findViewById(R.id.btn_nextpage_taskQuery);
            tv_pageIndex = findViewById(R.id.tv_page_taskQuery);
            // Before any load allCount is -1, so this reads page 1 of 1.
            tv_pageIndex.setText(generatePage());
            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);

            //4.筛选区域
            NiceSpinner ns_queryType = findViewById(R.id.ns_condition_taskQuery);
            ns_queryType.setSelectedIndex(0);
            ns_queryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position is only stored here; the query button reads it when clicked.
                    queryType = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            et_queryContent = findViewById(R.id.et_condition_taskQuery);
            Button btn_query = findViewById(R.id.btn_query_taskQuery);
            btn_query.setOnClickListener(this);

        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    /**
     * Rounded up, at least 1: allCount -1 gives 1 page, 20 gives 1, and 45 gives 3 pages.
     */
    private String generatePage() {
        String info = "第" + currentPage + "页/共" + Math.max(1, (allCount + PAGE_SIZE - 1) / PAGE_SIZE) + "页";
        return info;
    }

    /**
     * 设置当前所选仓位
     *
     * @param position 仓位在列表中的位置
     */
    private void setWorkStorehouse(int position) {
        // Only an upper bound is checked; positions come from list clicks or the fixed 0 from
        // initData, and when the adapter reports no rows nothing happens and storehouse stays
        // null.
        if (position < storehouseAdapter.getCount()) {
            storehouse = storehouses.get(position);
            storehouseAdapter.setDefselect(position);
            //重新加载数据
            allCount = -1;
            queryData4Page(1);
            storehouseAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("LongLogTag")
    private void initData() {
        try {
            storehouses.clear();
            String taskId = SysOperator.getTaskId();
            // Without a task id nothing is queried and the left list stays empty.
            if (!TextUtils.isEmpty(taskId)) {
                //获得当前任务的所有仓位
                SqlParam storehouseSql = new SqlParam.Builder("StorehouseModel").selection("TaskId = ?", new String[]{taskId})
                        .build();
                // DB_BASE is looked up through CanBus; when that gives null, the no-storehouse
                // toast below is shown instead.
                BaseDbComponent dataDbCommponent = (BaseDbComponent) CanBus.Instance()
                        .getDb().getDb("DB_BASE");
                if (dataDbCommponent != null) {
                    dataDbCommponent.query(storehouseSql, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            // Called once per returned row; it builds one StorehouseModel from the
                            // cursor and appends it to the list the adapter shows.
                            StorehouseModel storehouse = new StorehouseModel();
                            storehouse.fromDdCursor(cursor);
                            storehouses.add(storehouse);
                        }

                        @Override
                        protected void queryEmptyReal(String sql) {

                        }
                    });
                    String storehouseId = SysOperator.getSiteIntervalId();
                    // The site interval id from SysOperator is passed to the adapter as it is.
                    storehouseAdapter.setCurrentTask(storehouseId);
                    // Selects the first storehouse and loads its page 1.
                    setWorkStorehouse(0);

                } else {
                    ToastUtil.showMsg("当前任务无仓位");
                }
            } else {
                ToastUtil.showMsg("当前无选中任务");
            }
        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_lastpage_taskQuery:
                // On page 1 this asks for page 0, which queryData4Page rejects with a toast before
                // any task starts.
                queryData4Page(currentPage - 1);
                break;
            case R.id.btn_nextpage_taskQuery:
                // Past the last page, for example page 4 when allCount is 45, the background task
                // returns false and the current page stays.
                queryData4Page(currentPage + 1);
                break;
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_query_taskQuery:
                // Condition 0 (the only entry of ns_condition_taskQuery): go to the typed page.
                if (queryType == 0) {
                    try {
                        // Empty or non-numeric text makes parseInt throw NumberFormatException,
                        // which is caught below; a number goes through the same range checks as
                        // the paging buttons.
                        queryData4Page(Integer.parseInt(et_queryContent.getText().toString().trim()));
                    } catch (NumberFormatException e) {
                        ToastUtil.showMsg("请输入正确页码格式");
                    }
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("LongLogTag")
    private void queryData4Page(int page) {
        try {
            if (storehouse == null) {
                ToastUtil.showMsg("当前无选中仓位");
            } else {
                // Pages below 1 stop here; the upper bound needs allCount and is checked in the
                // background task.
                if (page < 1) {
                    ToastUtil.showMsg("请输入正确页码");
                } else {

                    // The id becomes a string because the selection arguments are strings.
                    String storehouseId = String.valueOf(storehouse.getSiteIntervalId());
                    // A new progress HUD for each load; the task shows it before working and
                    // dismisses it afterwards in both outcomes.
                    KProgressHUD hud = new KProgressHUD(ResultCompactionActivity.this);
                    hud.setLabel("加载中...");

                    new queryWithPage(hud, page).execute(storehouseId);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()) {
            case R.id.lv_storehouse_taskQuery:
                // Only the storehouse list reacts; clicks on result rows reach default and do
                // nothing.
                setWorkStorehouse(position);
                break;
            default:
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {
        private KProgressHUD hud;
        private int page;
        private int count;
        private List<SysTrackModel> pageResult = new ArrayList<>();

        queryWithPage(KProgressHUD hud, int page) {
            this.hud = hud;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @SuppressLint("LongLogTag")
        @Override
        protected Boolean doInBackground(String... strings) {
            boolean isSuccessGetCount = false;
            try {
                // Waits half a second before reading; an interruption here is caught below and
                // counts as failure.
                Thread.sleep(500);
                String storehouseId = strings[0];
                if (page < 1)
                    return false;
                //判断是否超出范围
                if (allCount != -1) {
                    // Same rounding as generatePage: allCount 45 gives 3 pages, so page 4 returns
                    // false; allCount 0 gives 1 page.
                    int allPage = Math.max(1, (allCount + PAGE_SIZE - 1) / PAGE_SIZE);
                    if (page > allPage)
                        return false;
                }

                String limit = String.valueOf(PAGE_SIZE);
                // Zero-based row offset: page 3 gives offset 40, so the limit string below becomes
                // "40,20".
                String offset = String.valueOf((page - 1) * PAGE_SIZE);
                SysTrackDao sysTrackDao = new SysTrackDaoImpl();
                //获得全部条数
                SqlParam countSql = new SqlParam.Builder("SysModel").selection("SiteIntervalId = ?", new String[]{storehouseId}).build();
                // The total is read again on every load, so a changed row count shows in the next
                // page label.
                count = sysTrackDao.queryCount(countSql);
                //如果查询到数据，获取分页内容
                if (count != 0) {
                    final List<SysTrackModel> queryResult = new ArrayList<>(PAGE_SIZE);
                    // Rows are sorted by Time descending, so page 1 holds the newest records.
                    SqlParam sqlParam = new SqlParam.Builder("SysModel")
                            .selection("SiteIntervalId = ?", new String[]{storehouseId}).orderBy("Time desc")
                            .limit(offset + "," + limit)
                            .build();
                    sysTrackDao.query(sqlParam, new QueryCallback() {
                        @Override
                        protected void queryReal(Cursor cursor) {
                            SysTrackModel m = new SysTrackModel();
                            m.fromDdCursor(cursor);
                            queryResult.add(m);
                        }

                        @Override
                        protected void queryEmptyReal(String sql) {

                        }
                    });
                    // The shared list is replaced on the UI thread after the page has been fully
                    // read into queryResult.
                    pageResult = queryResult;
                } else {
                    //无数据时清除上一个仓位的结果
                    pageResult.clear();
                }
                // Reached only when nothing threw; a count of 0 still counts as success and
                // empties the result list.
                isSuccessGetCount = true;
            } catch (Exception e) {
                Log.e(TAG, "queryWithPage Exception:" + e.getMessage());
                // Any exception gives false, which onPostExecute reports with the page-number
                // toast while keeping the current page.
                isSuccessGetCount = false;
            }
            return isSuccessGetCount;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the list, currentPage and allCount change together, so page 2 with a
            // count of 45 shows 第2页/共3页; on failure none of them change.
            if (result) {
                sysTrackResult.clear();
                sysTrackResult.addAll(pageResult);
                sysTrackAdapter.notifyDataSetChanged();
                currentPage = page;
                allCount = count;
                tv_pageIndex.setText(generatePage());
            } else {
                ToastUtil.showMsg("请输入正确页码");
            }
            // Dismissed after either branch, so the HUD closes whether or not the load succeeded.
            DialogUtils.dimissDialog(hud);
        }
    }
}
