/*
 * Before each test, external storage is pointed at a temporary folder, the config file and its
 * backup are deleted, and the ConfigUtil singleton is cleared, so the next getInstance starts from
 * disk. The test writes a serial setting and a transport, reloads to show they persisted, then
 * deletes the main file and reloads again to show the backup still supplies the device.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigUtilTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void pointStorageAtTemp() throws Exception {
        // Redirects Android's external storage to the per-test temporary folder.
        ShadowEnvironment.setExternalStorageDirectory(temp.getRoot().toPath());
        // Results are ignored because the files may not exist yet.
        new File(AppEnvironment.getConfigFilePath()).delete();
        new File(AppEnvironment.getConfigBackFilePath()).delete();
        reload();
    }

    /**
     * Drops the singleton so the next getInstance loads the file again.
     */
    private static void reload() throws Exception {
        // Looks the field up by the name "instance", so renaming it in ConfigUtil breaks this with
        // NoSuchFieldException.
        Field instance = ConfigUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void valuesSurviveAReloadAndTheBackupStandsInForALostFile() throws Exception {
        // Each setter returns a boolean that must be true for the test to go on.
        assertTrue(ConfigUtil.getInstance().setTjsSerial("/dev/ttyS3", 115200, 1));
        assertTrue(ConfigUtil.getInstance().setSysTrans(DeviceTransEnum.TCP));

        reload();
        DeviceConnection tjs = ConfigUtil.getInstance().getTjsSerial();
        assertEquals("/dev/ttyS3", tjs.getDevice());
        assertEquals(115200, tjs.getBaudrate());
        assertEquals(1, tjs.getType());
        assertEquals(DeviceTransEnum.TCP, ConfigUtil.getInstance().getSysTrans());

        // The delete must succeed, which also proves the main file was written.
        assertTrue(new File(AppEnvironment.getConfigFilePath()).delete());
        reload();
        assertEquals("/dev/ttyS3", ConfigUtil.getInstance().getTjsSerial().getDevice());
    }
}
