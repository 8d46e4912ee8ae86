/*
 * Runs a job against a local platform stub over TCP. It checks three things: compaction records
 * reach the platform's JSON file with the configured machine id, the pass rate in those records
 * climbs from 0 to 100, and a row in the DB_ICCS table holds the machine id and a sent flag. The
 * ConfigUtil singleton is set before the bus opens. The finally block resets the ICCS transport
 * and server so that later tests in the same process do not find a live link.
 */
package com.tj.cn.baseframework.bus.iccs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.bus.RunningJob;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.IccsDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.Platform;

/**
 * Each compaction record of a running job goes from the CRCS component through IccsComponent and
 * IccsServer to the platform's /api/device/rollerRecord and into the layer's DB_ICCS table; the
 * CRCS source's pass rate is read from those rows and travels in the later records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IccsLinkTest {

    @Test
    public void recordsReachPlatformAndDbIccsAndTheRate() throws Exception {
        // The same file seeds the platform with one machine (M1, token tk) and is read back later
        // for the "rollerRecords" the platform writes, so it serves as both input and output.
        File data = File.createTempFile("platform", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), "{\"iccsMachines\":[{\"machineId\":\"M1\",\"token\":\"tk\"}]}".getBytes(StandardCharsets.UTF_8));
        // The stub's actual port comes from getPort, and the ICCS serial setting must point at it.
        Platform platform = Platform.start(0, data, null);
        ConfigUtil config = ConfigUtil.getInstance();
        // The machine id and token set here equal the seeded iccsMachines entry.
        config.setIccsTrans(DeviceTransEnum.TCP);
        config.setIccsSerial("127.0.0.1", platform.getPort());
        config.setMachineId("M1");
        config.setMachineToken("tk");
        // Every record reaches a target of 0 passes, so the rate is 1 once rows are stored.
        RunningJob job = new RunningJob(0);
        try {
            CanBus.Instance().open();
            job.start();
            job.drive(0, 20);
            // Polls every 250 ms for up to 30 s. The rate stays 0 until rows are stored, and if
            // the deadline passes first, the assertion below reports the 0.
            for (long end = System.currentTimeMillis() + 30000; job.source.getRate() == 0 && System.currentTimeMillis() < end; ) {
                Thread.sleep(250);
            }
            assertEquals(1f, job.source.getRate(), 0f);
            // Records sent after the rate became 1 carry it as pass_rate 100, while the first
            // record, sent before any row existed, carries 0.
            job.drive(20, 0);

            JsonArray records = null;
            // Re-reads and re-parses the whole file every 250 ms for up to 15 s until the newest
            // record shows 100. On timeout, records holds the last read and the assertions below
            // show what arrived.
            for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(250)) {
                records = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("rollerRecords");
                if (records != null && lastRate(records) == 100f) break;
            }
            JsonObject first = records.get(0).getAsJsonObject();
            assertEquals("M1", first.get("machineId").getAsString());
            assertEquals(RunningJob.SID, first.get("siteIntervalId").getAsString());
            assertEquals(0f, first.get("pass_rate").getAsFloat(), 0f);
            assertEquals(100f, lastRate(records), 0f);

            IccsDbComponent db = (IccsDbComponent) CanBus.Instance().getDb().getDb("DB_ICCS");
            // Each site interval has its own table named by the SID, and the name is quoted in
            // square brackets as SQLite allows.
            Cursor rows = db.getDb().rawQuery("Select machineId, isHistory From [" + RunningJob.SID + "]", null);
            try {
                assertTrue(rows.moveToFirst());
                assertEquals("M1", rows.getString(0));
                // The platform's answer "1" marks the stored record as sent.
                assertEquals(0, rows.getInt(1));
            } finally {
                rows.close();
            }
        } finally {
            // Cleanup closes the job, switches the ICCS transport off, re-initialises the ICCS
            // server with that setting, and then stops the platform.
            job.close();
            config.setIccsTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initIccsServer();
            platform.stop();
        }
    }

    /**
     * Returns pass_rate of the last array element; an empty array throws, because the index
     * becomes -1.
     */
    private static float lastRate(JsonArray records) {
        return records.get(records.size() - 1).getAsJsonObject().get("pass_rate").getAsFloat();
    }
}
