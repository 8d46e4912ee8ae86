package com.android.ych.demo;

import android.util.Log;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Wraps the native "ychcan" library. The value caninit returns is kept in status and passed as the
 * handle to every later send, receive and uninit call.
 */
public class YchCan {
    private static final String TAG = "YchCan";
    /* 波特率，单位bps */
    private int mBadurate;
    private String mName;
    private static final int CAN_EFF_FLAG = 0x80000000; /* EFF/SFF is set in the MSB */
    private static final int CAN_RTR_FLAG = 0x40000000; /* remote transmission request */
    private static final int CAN_ERR_FLAG = 0x20000000; /* error message frame */
    /* valid bits in CAN ID for frame formats */
    private static final int CAN_SFF_MASK = 0x000007FF; /* standard frame format (SFF) */
    private static final int CAN_EFF_MASK = 0x1FFFFFFF; /* extended frame format (EFF) */
    private static final int CAN_ERR_MASK = 0x1FFFFFFF; /* omit EFF, RTR, ERR flags */

    private boolean effflg = false;   /* frame format flag */
    private boolean rtrflg = false;   /* remote request flag */
    private boolean errflg = false;   /* error frame flag */

    private int mRecvCanID;
    private ByteBuffer mRecvBuffer;
    private int status;

    public int getStatus(){
        return status;
    }

    static {
        System.loadLibrary("ychcan");
    }
    public YchCan(String device, int baudrate) {
        mName = device;
        mBadurate = baudrate;

        // Receive buffer filled by the native side. Byte 0 holds the payload length and the
        // payload starts at byte 1.
        mRecvBuffer = ByteBuffer.allocateDirect(256);
    }

    public int CanInit(int []recvId, int[] mask, int len) {
        Log.e(TAG, mName + " CanInit " + mBadurate);
        // The bitrate property is written first, and the native init runs after a 500 ms pause. An
        // interrupt during the pause is only printed, and init still runs.
        YchCan.setProp("persist.sys." + mName + "bitrate", Integer.toString(mBadurate));
        try {
            Thread.sleep(500);
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
        status = caninit(mName, mBadurate, recvId, mask, len);
        return status;
    }

    /**
     * 获取 can 波特率
     * @return str 波特率
     */
    public String CanGetBitrate() {
        // Falls back to "125000" when the property is unset or cannot be read.
        return getProp("persist.sys." + mName + "bitrate", "125000");
    }

    /**
     * can 发送数据
     * @param canId     发送数据的canID
     * @param buff      发送的数据
     * @param effflg    ef帧
     * @param rtrflg    RTR帧
     * @return 发送结果
     */
    public int CanSend(int canId, byte[] buff, int effflg, int rtrflg) {
        int ret;
        // The whole array is sent, and its length is passed as the payload length.
        ret = cansend(status, canId, buff.length, buff, effflg, rtrflg);
        Log.i(TAG, "send["+canId+"] len[" + buff.length + "] ret = ["+ ret +"]");
        return ret;
    }

    /**
     * can 接收数据
     * @return str 返回接收到的数据CanId 小于0为失败，数据字节长度在接收缓冲区首字节
     */
    public int CanRecv() {
        mRecvCanID = canrecv(status,mRecvBuffer);
        // An extended id carries the sign bit, so it is negative too. A failure is a small
        // negative number, which has the EFF, RTR and ERR flags all set, as no frame has. On a
        // failure the flag fields keep their values from the last successful receive.
        if(mRecvCanID >= 0 || mRecvCanID < (CAN_EFF_FLAG | CAN_RTR_FLAG | CAN_ERR_FLAG)) {
            effflg = (mRecvCanID & CAN_EFF_FLAG) != 0 ? true : false;
            rtrflg = (mRecvCanID & CAN_RTR_FLAG) > 0 ? true : false;
            errflg = (mRecvCanID & CAN_ERR_FLAG) > 0 ? true : false;
            // Flag bits are stripped from the id. For example, 0x40000123 sets rtrflg and leaves
            // 0x123 as an 11-bit standard id.
            mRecvCanID = effflg ? (mRecvCanID & CAN_EFF_MASK) : (mRecvCanID & CAN_SFF_MASK);
        }
        return mRecvCanID;
    }

    public boolean isEffflg() {
        return effflg;
    }

    public boolean isRtrflg() {
        return rtrflg;
    }

    public boolean isErrflg() {
        return errflg;
    }
    public int GetCanID() {
        return mRecvCanID;
    }

    /**
     * Copies the payload of the last receive. For a buffer starting 3, 0x11, 0x22, 0x33 the result
     * is {0x11, 0x22, 0x33}.
     */
    public byte[] GetCanRecvBuff() {
        byte[] temp = new byte[mRecvBuffer.get(0)];
        for (int i = 0; i < mRecvBuffer.get(0); i++) {
            temp[i] = mRecvBuffer.get(i + 1);
        }
        return temp;
    }

    public int CanUnInit() {
        return canuninit(status, mName);
    }

    public native int caninit(String pName, int bitrate, int [] canIdtable,int[] maskTable, int len);
    public native int cansend(int fd, int canId, int len, byte[] buff, int effflg, int rtrflg);
    public native int canrecv(int fd, Object data);
    public native int canuninit(int fd, String pName);
    /**
     * Reads through reflection on android.os.SystemProperties, and any failure returns
     * defaultValue.
     */
    public static String getProp(String key, String defaultValue) {
        String readVal = defaultValue;
        try {
            Class<?> class_spr = Class.forName("android.os.SystemProperties");
            Method method_get = class_spr.getMethod("get", String.class, String.class);
            readVal = (String) method_get.invoke(class_spr, key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            return readVal;
        }
    }
    /**
     * Any failure is printed and ignored, so callers cannot tell whether the value was set.
     */
    public static void setProp(String key, String value) {
        try {
            Class<?> class_spr = Class.forName("android.os.SystemProperties");
            Method method_set = class_spr.getMethod("set", String.class, String.class);
            method_set.invoke(class_spr, key, value);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
