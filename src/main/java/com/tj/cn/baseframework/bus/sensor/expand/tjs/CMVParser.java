/*
 * Frames and decodes multi-value data packets. searchFrame looks for the 4-byte header 55 00 55
 * 00, reads a little-endian total length from the next 4 bytes, and cuts the frame at that length.
 * parserFrame then walks 8-byte records, each a 4-byte key and a 4-byte float, that follow the
 * 8-byte header. It keeps the values for keys 6, 4 and 3 and derives a fourth value as one fifth
 * of key 6's value. All four go to TjsParserCallback, followed by a Data state.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

import org.bouncycastle.util.Arrays;

public class CMVParser extends MultiSensorStrategy {
    private static final String    TAG = "CMVParser";

    public CMVParser(TjsParserCallback parserCallback) {
        super(TAG, parserCallback);
    }

    /**
     * 探测 完整数据段（这里是根据默认的指令去解析的）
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
            // The scan stops 4 bytes before the end so header() can read i + 3 without leaving the
            // buffer.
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
        // Returns the index of the first 55 00 55 00 at or after defaultCursor, or -1 if there is
        // none.
        for (int i = defaultCursor; i < maxCursor; i++) {
            // ！！！注意数组越界
            if ((bytes[i] == 0x55) && (bytes[i + 1] == 0x00) && (bytes[i + 2] == 0x55) && (bytes[i + 3] == 0x00)) {
                resultCursor = i;
                break;
            }
        }
        return resultCursor;
    }

    /**
     * 解析指令结尾
     *
     * @param bytes    bytes
     * @param headCursor 头指针
     * @return 尾指针
     */
    private int parseEnd(byte[] bytes, int headCursor) {
        int resultCursor = -1;
        int maxLen = bytes.length -1;

        // The 4 bytes after the header are the length field. If fewer than 8 bytes follow
        // headCursor, the copy throws and searchFrame returns null.
        byte[] lenBytes = new byte[4];
        //注意避免数组越界
        System.arraycopy(bytes, headCursor + 4, lenBytes, 0, 4);
        // 小端序的帧长度
        int len = ((lenBytes[3] & 0xFF) << 24) |
                ((lenBytes[2] & 0xFF) << 16) |
                ((lenBytes[1] & 0xFF) << 8) |
                (lenBytes[0] & 0xFF);

        // The length counts from the header byte. It must cover at least the 8-byte header and fit
        // within the bytes received, or the result stays -1 and no frame is cut.
        if (len >= 8 && len <= bytes.length - headCursor) {
            resultCursor = headCursor + len;
        }

        return resultCursor;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {

                float  acc  = 0f;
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
                // Each pass consumes one 8-byte record. If the record area is not a multiple of 8,
                // the final copy throws and parserFrame returns false.
                while (headIndex < maxCursor) {
                    System.arraycopy(bytes, headIndex, lenBytes, 0, 4);
                    headIndex += 4;
                    System.arraycopy(bytes, headIndex, valueBytes, 0, 4);
                    headIndex += 4;
                    // Both fields are byte-reversed before decoding, which matches the
                    // little-endian order of the length read in parseEnd.
                    len   = ByteUtils.byte4ToInt(Arrays.reverse(lenBytes),0);
                    value = ByteUtils.byte4ToFloat(Arrays.reverse(valueBytes),0);

                    // Keys other than 6, 4 and 3 are skipped. A repeated key keeps its last value,
                    // and a missing key leaves 0.
                    switch (len){
                        case 6:
                            vcv  = value;
                            break;
                        case 4:
                            cmv  = value;
                            break;
                        case 3:
                            acc = value;
                        default:
                            break;
                    }
                }
                // cev is not read from the frame but computed as vcv divided by 5. For example,
                // 12.5 gives 2.5.
                cev =  vcv / 5;
                TjsParserCallback callback = (TjsParserCallback) getCallback();
                if (callback != null) {
                    // Values go in the order vcv, cmv, cev, acc, followed by a Data state notice.
                    callback.tjsNotify(vcv,cmv,cev,acc);
                    callback.stateNotify(TjsMessageType.Data);
                }
                // Returns true once a ByteWrapper frame parses completely. Other wrappers and
                // exceptions return false.
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "\u4f20\u611f\u5668\u6570\u636e\u89e3\u6790\u5931\u8d25:" + e.getMessage());
        }
        return false;
    }
}
