/*
 * Drives the road screen under Robolectric. One test adds a layer of a stored material through the
 * add dialog and runs it while a daemon thread plays a temperature sensor over a loopback TCP
 * socket. The other test listens as the LED board for the screen's text frame. Both tests set
 * devices through the shared ConfigUtil singleton and the CanBus servers before the splash screen
 * is launched. tearDown sets the temperature and LED links back to CLOSE, re-inits both servers,
 * closes the sockets and clears the current layer, so the next test starts from the same state.
 */
package com.fenrania.road.ui.activity;

import static com.fenrania.road.ui.activity.HomeScreenFixture.click;
import static com.fenrania.road.ui.activity.HomeScreenFixture.dialog;
import static com.fenrania.road.ui.activity.HomeScreenFixture.text;
import static com.fenrania.road.ui.activity.HomeScreenFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenrania.road.R;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.RunningJob;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.baseframework.bus.sensor.expand.led.LedLinkTest;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureObserver;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureServer;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.dao.impl.MaterialDaoImpl;
import com.tj.cn.baseframework.dao.impl.StorehouseDaoImpl;
import com.tj.cn.baseframework.po.MaterialModel;
import com.tj.cn.baseframework.po.StorehouseModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The road screen: a material layer added through its dialog and run with the temperature sensor
 * fed on loopback next to the board and the meter; its own push to the LED board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RoadActivity_H2Test {

    /**
     * Device harness from HomeScreenFixture; tearDown closes it only when a test opened it.
     */
    private RunningJob devices;
    /**
     * Read by the feeder thread on each pass. It is volatile so the false that tearDown sets is
     * seen there and the thread stops writing.
     */
    private volatile boolean feeding = true;
    /**
     * Test ends of the loopback links, kept so tearDown can close them.
     */
    private Socket sensor;
    private Socket board;

    @After
    public void tearDown() throws Exception {
        // Stopping the feeder first keeps it from writing to a socket that is about to be closed.
        feeding = false;
        if (devices != null) {
            devices.close();
        }
        // Each server is re-inited with its link set to CLOSE, so later tests do not inherit this
        // test's device settings.
        ConfigUtil.getInstance().setTemperatureTrans(DeviceTransEnum.CLOSE);
        CanBus.Instance().getSsm().initTemperatureServer();
        ConfigUtil.getInstance().setLedTrans(DeviceTransEnum.CLOSE);
        CanBus.Instance().getSsm().initLedServer();
        for (Socket s : new Socket[]{sensor, board}) {
            if (s != null) {
                s.close();
            }
        }
        // The current layer is cleared and saved, since the first test leaves the layer it made
        // selected.
        SysOperator.setSiteIntervalId("");
        SysOperator.saveConfig();
    }

    @Test
    public void aMaterialLayerIsAddedAndRunWithItsTemperature() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        // Temperature runs over TCP with scale 1, so the fed 150.0 is expected back on screen as
        // 150.00.
        config.setTemperatureTrans(DeviceTransEnum.TCP);
        config.setTemperatureSerial("127.0.0.1", Loopback.freePort(), 0);
        config.setTemperatureScale("1");
        config.setTemperatureMin("0");
        config.setTemperatureMax("0");
        // Launching the splash screen with this config is expected to open the road screen.
        assertEquals(RoadActivity_H2.class.getName(), SplashScreenActivityTest.launch().getComponent().getClassName());
        devices = HomeScreenFixture.openDevices();
        // The sensor's server listens on a port of its own, whether or not the start opened one.
        int port = Loopback.freePort();
        // The server is pointed at the new port and re-inited, and the feeder connects to it right
        // after.
        config.setTemperatureSerial("127.0.0.1", port, 0);
        CanBus.Instance().getSsm().initTemperatureServer();
        feedTemperature(port, 150.0f);
        // The fixture stores a task and a layer. The current layer is then cleared, so the layer
        // the dialog creates is the one read back below through getSiteIntervalId.
        devices.storeTaskAndLayer();
        SysOperator.setSiteIntervalId("");
        SysOperator.saveConfig();
        final MaterialModel material = new MaterialModel();
        // Material id 3 is checked below as the new layer's number, and its name as the dialog's
        // material text.
        material.setMaterialID(3);
        material.setMaterialName("级配碎石");
        material.setMaterialState(1);
        new MaterialDaoImpl().insert(new SqlParam.Builder("Material").build(), Strategy.REPLACE, new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                return material.getContentValues();
            }
        });

        // With the temperature link set to TCP, the temperature row is expected to be visible.
        final RoadActivity_H2 home = Robolectric.buildActivity(RoadActivity_H2.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_temperature_bulldozer).getVisibility());

        // Add a layer of the first type's material.
        click(home, R.id.btn_addtask_bulldozer);
        View form = dialog(home, "AddRoadWorkDialog").getView();
        TextView type = (TextView) form.findViewById(R.id.ns_layertype_addRoadWorkDialog);
        type.performClick();
        // Picks the first entry in the type popup, which fills the material field with the stored
        // material's name.
        shadowOf(home.getApplication()).getLatestListPopupWindow().getListView().performItemClick(null, 0, 0);
        assertEquals("级配碎石", ((TextView) form.findViewById(R.id.ns_layerNumber_addRoadWorkDialog)).getText().toString());
        // The toast record is cleared so the wait below ends only on the toast that the
        // confirmation raises.
        ShadowToast.reset();
        form.findViewById(R.id.btn_confirm_addRoadWorkDialog).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("创建层位:创建成功", ShadowToast.getTextOfLatestToast());
        // The task name joins the chosen type and the material with a dash.
        assertEquals(type.getText() + "-级配碎石", text(home, R.id.tv_taskName_bulldozer));
        List<StorehouseModel> layers = new StorehouseDaoImpl().queryAll(new SqlParam.Builder("StorehouseModel")
                .selection("SiteIntervalId = ?", new String[]{SysOperator.getSiteIntervalId()}).build());
        // The layer is read back by the current site interval id, which the dialog is expected to
        // have set.
        assertEquals(1, layers.get(0).getRollerLayer());
        assertEquals(3, layers.get(0).getLayerNumber());

        // Run it: the temperature row follows the sensor, and the tiles get a temperature layer.
        click(home, R.id.btn_work_bulldozer);
        // Working is shown by the button's label switching to 停止, and the tile manager then holds
        // a temperature layer.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "停止".equals(text(home, R.id.btn_work_bulldozer));
            }
        });
        assertNotNull(CanBus.Instance().getTile().getComponent().getTms().getLayer(LayerTypeEnum.TEMPERATURE.getIndex()));
        // The sensor's readings are coming in before the roller moves, so its fixes carry them.
        final CountDownLatch reading = new CountDownLatch(1);
        // An extra observer under the key test counts one reading. It is then removed, so only the
        // screen's own observers stay bound.
        TemperatureServer sensorServer = (TemperatureServer) CanBus.Instance().getSsm().get("SSM_TEMPERATURE");
        sensorServer.bindSubject("test", new TemperatureObserver() {
            @Override
            public void notifyTemperature(float temperature) {
                reading.countDown();
            }
        });
        assertTrue(reading.await(10, TimeUnit.SECONDS));
        sensorServer.unBindSubject("test");
        // With readings flowing, the fix from driving carries 150 at scale 1, shown to two
        // decimals as 150.00.
        devices.drive(0, 10);
        HomeScreenFixture.waitForText(home, R.id.tv_temperature_bulldozer, "150.00");

        // The eagle-eye map toggles here as on the roller screen.
        click(home, R.id.btn_eagle_bulldozer);
        // The first press of the eagle-eye button hides the second map.
        assertEquals(View.GONE, home.findViewById(R.id.map_bulldozer2).getVisibility());

        // Stopping is shown by the label going back to 开始. The final idle runs what the stop
        // posted before tearDown closes the links.
        click(home, R.id.btn_work_bulldozer);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "开始".equals(text(home, R.id.btn_work_bulldozer));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theScreenPushesItsReadingsToTheLedBoardOfTheConfiguredType() throws Exception {
        ConfigUtil config = ConfigUtil.getInstance();
        config.setTemperatureTrans(DeviceTransEnum.TCP);
        config.setTemperatureSerial("127.0.0.1", Loopback.freePort(), 0);
        int port = Loopback.freePort();
        // The LED board is a TCP link of type 2 on a free port, and the temperature link gets a
        // port of its own.
        config.setLedTrans(DeviceTransEnum.TCP);
        config.setLedSerial("127.0.0.1", port, 0);
        config.setLedType(2);
        assertEquals(RoadActivity_H2.class.getName(), SplashScreenActivityTest.launch().getComponent().getClassName());
        // The test connects as the board. The 500 ms read timeout lets the loop below re-check its
        // deadline between pushes.
        board = Loopback.connect(port);
        board.setSoTimeout(500);

        RoadActivity_H2 home = Robolectric.buildActivity(RoadActivity_H2.class).setup().get();
        ((TextView) home.findViewById(R.id.tv_speed_bulldozer)).setText("4.00");
        ((TextView) home.findViewById(R.id.tv_temperature_bulldozer)).setText("135.00");

        // Type 2 is pushed every 6 s; the first push may still show the labels' placeholders.
        String frame = new String(LedLinkTest.textFrame("速度4.0Km/h温度135.0度"), StandardCharsets.ISO_8859_1);
        // The speed and temperature set on the labels are expected in the frame to one decimal.
        // Bytes are gathered across reads because a frame may arrive split. ISO-8859-1 maps each
        // byte to one char, so contains matches the exact byte sequence.
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        // The 15 s limit spans at least two 6 s pushes, so a first push with placeholders does not
        // fail the test.
        for (long end = System.currentTimeMillis() + 15000; !got.toString("ISO-8859-1").contains(frame)
                && System.currentTimeMillis() < end; ) {
            try {
                int n = board.getInputStream().read(buf);
                if (n > 0) {
                    got.write(buf, 0, n);
                }
            } catch (SocketTimeoutException ignored) {
            }
        }
        // Fails when no push within 15 s held the frame.
        assertTrue(got.toString("ISO-8859-1").contains(frame));
    }

    /** Plays the temperature sensor: a Modbus RTU answer with the value five times a second. */
    private void feedTemperature(final int port, float value) throws Exception {
        // Connects to the temperature server's port. The socket is kept in the field so tearDown
        // closes it.
        sensor = Loopback.connect(port);
        // The answer bytes are built once and sent unchanged on every pass.
        final byte[] answer = Loopback.temperatureAnswer(value);
        final OutputStream out = sensor.getOutputStream();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Writes every 200 ms until tearDown clears feeding. Any write failure, such
                    // as a closed socket, ends the thread silently.
                    while (feeding) {
                        out.write(answer);
                        out.flush();
                        Thread.sleep(200);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // Made a daemon so a thread still running never keeps the JVM alive.
        t.setDaemon(true);
        t.start();
    }
}
