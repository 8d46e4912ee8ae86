/*
 * Drives the task manager screen against three tasks written straight into the base database. The
 * test brings the app up through the splash, adds the tasks under a fresh site id, makes the
 * newest task current, and registers a tile source and a CRCS source for it. It then checks the
 * paging and name search of the edge list, and selects the second task. After confirming the
 * switch, it checks that the current task id and name and both sources' outlines all follow the
 * new task. Every wait goes through waitFor, which idles the main looper until a condition holds.
 */
package com.fenrania.road.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.road.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.bus.crcs.CrcsSource;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.base.map.Size;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.Mileage;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Three tasks of the site; the current one (newest, row 0) has 25 edge points, the second 20. The
 * current task's tile source and CRCS source are registered as a running job registers them.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerActivityTest {

    /**
     * The registration result is not checked. The test waits instead until the sources actually
     * hold the expected outline.
     */
    private static final RegistryCallBack IGNORED = new RegistryCallBack() {
        @Override
        public void onSuccess(String msg) {
        }

        @Override
        public void onError(String msg) {
        }
    };

    private TaskManagerActivity tm;
    /**
     * This stays null until the test binds the tile source, and tearDown uses it to tell whether
     * there is anything to undo.
     */
    private TMS tms;

    @After
    public void tearDown() {
        // The tile binding, the CRCS registration and the tile database belong to the shared bus,
        // so they are released here. Otherwise a later test would find this test's sources still
        // attached.
        if (tms != null) {
            CanBus.Instance().getTile().unBindDataSource(null);
            CanBus.Instance().getCrcs().getComponent().unRegister(null);
            CanBus.Instance().getDb().manualCloseDb("DB_TILE");
        }
    }

    @Test
    public void edgesArePagedSearchedAndAnotherTaskBecomesCurrent() throws Exception {
        SplashScreenActivityTest.launch();
        // The random suffix makes the site and task ids unique to each run. The site filter then
        // shows only these three tasks, even if rows from earlier runs are still in the database.
        String run = UUID.randomUUID().toString();
        final String t1 = "T1-" + run;
        final String t2 = "T2-" + run;
        SysOperator.setSiteId("G-" + run);
        // The creation times put the tasks in the order t1, t2, T3, newest first, which makes t1
        // row 0 and t2 row 1 of the task list. T3 gets no edge points.
        task(t1, 3000, 25);
        task(t2, 2000, 20);
        task("T3-" + run, 1000, 0);
        SysOperator.setTaskId(t1);
        tms = new TMS(t1, "L-" + run);
        CanBus.Instance().getTile().bindDataSource(new Map(new Size(800, 600)), tms, IGNORED);
        final CrcsSource crcs = new CrcsSource(false, "L-" + run, 6, 40f, new Mileage(0, 0, 100, 0, 0, 100));
        CanBus.Instance().getCrcs().getComponent().register(null, crcs, new TaskModel());
        // Both outlines start as the current task's.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tms.getCadData().size() == 25 && crcs.getCadData().size() == 25;
            }
        });

        tm = Robolectric.buildActivity(TaskManagerActivity.class).setup().get();
        final ListView edges = (ListView) tm.findViewById(R.id.lv_edge_task);
        // With 20 rows to a page, 25 points show as page 1 of 2 with 20 rows and then page 2 with
        // the remaining 5.
        awaitPage("第1页/共2页", 20);
        tm.findViewById(R.id.btn_edge_nextpage).performClick();
        awaitPage("第2页/共2页", 5);

        // Search by name: condition 1 of the spinner.
        tm.findViewById(R.id.ns_edge_querycondition).performClick();
        // The spinner's popup is opened by the click above. Item 1 of it is the name condition.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        ((EditText) tm.findViewById(R.id.et_edge_querycontent)).setText("P07");
        tm.findViewById(R.id.btn_edge_query).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return edges.getAdapter().getCount() == 1
                        && "P07".equals(((EdgeModel) edges.getAdapter().getItem(0)).getName());
            }
        });

        // 20 edge points fill exactly one page.
        shadowOf((ListView) tm.findViewById(R.id.lv_taskList_taskmanager)).performItemClick(1);
        // Row 1 of the task list is t2, whose 20 points fill a single page exactly, so only one
        // page is reported.
        awaitPage("第1页/共1页", 20);
        assertEquals("name " + t2, ((TextView) tm.findViewById(R.id.tv_task_name)).getText().toString());

        tm.findViewById(R.id.btn_worktask_taskmanager).performClick();
        idle();
        // The work-task button asks for confirmation in the dialog tagged DialogTip, and the
        // switch happens only once its confirm button is clicked.
        DialogFragment tip = (DialogFragment) tm.getSupportFragmentManager().findFragmentByTag("DialogTip");
        tip.getView().findViewById(R.id.btn_confirm_dialogTip).performClick();
        idle();
        assertEquals(t2, SysOperator.getTaskId());
        assertEquals("name " + t2, SysOperator.getTaskName());
        // After the confirmation, the already-bound tile source and the CRCS source both hold t2's
        // 20 points, with no new registration.
        assertEquals(20, tms.getCadData().size());
        assertEquals(t2, tms.getCadData().get(0).getSiteIntervalId());
        assertEquals(20, crcs.getCadData().size());
    }

    /** A task of the current site with n edge points P01.., created at the given time. */
    private static void task(final String id, long createTime, final int n) {
        // One TaskModel row and n EdgeModel rows are written with the REPLACE strategy, so a rerun
        // with the same ids overwrites rather than duplicates. For example, index 6 gets the name
        // P07, UUID id-6, order number 6 and design X 6. That is the single row the name search
        // for P07 finds.
        final TaskModel task = new TaskModel();
        task.setTaskId(id);
        task.setTaskName("name " + id);
        task.setSiteCode(SysOperator.getSiteId());
        task.setCreateTime(createTime);
        DbComponent db = CanBus.Instance().getDb().getDb("DB_BASE");
        db.insert(new SqlParam.Builder("TaskModel").build(), 0, 1, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                return task.getContentValues();
            }
        });
        db.insert(new SqlParam.Builder("EdgeModel").build(), 0, n, Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int i) {
                EdgeModel e = new EdgeModel();
                e.setUUID(id + "-" + i);
                e.setName(String.format("P%02d", i + 1));
                e.setSiteIntervalId(id);
                e.setOrderNumber(i);
                e.setDesignX(i);
                return e.getContentValues();
            }
        });
    }

    /**
     * Waits until the page label and the row count both match. Checking only one of them could
     * pass while the list is still showing the previous page.
     */
    private void awaitPage(final String page, final int rows) throws Exception {
        final TextView label = (TextView) tm.findViewById(R.id.tv_edge_page);
        final ListView edges = (ListView) tm.findViewById(R.id.lv_edge_task);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.equals(label.getText().toString()) && edges.getAdapter().getCount() == rows;
            }
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This polls every 20 ms for up to 20 seconds and idles the main looper on each round. The
     * failure message adds the current page label once the activity exists.
     */
    private void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out" + (tm == null ? "" : "; page shown: " + ((TextView) tm.findViewById(R.id.tv_edge_page)).getText()));
    }
}
