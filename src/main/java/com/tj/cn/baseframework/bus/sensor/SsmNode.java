/*
 * Turns stored settings into a set of named sensor services on the bus node "SSM". Each init
 * method reads one service's transport mode and serial settings from the ConfigUtil singleton and
 * builds a connection parameter object. It then either registers a new server under a fixed
 * "SSM_..." key or, when the mode is DeviceTransEnum.CLOSE, unregisters that key through the
 * registry methods inherited from SensorNode. openSensors calls every init method in a fixed order
 * and only then registers four bridges whose keys are built from the board, differential and radio
 * service keys. closeSenrsors removes the services by key, so the key strings in the init methods,
 * the bridges and the close list must stay identical.
 */
package com.tj.cn.baseframework.bus.sensor;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorNode;
import com.tj.cn.baseframework.bus.sensor.base.caninit.CanInitServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.MqttConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardConnection;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.crcs.CrcsServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.baseframework.bus.sensor.expand.electric.ElectricServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.hall.HallServer;
import com.tj.cn.baseframework.bus.sensor.expand.iccs.IccsServer;
import com.tj.cn.baseframework.bus.sensor.expand.inclination.InclinationServer;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.bus.sensor.expand.led.LedServer;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.rate.RateServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKInputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdk.DiffSDKOutputBridge;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsParam;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SixentsServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.bus.sensor.expand.temperature.TemperatureServer;
import com.tj.cn.baseframework.bus.sensor.expand.tjs.TjsServer;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * Marks this class as a bus node named "SSM" with use set to true; every service below goes into
 * and out of the registry this class inherits from SensorNode.
 */
@Node(value = "SSM",use = true)
public class SsmNode extends SensorNode {

    /**
     * Log tag used only by LogToFile in initIccsServer and by android Log in initServiceBridge;
     * the other methods print their exceptions to System.out or log under the service key.
     */
    private static final String TAG = "SsmNode";

    /**
     * No try/catch here, so an exception from reading config propagates straight to openSensors.
     */
    public void initUploadServer(){
        // The serial settings are read and the address is built before the CLOSE check, so even
        // closing the upload service needs a readable upload serial config.
        DeviceTransEnum trans = ConfigUtil.getInstance().getUploadTrans();
        DeviceConnection deviceConnection = ConfigUtil.getInstance().getUploadSerial();
        // Unlike initCrcsServer and initIccsServer, there is no fallback for a baud rate of zero:
        // the encoded address is always what the server receives.
        String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
        ConnectionParam connectionParam = new ConnectionParam(address);
        // Only CLOSE removes the key; every other transport value takes the else branch and builds
        // a fresh server.
        if (trans == DeviceTransEnum.CLOSE) {
            //关闭
            unRegister("SSM_UPLOAD");
        } else {
            // A new server object is built on each call, so calling this again with an open mode
            // registers again under "SSM_UPLOAD"; what happens to a key that is already present is
            // up to the inherited register method.
            UploadServer server = new UploadServer("SSM_UPLOAD", connectionParam);
            register(server);
        }
    }

    /**
     * No try/catch, so a failure while reading CRCS config propagates to openSensors.
     */
    public void initCrcsServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getCrcsTrans();
        DeviceConnection deviceConnection = ConfigUtil.getInstance().getCrcsSerial();
        String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
        // A configured baud rate of 0 discards the encoded address and passes the bare device
        // string instead. For example, device "D" with baud 0 gives address "D", while any
        // non-zero baud keeps Generator's encoding of both values.
        if (deviceConnection.getBaudrate() == 0) {
            address = deviceConnection.getDevice();
        }

        ConnectionParam connectionParam = new ConnectionParam(address);
        if (trans == DeviceTransEnum.CLOSE) {
            //关闭
            unRegister("SSM_CRCS");
        } else {
            CrcsServer server = new CrcsServer("SSM_CRCS", connectionParam);
            register(server);
        }
    }

    /**
     * Same address rule as initCrcsServer, including the bare device string when the baud rate is
     * 0. The body is wrapped in try/catch, so a failure here is written to LogToFile and
     * openSensors goes on with the next service.
     */
    public void initIccsServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getIccsTrans();
            DeviceConnection deviceConnection = ConfigUtil.getInstance().getIccsSerial();
            String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
            if (deviceConnection.getBaudrate() == 0) {
                address = deviceConnection.getDevice();
            }
            ConnectionParam connectionParam = new ConnectionParam(address);
            if (trans == DeviceTransEnum.CLOSE) {
                //关闭
                unRegister("SSM_ICCS");
            } else {
                IccsServer server = new IccsServer("SSM_ICCS", connectionParam);
                register(server);
            }

        }catch (Exception ex){
            LogToFile.e(TAG, "initIccsServer:"+ex.getMessage());
        }
    }

    /**
     * Builds an MQTT connection from the encoded serial address plus product id, device name and
     * device key from config. Has no try/catch.
     */
    public void initIotServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getIotTrans();
        DeviceConnection deviceConnection = ConfigUtil.getInstance().getIotSerial();
        String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
        // Uses MqttConnection rather than ConnectionParam, and its setters below carry the product
        // and device identity to IotServer.
        MqttConnection connectionParam = new MqttConnection(address);

        String productId = ConfigUtil.getInstance().getIotProductId();
        String deviceName = ConfigUtil.getInstance().getIotDeviceName();
        String devicePsk = ConfigUtil.getInstance().getIotDevicePsk();

        connectionParam.setProductId(productId);
        // The configured device name also becomes the MQTT client id, so two devices configured
        // with the same name present the same client id to the broker.
        connectionParam.setClientid(deviceName);
        connectionParam.setDevicePsk(devicePsk);
        connectionParam.setProductId(productId);
        connectionParam.setDeviceName(deviceName);
        connectionParam.setDevicePsk(devicePsk);
        // Sentinel is enabled with a time of 30*1000; for comparison, the CROS and encoder
        // services use 60*1000 and the SDK differential service uses 10*1000.
        connectionParam.setSentinel(true);
        connectionParam.setSentinelTime(30*1000);

        // All the MQTT settings above are built even when the mode is CLOSE; only the else branch
        // hands them to a server.
        if (trans == DeviceTransEnum.CLOSE) {
            //关闭
            unRegister("SSM_IOT");
        } else {
            IotServer server = new IotServer("SSM_IOT", connectionParam);
            register(server);
        }
    }

    /**
     * Differential correction service keyed "SSM_CROS". It reads the diff transport, serial
     * settings and diff type, and reads its NTRIP parameters only when the service is opened.
     * Exceptions are printed and swallowed.
     */
    public void initCrosServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getDiffTrans();
            DeviceConnection deviceConnection = ConfigUtil.getInstance().getDiffSerial();
            String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
            int type = ConfigUtil.getInstance().getDiffType();
            // The sentinel with 60*1000 is set on the connection before the branch, so the CROS
            // server built below always receives it.
            ConnectionParam connectionParam = new ConnectionParam(address);
            connectionParam.setSentinel(true);
            connectionParam.setSentinelTime(60*1000);
            if (trans == DeviceTransEnum.CLOSE) {
                //关闭
                unRegister("SSM_CROS");

                // Closing also unregisters the two bridges initServiceBridge registers for it.
                String inputKey = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD", "BOARD"), Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"));
                // This key is built from the same calls and arguments as the board-to-CROS input
                // bridge in initServiceBridge; both places must change together so the same key
                // string is produced.
                unRegisterBridge(inputKey);
                String outputKey = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_CROS", "NTRIP"), Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"));
                // Matches the CROS-to-radio output bridge key in initServiceBridge; the radio side
                // keeps running, only the bridge is removed.
                unRegisterBridge(outputKey);
            } else {
                // Unlike the other servers, CrosServer gets only its key in the constructor. The
                // transport mode, connection, NTRIP parameters and diff type are all passed
                // through setNtripDevice, which must run before register.
                CrosServer server = new CrosServer("SSM_CROS");
                NtripParam ntripParam = ConfigUtil.getInstance().getDiffParam();
                server.setNtripDevice(trans, connectionParam, ntripParam,type);
                register(server);
            }
        }catch (Exception ex){
            System.out.println("initCrosServer:"+ex.getMessage());
        }
    }

    /**
     * Radio service keyed "SSM_RADIO", which is the far end of both output bridges. Its connection
     * is shared and carries the serial type from config. Exceptions are printed and swallowed.
     */
    public void initRadioServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getRadioTrans();
            /**
             * 电台连接
             */
            DeviceConnection deviceConnection = ConfigUtil.getInstance().getRadioSerial();
            String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
            ConnectionParam radioConnection = new ConnectionParam(address);
            // Shared is set here as for the board and CAN connections; the other services leave it
            // at whatever ConnectionParam defaults to.
            radioConnection.setShared(true);
            int serialType = deviceConnection.getType();
            radioConnection.setSerialType(serialType);
            if (trans == DeviceTransEnum.CLOSE) {
                //关闭
                unRegister("SSM_RADIO");
            } else {
                // The transport mode goes to the server as well as deciding the branch, so the
                // server can behave differently per open mode.
                RadioServer server = new RadioServer("SSM_RADIO", radioConnection, trans);
                register(server);
            }
        } catch (Exception ex) {
            System.out.println("initRadioServer:" + ex.getMessage());
        }
    }

    /**
     * No try/catch. The serial config is read only inside the open branch, so closing CAN never
     * touches the CAN serial settings, although the pad type is still read first.
     */
    public void initCanInitServer(){
        DeviceTransEnum trans = ConfigUtil.getInstance().getCanTrans();
        int padType = ConfigUtil.getInstance().getPadType();
        if(trans == DeviceTransEnum.CLOSE){
            //关闭
            unRegister("SSM_CAN");
        }else {
            DeviceConnection deviceConnection = ConfigUtil.getInstance().getCanSerial();
            String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
            ConnectionParam canConnection = new ConnectionParam(address);
            canConnection.setShared(true);
            canConnection.setSentinel(false);
            canConnection.setSentinelTime(60*1000);
            // Pad type comes from the shared pad setting that the inclination, TJS, LED and
            // temperature services also read.
            canConnection.setPadType(padType);
            CanInitServer server = new CanInitServer("SSM_CAN", canConnection);
            register(server);

        }
    }


    /**
     * GNSS board service keyed "SSM_BOARD", which is the source end of both input bridges. Its
     * BoardConnection also carries the altitude system and antenna settings. Exceptions are
     * printed and swallowed.
     */
    public void initBoardServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getGnssTrans();
            /**
             * 板卡连接
             */
            DeviceConnection deviceConnection = ConfigUtil.getInstance().getGnssSerial();
            String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
            AltSystemEnum altSystem = ConfigUtil.getInstance().getGnssAltSystem();
            AntennaEnum antSystem = ConfigUtil.getInstance().getGnssAntenna();
            BoardConnection boardConnection = new BoardConnection(address,altSystem,antSystem);
            // Record, non-hex, sentinel and shared flags are fixed here rather than read from
            // config.
            boardConnection.setRecord(true);
            boardConnection.setHex(false);
            boardConnection.setSentinel(true);
            boardConnection.setShared(true);
            int serialType = deviceConnection.getType();
            boardConnection.setSerialType(serialType);
            if (trans == DeviceTransEnum.CLOSE) {
                //关闭
                unRegister("SSM_BOARD");
            } else {
                BoardServer server = new BoardServer("SSM_BOARD", boardConnection, trans);
                register(server);
            }
        } catch (Exception ex) {
            System.out.println("initBoardServer:" + ex.getMessage());
        }
    }

    /**
     * No try/catch; as in initCanInitServer, the serial config is read only when the service is
     * opened.
     */
    public void initInclinationServer(){
        DeviceTransEnum trans = ConfigUtil.getInstance().getAngleTrans();
        if(trans == DeviceTransEnum.CLOSE){
            //关闭
            unRegister("SSM_INCLINATION");
        }else {
            DeviceConnection deviceConnection = ConfigUtil.getInstance().getAngleSerial();
            String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
            ConnectionParam connectionParam = new ConnectionParam(address);
            DeviceActiveEnum active = ConfigUtil.getInstance().getAngleActive();
            // True only for DeviceActiveEnum.ACTIVE; any other value, including null, yields
            // false.
            connectionParam.setActive(active == DeviceActiveEnum.ACTIVE);
            connectionParam.setSentinel(false);
            int padType = ConfigUtil.getInstance().getPadType();
            connectionParam.setPadType(padType);
            // The angle type from config is passed to the server as its strategy.
            int strategy = ConfigUtil.getInstance().getAngleType();
            ConfigUtil.getInstance().getAngleAddress();
            InclinationServer server = new InclinationServer("SSM_INCLINATION",connectionParam,trans,strategy);
            register(server);
        }
    }

    /**
     * Electric service with recording enabled. The transport mode is passed to the server.
     * Exceptions are printed and swallowed.
     */
    public void initElectricServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getElectricTrans();
            DeviceConnection deviceConnection = ConfigUtil.getInstance().getElectricSerial();
            String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
            ConnectionParam electricConnection = new ConnectionParam(address);
            electricConnection.setRecord(true);
            if (trans == DeviceTransEnum.CLOSE) {
                //关闭
                unRegister("SSM_ELECTRIC");
            } else {
                ElectricServer server = new ElectricServer("SSM_ELECTRIC", electricConnection, trans);
                register(server);
            }
        } catch (Exception ex) {
            System.out.println("initElectricServer:" + ex.getMessage());
        }
    }

    /**
     * Encoder service with the active flag from config and a sentinel time of 60*1000. Its polling
     * period is derived from the configured frequency only in the open branch.
     */
    public void initEncoderServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getEncoderTrans();
            DeviceConnection deviceConnection = ConfigUtil.getInstance().getEncoderSerial();
            String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
            ConnectionParam encoderConnection = new ConnectionParam(address);
            encoderConnection.setRecord(true);

            DeviceActiveEnum active = ConfigUtil.getInstance().getEncoderActive();
            encoderConnection.setActive(active == DeviceActiveEnum.ACTIVE);
            encoderConnection.setSentinel(true);
            encoderConnection.setSentinelTime(60 * 1000);
            if (trans == DeviceTransEnum.CLOSE) {
                //关闭
                unRegister("SSM_ENCODER");
            } else {
                // Type, bus address and frequency are read only when opening, so closing does not
                // depend on them.
                int type = ConfigUtil.getInstance().getEncoderType();
                int encoderAddress = ConfigUtil.getInstance().getEncoderAddress();
                int fre = ConfigUtil.getInstance().getEncoderFre();
                // Integer division of 1000 by the frequency. For example, 10 gives 100, 3 gives
                // 333 and anything above 1000 gives 0. A frequency of 0 throws
                // ArithmeticException, which the catch below turns into a printed message with no
                // server registered.
                int interval = 1000 / fre;
                encoderConnection.setPeriod(interval);
                EncoderServer server = new EncoderServer("SSM_ENCODER", encoderConnection, trans, type, encoderAddress);
                register(server);
            }
        } catch (Exception ex) {
            System.out.println("initElectricServer:" + ex.getMessage());
        }
    }



    /**
     * Hall service on a plain connection with only the address set; the transport mode goes to the
     * server. Exceptions are printed and swallowed.
     */
    public void initHallServer(){
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getHallTrans();
            DeviceConnection deviceConnection = ConfigUtil.getInstance().getHallSerial();
            String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
            ConnectionParam hallConnection = new ConnectionParam(address);
            if (trans == DeviceTransEnum.CLOSE) {
                //关闭
                unRegister("SSM_HALL");
            } else {
                HallServer server = new HallServer("SSM_HALL", hallConnection, trans);
                register(server);
            }
        } catch (Exception ex) {
            System.out.println("initHallServer:" + ex.getMessage());
        }

    }

    /**
     * No try/catch. Note that SysServer takes the transport mode before the connection, unlike
     * most servers here.
     */
    public void initSysServer() {
        DeviceTransEnum trans = ConfigUtil.getInstance().getSysTrans();
        DeviceConnection deviceConnection = ConfigUtil.getInstance().getSysSerial();
        String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
        ConnectionParam connectionParam = new ConnectionParam(address);
        connectionParam.setSentinel(true);
        connectionParam.setSentinel(true);
        if (trans == DeviceTransEnum.CLOSE) {
            //关闭
            unRegister("SSM_SYS");
        } else {
            SysServer server = new SysServer("SSM_SYS", trans, connectionParam);
            register(server);
        }

    }

    /**
     * SDK differential service keyed "SSM_SIXENTS". Its SdkCorsParam carries the mount point, a
     * type and three further strings read from config, with a sentinel time of 10*1000. It is
     * paired with board and radio by two bridges.
     */
    public void initSixentsServer() {
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getSixentsTrans();
            DeviceConnection deviceConnection = ConfigUtil.getInstance().getSixentsSerial();
            String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
            String mountpoint = ConfigUtil.getInstance().getSixentsMount();
            int type = ConfigUtil.getInstance().getSixentsType();
            String sn = ConfigUtil.getInstance().getSixentsSn();
            String ak = ConfigUtil.getInstance().getSixentsAk();
            String as = ConfigUtil.getInstance().getSixentsAs();
            SdkCorsParam sdkCorsConnection = new SdkCorsParam(address);
            sdkCorsConnection.setMountpoint(mountpoint);
            sdkCorsConnection.setType(type);
            sdkCorsConnection.setSn(sn);
            sdkCorsConnection.setAk(ak);
            sdkCorsConnection.setAs(as);
            sdkCorsConnection.setSentinel(true);
            sdkCorsConnection.setSentinelTime(10*1000);

            // The whole parameter object is built before this check, so a failure in any of the
            // config reads above skips both closing and opening.
            if (trans == DeviceTransEnum.CLOSE) {
                //关闭
                unRegister("SSM_SIXENTS");
                // Closing also unregisters the two bridges initServiceBridge registers for it.
                String inputKey = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_BOARD", "BOARD"), Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS"));
                // Same board-to-SIXENTS key as in initServiceBridge; keep the key expressions in
                // both places in step.
                unRegisterBridge(inputKey);
                String outputKey = Generator.encodeBridges(Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS"), Generator.encodeBridgeAddress("SSM_RADIO", "RADIO"));
                // Same SIXENTS-to-radio key as in initServiceBridge.
                unRegisterBridge(outputKey);
            } else {
                SixentsServer server = new SixentsServer("SSM_SIXENTS", sdkCorsConnection, trans);
                register(server);
            }
        } catch (Exception ex) {
            System.out.println("initCrosServer:" + ex.getMessage());
        }
    }

    /**
     * No try/catch. This service uses the callback forms of register and unRegister, whose outcome
     * arrives through RegistryCallBack instead of a return value.
     */
    public void initRateServer(){
        DeviceTransEnum trans = ConfigUtil.getInstance().getRateTrans();
        DeviceConnection rateConnection = ConfigUtil.getInstance().getRateSerial();
        String address = Generator.encodeAddress(rateConnection.getDevice(),rateConnection.getBaudrate());
        ConnectionParam connectionParam = new ConnectionParam(address);
        if(trans == DeviceTransEnum.CLOSE){
            // The callback only logs, to System.out and to LogToFile under "SSM_RATE"; no state in
            // this class depends on whether unregistering succeeded.
            unRegister("SSM_RATE", new RegistryCallBack() {
                @Override
                public void onSuccess(String msg) {
                    System.out.println("RateServer注册成功:"+msg);
                    LogToFile.d("SSM_RATE","自动同步服务解除注册成功:"+msg);
                }

                @Override
                public void onError(String errorMsg) {
                    System.out.println("RateServer注册失败:"+errorMsg);
                    LogToFile.d("SSM_RATE","自动同步服务解除注册失败:"+errorMsg);
                }
            });
        }else {
            RateServer server = new RateServer("SSM_RATE", connectionParam, trans);
            // As with the close branch, a failed registration is only logged; openSensors goes on
            // to the next call either way.
            register(server, new RegistryCallBack() {
                @Override
                public void onSuccess(String msg) {
                    System.out.println("RateServer注册成功:"+msg);
                    LogToFile.d("SSM_RATE","自动同步服务注册成功:"+msg);
                }

                @Override
                public void onError(String errorMsg) {
                    System.out.println("RateServer注册失败:"+errorMsg);
                    LogToFile.d("SSM_RATE","自动同步服务注册失败:"+errorMsg);
                }
            });
        }

    }

    /**
    * @Description VCV服务
    */
    public void initTjsServer(){
        // TJS service: the connection gets pad type and serial type, sentinel off, and the TJS
        // type from config goes to the constructor. Register and unregister both report through
        // logging callbacks, and any exception is printed and swallowed.
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getTjsTrans();
            DeviceConnection deviceConnection = ConfigUtil.getInstance().getTjsSerial();

            String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
            ConnectionParam tjsConnection = new ConnectionParam(address);

            int type = ConfigUtil.getInstance().getTjsType();
            int serialType = deviceConnection.getType();
            int padType = ConfigUtil.getInstance().getPadType();

            tjsConnection.setPadType(padType);
            tjsConnection.setSerialType(serialType);
            tjsConnection.setSentinel(false);
            tjsConnection.setSentinelTime(10*1000);

            // The connection is fully built before this check, so closing still reads the TJS
            // serial config.
            if (trans == DeviceTransEnum.CLOSE) {
                //关闭
                unRegister("SSM_TJS", new RegistryCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        System.out.println("服务解除注册成功:"+msg);
                        LogToFile.d("SSM_TJS","VCV服务解除注册成功:"+msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        System.out.println("服务解除注册失败:"+errorMsg);
                        LogToFile.d("SSM_TJS","VCV服务解除注册失败:"+errorMsg);
                    }
                });
            } else {
                TjsServer server = new TjsServer("SSM_TJS", tjsConnection, trans,type);
                register(server, new RegistryCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        System.out.println("服务注册成功:"+msg);
                        LogToFile.d("SSM_TJS","VCV服务注册成功:"+msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        System.out.println("服务注册失败:"+errorMsg);
                        LogToFile.d("SSM_TJS","VCV服务注册失败:"+errorMsg);
                    }
                });
            }
        }catch (Exception ex){
            System.out.println("initTjsServer:"+ex.getMessage());
        }

    }

    /**
     * No try/catch. The manufacturer type is read before the branch, but the serial config and pad
     * type are read only when the service is opened.
     */
    public void initLedServer(){
        DeviceTransEnum trans = ConfigUtil.getInstance().getLedTrans();
        int manufacture = ConfigUtil.getInstance().getLedType();
        if(trans == DeviceTransEnum.CLOSE){
            //关闭
            unRegister("SSM_LED");
        }else {
            DeviceConnection deviceConnection = ConfigUtil.getInstance().getLedSerial();
            String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
            ConnectionParam connectionParam = new ConnectionParam(address);
            int type = ConfigUtil.getInstance().getPadType();
            int serialType = deviceConnection.getType();
            connectionParam.setSerialType(serialType);
            connectionParam.setPadType(type);
            // The manufacturer value from the LED type setting is passed to the server alongside
            // the transport mode.
            LedServer server = new LedServer("SSM_LED", connectionParam, trans,manufacture);
            register(server);
        }
    }

    /**
    * @Description 温控服务
    */
    public void initTemperatureServer(){
        // Temperature service on a passive, non-hex connection with pad and serial type from
        // config. Outcomes are logged through callbacks, and exceptions are printed and swallowed.
        try {
            DeviceTransEnum trans = ConfigUtil.getInstance().getTemperatureTrans();
            DeviceConnection deviceConnection = ConfigUtil.getInstance().getTemperatureSerial();
            String address = Generator.encodeAddress(deviceConnection.getDevice(), deviceConnection.getBaudrate());
            ConnectionParam connectionParam = new ConnectionParam(address);
            int type = ConfigUtil.getInstance().getPadType();
            int serialType = deviceConnection.getType();
            connectionParam.setSerialType(serialType);
            connectionParam.setPadType(type);
            // Active and hex are forced to false here, whatever config holds.
            connectionParam.setActive(false);
            connectionParam.setHex(false);
            if(trans == DeviceTransEnum.CLOSE){
                //关闭
                unRegister("SSM_TEMPERATURE", new RegistryCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        System.out.println("服务解除注册成功:"+msg);
                        LogToFile.d("SSM_TEMPERATURE","VCV服务解除注册成功:"+msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        System.out.println("服务解除注册失败:"+errorMsg);
                        LogToFile.d("SSM_TJS","VCV服务解除注册失败:"+errorMsg);
                    }
                });
            }else {
                TemperatureServer component = new TemperatureServer("SSM_TEMPERATURE", connectionParam, trans);
                register(component,new RegistryCallBack() {
                    @Override
                    public void onSuccess(String msg) {
                        System.out.println("服务注册成功:"+msg);
                        LogToFile.d("SSM_TEMPERATURE","温度服务注册成功:"+msg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        System.out.println("服务注册失败:"+errorMsg);
                        LogToFile.d("SSM_TEMPERATURE","温度服务注册失败:"+errorMsg);
                    }
                });
            }
        }catch (Exception ex){
            System.out.println("initTemperatureServer:"+ex.getMessage());
        }
    }


    /**
    * @Description 服务桥
    */
    private void initServiceBridge(){

        // Registers four bridges, each keyed by encodeBridges over two encodeBridgeAddress(service
        // key, channel) ends. They run from board into CROS, from CROS into radio, from board into
        // SIXENTS and from SIXENTS into radio. No transport mode is checked here, so all four are
        // registered even for services that were just closed.
        try {
            /**检测板卡*/
            String inHeaderKey = Generator.encodeBridgeAddress("SSM_BOARD", "BOARD");
            /**差分服务*/
            String inFooterKey = Generator.encodeBridgeAddress("SSM_CROS", "NTRIP");
            String inputKey = Generator.encodeBridges(inHeaderKey, inFooterKey);
            NetDiffInputBridge inputBridge = new NetDiffInputBridge(inputKey);
            // If any registerBridge call throws, the catch skips the bridges after it; the message
            // goes to android Log under TAG rather than to LogToFile.
            registerBridge(inputBridge);

            String outHeaderKeyDiff = Generator.encodeBridgeAddress("SSM_CROS", "NTRIP");
            String outFooterKeyDiff = Generator.encodeBridgeAddress("SSM_RADIO", "RADIO");
            String outputKeyDiff = Generator.encodeBridges(outHeaderKeyDiff, outFooterKeyDiff);
            NetDiffOutputBridge outputBridge = new NetDiffOutputBridge(outputKeyDiff);
            registerBridge(outputBridge);

            /**检测板卡*/
            String inHeaderKeySDK = Generator.encodeBridgeAddress("SSM_BOARD", "BOARD");
            /**SDK差分服务*/
            String inFooterKeySDK = Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS");
            // The SDK pair reuses the same board and radio ends as the NTRIP pair, so board and
            // radio each take part in two bridges.
            String inputKeySDK = Generator.encodeBridges(inHeaderKeySDK, inFooterKeySDK);
            DiffSDKInputBridge inputBridgeSDK = new DiffSDKInputBridge(inputKeySDK);
            registerBridge(inputBridgeSDK);

            String outHeaderKeySDK = Generator.encodeBridgeAddress("SSM_SIXENTS", "SIXENTS");
            String outFooterKeySDK = Generator.encodeBridgeAddress("SSM_RADIO", "RADIO");
            String outputKeySDK = Generator.encodeBridges(outHeaderKeySDK, outFooterKeySDK);
            DiffSDKOutputBridge outputBridgeSDK = new DiffSDKOutputBridge(outputKeySDK);
            registerBridge(outputBridgeSDK);
        }catch (Exception ex){
            Log.e(TAG, "initServiceBridge:"+ex.getMessage());
        }
    }

    @Override
    public void openSensors() {

        // initIotServer, initUploadServer, initCrcsServer, initCanInitServer, initLedServer,
        // initInclinationServer, initSysServer and initRateServer have no try/catch of their own.
        // If one of them throws, for example on a null serial config, the init calls after it in
        // this method do not run, and neither does initServiceBridge.
        initIotServer();
        initUploadServer();
        initCrcsServer();
        initIccsServer();
        initCanInitServer();
        initBoardServer();
        initRadioServer();
        initSixentsServer();
        initTjsServer();
        initTemperatureServer();
        initLedServer();
        initCrosServer();
        initInclinationServer();
        initElectricServer();
        initEncoderServer();
        initHallServer();
        initSysServer();
        initRateServer();

        // Runs only after every init call above, so each service key is already registered or
        // removed when its bridges are added.
        initServiceBridge();

    }

    /**
     * Removes each service key in its own call without callbacks, in an order unrelated to
     * openSensors. Bridges are not removed here; only the CLOSE branches of initCrosServer and
     * initSixentsServer call unRegisterBridge.
     */
    @Override
    public void closeSenrsors() {
        unRegister("SSM_UPLOAD");
        unRegister("SSM_CRCS");
        unRegister("SSM_ICCS");
        unRegister("SSM_CAN");
        unRegister("SSM_CAN2");
        unRegister("SSM_BOARD");
        unRegister("SSM_RADIO");
        unRegister("SSM_SIXENTS");
        unRegister("SSM_CROS");
        unRegister("SSM_TJS");
        unRegister("SSM_LED");
        unRegister("SSM_TEMPERATURE");
        unRegister("SSM_INCLINATION");
        unRegister("SSM_ELECTRIC");
        unRegister("SSM_ENCODER");
        unRegister("SSM_HALL");
        unRegister("SSM_SYS");
        unRegister("SSM_RATE");

        unRegister("SSM_IOT");

    }
}
