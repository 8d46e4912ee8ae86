/*
 * Checks the result page in two ways. The first test runs a RunningJob over the layer out and
 * back, waits until its grid holds pass-2 cells and has settled, then loads the page. It compares
 * the pass counts the map holds, read by reflection from its private data, with the best-pass
 * table, and a rebuild from the stored track rows must agree on every cell it fills. The second
 * test downloads one correlation from a local platform and checks that its test mile reaches the
 * page's correlation list. Both tests build the project activity themselves with the result page
 * switched on and restore shared settings in finally blocks.
 */
package com.fenrania.road.ui.fragment;

import static com.fenrania.road.ui.fragment.QualityReportFixture.page;
import static com.fenrania.road.ui.fragment.QualityReportFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.ui.activity.ProjectManagerActivity;
import com.fenrania.road.ui.activity.SplashScreenActivityTest;
import com.fenrania.road.ui.view.MapContrl;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.RunningJob;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.crcs.CrcsRaster;
import com.tj.cn.baseframework.bus.db.GridDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.CorrelaverificaModel;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.Platform;

/**
 * A layer compacted by a running job (two passes north and back) is shown on the result map from
 * its grid tables; a rebuild from its stored track rows gives the same pass counts.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultFragementTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ProjectManagerActivity pm;

    @Test
    public void theCompactedLayerIsShownAndARebuildGivesTheSamePasses() throws Exception {
        SplashScreenActivityTest.launch();
        RunningJob job = new RunningJob(2);
        try {
            CanBus.Instance().getSsm().initBoardServer();
            job.start();
            // Rows and cells other tests of the run left in this layer.
            GridDbComponent grid = (GridDbComponent) CanBus.Instance().getDb().getDb("DB_GRID");
            // Clearing the all-cells table, the best table and the SysModel track rows of
            // RunningJob.SID keeps counts from earlier tests out of the passes.
            grid.deleteAllSql(RunningJob.SID);
            grid.deleteBestSql(RunningJob.SID);
            CanBus.Instance().getDb().getDb("DB_SYS").getDb().delete("SysModel", "SiteIntervalId = ?", new String[]{RunningJob.SID});
            edges(RunningJob.TASK);
            job.drive(0, 20);
            job.drive(20, 0);
            // Waiting inside the try means the job is still running while its cells reach the
            // table.
            awaitGrid();
        } finally {
            job.close();
        }
        // Stopping the job writes the cells still cached.
        awaitGrid();
        // The page opens only after the grid has settled, so the load reads the final tables.
        openResultPage();
        final MapContrl map = (MapContrl) pm.findViewById(R.id.mapView_result_fragment);

        ShadowToast.reset();
        pm.findViewById(R.id.btn_load_result_fragment).performClick();
        awaitToast("加载完成");
        ((EditText) pm.findViewById(R.id.et_pn_result_fragment)).setText("0");
        pm.findViewById(R.id.btn_find2_result_fragment).performClick();
        // The map fills after the find completes, so waiting for any cell avoids comparing a map
        // not yet filled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !passes(map).isEmpty();
            }
        });
        Map<String, Integer> shown = passes(map);
        // Both maps use "row,col" keys, and TreeMap equality ignores order, so this compares the
        // sets of cells and their counts exactly.
        assertEquals(gridPasses(), shown);
        // At least one cell was crossed on both drives, so the comparison covers more than
        // single-pass cells.
        assertTrue(shown.containsValue(2));

        ((EditText) pm.findViewById(R.id.et_targetPv_result_fragment)).setText("2");
        ((EditText) pm.findViewById(R.id.et_targetVv_result_fragment)).setText("0");
        ShadowToast.reset();
        pm.findViewById(R.id.btn_rebuild_result_fragment).performClick();
        awaitToast("处理结束");
        // The rebuild replays the stored rows only, in steps over 2 m, so the cells at the ends of
        // the passes may stay empty; every cell it fills has the pass count of the live job.
        Map<String, Integer> rebuilt = passes(map);
        // The rebuilt map is the failure message; 20 is the least number of cells the replay must
        // refill.
        assertTrue(rebuilt.toString(), rebuilt.size() >= 20);
        for (Map.Entry<String, Integer> cell : rebuilt.entrySet()) {
            // shown.get returns null for a cell the live job never filled, so such a cell also
            // fails here.
            assertEquals(cell.getKey(), shown.get(cell.getKey()), cell.getValue());
        }
    }

    @Test
    public void downloadedCorrelationsKeepTheirTestMile() throws Exception {
        // The correlation holds only the fields this check needs. A testmile of 123.5 has a
        // fraction, so any rounding on the way would show.
        Platform platform = SplashScreenActivityTest.launchOnPlatform(tmp.newFile("platform.json"),
                "{\"accounts\":[{\"account\":\"crew\",\"password\":\"pw\",\"sections\":[\"S1\"]}],"
                + "\"sessions\":{\"RC1\":\"crew\"},"
                + "\"correlations\":[{\"sectionCode\":\"S1\",\"reportuuid\":\"R1\",\"testmile\":123.5}]}");
        try {
            SysOperator.setUserName("crew");
            SysOperator.setRandomCode("RC1");
            SysOperator.setSectId("S1");
            openResultPage();
            ShadowToast.reset();
            pm.findViewById(R.id.btn_loadCorr_result_fragment).performClick();
            awaitToast("加载完成");
            // Clicking the spinner opens its popup, which is the latest list popup Robolectric
            // recorded.
            pm.findViewById(R.id.ns_corr_result_fragment).performClick();
            ListView entries = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
            assertEquals(123.5f, ((CorrelaverificaModel) entries.getAdapter().getItem(0)).getTestMile(), 1e-6);
        } finally {
            // Closing the CRCS transport and reinitialising its server keeps later tests in the
            // run off this platform, which is stopped next.
            ConfigUtil.getInstance().setCrcsTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initCrcsServer();
            platform.stop();
        }
    }

    /** Opens the project menu (with the result page) on the result page. */
    private void openResultPage() {
        // The flag is on only while the activity is set up, and finally turns it off, so it
        // doesn't stay on for later tests even if setup throws.
        ConfigUtil.getInstance().setIsOpenPvCommon(true);
        try {
            pm = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
        } finally {
            ConfigUtil.getInstance().setIsOpenPvCommon(false);
        }
        page(pm, "成果查看");
    }

    /** Waits for the layer's grid table to hold passes 2 and to stay the same for 1.5 s. */
    private static void awaitGrid() throws Exception {
        waitFor(new Callable<Boolean>() {
            // last starts empty, so the first check never passes. Success needs two checks 1.5 s
            // apart that read the same table, which takes at least 3 s; within waitFor's 30 s,
            // that allows about twenty checks.
            private String last = "";

            public Boolean call() throws Exception {
                Thread.sleep(1500);
                String now = gridPasses().toString();
                // "=2" in the map's text means some cell has pass count 2, as in "{0,3=2}".
                boolean done = now.contains("=2") && now.equals(last);
                last = now;
                return done;
            }
        });
    }

    /** The task's outline: 10 m wide around its centre line from C1 to C2. */
    private static void edges(final String taskId) {
        final TaskModel task = new TaskModel();
        // If no task row matches, queryEmptyReal does nothing and the corners come from the
        // model's default coordinates.
        new TaskDaoImpl().query(new SqlParam.Builder("TaskModel").selection("TaskId = ?", new String[]{taskId}).build(),
                new QueryCallback() {
                    @Override
                    protected void queryReal(Cursor cursor) {
                        task.fromDdCursor(cursor);
                    }

                    @Override
                    protected void queryEmptyReal(String msg) {
                    }
                });
        // The corners run in order around a rectangle, with y offsets of -5 and +5 either side of
        // the C1–C2 line giving the 10 m width.
        final double[][] corners = {{task.getC1x(), task.getC1y() - 5}, {task.getC2x(), task.getC2y() - 5},
                {task.getC2x(), task.getC2y() + 5}, {task.getC1x(), task.getC1y() + 5}};
        // Four rows, with i from 0 to 3 choosing the corner and order number. The uuid is fixed
        // per index, so a rerun replaces the same rows.
        CanBus.Instance().getDb().getDb("DB_BASE").insert(new SqlParam.Builder("EdgeModel").build(), 0, 4,
                Strategy.REPLACE, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int i) {
                        EdgeModel e = new EdgeModel();
                        e.setUUID(taskId + "-edge-" + i);
                        e.setName("E" + i);
                        e.setSiteIntervalId(taskId);
                        e.setOrderNumber(i);
                        e.setDesignX(corners[i][0]);
                        e.setDesignY(corners[i][1]);
                        return e.getContentValues();
                    }
                });
    }

    /** Best pass count per cell ("row,col") in the layer's grid table. */
    private static Map<String, Integer> gridPasses() {
        Map<String, Integer> passes = new TreeMap<>();
        // The cursor is closed in finally, even if a row fails to convert.
        Cursor cursor = ((GridDbComponent) CanBus.Instance().getDb().getDb("DB_GRID")).queryBestPnSql(RunningJob.SID);
        try {
            while (cursor.moveToNext()) {
                CrcsRaster raster = new CrcsRaster();
                raster.fromDdCursor(cursor);
                passes.put(raster.getRow() + "," + raster.getCol(), raster.getPassCount());
            }
        } finally {
            cursor.close();
        }
        return passes;
    }

    /** Pass count per cell ("row,col") of what the map shows, columns counted from the task start. */
    @SuppressWarnings("unchecked")
    private static Map<String, Integer> passes(MapContrl map) throws Exception {
        // _datas is private to MapContrl, so it is read by reflection; renaming that field makes
        // this throw NoSuchFieldException.
        Field data = MapContrl.class.getDeclaredField("_datas");
        data.setAccessible(true);
        Map<String, Integer> passes = new TreeMap<>();
        for (Map.Entry<Integer, ConcurrentHashMap<Integer, CrcsRaster>> row
                : ((ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, CrcsRaster>>) data.get(map)).entrySet()) {
            for (CrcsRaster raster : row.getValue().values()) {
                // The row comes from the outer key and the column from the raster, giving the same
                // "row,col" keys as gridPasses.
                passes.put(row.getKey() + "," + raster.getCol(), raster.getPassCount());
            }
        }
        return passes;
    }

    private void awaitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only an exact match on the latest toast counts, stricter than clickAndWait's
                // prefix check.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
