package com.fenrania.road.ui.activity;

import static com.fenrania.road.ui.activity.HomeScreenFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.road.R;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.BladeModelSet;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * The calibration pages against their devices on 127.0.0.1 (servers opened from ConfigUtil as the
 * start does) and the settings they leave for their readers.
 */
@RunWith(RobolectricTestRunner.class)
public class CalibrationActivityTest {

    private CalibrationActivity cal;

    @Before
    public void setUp() throws Exception {
        // The returned intent is not used; the launch is run so that start-up state exists before
        // the screen opens.
        SplashScreenActivityTest.launch();
    }

    private void open() {
        // A new activity for each test; setup runs it from create through resume.
        cal = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
    }

    @Test
    public void tjsPageShowsTheMeterAndSavesTheTarget() throws Exception {
        // Here the app is the client: the test listens on a free port and the app dials it once
        // the settings below are applied.
        ServerSocket meter = Loopback.listen();
        ConfigUtil.getInstance().setTjsTrans(DeviceTransEnum.TCP);
        ConfigUtil.getInstance().setTjsSerial("127.0.0.1", meter.getLocalPort(), 0);
        ConfigUtil.getInstance().setTjsType(0);
        // Reinitialising applies the TCP settings just stored.
        CanBus.Instance().getSsm().initTjsServer();
        Socket socket = Loopback.accept(meter);
        try {
            open();
            // Frame AA 55 01 10: frequency, amplitude, VCV, acceleration (little-endian floats).
            socket.getOutputStream().write(Loopback.tjsDataFrame(30.5f, 1.25f, 45f, 3.5f));
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The page maps the frame's floats as follows: the cev field shows the third
                    // value 45.0, vcv the first 30.5, fre the fourth 3.5 and cmv the second 1.25.
                    return "45.0".equals(text(R.id.et_cev_tjsFragment));
                }
            });
            assertEquals("30.5", text(R.id.et_vcv_tjsFragment));
            assertEquals("3.5", text(R.id.et_fre_tjsFragment));
            assertEquals("1.25", text(R.id.et_cmv_tjsFragment));

            ((NiceSpinner) cal.findViewById(R.id.ns_tjtype_tjsFragment)).setSelectedIndex(0);
            set(R.id.et_target_tjsFragment, "52.5");
            set(R.id.et_sn_tjsFragment, "SN-7");
            click(R.id.btn_save_tjsFragment);
            assertEquals(52.5f, ConfigUtil.getInstance().getTjsTarget(), 0f);
            assertEquals("SN-7", ConfigUtil.getInstance().getTjsSn());
            // With type index 0 selected, saving also sets IsCev.
            assertTrue(ConfigUtil.getInstance().getIsCev());
        } finally {
            // The transport is closed and reinitialised before the test sockets close, so the app
            // drops its link first.
            ConfigUtil.getInstance().setTjsTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initTjsServer();
            socket.close();
            meter.close();
        }
    }

    @Test
    public void temperaturePageShowsTheSensorAndItsScaleIsApplied() throws Exception {
        // Here the app listens on a free port and the test connects as the sensor.
        int port = Loopback.freePort();
        // With scale 1 the first reading of 150 is shown unscaled as 150.0.
        ConfigUtil.getInstance().setTemperatureScale("1");
        ConfigUtil.getInstance().setTemperatureMin("0");
        ConfigUtil.getInstance().setTemperatureMax("0");
        ConfigUtil.getInstance().setTemperatureTrans(DeviceTransEnum.TCP);
        ConfigUtil.getInstance().setTemperatureSerial("127.0.0.1", port, 0);
        CanBus.Instance().getSsm().initTemperatureServer();
        open();
        // Row 1 is the temperature page.
        page(1);
        Socket sensor = Loopback.connect(port);
        try {
            sensor.getOutputStream().write(Loopback.temperatureAnswer(150.0f));
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return "150.0".equals(text(R.id.et_current_temperature_fragment));
                }
            });
            set(R.id.et_target_temperature_fragment, "75");
            click(R.id.btn_caculate_temperature_fragment);
            // The calculated scale is target divided by current reading: 75 / 150 = 0.50, shown
            // with two decimals.
            assertEquals("0.50", text(R.id.et_scale_temperature_fragment));
            click(R.id.btn_save_temperature_fragment);
            assertEquals(0.5f, ConfigUtil.getInstance().getTemperatureScale(), 0f);

            // The server takes the saved scale for the next reading.
            sensor.getOutputStream().write(Loopback.temperatureAnswer(150.0f));
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // The same raw 150 read with the saved scale gives 150 × 0.5 = 75.0.
                    return "75.0".equals(text(R.id.et_current_temperature_fragment));
                }
            });
        } finally {
            ConfigUtil.getInstance().setTemperatureTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initTemperatureServer();
            sensor.close();
        }
    }

    @Test
    public void commonPageSavesAnOpenedSection() throws Exception {
        // K30 starts off, so after the switch click a true value shows that the click turned it on
        // and that save stored it.
        ConfigUtil.getInstance().setIsOpenCommonK30(false);
        open();
        page(2);
        click(R.id.rl_switch_k30_commonfragment);
        set(R.id.et_k30b_commonfragment, "2");
        set(R.id.et_k30a_commonfragment, "10");
        set(R.id.et_k30min_commonfragment, "5");
        set(R.id.et_k30target_commonfragment, "90");
        click(R.id.btn_save_commonfragment);
        assertTrue(ConfigUtil.getInstance().getIsOpenCommonK30());
        assertEquals(2f, ConfigUtil.getInstance().getK30BCommon(), 0f);
        assertEquals(90f, ConfigUtil.getInstance().getK30TargetCommon(), 0f);
    }

    @Test
    public void speedPageSavesTheWarning() throws Exception {
        // The warning starts off, so a true value afterwards proves it was saved.
        ConfigUtil.getInstance().setSpeedWarn(false);
        open();
        page(3);
        ((CheckBox) cal.findViewById(R.id.cb_warn_speedFragment)).setChecked(true);
        set(R.id.et_target_speedFragment, "4.5");
        set(R.id.et_threashold_speedFragment, "-0.2");
        set(R.id.et_max_speedFragment, "8");
        click(R.id.btn_save_speedFragment);
        assertTrue(ConfigUtil.getInstance().getSpeedWarn());
        assertEquals(4.5f, ConfigUtil.getInstance().getSpeedTarget(), 0f);
        // A negative threshold is stored as it is.
        assertEquals(-0.2f, ConfigUtil.getInstance().getSpeedThreashold(), 0f);
        assertEquals(8f, ConfigUtil.getInstance().getSpeedMax(), 0f);

        // A text the getters could not parse is not stored.
        set(R.id.et_target_speedFragment, "fast");
        click(R.id.btn_save_speedFragment);
        assertEquals(4.5f, ConfigUtil.getInstance().getSpeedTarget(), 0f);
    }

    @Test
    public void bladePagesSaveEachBladesModel() throws Exception {
        open();
        // Rows 4, 5 and 6 are the centre, left and right blade pages. X is row − 5, so they store
        // −1, 0 and 1, and only the centre page has its model box ticked.
        for (int row = 4; row <= 6; row++) {
            page(row);
            CheckBox use = (CheckBox) visible(R.id.cb_model_bladeFragment);
            use.setChecked(row == 4);
            ((NiceSpinner) visible(R.id.ns_trans_bladeFragment)).setSelectedIndex(1);
            ((EditText) visible(R.id.et_x_bladeFragment)).setText(String.valueOf(row - 5));
            ((EditText) visible(R.id.et_y_bladeFragment)).setText("0.5");
            ((EditText) visible(R.id.et_h_bladeFragment)).setText("-1.25");
            // The three blade pages share one layout, so visible() is used to reach the copy on
            // the page shown instead of the first match in the activity.
            visible(R.id.btn_save_bladeFragment).performClick();
        }
        ConfigUtil config = ConfigUtil.getInstance();
        assertTrue(config.getBladeCenterModel());
        assertEquals(false, config.getBladeLeftModel());
        BladeModelSet center = config.getBladeCenterMoudleSet();
        assertEquals(-1f, center.getGnssModelX(), 0f);
        // Transport index 1 picked on the spinner is stored as 1.
        assertEquals(1, center.getGnssModelTrans());
        assertEquals(-1.25f, center.getGnssModelH(), 0f);
        assertEquals(0f, config.getBladeLeftMoudleSet().getGnssModelX(), 0f);
        assertEquals(1f, config.getBladeRightMoudleSet().getGnssModelX(), 0f);
    }

    // ------------------------------------------------------------------ helpers

    private void page(int row) {
        ListView list = (ListView) cal.findViewById(R.id.lv_calibration_table_cfg);
        // Runs the list's item click listener; the idle lets the page change it queues take
        // effect.
        shadowOf(list).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of that id on the page shown (the blade pages share one layout). */
    private android.view.View visible(int id) {
        for (android.support.v4.app.Fragment f : cal.getSupportFragmentManager().getFragments()) {
            // Returns the first visible fragment that holds the id.
            if (f.isVisible() && f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        fail("no visible view " + id);
        // Never reached, because fail throws.
        return null;
    }

    private String text(int id) {
        return ((TextView) cal.findViewById(id)).getText().toString();
    }

    private void set(int id, String value) {
        ((EditText) cal.findViewById(id)).setText(value);
    }

    private void click(int id) {
        cal.findViewById(id).performClick();
        // Idling after the click runs work the click posts, such as saves and dialogs, before the
        // caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
