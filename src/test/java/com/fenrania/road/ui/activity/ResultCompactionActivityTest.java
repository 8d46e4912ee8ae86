/*
 * Checks that the result screen pages a layer's stored track rows twenty to a page, reached by the
 * next-page button, by a typed page number and by picking another layer. The test stores two
 * layers of the current task in DB_BASE and their track rows in DB_SYS, then builds the screen.
 * After each action it polls until both the page label and the result list's row count match.
 */
package com.fenrania.road.ui.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.road.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Two layers of the current task: the first with 45 stored track rows, the second with 20.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultCompactionActivityTest {

    /**
     * The screen under test. awaitPage reads its label and result list, so this must be set before
     * the first awaitPage.
     */
    private ResultCompactionActivity rc;

    @Test
    public void trackRowsArePagedTwentyAPage() throws Exception {
        SplashScreenActivityTest.launch();
        // A fresh UUID gives this run's task and layer ids of their own, so rows stored under
        // other ids are not counted.
        String run = UUID.randomUUID().toString();
        SysOperator.setTaskId("T-" + run);
        layer("A-" + run, 45);
        layer("B-" + run, 20);

        rc = Robolectric.buildActivity(ResultCompactionActivity.class).setup().get();
        // 45 rows at 20 a page give three pages, and the last page holds 45 - 40 = 5 rows.
        awaitPage("第1页/共3页", 20);
        rc.findViewById(R.id.btn_nextpage_taskQuery).performClick();
        awaitPage("第2页/共3页", 20);
        ((EditText) rc.findViewById(R.id.et_condition_taskQuery)).setText("3");
        // With 3 typed in the condition field, the query button jumps straight to page 3.
        rc.findViewById(R.id.btn_query_taskQuery).performClick();
        awaitPage("第3页/共3页", 5);

        // 20 rows fill exactly one page.
        shadowOf((ListView) rc.findViewById(R.id.lv_storehouse_taskQuery)).performItemClick(1);
        // Position 1 of the layer list is expected to be the 20-row layer, and picking it resets
        // paging to page 1.
        awaitPage("第1页/共1页", 20);
    }

    /** A layer of the current task with n track rows in DB_SYS. */
    private static void layer(final String id, int n) {
        final StorehouseModel layer = new StorehouseModel();
        layer.setSiteIntervalId(id);
        layer.setStorehouseName(id);
        layer.setTaskId(SysOperator.getTaskId());
        // One layer row stored with REPLACE, and the callback returns the same model for any index
        // it is asked for.
        CanBus.Instance().getDb().getDb("DB_BASE").insert(new SqlParam.Builder("StorehouseModel").build(), 0, 1,
                Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        return layer.getContentValues();
                    }
                });
        // n track rows, each pointing at the layer through SiteIntervalId. With i counting from 0,
        // their times are 1000, 2000, ... n*1000, so no two are equal.
        CanBus.Instance().getDb().getDb("DB_SYS").insert(new SqlParam.Builder("SysModel").build(), 0, n,
                Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        SysTrackModel m = new SysTrackModel();
                        m.SiteIntervalId = id;
                        m.Time = 1000L * (i + 1);
                        return m.getContentValues();
                    }
                });
    }

    private void awaitPage(final String page, final int rows) throws Exception {
        final TextView label = (TextView) rc.findViewById(R.id.tv_page_taskQuery);
        final ListView result = (ListView) rc.findViewById(R.id.lv_result_taskQuery);
        // Polls for up to 20 s. Idling the main looper runs the UI work posted so far, and the 20
        // ms sleep gives work on other threads time before the next check.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Label and row count are checked together, so a right label over a stale list does
            // not pass.
            if (page.equals(label.getText().toString()) && result.getAdapter().getCount() == rows) {
                return;
            }
            Thread.sleep(20);
        }
        // On timeout the message shows what was last on screen, to compare with what was expected.
        fail("expected " + page + " with " + rows + " rows, shown " + label.getText() + " with "
                + result.getAdapter().getCount());
    }
}
