/*
 * Frames and decodes replies from a temperature sensor for the multi-sensor strategy base. The
 * constructor registers one fixed request under the key REQUEST. searchFrame finds a reply
 * starting with byte 0x7B and cuts a fixed 9-byte frame from it. parserFrame reads a 4-byte float
 * at offset 3, checks a 2-byte CRC computed over the first 7 bytes, and passes the value to the
 * TemperatureParserCallback only when the CRC matches.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.byteHelper.Crc;

public class FST600_400Strategy extends MultiSensorStrategy {
    private static final String    TAG = "FST600_400Strategy";
    private static final String REQUEST   = "REQUEST";
    /**
     * Fixed request bytes, sent as they are. The first byte, 0x7B, is the same value header()
     * looks for at the start of replies.
     */
    private final byte[] cmd     = {0x7B, 0x03, 0x00, 0x00, 0x00, 0x02, (byte) 0xCF, (byte) 0x91};


    public FST600_400Strategy(String threadName, TemperatureParserCallback parserCallback) {
        super(threadName, parserCallback);
        //——————————————这里是注册写数据的 如下
        ByteWrapper writeWrapper = new ByteWrapper();
        writeWrapper.setBytes(cmd);
        // Stores the request under the REQUEST key in the base class, which decides when and how
        // it is written.
        registerRequest(REQUEST, writeWrapper);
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
            // Buffers shorter than 4 bytes are rejected before any search.
            if (maxCursor < 4) {
                Log.e(TAG, "\u957f\u5ea6\u5c0f\u4e8e4");
                return null;
            }
            // header() scans from defaultCursor to the end of the buffer and does not use the
            // limit passed here.
            int headerIndex  = header(bytes, defaultCursor, maxCursor - 4);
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
            // Any exception yields null, the same result as finding no frame.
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
        // Returns the index of the first 0x7B at or after defaultCursor, or -1 if there is none.
        for (int i = defaultCursor; i < bytes.length; i++) {
            if ((bytes[i] == 0x7B)){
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
        // Frames are a fixed 9 bytes, so the exclusive end is headCursor + 9. It is valid only
        // while it does not pass bytes.length.
        int resultCursor = headCursor + 9;
        if(resultCursor > bytes.length){
            resultCursor = -1;
        }
        return resultCursor;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                byte[] data = byteWrapper.getBytes();
                // 接收到的数据
                TemperatureParserCallback callback = (TemperatureParserCallback) getCallback();
                byte[] temperatureByte = new byte[4];
                // Bytes 3 to 6 hold the temperature as a float. A frame shorter than 7 bytes
                // throws here and ends in the catch with false.
                System.arraycopy(data, 3, temperatureByte, 0, 4);
                float temperature = ByteUtils.byte4ToFloat(temperatureByte,0);

                //计算剩余指令的数据
                byte[] crcByte = new byte[7];
                // The CRC covers bytes 0 to 6. Its result must be exactly two bytes, equal in
                // order to bytes 7 and 8.
                System.arraycopy(data,0,crcByte,0,7);
               //——————————————校验字节——————————————
                byte[] crce = Crc.getCRC(crcByte,false);
                if(crce != null && crce.length == 2 && crce[0] == data[7] && crce[1] == data[8]){
                    //校验正确
                    if (callback != null) {
                        callback.temperatureNotify(temperature);
                    }
                }
                // Returns true for any ByteWrapper that parses, whether or not the CRC matched.
                // Only the callback depends on the check.
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "\u4f20\u611f\u5668\u6570\u636e\u89e3\u6790\u5931\u8d25:" + e.getMessage());
        }
        // Non-ByteWrapper input or an exception returns false.
        return false;
    }
}
