package com.tj.cn.commonutils.utils;

/**
 * A signal between threads, with an attachment. set() raises the signal and wakes one waiter;
 * waitUntilSignal() blocks until the signal is up and lowers it again, so each set() lets one
 * wait through.
 */
public class ManualResetEvent {
    private final Object lock = new Object();
    private boolean signaled = false;
    private volatile Object attachmentMsg;

    public void set() {
        synchronized (lock) {
            signaled = true;
            lock.notify();
        }
    }

    public void waitUntilSignal() throws InterruptedException {
        synchronized (lock) {
            while (!signaled) {
                lock.wait();
            }
            signaled = false;
        }
    }

    public void setAttachmentMsg(Object attachmentMsg) {
        this.attachmentMsg = attachmentMsg;
    }

    public Object getAttachmentMsg() {
        return attachmentMsg;
    }
}
