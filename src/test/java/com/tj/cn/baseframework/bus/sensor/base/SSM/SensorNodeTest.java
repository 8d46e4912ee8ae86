/*
 * Exercises SensorNode with no-op sensor opening and a bridge that logs its bind calls as strings.
 * The first test registers a bridge whose key encodes two server addresses and then the two
 * servers one at a time. It checks that binding waits until both ends exist, that unregistering
 * one end unbinds both, and that the component observer sees "+SSM:" and "-SSM:" events with each
 * server key. The second test registers a server holding a TCP device aimed at a port with nothing
 * listening. It expects a FAIL state at the subject observer and in the state request, and a CLOSE
 * state after unregistering.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.NodeObserver;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SensorNodeTest {

    /**
     * Both overrides are empty, so no sensors are opened and the tests register servers by hand.
     */
    private static class Node extends SensorNode {
        @Override
        public void openSensors() {
        }

        @Override
        public void closeSenrsors() {
        }
    }

    /**
     * Logs each bind and unbind in the order the node invokes them, with the server key, so the
     * tests can compare the whole sequence as one string.
     */
    private static class Bridge extends SensorSeverBridge {
        final List<String> calls = new ArrayList<>();

        Bridge(String key) {
            super(key);
        }

        @Override
        public void bindSrcObserver(SensorServer src) {
            calls.add("bindSrc " + src.getKey());
        }

        @Override
        public void bindDstObserver(SensorServer dst) {
            calls.add("bindDst " + dst.getKey());
        }

        @Override
        public void unBindSrcObserver(SensorServer src) {
            calls.add("unBindSrc " + src.getKey());
        }

        @Override
        public void unBindDstObserver(SensorServer dst) {
            calls.add("unBindDst " + dst.getKey());
        }
    }

    @Test
    public void announcesServersAndBindsBridgesOnceBothEndsAreThere() {
        final List<String> bus = new ArrayList<>();
        Node node = new Node();
        node.bindComponentObserver("test", new NodeObserver() {
            @Override
            public void componentRegister(String n, String component) {
                bus.add("+" + n + ":" + component);
            }

            @Override
            public void componentUnRegister(String n, String component) {
                bus.add("-" + n + ":" + component);
            }
        });
        // SSM_A becomes the source end and SSM_B the destination end, as the call log below
        // confirms.
        Bridge bridge = new Bridge(Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_A", "A"),
                Generator.encodeBridgeAddress("SSM_B", "B")));
        node.registerBridge(bridge);
        node.register(new HttpServer("SSM_A", new ConnectionParam("http://127.0.0.1:1")));
        // With one end registered, the bridge has not been bound yet.
        assertEquals(0, bridge.calls.size());
        node.register(new HttpServer("SSM_B", new ConnectionParam("http://127.0.0.1:1")));
        assertEquals("[bindSrc SSM_A, bindDst SSM_B]", bridge.calls.toString());

        // Removing just the source end unbinds both ends, source first, then destination.
        node.unRegister("SSM_A");
        assertNull(node.get("SSM_A"));
        assertNotNull(node.get("SSM_B"));
        assertEquals("[bindSrc SSM_A, bindDst SSM_B, unBindSrc SSM_A, unBindDst SSM_B]", bridge.calls.toString());
        assertEquals("[+SSM:SSM_A, +SSM:SSM_B, -SSM:SSM_A]", bus.toString());
    }

    @Test
    public void deviceStatesReachTheNodeObserversAndTheStateRequest() throws Exception {
        // Binding port 0 gets a free port, and closing the socket right away leaves nothing
        // listening there, so the TCP client's connection fails.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();

        Node node = new Node();
        final BlockingQueue<SensorDeviceState> states = new LinkedBlockingQueue<>();
        node.bindSubject("lamp", new ServerNodeObserver() {
            @Override
            public void notifyDeviceState(SensorDeviceState state) {
                states.add(state);
            }
        });
        HttpServer server = new HttpServer("SSM_SYS", new ConnectionParam("http://127.0.0.1:1"));
        // The strategy is null because no data is expected from this device.
        server.registerDevice(new SensorDevice("SYS",
                new ImpTcpClient("SYS", new ConnectionParam("127.0.0.1:" + port)), null));
        node.register(server);
        try {
            // The failed connect should produce a FAIL state within 10 s.
            SensorDeviceState state = states.poll(10, TimeUnit.SECONDS);
            assertNotNull("no state", state);
            assertEquals("SYS", state.getDeviceKey());
            assertEquals(DeviceStateEnum.FAIL, DeviceStateEnum.int2map(state.getType()));

            final List<String> answers = new ArrayList<>();
            // The answer is checked right after this call with no wait, so the callback must run
            // before reqSensorServerState returns.
            node.reqSensorServerState(new IRespSensorState() {
                @Override
                public void respState(String deviceKey, SensorDeviceState s) {
                    answers.add(deviceKey + ":" + DeviceStateEnum.int2map(s.getType()));
                }
            });
            assertEquals("[SYS:FAIL]", answers.toString());
        } finally {
            // Unregistering in finally closes the server even when an assertion fails. The states
            // it causes still land in the queue checked below.
            node.unRegister("SSM_SYS");
        }
        List<DeviceStateEnum> after = new ArrayList<>();
        // Collects every state left in the queue, including those queued by the unregister. Order
        // is not checked, just that a CLOSE is among them.
        for (SensorDeviceState s : states) {
            after.add(DeviceStateEnum.int2map(s.getType()));
        }
        assertTrue(after.toString(), after.contains(DeviceStateEnum.CLOSE));
    }
}
