/*
 * Base for a device data source around a TransChannel, either its own or one shared through
 * SHARED, keyed by channel class, device string and baud rate. connect binds this source's
 * observer under ctl, joins the shared member list and connects the channel. Channel events return
 * through that observer, which stamps the receive time, may record raw bytes to a daily file, and
 * forwards each event to the one listener. Reconnect and sentinel tasks run on one daemon
 * scheduler thread. Each task carries the generation it was scheduled under, so a later connect or
 * disconnect makes older tasks return without acting.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One device's end of a TransChannel. It keeps the link up while open: after a disconnect or a
 * failed connect it connects again RECONNECT_DELAY ms later, and with the sentinel on it closes a
 * link that has received nothing for sentinelTime ms (which then reconnects the same way).
 * <p/>
 * With a shared ConnectionParam every data source of the same channel class and device string uses
 * one channel. Members vote on its health (TransChannel committee); the first member alone
 * restarts it, and only the last to leave closes it.
 */
public abstract class AbsCommunication {

    private static final String TAG = "AbsCommunication";
    /**
     * Wait in ms between a failed connect or a disconnect and the next attempt.
     */
    private static final long RECONNECT_DELAY = 2000;
    /**
     * Period in ms of sentinel checks; each check schedules the next.
     */
    private static final long SENTINEL_CHECK = 1000;

    /**
     * Compound updates (lookup, insert, member changes, removal) are done under
     * synchronized(SHARED).
     */
    private static final ConcurrentHashMap<String, SharedChannel> SHARED = new ConcurrentHashMap<>();
    /**
     * One thread runs all reconnect and sentinel tasks of every source in turn; daemon, so it
     * never keeps the process alive.
     */
    private static final ScheduledExecutorService SCHEDULER =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    Thread thread = new Thread(r, "AbsCommunication");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private static class SharedChannel {
        final TransChannel channel;
        /**
         * Ordered by join, so the first ctl is the leader that alone reconnects or restarts the
         * channel.
         */
        final LinkedHashSet<String> members = new LinkedHashSet<>();

        SharedChannel(TransChannel channel) {
            this.channel = channel;
        }
    }

    private final String ctl;
    private final ConnectionParam param;
    private final TransChannel channel;
    /**
     * Null for an unshared source, otherwise its key in SHARED.
     */
    private final String sharedKey;
    private volatile long recv;
    private volatile boolean opened;
    /**
     * Bumped on each connect and disconnect; scheduled tasks compare it with the value they
     * captured.
     */
    private volatile int generation;
    /**
     * Null before each send and set by sendOk or sendFail; if neither fires during channel.send it
     * stays null and send reports false.
     */
    private volatile Boolean sent;
    private volatile ChannelObserver listener;

    public AbsCommunication(String ctl, ConnectionParam param, Class<? extends TransChannel> channelClass) {
        this.ctl = ctl;
        this.param = param;
        if (param.isShared()) {
            // For example, channel class pkg.Chan, device /dev/ttyS1 and baud 9600 give
            // "pkg.Chan@/dev/ttyS1:9600".
            sharedKey = channelClass.getName() + "@" + param.parser().getDevice() + ":" + param.parser().getBaudrate();
            // Lookup and insert share one lock, so sources built at the same time on the same key
            // get the same channel.
            synchronized (SHARED) {
                SharedChannel shared = SHARED.get(sharedKey);
                if (shared == null) {
                    shared = new SharedChannel(newChannel(channelClass));
                    SHARED.put(sharedKey, shared);
                }
                channel = shared.channel;
            }
        } else {
            sharedKey = null;
            channel = newChannel(channelClass);
        }
    }

    private static TransChannel newChannel(Class<? extends TransChannel> channelClass) {
        try {
            // Needs an accessible no-arg constructor; any failure is rethrown unchecked as
            // IllegalStateException.
            return channelClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("channel " + channelClass.getName() + ": " + e.getMessage(), e);
        }
    }

    public String getCtl() {
        return ctl;
    }

    public ConnectionParam getConnection() {
        return param;
    }

    public TransChannel getChannel() {
        return channel;
    }

    public boolean isConnected() {
        return channel.isConnected();
    }

    /**
     * Time of the last received data (or of connecting, before any data).
     */
    public long getRecv() {
        return recv;
    }

    public void setRecv(long recv) {
        this.recv = recv;
    }

    /**
     * The one listener (the device) that gets this source's channel events.
     */
    public void setObserver(ChannelObserver listener) {
        this.listener = listener;
    }

    public void connect() {
        final int gen;
        synchronized (this) {
            // A second connect while open does nothing.
            if (opened) {
                return;
            }
            opened = true;
            gen = ++generation;
        }
        // Stamped now so the sentinel measures silence from connecting rather than from 0.
        setRecv(System.currentTimeMillis());
        channel.bindChannelObserver(ctl, observer);
        boolean joined = false;
        if (sharedKey != null) {
            synchronized (SHARED) {
                SharedChannel shared = SHARED.get(sharedKey);
                // The entry is gone once the last member has left; a source connecting again puts
                // its channel back.
                if (shared == null) {
                    shared = new SharedChannel(channel);
                    SHARED.put(sharedKey, shared);
                }
                // True when another member was already present.
                joined = !shared.members.isEmpty();
                shared.members.add(ctl);
            }
        }
        channel.connect(param);
        // A member joining a shared channel that is already up hears no connect of its own.
        if (joined && channel.isConnected()) {
            observer.onConnect();
        }
        if (param.isSentinel()) {
            scheduleSentinel(gen);
        }
    }

    public void disconnect() {
        synchronized (this) {
            if (!opened) {
                return;
            }
            opened = false;
            // Invalidates pending reconnect and sentinel tasks of this source.
            generation++;
        }
        if (sharedKey != null) {
            boolean last;
            synchronized (SHARED) {
                SharedChannel shared = SHARED.get(sharedKey);
                if (shared != null) {
                    shared.members.remove(ctl);
                }
                // Only the last member calls afterDisConnect; the others just leave the member
                // list and drop their observer.
                last = shared == null || shared.members.isEmpty();
                if (last) {
                    SHARED.remove(sharedKey);
                }
            }
            channel.removeMember(ctl);
            channel.unBindChannelObserver(ctl);
            if (last) {
                channel.afterDisConnect();
            }
        } else {
            channel.unBindChannelObserver(ctl);
            channel.afterDisConnect();
        }
    }

    /**
     * Writes through the channel and returns whether the channel reported the send as done.
     */
    public boolean send(Wrapper data) {
        // Locks the channel, so sources sharing it send one at a time. The result is true only if
        // sendOk fires inside channel.send; a later or missing callback gives false.
        synchronized (channel) {
            sent = null;
            try {
                channel.send(data);
            } catch (Exception e) {
                Log.e(TAG, ctl + " send:" + e.getMessage());
                return false;
            }
            return Boolean.TRUE.equals(sent);
        }
    }

    /**
     * An unshared source is always leader; a shared one only while it is first in the member list,
     * and never once the entry is gone.
     */
    private boolean isLeader() {
        if (sharedKey == null) {
            return true;
        }
        synchronized (SHARED) {
            SharedChannel shared = SHARED.get(sharedKey);
            if (shared == null) {
                return false;
            }
            Iterator<String> it = shared.members.iterator();
            return it.hasNext() && it.next().equals(ctl);
        }
    }

    private void scheduleReconnect() {
        // Captured before the checks, so a disconnect made after this point stops the task.
        final int gen = generation;
        if (!opened || !isLeader()) {
            return;
        }
        SCHEDULER.schedule(new Runnable() {
            @Override
            public void run() {
                // Skips when the source has closed, a newer connect or disconnect happened, or the
                // link is already back.
                if (!opened || gen != generation || channel.isConnected()) {
                    return;
                }
                Log.d(TAG, ctl + " reconnect " + param.getAddress());
                // An unshared channel reconnects directly; a shared one is reset through the
                // channel instead.
                if (sharedKey == null) {
                    channel.connect(param);
                } else {
                    channel.reset();
                }
            }
        }, RECONNECT_DELAY, TimeUnit.MILLISECONDS);
    }

    private void scheduleSentinel(final int gen) {
        SCHEDULER.schedule(new Runnable() {
            @Override
            public void run() {
                if (!opened || gen != generation) {
                    return;
                }
                // Exceptions are logged so the check chain keeps rescheduling itself.
                try {
                    sentinel();
                } catch (Exception e) {
                    Log.e(TAG, ctl + " sentinel:" + e.getMessage());
                }
                scheduleSentinel(gen);
            }
        }, SENTINEL_CHECK, TimeUnit.MILLISECONDS);
    }

    private void sentinel() {
        long now = System.currentTimeMillis();
        // For example, with sentinelTime 5000 and the last data 6000 ms ago, alive is false.
        boolean alive = now - getRecv() < param.getSentinelTime();
        if (sharedKey != null) {
            // Every shared member votes; only the leader acts, and only when channel.vote()
            // returns false.
            channel.motionVoting(ctl, alive ? MemberState.FAVOR : MemberState.OPPOSITION);
            if (!isLeader() || channel.vote()) {
                return;
            }
        } else if (alive) {
            return;
        }
        if (channel.isConnected()) {
            Log.w(TAG, ctl + " silent for " + (now - getRecv()) + " ms, restarting " + param.getAddress());
            // Resets the receive time so the next check, a second later, does not restart the link
            // again at once.
            setRecv(now);
            channel.afterDisConnect();
        }
    }

    /**
     * Appends to ctl_yyyyMMdd.dat in the log dir, opening and closing the file for each chunk. Hex
     * mode writes one hex line per chunk. Errors are only logged.
     */
    private void record(byte[] data) {
        OutputStream out = null;
        try {
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            File file = new File(AppEnvironment.getLogDir(), ctl + "_" + day + ".dat");
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file, true);
            if (param.isHex()) {
                out.write((ByteUtils.bytesToHex(data) + "\r\n").getBytes(Charset.forName("UTF-8")));
            } else {
                out.write(data);
            }
        } catch (Exception e) {
            Log.e(TAG, ctl + " record:" + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private final ChannelObserver observer = new ChannelObserver() {
        @Override
        public void onConnect() {
            setRecv(System.currentTimeMillis());
            ChannelObserver l = listener;
            if (l != null) {
                l.onConnect();
            }
        }

        @Override
        public void onConnectFail() {
            ChannelObserver l = listener;
            if (l != null) {
                l.onConnectFail();
            }
            // The listener is told first; a reconnect is then scheduled only when this source is
            // open and the leader.
            scheduleReconnect();
        }

        @Override
        public void onDisconnect() {
            ChannelObserver l = listener;
            if (l != null) {
                l.onDisconnect();
            }
            scheduleReconnect();
        }

        @Override
        public void onReceive(Wrapper data) {
            // The receive time is stamped even when nothing listens, which keeps the sentinel
            // satisfied.
            setRecv(System.currentTimeMillis());
            if (param.isRecord() && data instanceof ByteWrapper) {
                record(((ByteWrapper) data).getBytes());
            }
            ChannelObserver l = listener;
            if (l != null) {
                l.onReceive(data);
            }
        }

        @Override
        public void onError(String log) {
            Log.e(TAG, ctl + ":" + log);
            ChannelObserver l = listener;
            if (l != null) {
                l.onError(log);
            }
        }

        @Override
        public void sendOk() {
            sent = Boolean.TRUE;
            ChannelObserver l = listener;
            if (l != null) {
                l.sendOk();
            }
        }

        @Override
        public void sendFail() {
            sent = Boolean.FALSE;
            ChannelObserver l = listener;
            if (l != null) {
                l.sendFail();
            }
        }
    };
}
