/*
 * Drives the roller home screen through its buttons and dialogs under native graphics, using a
 * shadow that draws surface views to bitmaps so map frames can be read. One test resumes a stored
 * job fed by loopback devices and checks readings, lamps, track rows, map controls, the layer
 * legend and coloured cells. Another starts from a platform stub and walks the idle-time actions,
 * and two more cover a layer whose task row is gone and new-task corner heights. ConfigUtil,
 * SysOperator and the CanBus singletons carry state between tests, which tearDown resets.
 */
package com.fenrania.road.ui.activity;

import static com.fenrania.road.ui.activity.HomeScreenFixture.click;
import static com.fenrania.road.ui.activity.HomeScreenFixture.count;
import static com.fenrania.road.ui.activity.HomeScreenFixture.dialog;
import static com.fenrania.road.ui.activity.HomeScreenFixture.pick;
import static com.fenrania.road.ui.activity.HomeScreenFixture.shows;
import static com.fenrania.road.ui.activity.HomeScreenFixture.text;
import static com.fenrania.road.ui.activity.HomeScreenFixture.waitFor;
import static com.tj.cn.baseframework.bus.RunningJob.SID;
import static com.tj.cn.baseframework.bus.RunningJob.TASK;
import static com.tj.cn.baseframework.bus.RunningJob.trackRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.road.R;
import com.fenrania.road.app.BaseApp;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.RunningJob;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.base.map.MapView;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.dao.impl.EdgeDaoImpl;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.CorrelaverificaModel;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.Platform;

/**
 * The roller home screen driven through its buttons: a job resumed on open with the board and the
 * meter fed on loopback, and the idle-time jobs (layers, tasks, CEV target, menu, display).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = HomeScreenFixture.BitmapSurfaceView.class)
public class CompactionActivity_HTest {

    /**
     * Gives the platform stub a fresh JSON file for each test; the file is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set only by tests that open devices; tearDown closes them if present.
     */
    private RunningJob devices;
    private Platform platform;
    private CompactionActivity_H home;

    @After
    public void tearDown() throws Exception {
        // A job still running is stopped as the screen stops it, so the bus is idle for the next test.
        if (home != null && "停止".equals(text(home, R.id.btn_work_bulldozer))) {
            // Pressing the button stops the job; the wait below lasts until the button reads 开始
            // again, so the job has ended before the devices close.
            click(home, R.id.btn_work_bulldozer);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "开始".equals(text(home, R.id.btn_work_bulldozer));
                }
            });
        }
        if (devices != null) {
            devices.close();
        }
        if (platform != null) {
            platform.stop();
        }
        // A blank site interval id is saved so that the next test opens with no work layer
        // selected.
        SysOperator.setSiteIntervalId("");
        SysOperator.saveConfig();
    }

    @Test
    public void aJobResumesOnOpenShowsItsReadingsAndMapsAndStops() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        // K30 reading = CEV × B + A = 10 × 2 + 10 = 30, which is above the target 25.
        config.setIsOpenCommonK30(true);
        config.setK30BCommon("2");
        config.setK30ACommon("10");
        config.setK30MinCommon("0");
        config.setK30TargetCommon("25");
        config.setIsOpenCommonK(true);
        // K reading = CEV × 0.2 + 0 = 2, then capped at 1.
        config.setKBCommon("0.2");
        config.setKACommon("0");
        config.setKMinCommon("0");
        config.setKTargetCommon("0.9");
        config.setIsOpenCommonEvd(false);
        config.setIsOpenFreCommon(true);
        config.setSpeedWarn(true);
        config.setSpeedTarget("5");
        config.setMinStandard("-0.1");
        config.setMaxStandard("0.1");
        // The app's start-up runs before the devices are opened.
        SplashScreenActivityTest.launch();
        devices = HomeScreenFixture.openDevices();
        // Stores the task and a layer as the current work layer, which the screen resumes when it
        // opens.
        devices.storeTaskAndLayer();

        ActivityController<CompactionActivity_H> controller = Robolectric.buildActivity(CompactionActivity_H.class).setup();
        home = controller.get();
        // Resumed on open for the saved work layer.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "停止".equals(text(home, R.id.btn_work_bulldozer));
            }
        });
        assertEquals("填土第1层", text(home, R.id.tv_taskName_bulldozer));

        // One drive out over the stretch and one back over it, so the cells are passed twice.
        devices.drive(0, 20);
        devices.drive(20, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // More than 30 stored track rows show that both passes were recorded.
                return trackRows().size() > 30;
            }
        });
        // Live readings: the meter's CMV 50 is CEV 10; K30 = 10·2 + 10 over its target, K = 2 capped
        // at 1, static rolling, 36 km/h over the 5 km/h alarm.
        assertEquals("10.00", text(home, R.id.tv_vcv_bulldozer));
        TextView speed = (TextView) home.findViewById(R.id.tv_speed_bulldozer);
        assertTrue(speed.getText().toString(), speed.getText().toString().endsWith("km/h"));
        assertEquals(home.getResources().getColor(R.color.color_red), speed.getCurrentTextColor());
        assertEquals(Color.GREEN, ((TextView) home.findViewById(R.id.tv_k30_bulldozer)).getCurrentTextColor());
        assertEquals("1.00", text(home, R.id.tv_k_bulldozer));
        assertEquals("静碾", text(home, R.id.tv_dynamic_bulldozer));
        // Blade readout: the roller runs 5 cm above the layer's base height.
        assertEquals("0.05m", text(home, R.id.tv_evd_bulldozer));
        // Sensor lamps lit by the two devices' data.
        assertTrue(shows((ImageView) home.findViewById(R.id.iv_vcv_bulldozer), R.drawable.ic_cev_g));
        assertTrue(shows((ImageView) home.findViewById(R.id.iv_speed_bulldozer), R.drawable.ic_speed_g));
        // Track rows: one pass forward, one back.
        assertEquals(SID, trackRows().get(0).SiteIntervalId);
        // The last row belongs to the return pass and carries IsForward 4.
        assertEquals(4, trackRows().get(trackRows().size() - 1).IsForward);

        // Map controls.
        final MapView mapView = (MapView) home.findViewById(R.id.map_bulldozer);
        View crcsView = home.findViewById(R.id.map_bulldozer2);
        Map map = mapView.getMap();
        double zoom = map.getZoom();
        click(home, R.id.btn_pluszoom_bulldozer);
        // Zooming in halves the map's zoom value and zooming out doubles it back, compared within
        // 1e-9.
        assertEquals(zoom / 2, map.getZoom(), 1e-9);
        click(home, R.id.btn_minuszoom_bulldozer);
        assertEquals(zoom, map.getZoom(), 1e-9);
        click(home, R.id.btn_eagle_bulldozer);
        // The eagle button toggles the eagle-eye view between GONE and VISIBLE.
        assertEquals(View.GONE, crcsView.getVisibility());
        click(home, R.id.btn_eagle_bulldozer);
        assertEquals(View.VISIBLE, crcsView.getVisibility());
        click(home, R.id.btn_locationzoom_bulldozer);
        // The location button centres the map on the current point; only x is compared.
        assertEquals(map.getCurPoint().getX(), map.getCenter().getX(), 1e-6);

        // Layer switch: CEV layer with its legend, kept when the screen comes back.
        click(home, R.id.ll_layer_bulldozer);
        assertEquals("CEV图层", text(home, R.id.tv_layer_bulldozer));
        // The layer choice must survive a pause and resume, and the tile system's current layer
        // must be VCV.
        controller.pause().resume();
        assertEquals(LayerTypeEnum.VCV.getIndex(), CanBus.Instance().getTile().getComponent().getTms().getCurrentLayer());
        View legend = home.findViewById(R.id.legend_bulldozer);
        // The legend is drawn into a bitmap of its laid-out size, and some of its pixels must be
        // green.
        Bitmap legendFrame = Bitmap.createBitmap(legend.getWidth(), legend.getHeight(), Bitmap.Config.ARGB_8888);
        legend.draw(new Canvas(legendFrame));
        assertTrue("CEV legend", count(legendFrame, Color.GREEN) > 0);
        // A second click moves the layer back to pass count.
        click(home, R.id.ll_layer_bulldozer);
        assertEquals(LayerTypeEnum.PASSCOUNT.getIndex(), CanBus.Instance().getTile().getComponent().getTms().getCurrentLayer());

        // The running job on screen: both passes coloured on the tile map and the eagle-eye map.
        click(home, R.id.btn_pluszoom_bulldozer);
        HomeScreenFixture.screenshot(home, new File("target/screenshots/compaction-job.png"), mapView,
                (android.view.SurfaceView) crcsView);
        // Cells passed twice are drawn in RGB 245, 102, 102; each map must show more than 100 such
        // pixels.
        int twice = Color.argb(255, 245, 102, 102);
        assertTrue("cells passed twice", count(HomeScreenFixture.BitmapSurfaceView.frameOf(mapView), twice) > 100);
        assertTrue("eagle-eye cells", count(HomeScreenFixture.BitmapSurfaceView.frameOf((android.view.SurfaceView) crcsView), twice) > 100);

        click(home, R.id.btn_work_bulldozer);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "开始".equals(text(home, R.id.btn_work_bulldozer));
            }
        });
        // Once the job stops, the speed field shows the plain speed label instead of a reading.
        assertEquals(home.getString(R.string.bulldozer_speed), text(home, R.id.tv_speed_bulldozer));

        // Started again, the next pass overlaps the last stored pass along its whole width.
        click(home, R.id.btn_work_bulldozer);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "停止".equals(text(home, R.id.btn_work_bulldozer));
            }
        });
        // The new pass is polled until its rows, marked IsForward 7, are stored.
        devices.drive(0, 10);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return trackRows().get(trackRows().size() - 1).IsForward == 7;
            }
        });
        for (SysTrackModel row : trackRows()) {
            if (row.IsForward == 7) {
                // Every row of the new pass must read DepthLeft 2.0, within 0.05.
                assertEquals(2.0, row.DepthLeft, 0.05);
            }
        }
    }

    @Test
    public void idleButtonsPickLayersTasksTargetsAndScreens() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        // ICCS is closed before its server is reinitialised, so creating a task later opens the
        // local form.
        config.setIccsTrans(DeviceTransEnum.CLOSE);
        // The stub holds account crew with section S1, session RC1 and one correlation record with
        // testmile 120.5 and vcvtargetv 60.
        platform = SplashScreenActivityTest.launchOnPlatform(tmp.newFile("platform.json"),
                "{\"accounts\":[{\"account\":\"crew\",\"password\":\"secret\",\"sections\":[\"S1\"]}],"
                + "\"sessions\":{\"RC1\":\"crew\"},"
                + "\"correlations\":[{\"sectionCode\":\"S1\",\"sitecode\":\"G1\",\"dkname\":\"DK\",\"dkilo\":120.0,"
                + "\"testmile\":120.5,\"reportuuid\":\"R-1\",\"fillertype\":1,\"fillergroup\":1,\"devicenum\":\"M1\","
                + "\"coefr\":0.92,\"coefn\":6,\"regressiona\":10.5,\"regressionb\":0.8,\"normaltype\":1,"
                + "\"k30targetv\":190.0,\"vcvtargetv\":60.0}]}");
        CanBus.Instance().getSsm().initIccsServer();
        storeTask();
        SysOperator.setUserName("crew");
        SysOperator.setRandomCode("RC1");
        SysOperator.setSectId("S1");
        // With no current layer, opening the screen shows the toast 当前无有效任务.
        SysOperator.setSiteIntervalId("");
        SysOperator.saveConfig();

        ShadowToast.reset();
        home = Robolectric.buildActivity(CompactionActivity_H.class).setup().get();
        assertEquals("当前无有效任务", ShadowToast.getTextOfLatestToast());

        // Choose a work layer of the task.
        click(home, R.id.btn_tasklist_bulldozer);
        // Row 0 is layer L0, named 填土第1层.
        pick(home, "DialogStorehouseList", R.id.lv_dialog_storehouselist, 0);
        assertEquals("L0", SysOperator.getSiteIntervalId());
        assertEquals("填土第1层", text(home, R.id.tv_taskName_bulldozer));

        // Add a layer: stored, made current and named on the screen.
        click(home, R.id.btn_addtask_bulldozer);
        View form = dialog(home, "AddWorkDialog").getView();
        ((EditText) form.findViewById(R.id.et_layerNumber_addWorkDialog)).setText("2");
        ((EditText) form.findViewById(R.id.et_starth_addWorkDialog)).setText("10.0");
        ((EditText) form.findViewById(R.id.et_endh_addWorkDialog)).setText("10.4");
        // The layer type is read from the form before confirming, so the expected name works with
        // whatever type the form shows.
        final String type = ((TextView) form.findViewById(R.id.ns_layertype_addWorkDialog)).getText().toString();
        ShadowToast.reset();
        form.findViewById(R.id.btn_confirm_addWorkDialog).performClick();
        // The creation result is reported by toast; this polls until any toast appears.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("创建层位:创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(type + "第2层", text(home, R.id.tv_taskName_bulldozer));
        List<StorehouseModel> layers = new StorehouseDaoImpl().queryAll(new SqlParam.Builder("StorehouseModel")
                .selection("SiteIntervalId = ?", new String[]{SysOperator.getSiteIntervalId()}).build());
        // Exactly one layer is stored for the new current site interval id.
        assertEquals(1, layers.size());
        // The stored start and end heights average to (10.0 + 10.4) / 2 = 10.2.
        assertEquals(10.2f, (layers.get(0).getStartH() + layers.get(0).getEndH()) / 2, 1e-4);

        // New task without ICCS: the local task form.
        click(home, R.id.btn_createtask_bulldozer);
        DialogFragment taskForm = dialog(home, "AddTaskDialog");
        taskForm.getView().findViewById(R.id.btn_cancel_addWorkDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // CEV target from the platform's correlation records.
        click(home, R.id.ll_vcv_bulldozer);
        ListView records = (ListView) dialog(home, "DialogCorrelaList").getView().findViewById(R.id.lv_dialog_correlalist);
        // The first record carries testmile 120.5 from the stub's JSON.
        assertEquals(120.5f, ((CorrelaverificaModel) records.getAdapter().getItem(0)).getTestMile(), 1e-4);
        pick(home, "DialogCorrelaList", R.id.lv_dialog_correlalist, 0);
        // Picking the record sets the TJS target to its vcvtargetv of 60.
        assertEquals(60f, config.getTjsTarget(), 1e-6);

        // Night mode.
        boolean night = config.getNight();
        click(home, R.id.btn_night_bulldozer);
        assertEquals(!night, config.getNight());
        // The night bits of the app's uiMode follow the toggled flag: NO if it was on before, YES
        // if it was off.
        assertEquals(night ? Configuration.UI_MODE_NIGHT_NO : Configuration.UI_MODE_NIGHT_YES,
                BaseApp.mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        // Menu: each entry opens its screen; exit asks first.
        int[] entries = {R.id.btn_projectManagement_dialogMenu, R.id.btn_importFile_dialogMenu,
                R.id.btn_calibration_dialogMenu, R.id.btn_setting_dialogMenu, R.id.btn_upData_dialogMenu};
        Class<?>[] screens = {ProjectManagerActivity.class, TaskManagerActivity.class, CalibrationActivity.class,
                SettingActivity.class, ResultCompactionActivity.class};
        // The menu is opened again for each entry; the screen started must match the class at the
        // same index.
        for (int i = 0; i < entries.length; i++) {
            click(home, R.id.btn_menu_bulldozer);
            dialog(home, "DialogMenu").getDialog().findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        click(home, R.id.btn_menu_bulldozer);
        dialog(home, "DialogMenu").getDialog().findViewById(R.id.btn_exit_dialogMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("是否确认退出?", ((TextView) dialog(home, "DialogTip").getView().findViewById(R.id.tv_message_dialogTip)).getText().toString());
        // Cancelling the exit prompt keeps the screen open for the rest of the test.
        dialog(home, "DialogTip").getView().findViewById(R.id.btn_cancel_dialogTip).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Orientation switch: saved, then the deliberate crash that restarts the app; the home
        // screen the launcher starts again asks for the other orientation.
        boolean horizontal = config.getDisplay();
        // Display true asks for landscape and false for portrait.
        assertEquals(orientation(horizontal), home.getRequestedOrientation());
        click(home, R.id.btn_screen_bulldozer);
        try {
            // The confirm click runs on the test thread, so the crash reaches this catch; fail
            // runs only if nothing is thrown.
            dialog(home, "DialogTip").getView().findViewById(R.id.btn_confirm_dialogTip).performClick();
            fail("no restart");
        } catch (IllegalStateException expected) {
            assertEquals(!horizontal, config.getDisplay());
        }
        // A fresh launch after the restart routes to this screen again.
        Intent again = SplashScreenActivityTest.launch();
        assertEquals(CompactionActivity_H.class.getName(), again.getComponent().getClassName());
        home = Robolectric.buildActivity(CompactionActivity_H.class, again).setup().get();
        assertEquals(orientation(!horizontal), home.getRequestedOrientation());
        // The display setting is restored because ConfigUtil keeps it for later tests.
        config.setDisplay(horizontal);
    }

    @Test
    public void aLayerWhoseTaskRowIsGoneStillRunsItsJob() throws Exception {
        SplashScreenActivityTest.launch();
        devices = HomeScreenFixture.openDevices();
        devices.storeTaskAndLayer();
        // Deletes every TaskModel row in DB_BASE and leaves only the stored layer.
        CanBus.Instance().getDb().getDb("DB_BASE").delete(new SqlParam.Builder("TaskModel").build(), 0, 1, null);
        home = Robolectric.buildActivity(CompactionActivity_H.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The job still starts even with no task row.
                return "停止".equals(text(home, R.id.btn_work_bulldozer));
            }
        });
    }

    @Test
    public void aNewTaskStoresEachOutlineCornerAtTheHeightOfItsEnd() throws Exception {
        SplashScreenActivityTest.launch();
        SysOperator.setSiteId("G1");
        home = Robolectric.buildActivity(CompactionActivity_H.class).setup().get();
        click(home, R.id.btn_createtask_bulldozer);
        View form = dialog(home, "AddTaskDialog").getView();
        int[] fields = {R.id.et_rollerWidth_addTaskDialog, R.id.et_startMile_addTaskDialog, R.id.et_endMile_addTaskDialog,
                R.id.et_ax_addTaskDialog, R.id.et_ay_addTaskDialog, R.id.et_ah_addTaskDialog,
                R.id.et_bx_addTaskDialog, R.id.et_by_addTaskDialog, R.id.et_bh_addTaskDialog};
        // Roller width 10, mile 0 to 100, corner A at (0, 0) with height 10 and corner B at (100,
        // 0) with height 12.
        String[] values = {"10", "0", "100", "0", "0", "10", "100", "0", "12"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.findViewById(R.id.btn_confirm_addWorkDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A and D lie at the A end, B and C at the B end.
        String[] corners = {"A", "B", "C", "D"};
        // A and D take A's height 10; B and C take B's height 12.
        double[] heights = {10, 12, 12, 10};
        for (int i = 0; i < corners.length; i++) {
            List<EdgeModel> edge = new EdgeDaoImpl().queryAll(new SqlParam.Builder("EdgeModel")
                    .selection("Name = ?", new String[]{corners[i]}).build());
            // Exactly one edge row is stored for each corner name.
            assertEquals(corners[i], 1, edge.size());
            assertEquals(corners[i], heights[i], edge.get(0).getDesignH(), 1e-6);
        }
    }

    private static int orientation(boolean horizontal) {
        return horizontal ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /** Task T1 with two work layers. */
    private void storeTask() {
        // The task has id TASK, road width 10 and end mile 40.
        final TaskModel task = new TaskModel();
        task.setTaskId(TASK);
        task.setTaskName("K0-K40");
        task.setRoadWidth(10);
        task.setEndMile(40);
        // REPLACE overwrites a row with the same key, so storing again does not fail.
        new TaskDaoImpl().insert(new SqlParam.Builder("TaskModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return task.getContentValues();
            }
        });
        // Two layers, L0 and L1, numbered 1 and 2.
        for (int i = 0; i < 2; i++) {
            final StorehouseModel layer = new StorehouseModel();
            layer.setSiteIntervalId("L" + i);
            layer.setStorehouseName("填土第" + (i + 1) + "层");
            layer.setTaskId(TASK);
            layer.setTaskName("K0-K40");
            layer.setLayerNumber(i + 1);
            layer.setRoadWidth(10);
            new StorehouseDaoImpl().insert(new SqlParam.Builder("StorehouseModel").build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int position) {
                    return layer.getContentValues();
                }
            });
        }
        // Makes this the current task; the caller saves SysOperator's config afterwards.
        SysOperator.setTaskId(TASK);
        SysOperator.setTaskName("K0-K40");
    }
}
