/*
 * Received bytes come in through channelObserver, which open installs on the data source; its
 * onReceive feeds parse, which frames the bytes and hands each frame to the strategy. open also
 * starts a writer thread for asynWrite and, when the connection is active and has requests, a poll
 * thread. close stops both and reports CLOSE. Every state change reaches each bound observer, and
 * the latest change is kept for getState. A repeated open or close does nothing.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ChannelObserver;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A sensor on one data source. While open it collects received bytes, cuts them into frames with
 * its strategy and has each frame parsed; it writes the strategy's requests every period ms when
 * the connection is active, and reports its link state (SensorDeviceState) to its observers.
 */
public class SensorDevice {

    private static final String TAG = "SensorDevice";
    /**
     * Unframed bytes beyond this are dropped (the oldest first).
     */
    private static final int MAX_PENDING = 8192;

    private final String deviceKey;
    private final AbsCommunication dataSource;
    private final MultiSensorStrategy strategy;
    /**
     * Keyed by tag, so binding an existing tag replaces its observer.
     */
    private final ConcurrentHashMap<String, SensorDeviceObserver> observers = new ConcurrentHashMap<>();
    /**
     * These fields are volatile because the poll, writer and channel threads read them without
     * taking the lock.
     */
    private volatile SensorDeviceState state;
    private volatile boolean opened;
    private volatile ExecutorService writer;
    private volatile Thread pollThread;
    /**
     * Guarded by this object's monitor: parse is synchronized, and onConnect clears the buffer
     * under the same lock.
     */
    private byte[] pending = new byte[0];

    public SensorDevice(@NonNull String deviceKey, @NonNull AbsCommunication dataSource, MultiSensorStrategy strategy) {
        this.deviceKey = deviceKey;
        this.dataSource = dataSource;
        this.strategy = strategy;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public AbsCommunication getDataSource() {
        return dataSource;
    }

    public MultiSensorStrategy getStrategy() {
        return strategy;
    }

    public ConnectionParam getConnection() {
        return dataSource.getConnection();
    }

    /**
     * Last reported state, or null before the first.
     */
    public SensorDeviceState getState() {
        return state;
    }

    public void bindStateObserver(String tag, SensorDeviceObserver observer) {
        observers.put(tag, observer);
    }

    public void unBindStateObserver(String tag) {
        observers.remove(tag);
    }

    /**
     * Called once the link is up; subclasses send their greeting here.
     */
    public void connected() {
    }

    public synchronized void open() {
        if (opened) {
            return;
        }
        opened = true;
        // Each open gets a new single-thread executor, so queued writes run one at a time in
        // order. The daemon flag keeps the thread from holding the JVM open.
        writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = new Thread(r, "write-" + deviceKey);
                thread.setDaemon(true);
                return thread;
            }
        });
        // The observer is set before connect so that the first connect or receive callbacks are
        // not lost.
        dataSource.setObserver(channelObserver);
        dataSource.connect();
        ConnectionParam param = getConnection();
        // This check runs only once, at open. If there are no requests yet, no poll thread starts,
        // even if requests are registered later.
        if (param.isActive() && strategy != null && !strategy.getRequests().isEmpty()) {
            Thread poll = new Thread(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            }, "poll-" + deviceKey);
            poll.setDaemon(true);
            // Assigned before start so that the poll loop's identity check matches its own thread
            // from the first pass.
            pollThread = poll;
            poll.start();
        }
    }

    public synchronized void close() {
        if (!opened) {
            return;
        }
        opened = false;
        // The field is nulled before shutdown so that asynWrite stops queueing. shutdown still
        // lets writes that are already queued finish.
        ExecutorService w = writer;
        writer = null;
        if (w != null) {
            w.shutdown();
        }
        // The poll thread is not interrupted. It exits at its next loop check, so it may still
        // finish its current sleep of up to one period.
        pollThread = null;
        dataSource.disconnect();
        dataSource.setObserver(null);
        notifyState(DeviceStateEnum.CLOSE);
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Writes on the caller's thread; true when the channel took the bytes.
     */
    public boolean blockWrite(ByteWrapper wrapper) {
        return dataSource.send(wrapper);
    }

    /**
     * Queues the write on the device's writer thread; dropped when the device is not open.
     */
    public void asynWrite(final ByteWrapper wrapper) {
        // Read once into a local because close can null the field at any moment. execute on an
        // executor that is already shut down throws RejectedExecutionException, which is caught
        // and logged here.
        ExecutorService w = writer;
        if (w == null) {
            return;
        }
        try {
            w.execute(new Runnable() {
                @Override
                public void run() {
                    blockWrite(wrapper);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, deviceKey + " asynWrite:" + e.getMessage());
        }
    }

    private void poll() {
        // A floor of 10 ms: a period of 0 gives 10 ms sleeps instead of a busy loop.
        int period = Math.max(10, getConnection().getPeriod());
        while (opened && Thread.currentThread() == pollThread) {
            // Requests are skipped while the link is down, but the loop keeps running, so polling
            // resumes on its own after a reconnect.
            if (dataSource.isConnected()) {
                for (ByteWrapper request : strategy.getRequests()) {
                    blockWrite(request);
                }
            }
            try {
                Thread.sleep(period);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void notifyState(DeviceStateEnum stateEnum) {
        SensorDeviceState s = new SensorDeviceState(deviceKey, stateEnum.getType(), System.currentTimeMillis());
        state = s;
        for (SensorDeviceObserver observer : observers.values()) {
            // Each observer is isolated, so one that throws does not stop the rest from being
            // told.
            try {
                observer.deviceStateNotify(s);
            } catch (Exception e) {
                Log.e(TAG, deviceKey + " state observer:" + e.getMessage());
            }
        }
    }

    /**
     * Appends data to the unframed bytes and parses every complete frame the strategy finds.
     */
    private synchronized void parse(byte[] data) {
        if (strategy == null || data == null || data.length == 0) {
            return;
        }
        // The leftover bytes come first, so a frame split across two receives joins up; for
        // example, 3 pending bytes plus 5 new ones make an 8-byte buffer.
        byte[] buffer = new byte[pending.length + data.length];
        System.arraycopy(pending, 0, buffer, 0, pending.length);
        System.arraycopy(data, 0, buffer, pending.length, data.length);
        while (buffer.length > 0) {
            byte[] frame;
            try {
                // Always called with cursor 0, because everything up to the end of the last frame
                // has already been cut away.
                frame = strategy.searchFrame(buffer, 0);
            } catch (Exception e) {
                Log.e(TAG, deviceKey + " searchFrame:" + e.getMessage());
                frame = null;
            }
            if (frame == null || frame.length == 0) {
                break;
            }
            // The frame is found by content, and the bytes before it are dropped along with it.
            // For example, a 4-byte frame at index 2 of a 10-byte buffer leaves bytes 6 to 9. If
            // the frame does not occur in the buffer, the whole buffer is dropped.
            int index = indexOf(buffer, frame);
            buffer = index < 0 ? new byte[0] : Arrays.copyOfRange(buffer, index + frame.length, buffer.length);
            ByteWrapper wrapper = new ByteWrapper();
            wrapper.setBytes(frame);
            try {
                // The result is ignored, and an exception only logs, so one bad frame does not
                // stop the frames after it.
                strategy.parserFrame(wrapper);
            } catch (Exception e) {
                Log.e(TAG, deviceKey + " parserFrame:" + e.getMessage());
            }
        }
        // For example, 9000 leftover bytes lose their first 808.
        if (buffer.length > MAX_PENDING) {
            buffer = Arrays.copyOfRange(buffer, buffer.length - MAX_PENDING, buffer.length);
        }
        pending = buffer;
    }

    /**
     * A linear search that returns the first match. parse never passes an empty frame, because it
     * breaks out of its loop first.
     */
    private static int indexOf(byte[] buffer, byte[] frame) {
        outer:
        for (int i = 0; i + frame.length <= buffer.length; i++) {
            for (int j = 0; j < frame.length; j++) {
                if (buffer[i + j] != frame[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private final ChannelObserver channelObserver = new ChannelObserver() {
        @Override
        public void onConnect() {
            synchronized (SensorDevice.this) {
                // Bytes left from the previous connection are discarded so they are not joined
                // with the new stream.
                pending = new byte[0];
            }
            notifyState(DeviceStateEnum.CONNECT);
            try {
                // Runs after CONNECT is reported, so observers already see the link as up when the
                // subclass sends its greeting.
                connected();
            } catch (Exception e) {
                Log.e(TAG, deviceKey + " connected:" + e.getMessage());
            }
        }

        @Override
        public void onConnectFail() {
            notifyState(DeviceStateEnum.FAIL);
        }

        @Override
        public void onDisconnect() {
            notifyState(DeviceStateEnum.DISCONNECT);
        }

        @Override
        public void onReceive(Wrapper data) {
            if (data instanceof ByteWrapper) {
                // RECV is reported for every byte chunk, before parsing. String data is only
                // logged and never parsed.
                notifyState(DeviceStateEnum.RECV);
                parse(((ByteWrapper) data).getBytes());
            } else if (data instanceof StringWrapper) {
                Log.d(TAG, deviceKey + ":" + ((StringWrapper) data).getData());
            }
        }

        @Override
        public void onError(String log) {
            Log.e(TAG, deviceKey + ":" + log);
        }

        @Override
        public void sendOk() {
        }

        @Override
        public void sendFail() {
        }
    };
}
