/*
 * Cuts frames out of a raw byte stream and decodes them into track records or device heartbeats
 * for a SysCallback. searchFrame finds the next frame that starts at an ASCII "6789" marker and
 * returns a copy of it only once all its bytes are present. parserFrame then takes a framed
 * ByteWrapper, lets SysUtil.decodeProtocol split off the type and content, and reads the content
 * field by field with the shared ExChange converter. Decoded tracks go to notifySysTrack and
 * heartbeats go to notifySysHeart. Any exception in either method is logged and turned into a null
 * or false result.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sys;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.byteHelper.ExChange;

public class SysParser extends MultiSensorStrategy {

    private static final String TAG = "SysParser";
    private ExChange exChange = new ExChange(false);

    public SysParser(String manufacture, SysCallback callback) {
        super(manufacture, callback);
    }

    /**
     * Returns the index of the first '6','7','8','9' run that starts in [begin, end), or -1 if
     * there is none. The caller passes end = length - 4, so the last start tried is length - 5 and
     * i + 3 stays inside the array.
     */
    private int header(byte[] bytes, int begin, int end) {
        int result = -1;
        for (int i = begin; i < end; i++) {
            if (bytes[i] == '6'
                    && bytes[i + 1] == '7'
                    && bytes[i + 2] == '8'
                    && bytes[i + 3] == '9') {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public byte[] searchFrame(byte[] data, int begin) {
        byte[] result = null;

        try {
            int len = data.length;
            // Twelve bytes is the smallest frame: four marker bytes, a four-byte length and four
            // more bytes, followed by empty content.
            if (len < 12) {
                return null;
            }

            int end = len - 4;

            int headerIndex = this.header(data, begin, end);
            if (headerIndex != -1
                    && headerIndex + 4 < len) {
                int checkIndex = headerIndex + 4;
                // The length read right after the marker counts only the content, so the four
                // bytes that follow the length field are added separately below.
                int dataLen = exChange.BytestoInt(data, checkIndex);//接收协议数据长度
                // Worked example: a marker at 2 and a length of 10 give checkIndex 6 and endIndex
                // 6 + 4 + 4 + 10 = 24, so a 22-byte frame is copied from index 2 once the buffer
                // holds at least 24 bytes.
                int endIndex = (checkIndex + 4) + 4 + dataLen;
                // A frame is copied once the data reaches endIndex. Otherwise null is returned,
                // and the caller has to retry when more bytes have arrived.
                if (endIndex <= len) {
                    int packetLen = endIndex - headerIndex;
                    result = new byte[packetLen];
                    System.arraycopy(data, headerIndex, result, 0, packetLen);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "searchFrame:" + ex.getMessage());
        }

        return result;
    }

    /**
     * 解析
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            // Only ByteWrapper input is decoded; any other wrapper falls through to false without
            // touching the callback.
            if (wrapper instanceof ByteWrapper) {
                byte[] data = ((ByteWrapper) wrapper).getBytes();

                SysCallback dataCallBack = (SysCallback) getCallback();
                Protocol protocol = SysUtil.decodeProtocol(data);

                // When decodeProtocol yields null, the frame is reported as not parsed.
                if (protocol == null) {
                    return false;
                }

                // 协议内容
                byte[] protocolContent = protocol.ProtocolContent;

                SysMessageType type = SysMessageType.fromInt(protocol.ProtocolType);

                switch (type) {
                    case SysTrackNew:
                    case SysTrack:
                        SysTrackModel model = new SysTrackModel();

                        // Fields are read back to back with no padding, and offset advances by the
                        // width the code gives each field: 8 after doubles and longs, 4 after ints
                        // and floats, and the prefixed count after strings. Example: the four
                        // coordinates take bytes 0 to 31, Elevation takes 32 to 35, Time takes 36
                        // to 43, and the vehicle id count sits at 44.
                        int offset = 0;
                        // 用户定位X坐标值
                        model.CoordX = exChange.BytestoDouble(protocolContent, offset);
                        offset += 8;
                        // 用户定位Y坐标值
                        model.CoordY = exChange.BytestoDouble(protocolContent, offset);
                        offset += 8;
                        // 用户纬度
                        model.Latitude = exChange.BytestoDouble(protocolContent, offset);
                        offset += 8;
                        // 用户经度
                        model.Longitude = exChange.BytestoDouble(protocolContent, offset);
                        offset += 8;
                        // 用户海拔高程
                        model.Elevation = exChange.BytestoFloat(protocolContent, offset);
                        offset += 4;
                        // 发送时间
                        model.Time = exChange.BytestoLong(protocolContent, offset);
                        offset += 8;
                        // 用户车辆ID
                        int byteMain = exChange.BytestoInt(protocolContent, offset);
                        offset += 4;
                        model.VehicleID = exChange.BytestoString(protocolContent, offset, byteMain, false);
                        offset += byteMain;
                        // 当前车速
                        model.Speed = exChange.BytestoFloat(protocolContent, offset);
                        offset += 4;
                        // 所属图层ID
                        model.LayerID = exChange.BytestoInt(protocolContent, offset);
                        offset += 4;
                        model.IsForward = exChange.BytestoInt(protocolContent, offset);
                        offset += 4;
                        // 是否有走动（压实时设备感受到走动）, 1为有，0不关注
                        model.IsDynamic = exChange.BytestoInt(protocolContent, offset);
                        offset += 4;
                        model.VibrateValue = exChange.BytestoDouble(protocolContent, offset);
                        offset += 8;
                        model.Frequency = exChange.BytestoDouble(protocolContent, offset);
                        offset += 8;
                        //加速度
                        model.Accelerometer = exChange.BytestoDouble(protocolContent, offset);
                        offset += 8;
                        //振幅
                        model.Amplitude = exChange.BytestoDouble(protocolContent, offset);
                        offset += 8;
                        //卫星数量
                        model.Satellites = exChange.BytestoInt(protocolContent, offset);
                        offset += 4;
                        //解质量
                        model.Qualitylnd = exChange.BytestoInt(protocolContent, offset);
                        offset += 4;
                        //材质
                        model.Material = exChange.BytestoInt(protocolContent, offset);
                        offset += 4;
                        //施工批次
                        model.OrderNum = exChange.BytestoInt(protocolContent, offset);
                        offset += 4;
                        //压实角度
                        model.Angle = exChange.BytestoFloat(protocolContent, offset);
                        offset += 4;
                        model.CoordLX = exChange.BytestoDouble(protocolContent, offset);
                        offset += 8;
                        model.CoordLY = exChange.BytestoDouble(protocolContent, offset);
                        offset += 8;
                        model.CoordRX = exChange.BytestoDouble(protocolContent, offset);
                        offset += 8;
                        model.CoordRY = exChange.BytestoDouble(protocolContent, offset);
                        offset += 8;

                        //include extern
                        model.IsHistory = exChange.BytestoInt(protocolContent, offset);
                        offset += 4;
                        byteMain = exChange.BytestoInt(protocolContent, offset);
                        offset += 4;
                        model.SiteIntervalId = exChange.BytestoString(protocolContent, offset, byteMain, false);
                        offset += byteMain;

                        byteMain = exChange.BytestoInt(protocolContent, offset);
                        offset += 4;
                        // The offset is not advanced after TaskId because nothing further is read
                        // from the record.
                        model.TaskId = exChange.BytestoString(protocolContent, offset, byteMain, false);

                        // The receiver is keyed by the vehicle id decoded from the record itself,
                        // not by the connection the frame came from.
                        dataCallBack.notifySysTrack(model.VehicleID, model);

                        break;
                    case Heart:
                        int offset2 = 0;
                        // A heartbeat carries a 4-byte length, then the device id bytes, then a
                        // 4-byte status. A 6-byte id puts the status at offset 10.
                        int deviceIdLen = exChange.BytestoInt(protocolContent, offset2);
                        offset2 += 4;
                        String deviceId = exChange.BytestoString(protocolContent, offset2, deviceIdLen, false);
                        offset2 += deviceIdLen;
                        int status = exChange.BytestoInt(protocolContent, offset2);
                        //status==0 在线 status!=0离线
                        dataCallBack.notifySysHeart(deviceId, status);
                        System.out.println(deviceId + "-状态:" + (status == 0 ? "在线" : "离线"));
                        break;
                    // Unrecognised message types are ignored but still count as parsed, so the
                    // method returns true for them.
                    default:
                        break;
                }
                return true;
            }
        } catch (Exception ex) {
            Log.e(TAG, "SysParser解析错误:" + ex.getMessage());
        }
        return false;
    }
}
