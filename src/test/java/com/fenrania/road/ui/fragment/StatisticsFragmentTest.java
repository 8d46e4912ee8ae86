/*
 * Runs an MQTT broker as a child process on a free loopback port and subscribes a listener to the
 * piling topic. It points the app's IoT transport at that broker and stores three track rows on
 * one random day. It then checks that the statistics page lists that day with its counts and that
 * confirming the upload publishes the two rows whose IsHistory is 1. The IoT server is initialised
 * only after all of its settings are set. The finally block closes the IoT transport, disconnects
 * the listener and stops the broker even when an assertion fails.
 */
package com.fenrania.road.ui.fragment;

import static com.fenrania.road.ui.fragment.QualityReportFixture.idle;
import static com.fenrania.road.ui.fragment.QualityReportFixture.page;
import static com.fenrania.road.ui.fragment.QualityReportFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.fenrania.road.R;
import com.fenrania.road.ui.activity.ProjectManagerActivity;
import com.fenrania.road.ui.activity.SplashScreenActivityTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.baseframework.po.StatisticsModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Three track rows on one day are listed as that day and, tapped and confirmed, the two not yet
 * uploaded go through SSM_IOT to Debian's mosquitto started here on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsFragmentTest {

    private ProjectManagerActivity pm;

    @Test
    public void aDayIsListedAndItsRowsReachTheBroker() throws Exception {
        int port = Loopback.freePort();
        File conf = File.createTempFile("mosquitto", ".conf");
        // The broker listens only on loopback at the chosen port and allows anonymous clients, so
        // the test listener connects without credentials.
        Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\n").getBytes(StandardCharsets.US_ASCII));
        Process broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath())
                .redirectErrorStream(true).redirectOutput(new File(conf.getPath() + ".log")).start();
        ConfigUtil config = ConfigUtil.getInstance();
        MqttClient listener = null;
        try {
            SplashScreenActivityTest.launch();
            Loopback.connect(port).close();
            listener = new MqttClient("tcp://127.0.0.1:" + port, "test", new MemoryPersistence());
            listener.connect();
            final LinkedBlockingQueue<JsonObject> road = new LinkedBlockingQueue<>();
            listener.subscribe(Urls.TOPIC_PILING, 1, new IMqttMessageListener() {
                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    // Messages are parsed on the MQTT client's thread and handed over through the
                    // queue, which the test polls with a timeout.
                    road.add(JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject());
                }
            });
            // Every IoT setting is in place before initIotServer. The device name R8 and the
            // machine id M8 are what the records are checked for below.
            config.setIotTrans(DeviceTransEnum.TCP);
            config.setIotSerial("127.0.0.1", port);
            config.setIotProductId("PK");
            config.setIotDeviceName("R8");
            config.setIotDevicePsk("psk");
            CanBus.Instance().getSsm().initIotServer();
            SysOperator.setMachineId("M8");

            // Noon (UTC) of a day no other test uses, three rows a minute apart.
            final long noon = 86400000L * (12000 + new Random().nextInt(4000)) + 43200000L;
            CanBus.Instance().getDb().getDb("DB_SYS").insert(new SqlParam.Builder("SysModel").build(), 0, 3,
                    Strategy.REPLACE, new InsertCallback() {
                        @Override
                        public ContentValues insertReal(int i) {
                            SysTrackModel m = new SysTrackModel();
                            m.SiteIntervalId = "S-" + noon;
                            m.Time = noon + 60000L * i;
                            m.CoordX = 100 + i;
                            m.OrderNum = i;
                            // the middle row has gone up already
                            m.IsHistory = i == 1 ? 0 : 1;
                            return m.getContentValues();
                        }
                    });

            pm = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
            page(pm, "数据统计");
            pm.findViewById(R.id.btn_query_statistics).performClick();
            final ListView days = (ListView) pm.findViewById(R.id.lv_result_statistics);
            // A one-element array lets the anonymous callable store the index, and the last
            // matching row wins.
            final int[] row = {-1};
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    for (int i = 0; i < days.getAdapter().getCount(); i++) {
                        if (((StatisticsModel) days.getAdapter().getItem(i)).getStartTime() == noon) {
                            row[0] = i;
                        }
                    }
                    return row[0] >= 0;
                }
            });
            StatisticsModel day = (StatisticsModel) days.getAdapter().getItem(row[0]);
            // The end time is the last row's time, two minutes after the first.
            assertEquals(noon + 120000L, day.getEndTime());
            assertEquals(2, day.getHistoryCount());
            assertEquals(1, day.getUploadCount());

            // The click goes to a row view freshly built by the adapter, not to one laid out in
            // the list.
            days.getAdapter().getView(row[0], null, days).findViewById(R.id.ll_statistics_item).performClick();
            idle();
            DialogFragment tip = (DialogFragment) pm.getSupportFragmentManager().findFragmentByTag("DialogTip");
            tip.getView().findViewById(R.id.btn_confirm_dialogTip).performClick();
            idle();

            // i takes 0 and 2, the two rows with IsHistory 1, expected in that order with coordX
            // 100 and 102. Each poll waits up to 10 s.
            for (int i = 0; i < 3; i += 2) {
                JsonObject record = road.poll(10, TimeUnit.SECONDS);
                assertNotNull("no road record on " + Urls.TOPIC_PILING, record);
                assertEquals("R8", record.get("devicename").getAsString());
                assertEquals("thing/event/property/post", record.get("method").getAsString());
                // params arrives as a JSON string inside the record, so it is parsed a second
                // time.
                JsonObject params = JsonParser.parseString(record.get("params").getAsString()).getAsJsonObject();
                assertEquals("M8", params.get("machineId").getAsString());
                assertEquals(100 + i, params.get("coordX").getAsDouble(), 1e-9);
            }
        } finally {
            // Closing the transport and reinitialising the IoT server stops the app from
            // publishing to a broker about to be destroyed.
            config.setIotTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initIotServer();
            if (listener != null && listener.isConnected()) {
                listener.disconnect();
            }
            broker.destroy();
            // Waits up to 5 s for the broker process to exit.
            broker.waitFor(5, TimeUnit.SECONDS);
        }
    }
}
