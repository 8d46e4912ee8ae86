/*
 * Lets the user browse the tasks of the configured site, select one, make it the current task,
 * edit it, and page through or search the EdgeModel rows that belong to it. initData fills
 * dataTask with the site's tasks and selects the first one through setWorkTask, which clears the
 * known row count and requests page 1. Paging and name searches run as AsyncTasks that show a
 * progress HUD and read the database in doInBackground. Only onPostExecute, on the UI thread,
 * refills dataPile, updates currentPage and allCount and redraws the page label. taskModel, the
 * selected task, supplies the id for every query and is required by the edit and set-current
 * dialogs; none of them act while it is null.
 */
package com.fenrania.road.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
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
import com.tj.cn.baseframework.bus.crcs.CrcsComponent;
import com.tj.cn.baseframework.bus.crcs.CrcsNode;
import com.tj.cn.baseframework.bus.crcs.CrcsSource;
import com.tj.cn.baseframework.bus.tile.TileComponent;
import com.tj.cn.baseframework.bus.tile.TileNode;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.dao.impl.EdgeDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.CharUtils;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.fenrania.road.R;
import com.fenrania.road.app.ActivityManager;
import com.fenrania.road.ui.adapter.EdgeAdapter;
import com.fenrania.road.ui.adapter.TaskManagerAdapter;
import com.fenrania.road.ui.callback.DialogCallBack;
import com.fenrania.road.ui.dialog.AddTaskDialog;
import com.fenrania.road.ui.dialog.DialogTip;
import com.fenrania.road.ui.view.DialogUtils;
import com.fenrania.road.ui.view.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

/**
 * Handles clicks for the back area and all buttons, item clicks for the task list, and long clicks
 * on the task list view itself, all dispatched by view id.
 */
public class TaskManagerActivity extends TitledActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnLongClickListener {

    private static final String TAG = "TaskManagerActivity";

    /**
     * The total row count and page belong to this activity instance and start fresh each time it
     * is created. The query type is reset to match the spinner when the views are created.
     */
    private int allCount = -1;// 总条数
    /**
     * Static, so it is shared by every instance of this activity; initViews resets it to 0
     * together with the spinner so a new instance does not inherit an earlier choice.
     */
    private static int queryType = 0;//查询类型，0：页码。1：桩号
    private int currentPage = 1;//当前页码
    /**
     * Rows per page; used both for the LIMIT of a page query and for deriving the page total from
     * allCount.
     */
    private static final int PAGE_SIZE = 20;// 页面大小

    private NiceSpinner ns_queryType;
    private EditText et_queryContent;
    private Button btn_query;

    private ListView lvTask;
    private ListView lvEdge;
    private LinearLayout mBack;
    private Button btn_lastPage;
    private Button btn_nextPage;
    private TextView tv_pageIndex;
    /**
     * Backing list of edgeAdapter; it is cleared and refilled in place on the UI thread so the
     * adapter keeps the same list object.
     */
    private List<EdgeModel> dataPile = new ArrayList<>();

    private TaskManagerAdapter taskAdapter;
    private EdgeAdapter edgeAdapter;

    private Button btnWork;
    private Button btnEdit;

    /**
     * Backing list of taskAdapter, filled by initData in the order the query returns.
     */
    private List<TaskModel> dataTask = new ArrayList<>();
    /**
     * The task currently selected in the list, not necessarily the one saved as current in
     * SysOperator; null until setWorkTask finds a row.
     */
    private TaskModel taskModel;

    /**
     * Request code recognised by onActivityResult; a RESULT_OK reply with it reloads the task
     * list.
     */
    private static final int REQUESTCODE = 1;
    private TextView tvTaskName;



    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews runs before initData because initData and setWorkTask use the adapters and
        // labels that initViews creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_area_list);
        // Registers the activity with ActivityManager, which the back area later asks to end it.
        ActivityManager.getInstance().pushStack(this);
        initViews();
        initData();
    }

    private void initViews() {
        try {
            setTitle(true, getResources().getString(R.string.title_taskManager), false, false);

            lvTask = (ListView) findViewById(R.id.lv_taskList_taskmanager);
            lvTask.setOnItemClickListener(this);
            // This is a long click on the ListView as a whole, not on an item; onLongClick returns
            // false, so the event is not consumed.
            lvTask.setOnLongClickListener(this);
            lvEdge = (ListView) findViewById(R.id.lv_edge_task);
            mBack = (LinearLayout) findViewById(R.id.ll_back);
            mBack.setOnClickListener(this);
            tvTaskName = (TextView) findViewById(R.id.tv_task_name);

            taskAdapter = new TaskManagerAdapter(this, dataTask);
            lvTask.setAdapter(taskAdapter);

            edgeAdapter = new EdgeAdapter(this, dataPile);
            lvEdge.setAdapter(edgeAdapter);

            btn_lastPage = (Button) findViewById(R.id.btn_edge_lastpage);
            btn_nextPage = (Button) findViewById(R.id.btn_edge_nextpage);
            tv_pageIndex = (TextView) findViewById(R.id.tv_edge_page);
            // At creation allCount is still -1, so the label reads page 1 of 1 until a page query
            // reports the real count.
            tv_pageIndex.setText(generatePage());
            btn_lastPage.setOnClickListener(this);
            btn_nextPage.setOnClickListener(this);

            ns_queryType = (NiceSpinner) findViewById(R.id.ns_edge_querycondition);
            ns_queryType.setSelectedIndex(0);
            queryType = 0;
            ns_queryType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The spinner position becomes the query mode: 0 treats the input as a page
                    // number, any other index as an exact edge name.
                    queryType = i;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            et_queryContent = (EditText) findViewById(R.id.et_edge_querycontent);
            btn_query = (Button) findViewById(R.id.btn_edge_query);
            btn_query.setOnClickListener(this);

            btnWork = (Button) findViewById(R.id.btn_worktask_taskmanager);
            btnWork.setOnClickListener(this);

            btnEdit = (Button) findViewById(R.id.btn_edittask_taskmanager);
            btnEdit.setOnClickListener(this);
        } catch (Exception e) {
            Log.e(TAG, "initViews Exception:" + e.getMessage());
        }
    }

    /**
     * 生成页码提示语
     */
    private String generatePage() {
        // Rounded up, at least 1: 45 rows give 3 pages, 20 rows 1, and the unknown count -1 gives 1.
        String info = "第" + currentPage + "页" + "/" + "共" + Math.max(1, (allCount + PAGE_SIZE - 1) / PAGE_SIZE) + "页";
        return info;
    }

    /**
     * 设置当前作业的任务
     */
    private void setWorkTask(int position) {
        // Out-of-range positions are ignored, which also covers an empty task list, where position
        // 0 fails the check and nothing is selected or queried.
        if (position < taskAdapter.getCount() && position >= 0) {
            taskModel = dataTask.get(position);
            taskAdapter.setDefselect(position);
            tvTaskName.setText(taskAdapter.getTitle(position));
            // Clearing the count to -1 tells queryWithPage that the total is unknown, so the new
            // task's first page is not rejected against the previous task's page limit.
            allCount = -1;
            queryData4Page(1);
            // The adapter is refreshed after setDefselect so the highlighted row moves to the new
            // selection.
            taskAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("LongLogTag")
    private void initData() {
        try {
            // 查询项目列表
            dataTask.clear();

            String siteCode = SysOperator.getSiteId();
            // Without a site id the method stops after clearing dataTask, so no task query runs
            // and no task is selected.
            if (TextUtils.isEmpty(siteCode)) {
                ToastUtil.showMsg("当前无工点信息");
                return;
            } else {
                TaskDaoImpl taskDao = new TaskDaoImpl();
                //按照创建时间降序排列
                SqlParam sqlParam = new SqlParam.Builder("TaskModel").selection("SiteCode = ?", new String[]{siteCode}).orderBy("CreateTime Desc").build();
                // Each returned row is turned into a TaskModel by the callback; rows are ordered
                // newest first, so index 0 is the most recently created task of the site.
                taskDao.query(sqlParam, new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        TaskModel model = new TaskModel();
                        model.fromDdCursor(cursor);
                        dataTask.add(model);
                    }

                    @Override
                    protected void queryEmptyReal(String emptyReason) {
                    }
                });
            }

            String taskId = SysOperator.getTaskId();
            // Marks the task saved in SysOperator as current in the adapter; this is separate from
            // the selected row that setWorkTask highlights.
            taskAdapter.setCurrentTask(taskId);
            // 默认设置为第一个项目
            setWorkTask(0);
        } catch (Exception e) {
            Log.e(TAG, "initData Exception:" + e.getMessage());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    // Reloading also reselects index 0, so any earlier selection is replaced by
                    // the newest task.
                    initData();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                ActivityManager.getInstance().endActivity(this);
                break;
            case R.id.btn_edge_lastpage:
                // Page bounds are checked downstream. From page 1 this asks for 0 and gets the
                // toast. After a name search currentPage is 0, so the previous-page button asks
                // for -1 and the next-page button asks for 1.
                queryData4Page(currentPage - 1);
                break;
            case R.id.btn_edge_nextpage:
                queryData4Page(currentPage + 1);
                break;
            case R.id.btn_edge_query:
                String value = et_queryContent.getText().toString();
                // Blank input stops here, so neither the page nor the name query ever receives an
                // empty value.
                if (CharUtils.isEmpty(value)) {
                    ToastUtil.showMsg("请输入查询条件");
                    return;
                }
                if (queryType == 0) {
                    try {
                        // Non-numeric input such as "abc" throws NumberFormatException, which is
                        // caught below and shown as a page-format message. Numeric but
                        // out-of-range pages are left to queryData4Page and queryWithPage.
                        int page = Integer.parseInt(value);
                        queryData4Page(page);
                    } catch (Exception e) {
                        ToastUtil.showMsg("请输入正确页码格式");
                        return;
                    }
                } else {
                    queryData4Name(value);
                }
                break;
            case R.id.btn_worktask_taskmanager:
                // Without a selected task the button does nothing, not even a toast.
                if (taskModel != null) {
                    final DialogTip tipDialog = new DialogTip();
                    tipDialog.setTitle("提示");
                    tipDialog.setTitleColor(Color.RED);
                    tipDialog.setMessage("是否设置此项目为当前项目?");
                    tipDialog.setCallBack(new DialogCallBack() {
                        @Override
                        public void click(Object object) {
                            try {
                                String taskId = taskModel.getTaskId();
                                // The id and name are saved together and persisted by saveConfig
                                // before the map components are asked to load data for the task.
                                SysOperator.setTaskId(taskId);
                                SysOperator.setTaskName(taskModel.getTaskName());
                                SysOperator.saveConfig();
                                TileNode tileNode = CanBus.Instance().getTile();
                                TileComponent component = tileNode.getComponent();
                                // Each component and data source may be absent; only those present
                                // reload CAD data for the chosen task.
                                if (component != null) {
                                    TMS dataSource = component.getTms();
                                    if (dataSource != null) {
                                        dataSource.loadCadData(taskModel.getTaskId());
                                    }
                                }
                                CrcsNode crcsNode = CanBus.Instance().getCrcs();
                                CrcsComponent crcsComponent = crcsNode.getComponent();
                                if (crcsComponent != null) {
                                    CrcsSource dataSource = crcsComponent.getSourceCache();
                                    if (dataSource != null) {
                                        dataSource.loadCadData(taskModel.getTaskId());
                                    }
                                }

                                // The current-task marker moves only after the loads finish
                                // without throwing; on an exception the marker and the toast are
                                // skipped, while the dialog is still closed in finally.
                                taskAdapter.setCurrentTask(taskId);
                                taskAdapter.notifyDataSetChanged();
                                ToastUtil.showMsg("设置成功");
                            } catch (Exception e) {
                                Log.e(TAG, "onItemLongClick Exception:" + e.getMessage());
                            } finally {
                                tipDialog.dismissDialog();
                            }

                        }

                        @Override
                        public void cancel() {
                            tipDialog.dismissDialog();
                        }
                    });
                    tipDialog.show();
                }
                break;
            case R.id.btn_edittask_taskmanager:
                if (taskModel == null) {
                    ToastUtil.showMsg("请选择要编辑的任务");
                } else {
                    AddTaskDialog dialog = new AddTaskDialog(this);
                    dialog.setTaskModel(taskModel);
                    dialog.setIcallback(new AddTaskDialog.Icallback() {
                        @Override
                        public void comfrim() {
                            // Confirming the edit reloads the whole task list, which reselects the
                            // newest task rather than the edited one.
                            initData();
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    private void queryData4Page(int page) {
        try {
            if (taskModel == null) {
                ToastUtil.showMsg("当前无选中任务");
            } else {
                // Only the lower bound is checked here; the upper bound needs allCount and is
                // checked in queryWithPage.
                if (page < 1) {
                    ToastUtil.showMsg("请输入正确页码");
                    return;
                }
                String taskId = taskModel.getTaskId();
                // A fresh HUD per request; the task shows it in onPreExecute and dismisses it in
                // onPostExecute on both success and failure.
                KProgressHUD hud = new KProgressHUD(this);
                hud.setLabel("加载中...");
                // The task id is passed as the only parameter and is matched against the
                // SiteIntervalId column of EdgeModel.
                new queryWithPage(hud, page).execute(taskId);
            }

        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    private void queryData4Name(String name) {
        try {
            if (taskModel == null) {
                ToastUtil.showMsg("当前无选中桩区");
            } else {
                String site = taskModel.getTaskId();
                KProgressHUD hud = new KProgressHUD(this);
                hud.setLabel("加载中...");
                // Parameter order matters: doInBackground reads params[0] as the task id and
                // params[1] as the edge name.
                new queryWithName(hud).execute(site, name);
            }
        } catch (Exception ex) {
            Log.e(TAG, "query with page Exception:" + ex.getMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the task list is handled; clicks from other lists fall through without effect.
        switch (adapterView.getId()) {
            case R.id.lv_taskList_taskmanager:
                setWorkTask(i);
                break;
        }
    }

    /**
     * 按桩号名加载
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithName extends AsyncTask<String, Integer, Boolean> {

        private KProgressHUD hud;
        /**
         * Filled on the background thread and read only in onPostExecute, after success is known.
         */
        private List<EdgeModel> rows;

        queryWithName(KProgressHUD hud) {
            this.hud = hud;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @SuppressLint("LongLogTag")
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result = false;
            try {
                String site = params[0];
                String name = params[1];
                // An empty name yields false, which onPostExecute reports as a wrong edge name.
                if (CharUtils.isEmpty(name)) {
                    return result;
                }
                EdgeDaoImpl dao = new EdgeDaoImpl();
                // Matches names exactly within the selected task, so a search returns at most the
                // rows named precisely as entered.
                SqlParam sqlParam = new SqlParam.Builder("EdgeModel").selection("SiteIntervalId = ? AND Name = ?", new String[]{site, name}).build();
                rows = new ArrayList<>(dao.queryAll(sqlParam));
                // Fixed pause so the progress HUD stays visible for at least this long.
                Thread.sleep(500);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                // The search result replaces the page contents completely, whatever number of rows
                // it holds.
                dataPile.clear();
                dataPile.addAll(rows);
                edgeAdapter.notifyDataSetChanged();
                // Page 0 marks a search result; allCount is left unchanged, so the label shows
                // page 0 over the task's last known page total.
                currentPage = 0;
                tv_pageIndex.setText(generatePage());
            } else {
                // Shown both for an empty name and for any exception during the query; a search
                // that simply matches no rows still succeeds and shows an empty list.
                ToastUtil.showMsg("请输入正确桩点名");
            }
            DialogUtils.dimissDialog(hud);
        }

    }


    /**
     * 按页码加载
     */
    @SuppressLint("StaticFieldLeak")
    class queryWithPage extends AsyncTask<String, Integer, Boolean> {
        private int page;
        /**
         * Total row count of the task, found by the separate count query and copied into allCount
         * only on success.
         */
        private int count;
        private KProgressHUD hud;
        private List<EdgeModel> rows;

        queryWithPage(KProgressHUD hud, int page) {
            this.hud = hud;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            DialogUtils.showDialog(hud);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result = false;
            try {
                Thread.sleep(500);
                String site = params[0];
                if (page < 1) {
                    return result;
                }
                // 判断是否超出最大页码
                if (allCount != -1) {
                    // Example: allCount 45 gives (45 + 19) / 20 = 3 pages, so page 4 returns false
                    // and the current page stays as it was.
                    int maxPage = Math.max(1, (allCount + PAGE_SIZE - 1) / PAGE_SIZE);
                    if (page > maxPage) {
                        return result;
                    }
                }
                String limit = String.valueOf(PAGE_SIZE);
                // Example: page 3 gives offset 40, so the limit string is "40,20", the SQLite form
                // for skipping 40 rows and returning up to 20.
                String offset = String.valueOf((page - 1) * PAGE_SIZE);
                EdgeDaoImpl dao = new EdgeDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("EdgeModel").selection("SiteIntervalId = ?", new String[]{site}).limit(offset + "," + limit).build();
                // Same selection without a limit, so the count covers every row of the task rather
                // than the page.
                SqlParam countSql = new SqlParam.Builder("EdgeModel").selection("SiteIntervalId = ?", new String[]{site}).build();
                count = dao.queryCount(countSql);
                // The rows are loaded on the background thread; dataPile is refilled and the
                // adapter told only in onPostExecute.
                rows = new ArrayList<>(dao.queryAll(sqlParam));
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "displayPile Exception:" + e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // On success the list, page and count change together; on failure all three keep their
            // previous values.
            if (success) {
                dataPile.clear();
                dataPile.addAll(rows);
                edgeAdapter.notifyDataSetChanged();
                // currentPage and allCount are set before generatePage so the label reflects the
                // page just loaded and the fresh total.
                currentPage = page;
                allCount = count;
                tv_pageIndex.setText(generatePage());
            } else {
                // Reported for a page below 1, a page above the known maximum, or any exception
                // during the query.
                ToastUtil.showMsg("请输入正确页码");
            }
            DialogUtils.dimissDialog(hud);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long click unconsumed, so the view's default handling still
        // runs.
        return false;
    }
}
