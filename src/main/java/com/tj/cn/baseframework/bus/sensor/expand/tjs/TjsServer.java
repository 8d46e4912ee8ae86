/*
 * Builds and registers one sensor device for this server, picking the link (CAN, serial port, TCP
 * or Bluetooth) from trans and the parsing strategy from type. Each link gets its own
 * TjsParserCallback. Parsed readings and states are handed to the subject. Request bytes raised by
 * the strategy are either written straight back to the device or, for the encrypted variants, sent
 * as hex to the CrcsServer registered under SSM_CRCS, whose HTTP reply is framed and written back.
 * The device field is shared by the constructor and these callbacks, and the callbacks read it
 * only when they run.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpBlueTooth;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Sensor server whose subjects are TjsSubject instances, made by the factory handed to the
 * superclass; all wiring happens in the constructor.
 */
public class TjsServer extends SensorServer<TjsObserver, TjsSubject> {

    private static final String TAG = "TjsServer";

    /**
     * The single device this server registers. It is assigned inside the constructor's switch and
     * read later by the anonymous callbacks, and it stays null when trans reaches the default
     * branch.
     */
    private TJSDevice device;

    /**
     * trans selects the transport and type selects the strategy: 0 uses TjsStrategy, 1 uses
     * CQCD2000Parser, any other value uses CMVParser. On CAN, type is ignored and param is marked
     * shared before the client is built; the other links pass param on unchanged.
     */
    public TjsServer(@NonNull String sensorKey, ConnectionParam param, DeviceTransEnum trans,int type) {
        // The superclass receives only the key and a factory, so creating each TjsSubject is left
        // to the superclass.
        super(sensorKey, new SubjectFactory<TjsSubject>() {
            @Override
            public TjsSubject create() {
                return new TjsSubject();
            }
        });

        switch (trans) {
            case CAN: {
                //Can总线，共享通道;
                param.setShared(true);
                // The CAN client is built from the now-shared param, and the strategy below is
                // TJSCanStrategy whatever type is.
                AbsCommunication client = new ImpCan("TJS",param);
                ParserCallback callback = new TjsParserCallback() {
                    // On CAN nothing is written back to the bus, so request bytes raised by the
                    // strategy are discarded.
                    @Override
                    public void request(byte[] serialportBuffer) {

                    }

                    @Override
                    public void tjsNotify(float fre, float amp, float vcv, float acc) {
                        // Readings are forwarded only while subject is non-null; otherwise they
                        // are dropped, not buffered.
                        if (subject != null) {
                            subject.notifyTJSValue(fre, amp,vcv,acc);
                        }
                    }

                    @Override
                    public void stateNotify(TjsMessageType state) {
                        if (subject != null) {
                            subject.notifyTJSState(state);
                        }
                    }
                };
                // The callback is given to the strategy, so parsed frames flow strategy to
                // callback to subject.
                MultiSensorStrategy sqStrategy = new TJSCanStrategy(callback);
                device = new TJSDevice("TJS",client,sqStrategy);

                // registerDevice runs only after device is assigned, so the superclass gets the
                // fully built device together with its strategy.
                registerDevice(device);
                break;
            }
            case SerialPort: {
                // Serial-port branch; the same callback handles every type, and request picks its
                // behaviour from type each time it runs.
                AbsCommunication client = new ImpSerialPort("TJS",param);

                TjsParserCallback callback = new TjsParserCallback() {
                    @Override
                    public void request(byte[] serialportBuffer) {
                        // type 0: the request bytes are echoed to the sensor unchanged, wrapped in
                        // a ByteWrapper and written asynchronously; nothing is written while
                        // device is still null.
                        if (type==0){
                            if (device != null) {
                                ByteWrapper wrapper = new ByteWrapper();
                                wrapper.setBytes(serialportBuffer);
                                device.asynWrite(wrapper);
                            }
                        }else if (type==1){
                            //加密内容交由服务端认证
                            String hex = ByteUtils.bytesToHexTrim(serialportBuffer);
                            // bytesToHexTrim turns the buffer into a hex string, and that string,
                            // not the raw bytes, is what is logged and sent for authentication.
                            LogToFile.d(TAG,"传感器返回加密内容:" + hex);
                            // The authenticator is looked up under SSM_CRCS in the bus map on
                            // every request. If no entry exists, the encrypted content is only
                            // logged and the sensor gets no reply at all.
                            CrcsServer ssmCrcs = (CrcsServer)CanBus.Instance().getSsm().get("SSM_CRCS");
                            if (ssmCrcs!=null){
                                // A fresh random guid is made for each request and paired with the
                                // serial number from ConfigUtil, so each authentication call
                                // carries its own identifier.
                                String guid = SysOperator.getRandomCode();
                                String devSn = ConfigUtil.getInstance().getTjsSn();

                                // sensorAuth finishes through the HttpCallback, so the reply
                                // reaches the sensor later, from onSuccess; request itself returns
                                // at once.
                                ssmCrcs.sensorAuth(guid, devSn, hex, new HttpCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LogToFile.e(TAG,"认证成功:"+response);
                                        Gson gson = GsonUtil.build();
                                        // The response is parsed as one JSON object, and each
                                        // top-level value is read with getAsString into a string
                                        // map. A numeric code of 0 in the JSON therefore becomes
                                        // the string "0" and still matches the check below.
                                        JsonObject jsonobject = gson.fromJson(response, JsonObject.class);
                                        Set<String> keySet = jsonobject.keySet();
                                        Map<String, String> map = new HashMap<>();
                                        for (String key : keySet) {
                                            JsonElement jsonElement = jsonobject.get(key);
                                            String value = jsonElement.getAsString();
                                            map.put(key, value);
                                        }
                                        // Only code is used for the decision; for type 1 the reply
                                        // text comes from the samsg key.
                                        String code = map.get("code");
                                        String fail = map.get("FAIL");
                                        // The reply defaults to FAIL. Only a code of exactly "0"
                                        // replaces it with the server's samsg and sets the
                                        // parser's auth flag; a missing code, or one such as "1",
                                        // keeps FAIL.
                                        String samsg = "FAIL";


                                        if ("0".equals(code)){
                                            samsg = map.get("samsg");
                                            ((CQCD2000Parser)device.getStrategy()).setAuth0(true);
                                        }

                                        // The write happens whether or not authentication
                                        // succeeded, so the sensor is always told the outcome once
                                        // onSuccess runs.
                                        if (device != null) {
                                            byte[] datas = samsg.getBytes();
                                            LogToFile.e(TAG,"写入返回数据:"+ByteUtils.bytesToHex(datas));
                                            // The frame is two header bytes followed by the
                                            // payload, so its length is payload length plus 2. For
                                            // FAIL that is 6 bytes: 0x55, 0x00, then the four
                                            // letters.
                                            byte[] modifyPacket = new byte[datas.length + 2];
                                            //PacketCmd + PacketType + Payload
                                            byte[] packetCmd = new byte[]{0x55, (byte) 0x00};
                                            // The header is copied to offsets 0 and 1 and the
                                            // payload starts at offset 2; the order of these two
                                            // copies does not matter because their ranges do not
                                            // overlap.
                                            System.arraycopy(packetCmd, 0, modifyPacket, 0, packetCmd.length);
                                            System.arraycopy(datas, 0, modifyPacket, 2, datas.length);
                                            ByteWrapper wrapper = new ByteWrapper();
                                            wrapper.setBytes(modifyPacket);
                                            device.asynWrite(wrapper);

                                        }
                                    }

                                    // An HTTP error clears the parser's auth flag and sends
                                    // nothing to the sensor, unlike a failing code, which still
                                    // writes FAIL.
                                    @Override
                                    public void onError(String errorMsg) {
                                        ((CQCD2000Parser)device.getStrategy()).setAuth0(false);
                                        LogToFile.e(TAG,"认证错误:"+errorMsg);
                                    }
                                });
                            }
                        }else if (type!=2){
                            //加密内容交由服务端认证
                            String hex = ByteUtils.bytesToHexTrim(serialportBuffer);
                            // Reached for any type other than 0, 1 and 2, which all run with
                            // CMVParser. The server call is the same as for type 1, but a success
                            // replies with the fixed text OK. With type 2, request does nothing.
                            LogToFile.d(TAG,"传感器返回加密内容:" + hex);
                            // Same SSM_CRCS lookup as above; without it these request bytes are
                            // only logged.
                            CrcsServer ssmCrcs = (CrcsServer)CanBus.Instance().getSsm().get("SSM_CRCS");
                            if (ssmCrcs!=null){
                                String guid = SysOperator.getRandomCode();
                                String devSn = ConfigUtil.getInstance().getTjsSn();

                                // Each call registers a new anonymous callback, so overlapping
                                // requests each get their own reply.
                                ssmCrcs.sensorAuth(guid, devSn, hex, new HttpCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LogToFile.e(TAG,"认证成功:"+response);
                                        Gson gson = GsonUtil.build();
                                        // The parsing matches the type 1 branch: a flat JSON
                                        // object turned into a string map.
                                        JsonObject jsonobject = gson.fromJson(response, JsonObject.class);
                                        Set<String> keySet = jsonobject.keySet();
                                        Map<String, String> map = new HashMap<>();
                                        for (String key : keySet) {
                                            JsonElement jsonElement = jsonobject.get(key);
                                            String value = jsonElement.getAsString();
                                            map.put(key, value);
                                        }
                                        String code = map.get("code");
                                        String fail = map.get("FAIL");
                                        String samsg = "FAIL";


                                        // Success sets the auth flag and swaps FAIL for OK; any
                                        // other code leaves FAIL as the payload.
                                        if ("0".equals(code)){
                                            ((CQCD2000Parser)device.getStrategy()).setAuth0(true);
                                            samsg = "OK";
                                        }

                                        if (device != null) {
                                            byte[] datas = samsg.getBytes();
                                            LogToFile.e(TAG,"写入返回数据:"+ByteUtils.bytesToHex(datas));
                                            // For OK the frame is 4 bytes: 0x55, 0x00, then 0x4F
                                            // and 0x4B.
                                            byte[] modifyPacket = new byte[datas.length + 2];
                                            //PacketCmd + PacketType + Payload
                                            byte[] packetCmd = new byte[]{0x55, (byte) 0x00};
                                            System.arraycopy(packetCmd, 0, modifyPacket, 0, packetCmd.length);
                                            System.arraycopy(datas, 0, modifyPacket, 2, datas.length);
                                            ByteWrapper wrapper = new ByteWrapper();
                                            wrapper.setBytes(modifyPacket);
                                            device.asynWrite(wrapper);

                                        }
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        ((CQCD2000Parser)device.getStrategy()).setAuth0(false);
                                        LogToFile.e(TAG,"认证错误:"+errorMsg);
                                    }
                                });
                            }
                        }
                    }
                    @Override
                    public void tjsNotify(float fre, float amp, float vcv, float acc) {
                        // The serial-port callback logs vcv to the Android log on each reading
                        // before forwarding it.
                        Log.d(TAG,"vcv:" + vcv);
                        if (subject != null) {
                            subject.notifyTJSValue( fre, amp,vcv,acc);
                        }
                    }

                    @Override
                    public void stateNotify(TjsMessageType state) {
                        // States go to the subject under the same null check as readings.
                        if (subject != null) {
                            subject.notifyTJSState(state);
                        }
                    }


                };

                // The parser chosen here must agree with the branches in request above: 0 pairs
                // TjsStrategy with the raw echo, 1 pairs CQCD2000Parser with the samsg reply, and
                // every other value falls to CMVParser.
                if (type==0){
                    // TjsStrategy gets 1 as its first argument on every link that uses it; the
                    // number is passed through as it stands.
                    MultiSensorStrategy tjsStrategy = new TjsStrategy(1,callback);
                    device = new TJSDevice("TJS", client, tjsStrategy);
                }else if (type==1){
                    MultiSensorStrategy tjsStrategy = new CQCD2000Parser(callback);
                    device = new TJSDevice("TJS", client, tjsStrategy);
                }else{
                    MultiSensorStrategy tjsStrategy = new CMVParser(callback);
                    device = new TJSDevice("TJS", client, tjsStrategy);
                }

                // Registration follows strategy selection, so the device always carries a strategy
                // when registered.
                registerDevice(device);
                break;
            }
            case TCP: {
                // TCP branch; its request handles only types 0 and 1, so with CMVParser the
                // request bytes are ignored here.
                AbsCommunication client = new ImpTcpClient("TJS",param);

                TjsParserCallback callback = new TjsParserCallback() {
                    @Override
                    public void request(byte[] serialportBuffer) {
                        // type 0 echoes the request bytes to the device unchanged, as on the
                        // serial port.
                        if (type==0){
                            if (device != null) {
                                ByteWrapper wrapper = new ByteWrapper();
                                wrapper.setBytes(serialportBuffer);
                                device.asynWrite(wrapper);
                            }
                        }else if (type==1){
                            //加密内容交由服务端认证
                            String hex = ByteUtils.bytesToHexTrim(serialportBuffer);
                            // This branch prints the hex with System.out instead of LogToFile,
                            // unlike the other links.
                            System.out.println("传感器返回加密内容:"+hex);
                            // The authenticator is fetched from the bus on each request; when
                            // absent, nothing is sent to the server or the sensor.
                            CrcsServer ssmCrcs = (CrcsServer)CanBus.Instance().getSsm().get("SSM_CRCS");
                            if (ssmCrcs!=null){
                                String guid = SysOperator.getRandomCode();
                                String devSn = ConfigUtil.getInstance().getTjsSn();

                                // The reply is built asynchronously inside onSuccess and written
                                // from there.
                                ssmCrcs.sensorAuth(guid, devSn, hex, new HttpCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LogToFile.e(TAG,"认证成功:"+response);
                                        Gson gson = GsonUtil.build();
                                        // Each value is read with getAsString into a map, so code
                                        // and samsg are compared and used as strings.
                                        JsonObject jsonobject = gson.fromJson(response, JsonObject.class);
                                        Set<String> keySet = jsonobject.keySet();
                                        Map<String, String> map = new HashMap<>();
                                        for (String key : keySet) {
                                            JsonElement jsonElement = jsonobject.get(key);
                                            String value = jsonElement.getAsString();
                                            map.put(key, value);
                                        }
                                        String code = map.get("code");
                                        String fail = map.get("FAIL");
                                        String samsg = "FAIL";


                                        // Code "0" takes the server's samsg as the payload and
                                        // sets the auth flag; any other or missing code keeps
                                        // FAIL.
                                        if ("0".equals(code)){
                                            samsg = map.get("samsg");
                                            ((CQCD2000Parser)device.getStrategy()).setAuth0(true);
                                        }

                                        if (device != null) {
                                            byte[] datas = samsg.getBytes();
                                            // Same framing as the other links, two header bytes
                                            // plus the payload, but the payload bytes are not
                                            // logged before writing.
                                            byte[] modifyPacket = new byte[datas.length + 2];
                                            //PacketCmd + PacketType + Payload
                                            byte[] packetCmd = new byte[]{0x55, (byte) 0x00};
                                            System.arraycopy(packetCmd, 0, modifyPacket, 0, packetCmd.length);
                                            System.arraycopy(datas, 0, modifyPacket, 2, datas.length);
                                            ByteWrapper wrapper = new ByteWrapper();
                                            wrapper.setBytes(modifyPacket);
                                            device.asynWrite(wrapper);
                                        }
                                    }

                                    // An error clears the auth flag and the sensor receives no
                                    // reply.
                                    @Override
                                    public void onError(String errorMsg) {
                                        ((CQCD2000Parser)device.getStrategy()).setAuth0(false);
                                        LogToFile.e(TAG,"认证错误:"+errorMsg);
                                    }
                                });
                            }
                        }

                    }
                    @Override
                    public void tjsNotify(float fre, float amp, float vcv, float acc) {
                        // TCP readings are forwarded without the vcv log line used on the serial
                        // and Bluetooth links.
                        if (subject != null) {
                            subject.notifyTJSValue( fre, amp,vcv,acc);
                        }
                    }

                    @Override
                    public void stateNotify(TjsMessageType state) {
                        if (subject != null) {
                            subject.notifyTJSState(state);
                        }
                    }
                };
                // Same mapping from type to parser as the serial-port branch.
                if (type==0){
                    MultiSensorStrategy tjsStrategy = new TjsStrategy(1,callback);
                    device = new TJSDevice("TJS", client, tjsStrategy);
                }else if (type==1){
                    MultiSensorStrategy tjsStrategy = new CQCD2000Parser(callback);
                    device = new TJSDevice("TJS", client, tjsStrategy);
                }else{
                    MultiSensorStrategy tjsStrategy = new CMVParser(callback);
                    device = new TJSDevice("TJS", client, tjsStrategy);
                }

                // The TCP device is registered the same way as the others.
                registerDevice(device);
                break;
            }
            case BlueTooth: {
                // The Bluetooth branch repeats the serial-port branch: same callback routing, same
                // framing, same choice of parser; only the client differs.
                AbsCommunication client = new ImpBlueTooth("TJS",param);

                TjsParserCallback callback = new TjsParserCallback() {
                    @Override
                    public void request(byte[] serialportBuffer) {
                        // type 0 echoes the bytes back through the Bluetooth client.
                        if (type==0){
                            if (device != null) {
                                ByteWrapper wrapper = new ByteWrapper();
                                wrapper.setBytes(serialportBuffer);
                                device.asynWrite(wrapper);
                            }
                        }else if (type==1){
                            //加密内容交由服务端认证
                            String hex = ByteUtils.bytesToHexTrim(serialportBuffer);
                            // The hex form of the buffer is logged and then sent for
                            // authentication.
                            LogToFile.d(TAG,"传感器返回加密内容:" + hex);
                            // No SSM_CRCS entry means the request ends here with no write to the
                            // sensor.
                            CrcsServer ssmCrcs = (CrcsServer)CanBus.Instance().getSsm().get("SSM_CRCS");
                            if (ssmCrcs!=null){
                                String guid = SysOperator.getRandomCode();
                                String devSn = ConfigUtil.getInstance().getTjsSn();

                                // A new guid is made per call, and the reply is written once the
                                // callback fires.
                                ssmCrcs.sensorAuth(guid, devSn, hex, new HttpCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LogToFile.e(TAG,"认证成功:"+response);
                                        Gson gson = GsonUtil.build();
                                        // The top-level JSON values are flattened into a string
                                        // map before code is checked.
                                        JsonObject jsonobject = gson.fromJson(response, JsonObject.class);
                                        Set<String> keySet = jsonobject.keySet();
                                        Map<String, String> map = new HashMap<>();
                                        for (String key : keySet) {
                                            JsonElement jsonElement = jsonobject.get(key);
                                            String value = jsonElement.getAsString();
                                            map.put(key, value);
                                        }
                                        String code = map.get("code");
                                        String fail = map.get("FAIL");
                                        String samsg = "FAIL";


                                        // Only code "0" takes samsg and sets the auth flag;
                                        // anything else keeps FAIL.
                                        if ("0".equals(code)){
                                            samsg = map.get("samsg");
                                            ((CQCD2000Parser)device.getStrategy()).setAuth0(true);
                                        }

                                        if (device != null) {
                                            byte[] datas = samsg.getBytes();
                                            LogToFile.e(TAG,"写入返回数据:"+ByteUtils.bytesToHex(datas));
                                            // The payload is prefixed with 0x55, 0x00, giving a
                                            // frame two bytes longer than the payload.
                                            byte[] modifyPacket = new byte[datas.length + 2];
                                            //PacketCmd + PacketType + Payload
                                            byte[] packetCmd = new byte[]{0x55, (byte) 0x00};
                                            System.arraycopy(packetCmd, 0, modifyPacket, 0, packetCmd.length);
                                            System.arraycopy(datas, 0, modifyPacket, 2, datas.length);
                                            ByteWrapper wrapper = new ByteWrapper();
                                            wrapper.setBytes(modifyPacket);
                                            device.asynWrite(wrapper);

                                        }
                                    }

                                    // The HTTP error path clears the auth flag and writes nothing
                                    // to the sensor.
                                    @Override
                                    public void onError(String errorMsg) {
                                        ((CQCD2000Parser)device.getStrategy()).setAuth0(false);
                                        LogToFile.e(TAG,"认证错误:"+errorMsg);
                                    }
                                });
                            }
                        }else if (type!=2){
                            //加密内容交由服务端认证
                            String hex = ByteUtils.bytesToHexTrim(serialportBuffer);
                            // For types other than 0, 1 and 2, the same server round trip runs,
                            // but success replies with OK, not samsg.
                            LogToFile.d(TAG,"传感器返回加密内容:" + hex);
                            CrcsServer ssmCrcs = (CrcsServer)CanBus.Instance().getSsm().get("SSM_CRCS");
                            if (ssmCrcs!=null){
                                String guid = SysOperator.getRandomCode();
                                String devSn = ConfigUtil.getInstance().getTjsSn();

                                ssmCrcs.sensorAuth(guid, devSn, hex, new HttpCallback() {
                                    @Override
                                    public void onSuccess(String response) {
                                        LogToFile.e(TAG,"认证成功:"+response);
                                        Gson gson = GsonUtil.build();
                                        JsonObject jsonobject = gson.fromJson(response, JsonObject.class);
                                        Set<String> keySet = jsonobject.keySet();
                                        Map<String, String> map = new HashMap<>();
                                        for (String key : keySet) {
                                            JsonElement jsonElement = jsonobject.get(key);
                                            String value = jsonElement.getAsString();
                                            map.put(key, value);
                                        }
                                        String code = map.get("code");
                                        String fail = map.get("FAIL");
                                        String samsg = "FAIL";


                                        // Success sets the auth flag and sends OK, framed as four
                                        // bytes.
                                        if ("0".equals(code)){
                                            ((CQCD2000Parser)device.getStrategy()).setAuth0(true);
                                            samsg = "OK";
                                        }

                                        if (device != null) {
                                            byte[] datas = samsg.getBytes();
                                            LogToFile.e(TAG,"写入返回数据:"+ByteUtils.bytesToHex(datas));
                                            byte[] modifyPacket = new byte[datas.length + 2];
                                            //PacketCmd + PacketType + Payload
                                            byte[] packetCmd = new byte[]{0x55, (byte) 0x00};
                                            System.arraycopy(packetCmd, 0, modifyPacket, 0, packetCmd.length);
                                            System.arraycopy(datas, 0, modifyPacket, 2, datas.length);
                                            ByteWrapper wrapper = new ByteWrapper();
                                            wrapper.setBytes(modifyPacket);
                                            device.asynWrite(wrapper);

                                        }
                                    }

                                    @Override
                                    public void onError(String errorMsg) {
                                        ((CQCD2000Parser)device.getStrategy()).setAuth0(false);
                                        LogToFile.e(TAG,"认证错误:"+errorMsg);
                                    }
                                });
                            }
                        }
                    }
                    @Override
                    public void tjsNotify(float fre, float amp, float vcv, float acc) {
                        // Like the serial-port callback, each reading's vcv is logged before it is
                        // forwarded.
                        Log.d(TAG,"vcv:" + vcv);
                        if (subject != null) {
                            subject.notifyTJSValue( fre, amp,vcv,acc);
                        }
                    }

                    @Override
                    public void stateNotify(TjsMessageType state) {
                        // States reach the subject only while it is non-null.
                        if (subject != null) {
                            subject.notifyTJSState(state);
                        }
                    }


                };
                // Parser selection for Bluetooth matches the serial-port and TCP branches.
                if (type==0){
                    MultiSensorStrategy tjsStrategy = new TjsStrategy(1,callback);
                    device = new TJSDevice("TJS", client, tjsStrategy);
                }else if (type==1){
                    MultiSensorStrategy tjsStrategy = new CQCD2000Parser(callback);
                    device = new TJSDevice("TJS", client, tjsStrategy);
                }else{
                    MultiSensorStrategy tjsStrategy = new CMVParser(callback);
                    device = new TJSDevice("TJS", client, tjsStrategy);
                }

                // The Bluetooth device is registered after its strategy is set.
                registerDevice(device);
                break;
            }
            // Any other trans value builds no client and registers no device, so device stays
            // null.
            default:
                break;
        }
    }
}
