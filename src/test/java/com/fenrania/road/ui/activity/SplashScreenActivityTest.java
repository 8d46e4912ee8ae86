/*
 * Checks that the splash screen goes on to the home screen that the device settings call for.
 * launch() builds the splash and polls the Robolectric main looper until an activity start shows
 * up. launchOnPlatform() writes a JSON data file, starts the local Platform server on it, runs
 * launch(), and then points the CRCS link at that server over TCP. Other test classes call both
 * helpers to bring the app up before they drive their own screens.
 */
package com.fenrania.road.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fenrania.road.R;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.Platform;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Opens the splash, lets it open the bus off the main thread and returns the screen it starts.
     */
    public static Intent launch() throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The wait is capped at 60 seconds of wall-clock time and checked every 50 ms, so a splash
        // that never finishes fails the test rather than hanging it.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // Work finished off the main thread only reaches the UI through messages on the main
            // looper, and these run only when the looper is idled, so each round idles it before
            // checking for a started activity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        // The failure message shows the splash's status text, which tells a maintainer which
        // start-up step it stopped at. fail() throws, so the return below it is never reached.
        fail("no home screen: " + ((TextView) splash.findViewById(R.id.tv_state_splash)).getText());
        return null;
    }

    /**
     * Writes the platform stand-in's data, starts it, launches and points the CRCS server at it.
     */
    public static Platform launchOnPlatform(File data, String json) throws Exception {
        Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The server is started with port 0, so the port the CRCS settings need is read back from
        // getPort().
        Platform platform = Platform.start(0, data, null);
        launch();
        ConfigUtil config = ConfigUtil.getInstance();
        config.setCrcsTrans(DeviceTransEnum.TCP);
        config.setCrcsSerial("127.0.0.1", platform.getPort());
        // The CRCS server is set up only after both the TCP transport and the loopback address
        // with the server's port are stored, so it is built from those values.
        CanBus.Instance().getSsm().initCrcsServer();
        return platform;
    }

    @Test
    public void startsTheHomeScreenTheSettingsCallFor() throws Exception {
        // The settings are stored before each launch because the splash reads them to pick its
        // next screen.
        ConfigUtil.getInstance().setIccsTrans(DeviceTransEnum.CLOSE);
        ConfigUtil.getInstance().setTemperatureTrans(DeviceTransEnum.CLOSE);
        assertEquals(CompactionActivity_H.class.getName(), launch().getComponent().getClassName());

        ConfigUtil.getInstance().setIccsTrans(DeviceTransEnum.TCP);
        // Here only ICCS is switched to TCP while temperature stays CLOSE, and that alone moves
        // the home screen to ICCSActivity_H.
        assertEquals(ICCSActivity_H.class.getName(), launch().getComponent().getClassName());
    }
}
