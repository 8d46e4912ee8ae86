/*
 * Abstract data-exchange channel. Calling connect runs the subclass's beforeConnect, and only the
 * first reference starts a thread that runs process. Subclasses then report through onConnect,
 * onReceive, onError, onDisconnect and onConnectFail, which update the connected flag and forward
 * to the observers registered by name on a ChannelSubject. A reference count stops repeated
 * connects from starting extra threads. A separate committee map keeps one MemberState per
 * classification, and vote reports whether at least half of them are FAVOR.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p/>
 * 数据交换通道
 */
public abstract class TransChannel implements Runnable {

    private static final String TAG = "TransChannel";
    private boolean connected;
    /**
     * Holds one vote state per classification key. It is written by motionVoting, recess and
     * openSession and read by vote.
     */
    private ConcurrentHashMap<String, MemberState> committee = new ConcurrentHashMap<>();
    private ChannelSubject subject = new ChannelSubject();
    // 引用记数，防止重复连接
    private AtomicInteger mRefCount = new AtomicInteger(0);

    public void bindChannelObserver(String log, ChannelObserver observer) {
        if (subject != null) {
            Log.e(TAG,"添加监听:"+log);
            subject.addObserver(log, observer);
        }
    }

    public void unBindChannelObserver(String log) {
        if (subject != null) {
            Log.e(TAG,"解除监听:"+log);
            subject.removeObserver(log);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * beforeConnect runs on every call, so parameters are refreshed even when the channel is
     * already running. For example, with the count at 0 the first call raises it to 1 and starts a
     * thread; a second call raises it to 2 and only logs.
     */
    public void connect(ConnectionParam param) {
        beforeConnect(param);
        //防止重复连接
        if (mRefCount.incrementAndGet()==1){
            new Thread(this).start();
        }else {
            System.out.println("通道正在运行:"+param.toString());
        }
    }

    /**
     * With more than one reference the count is decremented here; the last reference is lowered
     * only by onDisconnect and onConnectFail. Teardown runs only with exactly one reference and a
     * live connection. The observer is removed in every case.
     */
    public void disconnect(String log) {
        if (mRefCount.get() > 0) {
            if (mRefCount.get()==1){
                if (isConnected()){
                    afterDisConnect();
                }
            }else {
                Log.w(TAG,"剩余引用数:"+mRefCount.decrementAndGet());
            }
        }
        if (subject != null) {
            subject.removeObserver(log);
        }
    }

    /**
     * Starts a new process thread without touching the reference count, whether or not teardown
     * ran or threw.
     */
    public void reset() {
        try {
            if (isConnected()) {
                afterDisConnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "reset:" + e.getMessage());
        }
        new Thread(this).start();
    }

    @Override
    public void run() {
        this.process();
    }

    /**
     * Lowers the reference count by one unless it is already zero. This is how the last reference
     * is released after a link drops.
     */
    public void onDisconnect() {
        connected = false;
        if (subject != null) {
            subject.onDisconnect();
        }
        if (mRefCount.get() != 0) {
            mRefCount.decrementAndGet();
        }
    }

    protected void sendOk() {
        if (subject != null) {
            subject.sendOk();
        }
    }

    protected void sendFail() {
        if (subject != null) {
            subject.sendFail();
        }
    }

    /**
     * Releases a reference in the same way as onDisconnect, so a later connect call can start a
     * thread again.
     */
    protected void onConnectFail() {
        connected = false;
        if (subject != null) {
            subject.onConnectFail();
        }
        if (mRefCount.get() != 0) {
            mRefCount.decrementAndGet();
        }
    }

    public void onConnect() {
        connected = true;
        if (subject != null) {
            subject.onConnect();
        }
    }

    public void onReceive(Wrapper data) {
        if (subject != null) {
            subject.onReceive(data);
        }
    }

    public void onError(String log) {
        if (subject != null) {
            subject.onError(log);
        }
    }

    public void removeMember(String classification) {
        committee.remove(classification);
    }

    public void motionVoting(String classification, MemberState motion) {
        committee.put(classification, motion);
    }

    /**
     * The rate is FAVOR entries divided by the map size. With 2 FAVOR out of 3 the rate is 0.667,
     * which returns true; 1 out of 2 gives exactly 0.5, which also returns true. An empty map
     * gives 0/0, which is NaN as a float, so the result is false.
     */
    public boolean vote() {
        int liveNum = 0;
        for (MemberState state : committee.values()) {
            liveNum += (state == MemberState.FAVOR ? 1 : 0);
        }
        int all = committee.size();
        float rate = 1.0f * liveNum / all;

        if (rate >= 0.5f) {
            return true;
        }
        return false;
    }

    /**
     * Keeps every key but sets it to WAIVER, which counts against the majority just as OPPOSITION
     * does.
     */
    public void recess() {
        for (String key : committee.keySet()) {
            committee.put(key, MemberState.WAIVER);
        }
    }

    /**
     * Resets all existing members to OPPOSITION, so vote returns false until at least half have
     * voted FAVOR.
     */
    public void openSession() {
        for (String key : committee.keySet()) {
            committee.put(key, MemberState.OPPOSITION);
        }
    }

    public abstract void beforeConnect(ConnectionParam param);

    public abstract void afterDisConnect();

    public abstract void send(Wrapper data);

    /**
     * 处理过程
     */
    public abstract void process();

}
