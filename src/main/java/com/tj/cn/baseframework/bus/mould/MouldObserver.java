package com.tj.cn.baseframework.bus.mould;

/**
 * Receives each RTK-fixed mould track. The default does nothing; users override what they need.
 */
public class MouldObserver {

    public void mouldTrackNotify(MouldTrack track) {

    }
}
