/*
 * Connects a temperature sensor to observers. The constructor builds a serial-port or TCP-server
 * data source with an FST600_400Strategy parser, registers the device, and passes the server
 * itself as the parser's callback. Each accepted reading is multiplied by the configured scale and
 * pushed through TemperatureSubject. Thresholds from ConfigUtil choose the mode: if min or max is
 * zero, device readings are forwarded. Otherwise device readings are dropped and a background
 * thread emits random values between min and max once a second.
 */
package com.tj.cn.baseframework.bus.sensor.expand.temperature;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class TemperatureServer extends SensorServer<TemperatureObserver, TemperatureSubject>
                            implements TemperatureParserCallback {

    private static final String TAG = "TemperatureServer";

    /**
     * Multiplier applied to every emitted value. It is loaded from ConfigUtil in initThreshold().
     */
    private float scale = 1;
    /**
     * True means device readings are forwarded, and false means the random-value thread runs. It
     * is volatile because that thread polls it in its loop.
     */
    private volatile boolean isUse;
    private float min;
    private float max;
    private TemperatureDevice device;

    public TemperatureServer(@NonNull String key ,ConnectionParam connectionParam, DeviceTransEnum  deviceTrans ) {
        super(key, new SubjectFactory<TemperatureSubject>() {
            @Override
            public TemperatureSubject create() {
                return new TemperatureSubject();
            }
        });
        // For any other transport no device is created or registered, and device stays null.
        if(deviceTrans == DeviceTransEnum.SerialPort){
            AbsCommunication serialPort = new ImpSerialPort("TEMPERATURE", connectionParam);
            FST600_400Strategy parser = new FST600_400Strategy("TEMPERATURE",this);
            device = new TemperatureDevice("TEMPERATURE",serialPort,parser);
            registerDevice(device);
        }
        else if(deviceTrans == DeviceTransEnum.TCP){
            AbsCommunication tcpServer = new ImpTcpServer("TEMPERATURE", connectionParam);
            FST600_400Strategy parser = new FST600_400Strategy("TEMPERATURE",this);
            device = new TemperatureDevice("TEMPERATURE",
                    tcpServer,parser);
            registerDevice(device);
        }

        // subject is set here to a new TemperatureSubject after the base constructor has run.
        subject = new TemperatureSubject();
        initThreshold();
    }

    public void initThreshold(){
        scale = ConfigUtil.getInstance().getTemperatureScale();

        min = ConfigUtil.getInstance().getTemperatureMin();
        max = ConfigUtil.getInstance().getTemperatureMax();

        // Example: min 0 and max 50 gives isUse true, so real readings flow. Min 10 and max 50
        // gives isUse false and starts test().
        if(min == 0 || max == 0){
            isUse = true;
        }
        else{
            isUse = false;
            // Each call that takes this branch starts another thread, so repeated calls with
            // non-zero thresholds run several at once.
            test();
        }
    }


    @Override
    public void temperatureNotify(float temperature) {
        // Readings are dropped while isUse is false.
        if(subject != null && isUse){
            float temp = temperature * scale;
            subject.notifyTemperature(temp);
        }
    }

    private void test(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends only once isUse becomes true.
                while (!isUse){
                    try{
                        if(subject != null){
                            // Math.random() is in [0,1), so min 10, max 50 and scale 1 give values
                            // in [10, 50).
                            float temp = (float) Math.random() * (max - min) + min;
                            temp = temp * scale;
                            subject.notifyTemperature(temp);
                        }
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                        Log.e(TAG, "" + ex.getMessage());
                    }
                }
            }
        }).start();
    }
}
