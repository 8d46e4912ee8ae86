/*
 * Drives an LED display: the constructor creates and registers one device over TCP or a serial
 * port, and refreshLed packs two float readings into a frame and writes it to that device. The
 * frame layout depends on the manufacture code. Code 0 gives a 17-byte binary frame holding both
 * floats and a CRC. Code 1 and every other code give a text frame: a fixed 12-byte head, a 4-byte
 * length block written twice, 8-byte-prefixed number text and a 4-byte tail. Any exception while
 * building or writing the frame is caught and only logged.
 */
package com.tj.cn.baseframework.bus.sensor.expand.led;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.byteHelper.Crc;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.nio.charset.Charset;

/**
 * The factory passed to the superclass returns a new LedSubject on each create call.
 */
public class LedServer extends SensorServer<LedObserver, LedSubject> {

    private static final String TAG = "LedServer";
    /**
     * Stays null when the transport is neither TCP nor SerialPort, and refreshLed then sends
     * nothing.
     */
    private LedDevice device;
    /**
     * Chooses the frame format in refreshLed: 0, 1, or any other value for the labelled text
     * format.
     */
    private int manufacture = 0;

    public LedServer(@NonNull String sensorKey, ConnectionParam connectionParam, DeviceTransEnum deviceTransEnum, int manufacture) {
        super(sensorKey, new SubjectFactory<LedSubject>() {
            @Override
            public LedSubject create() {
                return new LedSubject();
            }
        });
        this.manufacture = manufacture;
        // Only TCP and SerialPort register a device; a null deviceTransEnum makes this switch
        // throw NullPointerException.
        switch (deviceTransEnum) {
            case TCP:
                ImpTcpServer impTcpServer = new ImpTcpServer("LED", connectionParam);
                device = new LedDevice("LED", impTcpServer, null);
                registerDevice(device);
                break;
            case SerialPort:
                ImpSerialPort impSerialPort = new ImpSerialPort("LED", connectionParam);
                device = new LedDevice("LED", impSerialPort, null);
                registerDevice(device);
                break;
        }
    }

    /**
     * Builds one frame from speed and avg, then writes it with a single blockWrite; it returns
     * nothing, and failures show up only in the log.
     */
    public void refreshLed(float avg, float speed) {
        try {
            if (device != null) {
                ByteWrapper byteWrapper = new ByteWrapper();
                if (manufacture == 0) {
                    byte[] nn = new byte[1];
                    nn[0] = 0x01;

                    byte[] cmd = new byte[1];
                    cmd[0] = 0x10;

                    byte[] address = new byte[2];
                    address[0] = 0x00;
                    address[1] = 0x0a;

                    byte[] length = new byte[2];
                    length[0] = 0x00;
                    length[1] = 0x04;

                    byte[] byteCount = new byte[1];
                    byteCount[0] = 0x08;

                    // The frame reserves 4 bytes for each float, and arraycopy uses each array's
                    // own length.
                    byte[] vSpeed = ByteUtils.floatToByte4(speed);
                    byte[] windSpeed = ByteUtils.floatToByte4(avg);

                    // Layout of the 15 bytes: 0 and 1 single bytes, 2-3 address, 4-5 length, 6
                    // byte count, 7-10 speed, 11-14 avg. The byte count of 8 matches the two
                    // 4-byte floats.
                    byte[] data = new byte[15];
                    data[0] = nn[0];
                    data[1] = cmd[0];
                    System.arraycopy(address, 0, data, 2, address.length);
                    System.arraycopy(length, 0, data, 4, length.length);
                    data[6] = byteCount[0];
                    System.arraycopy(vSpeed, 0, data, 7, vSpeed.length);
                    System.arraycopy(windSpeed, 0, data, 11, windSpeed.length);
                    // The CRC covers all 15 bytes before it, so any change to the body must happen
                    // before this call.
                    byte[] crc = Crc.getCRC(data, false);

                    // 17 bytes leaves room for a 2-byte CRC at offsets 15 and 16.
                    byte[] bs = new byte[17];
                    System.arraycopy(data, 0, bs, 0, data.length);
                    System.arraycopy(crc, 0, bs, 15, crc.length);

                    byteWrapper.setBytes(bs);
                } else if (manufacture == 1) {
                    // Speed is formatted with one decimal and encoded with the default charset.
                    // For a speed of 12.3 this gives "12.3", 4 bytes, so vVal is 8 + 4 = 12 bytes.
                    byte[] vBaight = DecimalConvert.numberFormat(speed, "0.0").getBytes();
                    byte[] vHead = new byte[vBaight.length + 8];
                    byte[] vVal = new byte[vHead.length];
                    byte[] vSpeedReg = new byte[8];
                    vSpeedReg[0] = 0x25;
                    vSpeedReg[1] = 0x64;
                    vSpeedReg[2] = 0x69;
                    vSpeedReg[3] = 0x73;
                    vSpeedReg[4] = 0x70;
                    vSpeedReg[5] = 0x31;
                    vSpeedReg[6] = 0x3a;
                    vSpeedReg[7] = 0x30;
                    // vVal is the 8-byte prefix followed directly by the number text.
                    System.arraycopy(vSpeedReg, 0, vVal, 0, vSpeedReg.length);
                    System.arraycopy(vBaight, 0, vVal, vSpeedReg.length, vBaight.length);

                    // Same construction for avg; its prefix differs from the speed prefix only at
                    // index 5.
                    byte[] wBaight = DecimalConvert.numberFormat(avg, "0.0").getBytes();
                    byte[] wHead = new byte[wBaight.length + 8];
                    byte[] wVal = new byte[wHead.length];
                    byte[] wSpeedReg = new byte[8];
                    wSpeedReg[0] = 0x25;
                    wSpeedReg[1] = 0x64;
                    wSpeedReg[2] = 0x69;
                    wSpeedReg[3] = 0x73;
                    wSpeedReg[4] = 0x70;
                    wSpeedReg[5] = 0x34;
                    wSpeedReg[6] = 0x3a;
                    wSpeedReg[7] = 0x30;
                    System.arraycopy(wSpeedReg, 0, wVal, 0, wSpeedReg.length);
                    System.arraycopy(wBaight, 0, wVal, wSpeedReg.length, wBaight.length);

                    // The head is fixed and is identical in both text formats.
                    byte[] headFrame = new byte[12];
                    headFrame[0] = (byte) 0x55;
                    headFrame[1] = (byte) 0xaa;
                    headFrame[2] = 0x00;
                    headFrame[3] = 0x00;
                    headFrame[4] = 0x01;
                    headFrame[5] = 0x01;
                    headFrame[6] = 0x00;
                    headFrame[7] = (byte) 0xd9;
                    headFrame[8] = 0x00;
                    headFrame[9] = 0x00;
                    headFrame[10] = 0x00;
                    headFrame[11] = 0x00;

                    byte[] endFrame = new byte[4];
                    endFrame[0] = 0x00;
                    endFrame[1] = 0x00;
                    endFrame[2] = 0x0d;
                    endFrame[3] = 0x0A;

                    // len counts only the payload, not the head, the length blocks or the tail.
                    // With vVal 12 and wVal 11 bytes, len is 23. The shifts by 16, 24 and 8 are
                    // all 0 below 256, so lenArray is {0, 0, 23, 0}.
                    int len = vVal.length + wVal.length;
                    byte[] lenArray = new byte[4];
                    lenArray[0] = (byte) (len >> 16);
                    lenArray[1] = (byte) (len >> 24);
                    lenArray[2] = (byte) (len & 0xFF);
                    lenArray[3] = (byte) (len >> 8);

                    // Total size is 12 + 4 + 4 + payload + 4, so a 23-byte payload gives a 47-byte
                    // frame.
                    byte[] data = new byte[headFrame.length + lenArray.length + lenArray.length + vVal.length + wVal.length + endFrame.length];
                    int index = 0;
                    System.arraycopy(headFrame, 0, data, index, headFrame.length);
                    index += headFrame.length;
                    System.arraycopy(lenArray, 0, data, index, lenArray.length);
                    index += lenArray.length;
                    // The same length block is copied a second time, directly after the first.
                    System.arraycopy(lenArray, 0, data, index, lenArray.length);
                    index += lenArray.length;
                    System.arraycopy(vVal, 0, data, index, vVal.length);
                    index += vVal.length;
                    System.arraycopy(wVal, 0, data, index, wVal.length);
                    index += wVal.length;
                    // index is not advanced after the tail because nothing follows it.
                    System.arraycopy(endFrame, 0, data, index, endFrame.length);
                    byteWrapper.setBytes(data);
                } else {
                    // Any manufacture other than 0 or 1 lands here. It builds one string with
                    // speed first, then avg, each followed by its unit. The string is encoded as
                    // GB2312, so each Chinese character takes two bytes.
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("速度").append(DecimalConvert.numberFormat(speed, "0.0")).append("Km/h");
                    stringBuilder.append("温度").append(DecimalConvert.numberFormat(avg, "0.0")).append("度");
                    byte[] tBaight = stringBuilder.toString().getBytes(Charset.forName("gb2312"));
                    byte[] tHead = new byte[tBaight.length + 8];
                    byte[] tVal = new byte[tHead.length];
                    byte[] tSpeedReg = new byte[8];
                    tSpeedReg[0] = 0x25;
                    tSpeedReg[1] = 0x64;
                    tSpeedReg[2] = 0x69;
                    tSpeedReg[3] = 0x73;
                    tSpeedReg[4] = 0x70;
                    // This prefix differs from the format-1 prefixes at indexes 5 and 7.
                    tSpeedReg[5] = 0x30;
                    tSpeedReg[6] = 0x3a;
                    tSpeedReg[7] = 0x31;
                    System.arraycopy(tSpeedReg, 0, tVal, 0, tSpeedReg.length);
                    System.arraycopy(tBaight, 0, tVal, tSpeedReg.length, tBaight.length);

                    byte[] headFrame = new byte[12];
                    headFrame[0] = (byte) 0x55;
                    headFrame[1] = (byte) 0xaa;
                    headFrame[2] = 0x00;
                    headFrame[3] = 0x00;
                    headFrame[4] = 0x01;
                    headFrame[5] = 0x01;
                    headFrame[6] = 0x00;
                    headFrame[7] = (byte) 0xd9;
                    headFrame[8] = 0x00;
                    headFrame[9] = 0x00;
                    headFrame[10] = 0x00;
                    headFrame[11] = 0x00;

                    byte[] endFrame = new byte[4];
                    endFrame[0] = 0x00;
                    endFrame[1] = 0x00;
                    endFrame[2] = 0x0d;
                    endFrame[3] = 0x0A;


                    // Only the single text block is counted; head, length blocks and tail follow
                    // the same layout as in format 1.
                    int len = tVal.length;
                    byte[] lenArray = new byte[4];
                    lenArray[0] = (byte) (len >> 16);
                    lenArray[1] = (byte) (len >> 24);
                    lenArray[2] = (byte) (len & 0xFF);
                    lenArray[3] = (byte) (len >> 8);

                    byte[] data = new byte[headFrame.length + lenArray.length + lenArray.length + tVal.length + endFrame.length];
                    int index = 0;
                    System.arraycopy(headFrame, 0, data, index, headFrame.length);
                    index += headFrame.length;
                    System.arraycopy(lenArray, 0, data, index, lenArray.length);
                    index += lenArray.length;
                    System.arraycopy(lenArray, 0, data, index, lenArray.length);
                    index += lenArray.length;
                    System.arraycopy(tVal, 0, data, index, tVal.length);
                    index += tVal.length;
                    System.arraycopy(endFrame, 0, data, index, endFrame.length);
                    // Only this branch logs the finished frame as hex.
                    Log.d(TAG, ByteUtils.bytesToHex(data));
                    byteWrapper.setBytes(data);
                }
                // Reached only after one of the three branches has filled byteWrapper.
                device.blockWrite(byteWrapper);
            }
        } catch (Exception ex) {
            // Only the message is logged; for an exception without a message, the log line ends in
            // "null".
            Log.d(TAG, "LED更新失败:" + ex.getMessage());
        }
    }
}
