/*
 * Exercises three pages of the settings screen under Robolectric; each test builds the screen
 * through open() after setUp has launched the splash screen. The general page loads a stored task
 * and layer and simulates rolling with typed values, and the result is checked by reading the
 * map's fields through reflection. On the inclination page the test plays the meter from a
 * ServerSocket and sends angle frames. The layer page imports a workbook written with jxl. The
 * click and page helpers idle the main looper afterwards, so posted UI work has run before the
 * next assertion.
 */
package com.fenrania.road.ui.activity;

import static com.fenrania.road.ui.activity.HomeScreenFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.road.R;
import com.fenrania.road.ui.view.MapContrl;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationObserver;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.dao.impl.TaskDaoImpl;
import com.tj.cn.baseframework.po.LayerModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * The settings screen's pages: the simulated layer on the result map, the inclinometer on
 * 127.0.0.1, and the layer list from an .xls.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Holds the generated .xls; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Kept so a test can drive the screen through pause, stop and destroy.
     */
    private ActivityController<SettingActivity> controller;
    private SettingActivity set;

    @Before
    public void setUp() throws Exception {
        // The splash launch runs before every test, ahead of the state each test then stores.
        SplashScreenActivityTest.launch();
    }

    private void open() {
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        set = controller.get();
    }

    @Test
    public void generalPageSimulatesALayerOntoTheMap() throws Exception {
        // A task with mileage 0 to 20 and road width 4, plus one layer, made the current task so
        // the load button finds them.
        final TaskModel task = new TaskModel();
        task.setTaskId("T-general");
        task.setTaskName("试验段");
        task.setStartMile(0f);
        task.setEndMile(20f);
        task.setRoadWidth(4f);
        final StorehouseModel layer = new StorehouseModel();
        layer.setSiteIntervalId("S-general");
        layer.setTaskId("T-general");
        layer.setStorehouseName("路基第1层");
        new TaskDaoImpl().insert(new SqlParam.Builder("TaskModel").build(), Strategy.REPLACE, new InsertCallback() {
            public ContentValues insertReal(int i) {
                return task.getContentValues();
            }
        });
        new StorehouseDaoImpl().insert(new SqlParam.Builder("StorehouseModel").build(), Strategy.REPLACE, new InsertCallback() {
            public ContentValues insertReal(int i) {
                return layer.getContentValues();
            }
        });
        SysOperator.setTaskId("T-general");
        open();
        // The wait ends once the stored layer's name is shown in the layer spinner.
        click(R.id.btn_load_general_fragment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "路基第1层".equals(text(R.id.sp_layers_general_fragment));
            }
        });
        // The road width is shown with two decimals, 4 as 4.00.
        assertEquals("4.00", text(R.id.et_width_general_fragment));
        // The end time is the start time read from the field plus 600000 ms, ten minutes later.
        long start = TimeConvert.getDateToTimestamp(text(R.id.et_starttime_general_fragment));
        set(R.id.et_endtime_general_fragment, TimeConvert.getDateToString(start + 600000L));
        set(R.id.et_depth_general_fragment, "0.3");
        set(R.id.et_maxSpeed_general_fragment, "4");
        set(R.id.et_targetPv_general_fragment, "2");
        set(R.id.et_targetVv_general_fragment, "40");
        // The simulation counts as done once the map holds at least one cell to draw.
        click(R.id.btn_general_general_fragment);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return cells((MapContrl) set.findViewById(R.id.mapView_general_fragment)) > 0;
            }
        });
        // each drawn track has its drum edges 2.2 m apart across the road, at its own mileage
        Field tracks = MapContrl.class.getDeclaredField("tracks");
        // tracks is read by reflection, and the first drawn track is checked.
        tracks.setAccessible(true);
        SysTrackModel track = ((List<SysTrackModel>) tracks.get(set.findViewById(R.id.mapView_general_fragment))).get(0);
        assertEquals(track.CoordX, track.CoordLX, 1e-6);
        assertEquals(2.2, Math.abs(track.CoordRY - track.CoordLY), 1e-6);
    }

    @Test
    public void inclinationPageShowsTheAnglesZeroesThemAndLetsGoWithItsView() throws Exception {
        ServerSocket meter = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        meter.setSoTimeout(5000);
        // Calibration starts at zero on both axes, and then the server is re-inited with the
        // meter's address.
        ConfigUtil.getInstance().setAngleX("0");
        ConfigUtil.getInstance().setAngleY("0");
        ConfigUtil.getInstance().setAngleTrans(DeviceTransEnum.TCP);
        ConfigUtil.getInstance().setAngleSerial("127.0.0.1", meter.getLocalPort());
        CanBus.Instance().getSsm().initInclinationServer();
        // The re-inited server is expected to connect here.
        Socket socket = meter.accept();
        try {
            open();
            // Row 1 of the settings list is the inclination page.
            page(1);
            // The test expects these bytes to show as X 1.5 and Y -2.25, with the fixed Z as 0.5.
            socket.getOutputStream().write(angles(new byte[]{0x00, 0x01, 0x50}, new byte[]{0x10, 0x02, 0x25}));
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "1.5".equals(text(R.id.et_currentX_inclinationFragment));
                }
            });
            assertEquals("-2.25", text(R.id.et_currentY_inclinationFragment));
            assertEquals("0.5", text(R.id.et_currentZ_inclinationFragment));

            // Saving copies the current readings into the calibration: X 1.5 into ConfigUtil and Y
            // -2.25 into the calibration field.
            click(R.id.btn_save_inclinationFragment);
            assertEquals(1.5f, ConfigUtil.getInstance().getAngleX(), 0f);
            assertEquals("-2.25", text(R.id.et_calibrationY_inclinationFragment));

            // Once the screen is gone the page no longer takes readings.
            TextView currentX = (TextView) set.findViewById(R.id.et_currentX_inclinationFragment);
            // Destroying the screen is expected to unbind the page. currentX was fetched before,
            // so its text can still be checked.
            controller.pause().stop().destroy();
            final CountDownLatch next = new CountDownLatch(1);
            // The test's own observer signals that the server has handled the next frame, whose X
            // differs from the first frame's.
            InclinationServer server = (InclinationServer) CanBus.Instance().getSsm().get("SSM_INCLINATION");
            server.bindSubject("test", new InclinationObserver() {
                public void notifyAngle(float x, float y, float z, float xy) {
                    next.countDown();
                }
            });
            socket.getOutputStream().write(angles(new byte[]{0x00, 0x05, 0x00}, new byte[]{0x00, 0x00, 0x00}));
            assertTrue(next.await(5, TimeUnit.SECONDS));
            // The short sleep and the idle let any update the page might still post land before
            // the check.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("1.5", currentX.getText().toString());
        } finally {
            // Runs even when an assertion failed. Closing the link and re-initing the server drops
            // its connection, and then both test sockets are closed.
            ConfigUtil.getInstance().setAngleTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initInclinationServer();
            socket.close();
            meter.close();
        }
    }

    @Test
    public void layerPageImportsAnXlsAndDeletesARow() throws Exception {
        // A header row and two layer rows, with ids 1 and 2.
        File xls = new File(tmp.getRoot(), "layers.xls");
        WritableWorkbook wb = Workbook.createWorkbook(xls);
        WritableSheet sheet = wb.createSheet("s", 0);
        sheet.addCell(new Label(0, 0, "LayerID"));
        sheet.addCell(new Label(1, 0, "LayerName"));
        sheet.addCell(new jxl.write.Number(0, 1, 1));
        sheet.addCell(new Label(1, 1, "底基层"));
        sheet.addCell(new jxl.write.Number(0, 2, 2));
        sheet.addCell(new Label(1, 2, "基层"));
        wb.write();
        wb.close();
        open();
        // Row 2 of the settings list is the layer page.
        page(2);
        click(R.id.btn_add_layerfragment);
        // The add button starts a GET_CONTENT chooser for a result. Answering with the file's URI
        // makes the page read the workbook.
        ShadowActivity.IntentForResult chooser = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        shadowOf(set).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(xls)));
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) set.findViewById(R.id.lv_result_layerfragment);
        // The header row is not counted, so two layers are listed and the file path is shown.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(xls.getPath(), text(R.id.tv_filepath__layerfragment));

        // Tapping a row asks, and the confirmation removes the row from the list that is saved.
        android.view.View row = list.getAdapter().getView(0, null, list);
        // A row view is built from the adapter and its item area clicked, which opens the
        // DialogTip confirmation.
        row.findViewById(R.id.ll_layer_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment tip = (DialogFragment) set.getSupportFragmentManager().findFragmentByTag("DialogTip");
        tip.getView().findViewById(R.id.btn_confirm_dialogTip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming removed the first row, leaving layer 2.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(2, ((LayerModel) list.getAdapter().getItem(0)).getLayerID());
    }

    // ------------------------------------------------------------------ helpers

    /** Inclinometer answer 68 0D 00 84 X Y Z sum, Z = 0.50. */
    private static byte[] angles(byte[] x, byte[] y) {
        // 0x68 and 0x0D lead the frame and 0x84 sits at index 3. X takes indexes 4 to 6, Y takes 7
        // to 9 and Z's 0x50 sits at 12, while indexes 2, 10 and 11 stay zero.
        byte[] f = new byte[14];
        f[0] = 0x68;
        f[1] = 0x0D;
        f[3] = (byte) 0x84;
        System.arraycopy(x, 0, f, 4, 3);
        System.arraycopy(y, 0, f, 7, 3);
        f[12] = 0x50;
        // The last byte is the low byte of the sum of indexes 1 to 12. For the first test frame
        // that is 13+132+1+80+16+2+37+80 = 361, stored as 361 & 0xFF = 105 (0x69).
        int sum = 0;
        for (int i = 1; i < 13; i++) {
            sum += f[i] & 0xFF;
        }
        f[13] = (byte) sum;
        return f;
    }

    /** Cells the map holds to draw. */
    private static int cells(MapContrl map) throws Exception {
        // _datas maps rows to maps of cells. The count totals all the inner sizes, so it is 0 when
        // nothing is drawn.
        Field f = MapContrl.class.getDeclaredField("_datas");
        f.setAccessible(true);
        int n = 0;
        for (Object row : ((Map<?, ?>) f.get(map)).values()) {
            n += ((Map<?, ?>) row).size();
        }
        return n;
    }

    /**
     * row indexes the settings list: 1 is the inclination page and 2 the layer page.
     */
    private void page(int row) {
        shadowOf((ListView) set.findViewById(R.id.lv_setting_table_cfg)).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) set.findViewById(id)).getText().toString();
    }

    /**
     * Unlike click, this does not idle the looper.
     */
    private void set(int id, String value) {
        ((EditText) set.findViewById(id)).setText(value);
    }

    /**
     * Idling after the click runs the handlers it posted before the caller asserts.
     */
    private void click(int id) {
        set.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
