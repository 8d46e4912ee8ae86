/*
 * Keeps one MQTT client connection per server for publishing. open starts a daemon thread running
 * connectLoop, which builds and connects a client and stores it in the volatile client field only
 * if running is still set. close clears running and takes the client under the same lock, so a
 * connect that finishes after close is torn down rather than kept. publish and isConnected read
 * the field once into a local variable, so a concurrent close cannot null it partway through a
 * call.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.Charset;

/**
 * MQTT publisher. Opening the server connects to the broker of the MqttConnection on a background
 * thread, client id = clientid (else the device name), user = device name, password = device key
 * when one is set; a failed first connect is retried every sentinelTime ms, later losses are
 * reconnected by the client. publish sends QoS 1 and waits for the broker; without a connection
 * the message is dropped.
 */
public class MqttServer extends SensorServer<Observer, Subject<Observer>> {

    private static final String TAG = "MqttServer";
    /**
     * WAIT is in milliseconds. It is the client's time to wait for each action and, divided by
     * 1000, the connect timeout in seconds (10).
     */
    private static final int WAIT = 10 * 1000;

    private final MqttConnection connection;
    private volatile MqttClient client;
    private volatile boolean running;

    public MqttServer(@NonNull String key, MqttConnection connection) {
        super(key, new SubjectFactory<Subject<Observer>>() {
            @Override
            public Subject<Observer> create() {
                return new Subject<Observer>();
            }
        });
        this.connection = connection;
    }

    public String getServerUri() {
        DeviceConnection dc = connection.parser();
        String uri = dc.getDevice();
        if (dc.getBaudrate() > 0) {
            uri = uri + ":" + dc.getBaudrate();
        }
        if (!uri.contains("://")) {
            uri = "tcp://" + uri;
        }
        return uri;
    }

    @Override
    public void open() {
        super.open();
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connectLoop();
            }
        }, TAG + ":" + getKey());
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void close() {
        super.close();
        MqttClient c;
        // This lock pairs with the one in connectLoop. Either the loop stores its client first and
        // close disconnects it here, or the loop sees running false and closes its own client.
        synchronized (this) {
            running = false;
            c = client;
            client = null;
        }
        if (c != null) {
            try {
                if (c.isConnected()) {
                    // The argument is a quiesce timeout in milliseconds that allows in-flight work
                    // to finish before the disconnect.
                    c.disconnect(1000);
                }
                c.close();
            } catch (Exception e) {
                Log.e(TAG, "close:" + e.getMessage());
            }
        }
    }

    private void connectLoop() {
        // A sentinel time of zero or below falls back to 30 s. Example: 5000 retries every 5 s.
        long retry = connection.getSentinelTime() > 0 ? connection.getSentinelTime() : 30 * 1000;
        // The loop stops once a client is stored, and from then on the client's automatic
        // reconnect handles lost connections.
        while (running && client == null) {
            MqttClient c = null;
            try {
                String clientId = connection.getClientid();
                // The client id falls back from clientid to the device name to a generated id.
                // TextUtils.isEmpty treats null and "" the same way.
                if (TextUtils.isEmpty(clientId)) {
                    clientId = connection.getDeviceName();
                }
                if (TextUtils.isEmpty(clientId)) {
                    clientId = MqttClient.generateClientId();
                }
                c = new MqttClient(getServerUri(), clientId, new MemoryPersistence());
                c.setTimeToWait(WAIT);
                MqttConnectOptions options = new MqttConnectOptions();
                options.setAutomaticReconnect(true);
                options.setCleanSession(true);
                options.setConnectionTimeout(WAIT / 1000);
                if (!TextUtils.isEmpty(connection.getDeviceName())) {
                    options.setUserName(connection.getDeviceName());
                }
                if (!TextUtils.isEmpty(connection.getDevicePsk())) {
                    options.setPassword(connection.getDevicePsk().toCharArray());
                }
                // connect blocks until the broker accepts or refuses. A failure goes to the catch,
                // which closes the half-built client before the retry sleep.
                c.connect(options);
                boolean keep;
                synchronized (this) {
                    keep = running;
                    if (keep) {
                        client = c;
                    }
                }
                if (keep) {
                    Log.d(TAG, getKey() + " connected " + getServerUri());
                } else {
                    c.disconnect();
                    c.close();
                }
                return;
            } catch (Exception e) {
                Log.e(TAG, getKey() + " connect " + getServerUri() + ":" + e.getMessage());
                if (c != null) {
                    try {
                        c.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            try {
                Thread.sleep(retry);
            } catch (InterruptedException e) {
                // An interrupt during the wait ends the loop without connecting.
                return;
            }
        }
    }

    public boolean isConnected() {
        MqttClient c = client;
        return c != null && c.isConnected();
    }

    public void publish(String topic, String payload) {
        MqttClient c = client;
        // Without a live connection the message is dropped with a warning and is not queued.
        if (c == null || !c.isConnected()) {
            Log.w(TAG, getKey() + " not connected, dropped " + topic);
            return;
        }
        try {
            MqttMessage message = new MqttMessage(payload.getBytes(Charset.forName("UTF-8")));
            // QoS 1 means at-least-once delivery, and publish blocks until the broker acknowledges
            // or the time to wait runs out.
            message.setQos(1);
            c.publish(topic, message);
        } catch (Exception e) {
            Log.e(TAG, getKey() + " publish " + topic + ":" + e.getMessage());
        }
    }
}
