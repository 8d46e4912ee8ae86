/*
 * Starts an MQTT broker process on a free loopback port, subscribes a test client to the piling
 * and location topics, and drives a job so that road records and location fixes are published.
 * Each payload is parsed as JSON, and its "params" field is parsed again as a nested JSON string.
 * SysOperator and the config get the same device name and product key but different secrets,
 * "op-secret" and "cfg-psk", so the assertions show that road records take their secret from the
 * config and location messages take theirs from SysOperator. A second test calls the private
 * putIccsTrack by reflection 101 times to check that a full queue does not stall the caller.
 */
package com.tj.cn.baseframework.bus.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bean.ReqRoadDataBean;
import com.tj.cn.baseframework.bus.RunningJob;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.Loopback;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A running job's compaction records (IotComponent) and the roller's location (LocationComponent)
 * reach an MQTT broker (Debian's mosquitto, started here on 127.0.0.1) on the topics of Urls,
 * wrapped with the IoT identity of the settings and of SysOperator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IotLinkTest {

    @Test
    public void roadRecordsAndLocationReachTheBroker() throws Exception {
        int port = Loopback.freePort();
        File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        File log = new File(conf.getPath() + ".log");
        log.deleteOnExit();
        Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\n").getBytes(StandardCharsets.US_ASCII));
        // Broker output and errors go to a log file beside the config, so a failed start leaves
        // its message there.
        Process broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath())
                .redirectErrorStream(true).redirectOutput(log).start();
        MqttClient listener = null;
        SysOperator.setProjectId("P1");
        SysOperator.setProductKey("PK");
        SysOperator.setDeviceName("R7");
        SysOperator.setDeviceSecret("op-secret");
        SysOperator.setMachineId("M7");
        ConfigUtil config = ConfigUtil.getInstance();
        config.setIotTrans(DeviceTransEnum.TCP);
        config.setIotSerial("127.0.0.1", port);
        config.setIotProductId("PK");
        config.setIotDeviceName("R7");
        config.setIotDevicePsk("cfg-psk");
        RunningJob job = new RunningJob(6);
        try {
            Loopback.connect(port).close();
            // Client id "test" with in-memory persistence, so the client writes no state to disk.
            listener = new MqttClient("tcp://127.0.0.1:" + port, "test", new MemoryPersistence());
            listener.connect();
            // The MQTT callback thread fills these queues and the test thread drains them with
            // timed polls.
            final LinkedBlockingQueue<JsonObject> road = new LinkedBlockingQueue<>();
            final LinkedBlockingQueue<JsonObject> location = new LinkedBlockingQueue<>();
            // Both subscriptions use QoS 1.
            listener.subscribe(Urls.TOPIC_PILING, 1, collect(road));
            listener.subscribe(Urls.TOPIC_LOCATION, 1, collect(location));

            CanBus.Instance().open();
            job.start();
            job.drive(0, 10);

            // Waits up to 10 s for the first road record; null means none arrived.
            JsonObject record = road.poll(10, TimeUnit.SECONDS);
            assertNotNull("no road record on " + Urls.TOPIC_PILING, record);
            assertEquals("R7", record.get("devicename").getAsString());
            assertEquals("cfg-psk", record.get("devicesecret").getAsString());
            assertEquals("PK", record.get("productkey").getAsString());
            // params is a JSON document stored as a string, so it needs a second parse.
            JsonObject params = JsonParser.parseString(record.get("params").getAsString()).getAsJsonObject();
            assertEquals("M7", params.get("machineId").getAsString());
            assertTrue(params.get("lat").getAsDouble() > RunningJob.LAT0);

            // Locations go up every 10 s (the first 5 s after the board came up) with the last fix
            // the board gave.
            JsonObject fix = null;
            JsonObject where = null;
            // Takes one message a second for up to 25 s and skips fixes whose latitude is more
            // than 1e-3 from LAT0. The loop stops as soon as one matches, so fix still holds that
            // message's envelope for the checks below.
            for (long end = System.currentTimeMillis() + 25000; where == null && System.currentTimeMillis() < end; ) {
                fix = location.poll(1, TimeUnit.SECONDS);
                JsonObject p = fix == null ? null : JsonParser.parseString(fix.get("params").getAsString()).getAsJsonObject();
                if (p != null && Math.abs(p.get("lat").getAsDouble() - RunningJob.LAT0) < 1e-3) {
                    where = p;
                }
            }
            assertNotNull("no location of this job on " + Urls.TOPIC_LOCATION, where);
            assertEquals(RunningJob.LNG0, where.get("lon").getAsDouble(), 1e-6);
            assertEquals("R7", fix.get("devicename").getAsString());
            // Location envelopes carry SysOperator's secret, unlike road records, which carry the
            // config's PSK.
            assertEquals("op-secret", fix.get("devicesecret").getAsString());
        } finally {
            // Cleanup switches the IoT transport off and re-initialises the IoT server with it,
            // disconnects the listener if it is still connected, then kills the broker and waits
            // up to 5 s for it to exit.
            job.close();
            config.setIotTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().getSsm().initIotServer();
            if (listener != null && listener.isConnected()) {
                listener.disconnect();
            }
            broker.destroy();
            broker.waitFor(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void aFullQueueIsHandedOnWithoutHoldingUpTheNextRecord() throws Exception {
        // The method is private, so it is reached by reflection. Any exception it throws arrives
        // wrapped in InvocationTargetException.
        Method put = IotComponent.class.getDeclaredMethod("putIccsTrack", ReqRoadDataBean.class);
        put.setAccessible(true);
        IotComponent iot = new IotComponent();
        long begin = System.currentTimeMillis();
        // 101 puts, i from 0 to 100. They must finish within 5 s in total, so a put that waits on
        // a full queue would fail the test.
        for (int i = 0; i <= 100; i++) {
            put.invoke(iot, new ReqRoadDataBean());
        }
        assertTrue(System.currentTimeMillis() - begin < 5000);
    }

    /**
     * Parses each payload as UTF-8 JSON and adds the object to the queue. A payload that is not a
     * JSON object throws inside the callback.
     */
    private static IMqttMessageListener collect(final LinkedBlockingQueue<JsonObject> into) {
        return new IMqttMessageListener() {
            @Override
            public void messageArrived(String topic, MqttMessage message) {
                into.add(JsonParser.parseString(new String(message.getPayload(), StandardCharsets.UTF_8)).getAsJsonObject());
            }
        };
    }
}
