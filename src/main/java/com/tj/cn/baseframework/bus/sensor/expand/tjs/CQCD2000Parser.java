/*
 * Handles a two-phase protocol whose phase is held in auth0. Before authentication, frames start
 * with 55 00 and are a fixed 18 bytes. parserFrame strips the 2 header bytes, passes the rest to
 * TjsParserCallback.request, and turns auth0 on. Once auth0 is true, frames start with 55 00 55 00
 * and carry a little-endian length. parserFrame reads their 8-byte key/value records into four
 * values reported through tjsNotify, followed by a Data state. TJSDevice.connected() sets auth0
 * back to false before it sends its request.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

import org.bouncycastle.util.Arrays;

/**
 *  鉴权帧以 55 00 为引导头，数据帧以 55 00 55 00 为引导头
 */
public class CQCD2000Parser extends MultiSensorStrategy {
    private static final String TAG = "CQCD2000Parser";

    /**
     * Phase flag read by header(), parseEnd() and parserFrame(). It is set through setAuth0, by
     * header() when it sees a full 55 00 55 00, and by parserFrame() after the first pre-auth
     * frame.
     */
    private boolean auth0      = false;

    public CQCD2000Parser(TjsParserCallback parserCallback) {
        super("CQCD2000Parser", parserCallback);
    }

    public void  setAuth0 (boolean state){
        auth0 = state;
    }

    /**
     * 探测 完整数据段（这里是根据默认的指令去解析的）
     *
     * @param bytes
     * @return
     */
    @Override
    public byte[] searchFrame(byte[] bytes, int defaultCursor) {
        byte[] frameData           = null;
        try {
            int maxCursor = bytes.length;
            if (maxCursor < 4) {
                Log.e(TAG, "\u957f\u5ea6\u5c0f\u4e8e4");
                return null;
            }
            // The scan stops 4 bytes early so header() can read up to i + 3 in either mode.
            int   headerIndex  = header(bytes, defaultCursor, maxCursor - 4);
            if (headerIndex != -1) {
                //——————————————存在指令头——————————————
                int endIndex = parseEnd(bytes,headerIndex);
                if (endIndex != -1) {
                    //——————————————校验完成，得到完整数据段——————————————
                    frameData = new byte[endIndex - headerIndex];
                    System.arraycopy(bytes, headerIndex, frameData, 0, endIndex - headerIndex);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "searchFrame Exception:" + e.getMessage());
            return null;
        }

        return frameData;
    }

    /**
     * 解析头
     *
     * @param bytes
     * @param defaultCursor
     * @return
     */
    private int header(byte[] bytes, int defaultCursor, int maxCursor) {
        int resultCursor = -1;
        // In data mode only the full four-byte header is accepted.
        if(auth0){
            for (int i = defaultCursor; i < maxCursor; i++) {
                // ！！！注意数组越界
                if ((bytes[i] == 0x55) && (bytes[i + 1] == 0x00) && (bytes[i + 2] == 0x55) && (bytes[i + 3] == 0x00)) {
                    resultCursor = i;
                    break;
                }
            }
        }else{
            for (int i = defaultCursor; i < maxCursor; i++) {
                // ！！！注意数组越界
                if ((bytes[i] == 0x55) && (bytes[i + 1] == 0x00) ) {
                    resultCursor = i;
                    // A 55 00 followed by another 55 00 switches to data mode right here, so
                    // parseEnd measures this same frame by its length field instead of the fixed
                    // size.
                    if((bytes[i + 2] == 0x55) && (bytes[i + 3] == 0x00)){
                        //——————————————鉴权通过——————————————
                        auth0 = true;
                    }
                    break;
                }
            }
        }

        return resultCursor;
    }


    /**
     * 解析指令结尾
     * 当在鉴权模式时 多解析18个byte；在数据模式时解析规定的byte
     * @param bytes    bytes
     * @param headCursor 头指针
     * @return 尾指针
     */
    private int parseEnd(byte[] bytes, int headCursor) {
        int resultCursor = -1;
        int maxLen = bytes.length -1;
        // Example in data mode: a header at index 2 with length bytes 10 00 00 00 gives len 16 and
        // end 18, provided at least 16 bytes from index 2 are present.
        if(auth0){
            byte[] lenBytes = new byte[4];
            //注意避免数组越界
            System.arraycopy(bytes, headCursor + 4, lenBytes, 0, 4);
            // 小端序的帧长度
            int len = ((lenBytes[3] & 0xFF) << 24) |
                    ((lenBytes[2] & 0xFF) << 16) |
                    ((lenBytes[1] & 0xFF) << 8) |
                    (lenBytes[0] & 0xFF);

            if (len >= 8 && len <= bytes.length - headCursor) {
                resultCursor = headCursor + len;
            }
        }else{
            // Pre-auth frames are 2 header bytes plus 16 payload bytes, so the end is headCursor +
            // 18. It is not checked against bytes.length here, so a short buffer makes the copy in
            // searchFrame throw and return null.
            resultCursor = headCursor + 2 + 4 * 4;
        }
        return resultCursor;
    }

    /**
     * 未鉴权时将收到的数据（去掉引导头）回调给上层；鉴权后解析数据帧
     * @param wrapper
     * @return
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if( auth0 ){
                if (wrapper instanceof ByteWrapper) {

                    float  fre  = 0f;
                    float  cmv  = 0f;
                    float  vcv  = 0f;
                    float  cev  = 0f;

                    ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                    byte[] bytes = byteWrapper.getBytes();
                    //——————————————起始指针——————————————
                    int  headIndex = 8;
                    int maxCursor = bytes.length;
                    byte[] lenBytes = new byte[4];
                    byte[] valueBytes = new byte[4];
                    int    len       = 0;
                    float  value       = 0;
                    // Each pass reads one 8-byte record: a 4-byte key and a 4-byte float, both
                    // byte-reversed before decoding. A trailing partial record throws and ends in
                    // the catch with false.
                    while (headIndex < maxCursor) {
                        System.arraycopy(bytes, headIndex, lenBytes, 0, 4);
                        headIndex += 4;
                        System.arraycopy(bytes, headIndex, valueBytes, 0, 4);
                        headIndex += 4;
                        len   = ByteUtils.byte4ToInt(Arrays.reverse(lenBytes),0);
                        value = ByteUtils.byte4ToFloat(Arrays.reverse(valueBytes),0);

                        // Keys 6, 4, 5 and 15 fill vcv, cmv, cev and fre. Other keys are ignored,
                        // and missing keys leave 0.
                        switch (len){
                            case 6:
                                vcv  = value;
                                break;
                            case 4:
                                cmv  = value;
                                break;
                            case 5:
                                cev  = value;
                                break;
                            case 15:
                                fre = value;
                            default:
                                break;
                        }
                    }
                    TjsParserCallback callback = (TjsParserCallback) getCallback();
                    if (callback != null) {
                        // fre goes in the fourth argument slot, the one CMVParser fills with acc.
                        callback.tjsNotify(vcv,cmv,cev,fre);
                        callback.stateNotify(TjsMessageType.Data);
                    }
                    return true;
                }
            }else{
                if (wrapper instanceof ByteWrapper) {
                    // auth0 is set before the payload is handled, so the next frame is searched
                    // and parsed in data mode even if the steps below throw.
                    auth0 = true;
                    //——————————————接收到字节数据——————————————
                    ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                    byte[] bytes = byteWrapper.getBytes();

                    int len = bytes.length;
                    // Drops the 2-byte 55 00 header. With the fixed 18-byte frame this leaves 16
                    // bytes for request().
                    byte[] result = new byte[len-2];
                    System.arraycopy(bytes, 2, result, 0, len-2);
                    TjsParserCallback callback = (TjsParserCallback) getCallback();
                    if (callback != null) {
                        callback.request(result);
                    }

                }
            }

        } catch (Exception e) {
            Log.e(TAG, "\u4f20\u611f\u5668\u6570\u636e\u89e3\u6790\u5931\u8d25:" + e.getMessage());
        }
        // Pre-auth frames, non-ByteWrapper input and exceptions all return false. Only a parsed
        // data frame returns true.
        return false;
    }
}
