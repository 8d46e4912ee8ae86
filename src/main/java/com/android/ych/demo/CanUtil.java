/*
 * Starts and stops the can0 and can1 services by setting Android system properties through
 * YchCan.setProp, and offers a sleep that prints any exception, such as for a negative delay,
 * instead of rethrowing it.
 */
package com.android.ych.demo;

public class CanUtil {


    public static void can0Up(int baud) {
        // The bitrate is set before the ctl.start request, so it is in place when the service
        // starts.
        YchCan.setProp("persist.sys.can0bitrate", Integer.toString(baud));
        YchCan.setProp("ctl.start", "can0start");
    }

    public static void can0Down() {
        YchCan.setProp("ctl.start", "can0stop");
    }

    public static void can1Up(int baud) {
        YchCan.setProp("persist.sys.can1bitrate", Integer.toString(baud));
        YchCan.setProp("ctl.start", "can1start");
    }
    public static void can1Down() {
        YchCan.setProp("ctl.start", "can1stop");
    }
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
