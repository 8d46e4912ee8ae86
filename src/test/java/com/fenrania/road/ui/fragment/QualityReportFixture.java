/*
 * Sets up every quality-report test before each test runs. It launches the app against a local
 * platform backed by a JSON data file and sets the operator session to the account, session code,
 * section, site and machine that data declares. It stores one task with two layers and writes a
 * three-pass grid for the first layer; the project activity is built only after that, so its pages
 * find those rows. Subclasses drive pages with the static helpers, which pair each click with
 * polling of the main looper and the latest toast while the pages work off the main thread. The
 * platform is stopped after each test, and the uploads it recorded are read back from the same
 * data file.
 */
package com.fenrania.road.ui.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.road.R;
import com.fenrania.road.ui.activity.ProjectManagerActivity;
import com.fenrania.road.ui.activity.SplashScreenActivityTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.GridDbComponent;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubs.server.Platform;

/**
 * Shared ground of the quality-report tests: the bus opened by the launcher, the platform
 * stand-in as the CRCS server with a live session and one downloadable correlation, a task with
 * two work layers, and the first layer's CRCS grid (rows -1 and 1, columns 1..6, passes 1..3,
 * value 30 + 10 * pass + column) written into DB_GRID; the project menu opened over it.
 */
public abstract class QualityReportFixture {

    static final String TASK = "T1";
    static final String LAYER = "L1";
    /**
     * Both targets are written into the correlation JSON below, so subclasses compare against the
     * same numbers the server hands out.
     */
    static final float VCV_TARGET = 50f;
    static final float K30_TARGET = 2f;

    /**
     * One account allowed on section S1, session RC1 bound to it, and one correlation for S1 at
     * site G1 with device M1 and report id R9. setUpGround sets the operator session to these same
     * values.
     */
    private static final String DATA = "{"
            + "\"accounts\":[{\"account\":\"crew\",\"password\":\"pw\",\"sections\":[\"S1\"]}],"
            + "\"sessions\":{\"RC1\":\"crew\"},"
            + "\"correlations\":[{\"sectionCode\":\"S1\",\"sitecode\":\"G1\",\"dkname\":\"DK\",\"dkilo\":0,"
            + "\"testmile\":20,\"reportuuid\":\"R9\",\"fillertype\":3,\"fillergroup\":1,\"devicenum\":\"M1\","
            + "\"coefr\":0.95,\"coefn\":6,\"regressiona\":5,\"regressionb\":20,\"normaltype\":1,"
            + "\"k30targetv\":" + K30_TARGET + ",\"vcvtargetv\":" + VCV_TARGET + ",\"detecttime\":\"2026-12-01\","
            + "\"tester\":\"T\",\"monitor\":\"M\"}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Platform platform;
    File dataFile;
    ProjectManagerActivity pm;
    ActivityController<ProjectManagerActivity> pmController;

    @Before
    public void setUpGround() throws Exception {
        // The data file lives in a per-test temporary folder, so each test starts from this JSON
        // and its recorded uploads don't carry over.
        dataFile = tmp.newFile("platform.json");
        platform = SplashScreenActivityTest.launchOnPlatform(dataFile, DATA);
        SysOperator.setUserName("crew");
        SysOperator.setRandomCode("RC1");
        SysOperator.setSectId("S1");
        SysOperator.setSiteId("G1");
        SysOperator.setMachineId("M1");
        SysOperator.setTaskId(TASK);
        storeTask();
        // Only L1 gets grid rows below; L2 is just a second layer in the task.
        storeLayer(LAYER, "一层", 10.5f);
        storeLayer("L2", "二层", 99f);
        storeGrid();
        // The activity is built last, so its setup runs over the stored task, layers and grid.
        pmController = Robolectric.buildActivity(ProjectManagerActivity.class).setup();
        pm = pmController.get();
    }

    @After
    public void tearDownGround() {
        platform.stop();
    }

    private void storeTask() {
        final TaskModel task = new TaskModel();
        task.setTaskId(TASK);
        task.setTaskName("task");
        task.setStartDk("DK");
        task.setStartMile(0);
        task.setEndMile(20);
        task.setRoadLength(20);
        task.setRoadWidth(4);
        task.setElevation(10);
        task.setC1x(1000);
        task.setC1y(500);
        task.setC2x(1020);
        task.setC2y(500);
        new TaskDaoImpl().insert(new SqlParam.Builder("TaskModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return task.getContentValues();
            }
        });
    }

    private void storeLayer(String id, String name, float startH) {
        final StorehouseModel layer = new StorehouseModel();
        layer.setSiteIntervalId(id);
        layer.setStorehouseName(name);
        layer.setTaskId(TASK);
        layer.setTaskName("task");
        layer.setLayerNumber(1);
        layer.setRollerLayer(2);
        layer.setRoadWidth(4);
        layer.setRccRound(2);
        layer.setStartH(startH);
        layer.setEndH(startH + 0.5f);
        layer.setCreateTime(1765000000000L);
        new StorehouseDaoImpl().insert(new SqlParam.Builder("StorehouseModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return layer.getContentValues();
            }
        });
    }

    /**
     * Creates L1's all-cells and best-cells tables and fills only the first. 3 passes × 2 rows × 6
     * columns make 36 cells, and both rows of a pass hold the same values. The best table stays
     * empty.
     */
    private void storeGrid() {
        GridDbComponent grid = (GridDbComponent) CanBus.Instance().getDb().getDb("DB_GRID");
        SqlParam all = new SqlParam.Builder(grid.getAllTableName(LAYER)).build();
        grid.createAllTable(all);
        grid.createBestTable(new SqlParam.Builder(grid.getBestTableName(LAYER)).build());
        for (int pass = 1; pass <= 3; pass++) {
            for (int row = -1; row <= 1; row += 2) {
                for (int col = 1; col <= 6; col++) {
                    final ContentValues cell = new ContentValues();
                    cell.put("ro", row);
                    cell.put("co", col);
                    cell.put("tv", pass);
                    cell.put("vv", gridValue(pass, col));
                    cell.put("fv", gridValue(pass, col));
                    cell.put("av", 1.2f);
                    cell.put("sv", 3f);
                    // Times rise with pass, then column, one second per step. Pass 1 column 1 is
                    // 101 s after the base; pass 3 column 6 is 306 s.
                    cell.put("tm", 1765000000000L + (pass * 100 + col) * 1000L);
                    cell.put("dv", 0.3f);
                    // Each cell gets its own callback, capturing its own ContentValues, and the
                    // insert covers one position starting at 0.
                    grid.insert(all, 0, 1, Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int position) {
                            return cell;
                        }
                    });
                }
            }
        }
    }

    /**
     * Pass 1 gives 41..46 (mean 43.5), pass 2 gives 51..56 (mean 53.5) and pass 3 gives 61..66.
     */
    static float gridValue(int pass, int col) {
        return 30 + 10 * pass + col;
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the project-menu page with the given summary. */
    void page(int summary) {
        // Resolves the string resource, so the static overload can match the menu's item text.
        page(pm, pm.getString(summary));
    }

    /** Opens the page listed under the label in the project menu. */
    public static void page(ProjectManagerActivity pm, String label) {
        // Matches labels with equals against the adapter items, so the items must be the label
        // strings. An unmatched label fails the test instead of clicking nothing.
        ListView list = (ListView) pm.findViewById(R.id.lv_project_table_cfg);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
                idle();
                return;
            }
        }
        fail("no page " + label);
    }

    /**
     * The decor view reaches every view in the activity window, fragment pages included.
     */
    View root() {
        return pm.getWindow().getDecorView();
    }

    /**
     * Clicks a view of the root and waits for the toast the click's work ends with (the latest one
     * starting with the text, or any one equal to it).
     */
    static void clickAndWait(View root, int id, final String toastStart) throws Exception {
        // Clearing first keeps a toast from an earlier step from satisfying this wait.
        ShadowToast.reset();
        click(root, id);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String t = ShadowToast.getTextOfLatestToast();
                // The latest toast is matched by prefix, for messages that carry data after a
                // fixed start. showedToast catches an exact message that a later toast has already
                // replaced.
                return t != null && t.startsWith(toastStart) || ShadowToast.showedToast(toastStart);
            }
        });
    }

    static void click(View root, int id) {
        // assertNotNull fails clearly when the id is not on the current page, before performClick
        // would throw.
        View v = root.findViewById(id);
        assertNotNull(v);
        v.performClick();
        idle();
    }

    static void text(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    static String read(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of the dialog shown under tag, once it is there. */
    View dialog(final String tag) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                DialogFragment d = (DialogFragment) pm.getSupportFragmentManager().findFragmentByTag(tag);
                return d != null && d.getView() != null;
            }
        });
        // The lookup is repeated after the wait because the callable only returns a Boolean.
        return ((DialogFragment) pm.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** The one record the platform stored for the upload endpoint. */
    JsonObject uploaded(String endpoint) throws Exception {
        // The file is reread on each call, because the platform writes its uploads into it during
        // the test.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray records = data.getAsJsonObject("uploads").getAsJsonArray(endpoint);
        // Takes the last record under the endpoint, so after several uploads it returns the
        // newest. If the endpoint has no records, the array is null and this throws.
        return records.get(records.size() - 1).getAsJsonObject();
    }

    static void idle() {
        // Runs everything queued on the main looper, so posted UI updates and toasts take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls for at most 30 s of wall time. Each round first runs the main looper so work
        // posted by background threads shows up, then sleeps 20 ms to let those threads go on.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // The failure message carries the latest toast, the last thing the page reported.
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
