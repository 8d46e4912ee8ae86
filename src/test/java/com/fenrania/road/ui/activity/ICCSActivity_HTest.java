/*
 * Plays one ICCS task from start to stop on the ICCS home screen. The test writes a platform file
 * holding a single task, starts a Platform server on it, and points the ICCS transport at that
 * server over TCP. It then opens the board and meter through HomeScreenFixture and stores machine
 * M1 before it builds the activity. ConfigUtil, CanBus and SysOperator are process-wide
 * singletons, so every setting the test changes is put back in tearDown. Without that reset, the
 * next test would start with this task's transport and site interval.
 */
package com.fenrania.road.ui.activity;

import static com.fenrania.road.ui.activity.HomeScreenFixture.click;
import static com.fenrania.road.ui.activity.HomeScreenFixture.idle;
import static com.fenrania.road.ui.activity.HomeScreenFixture.pick;
import static com.fenrania.road.ui.activity.HomeScreenFixture.text;
import static com.fenrania.road.ui.activity.HomeScreenFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;

import com.fenrania.road.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.RunningJob;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.dao.impl.CompactionMachineDaoImpl;
import com.tj.cn.baseframework.dao.impl.EdgeDaoImpl;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.po.CompactionMachineModel;
import com.tj.cn.baseframework.po.StorehouseModel;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.Platform;

/**
 * The ICCS home screen: the board's time and fix, a task taken from the ICCS platform, run with
 * its layer switch, and the satellite screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ICCSActivity_HTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stays null if the test fails before openDevices, which is why tearDown checks it.
     */
    private RunningJob devices;
    private Platform platform;

    @After
    public void tearDown() throws Exception {
        if (devices != null) {
            devices.close();
        }
        // Setting the transport to CLOSE and then calling initIccsServer reopens the ICCS server
        // under the closed setting, so it no longer points at this test's port.
        ConfigUtil.getInstance().setIccsTrans(DeviceTransEnum.CLOSE);
        CanBus.Instance().getSsm().initIccsServer();
        platform.stop();
        // The site interval chosen by the pick is saved to the config, so it is blanked and saved
        // again here.
        SysOperator.setSiteIntervalId("");
        SysOperator.saveConfig();
    }

    @Test
    public void anIccsTaskIsPickedRunAndTheBoardShown() throws Exception {
        File data = tmp.newFile("platform.json");
        // The ids asserted later come from this task. Point 1, layer 2 and miles 100 to 200 give
        // the task "1-2" and the interval "1-2-100-200". The four corner triples in range give the
        // four edges. The process values vcv 60 and totalTimes 6 give the layer's target VCV and
        // pass count.
        Files.write(data.toPath(), ("{\"iccsTasks\":[{\"machineId\":\"M1\",\"taskCode\":\"T-1\",\"startMile\":\"100\","
                + "\"endMile\":\"200\",\"length\":100,\"point\":{\"pointId\":1},\"layer\":{\"layerId\":2},"
                + "\"extra\":{\"materialType\":\"级配碎石\",\"position\":1,\"range\":\"0,0,10;0,10,10;100,10,12;100,0,12\"},"
                + "\"process\":[{\"extra\":{\"vcv\":60,\"totalTimes\":6}}]}]}").getBytes(StandardCharsets.UTF_8));
        platform = Platform.start(0, data, null);
        ConfigUtil config = ConfigUtil.getInstance();
        config.setIccsTrans(DeviceTransEnum.TCP);
        // Port 0 above leaves the port to the server, so it is read back here rather than fixed.
        config.setIccsSerial("127.0.0.1", platform.getPort());
        config.setMachineId("M1");
        // The splash launch, with the ICCS transport set to TCP, must route to the ICCS home
        // screen.
        assertEquals(ICCSActivity_H.class.getName(), SplashScreenActivityTest.launch().getComponent().getClassName());
        CanBus.Instance().getSsm().initIccsServer();
        devices = HomeScreenFixture.openDevices();
        storeMachine();
        // The empty site interval means the screen opens with no current task until one is picked.
        SysOperator.setMachineId("M1");
        SysOperator.setSiteIntervalId("");
        SysOperator.saveConfig();

        ActivityController<ICCSActivity_H> controller = Robolectric.buildActivity(ICCSActivity_H.class).setup();
        final ICCSActivity_H home = controller.get();

        // GNSS time and fix of the board.
        for (int i = 0; i < 15 && !text(home, R.id.tv_time_iccs).endsWith(" 固定解"); i++) {
            // Sends up to 15 fixes, 200 ms apart, and stops as soon as the label ends in " 固定解".
            devices.sendFix(0);
            idle(200);
        }
        // The label text is the failure message, so a mismatch shows what the label actually
        // reads.
        assertTrue(text(home, R.id.tv_time_iccs), text(home, R.id.tv_time_iccs).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d 固定解"));

        // New task from the ICCS task list: task, corners and work layer stored and made current.
        click(home, R.id.btn_createtask_iccs);
        // Row 0 is the only task in the platform file.
        pick(home, "DialogIccsTask", R.id.lv_tasks_dialog_iccstask, 0);
        assertEquals("1-2", SysOperator.getTaskId());
        assertEquals("1-2-100-200", SysOperator.getSiteIntervalId());
        List<StorehouseModel> layers = new StorehouseDaoImpl().queryAll(new SqlParam.Builder("StorehouseModel")
                .selection("SiteIntervalId = ?", new String[]{"1-2-100-200"}).build());
        assertEquals(6, layers.get(0).getTargetPassCount());
        assertEquals(60f, layers.get(0).getTargetVcv(), 1e-6);
        assertEquals(5, layers.get(0).getRccRound());
        // The edges are stored under the task id "1-2", not under the interval id.
        assertEquals(4, new EdgeDaoImpl().queryAll(new SqlParam.Builder("EdgeModel")
                .selection("SiteIntervalId = ?", new String[]{"1-2"}).build()).size());

        // Start it, switch to the CEV layer, and come back to the screen: the layer stays.
        click(home, R.id.btn_work_iccs);
        // The button text turns to 停止 only once the work is running.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "停止".equals(text(home, R.id.btn_work_iccs));
            }
        });
        assertEquals(layers.get(0).getStorehouseName(), text(home, R.id.tv_taskName_iccs));
        click(home, R.id.btn_screen_iccs);
        // The screen button must make the VCV layer current, and the pause and resume that follow
        // must not reset it.
        assertEquals(LayerTypeEnum.VCV.getIndex(), CanBus.Instance().getTile().getComponent().getTms().getCurrentLayer());
        controller.pause().resume();
        assertEquals(LayerTypeEnum.VCV.getIndex(), CanBus.Instance().getTile().getComponent().getTms().getCurrentLayer());

        // Satellite screen with the board's report.
        click(home, R.id.btn_gps_iccs);
        // The shadow records the intent rather than starting the activity, so the test builds
        // SatInfoActivity from that intent itself.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SatInfoActivity.class.getName(), started.getComponent().getClassName());
        final SatInfoActivity sat = Robolectric.buildActivity(SatInfoActivity.class, started).setup().get();
        for (int i = 0; i < 15 && text(sat, R.id.tv_count_satinfo).isEmpty(); i++) {
            devices.sendFix(0);
            idle(200);
        }
        // The count, fix quality and latitude are what the screen shows after the sendFix(0)
        // reports.
        assertEquals("16", text(sat, R.id.tv_count_satinfo));
        assertEquals("固定解", text(sat, R.id.tv_quality1_satinfo));
        assertEquals("30.50000000", text(sat, R.id.tv_lat_satinfo));

        // Stopping the work turns the button back to 开始 before tearDown closes the devices.
        click(home, R.id.btn_work_iccs);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "开始".equals(text(home, R.id.btn_work_iccs));
            }
        });
    }

    /** The machine M1 with a 2.1 m drum, as the device page stores it. */
    private void storeMachine() {
        final CompactionMachineModel machine = new CompactionMachineModel();
        machine.setDeviceNumber("M1");
        machine.setWheelWidth(2.1f);
        // REPLACE overwrites any row with the same key, so repeated runs leave one M1. The
        // callback's position is ignored because only one row is built.
        new CompactionMachineDaoImpl().insert(new SqlParam.Builder("MachineModel").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return machine.getContentValues();
            }
        });
    }
}
