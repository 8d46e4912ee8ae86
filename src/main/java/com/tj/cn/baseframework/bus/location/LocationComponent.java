/*
 * Reports the latest board position to the IoT server on a fixed schedule. bindBoardServer
 * registers a board observer that overwrites the position fields each time an entity arrives. A
 * scheduled task copies those fields into a location bean and uploads it. start schedules the task
 * and stop cancels it.
 */
package com.tj.cn.baseframework.bus.location;

import android.util.Log;

import com.tj.cn.baseframework.bean.ReqLocationDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.commonutils.utils.TimeConvert;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LocationComponent {
    private static final String TAG="LocationComponent";
    /**
     * Snapshot of the last board entity, written by the board observer and read by Caller; until
     * the first entity arrives, reports carry zeros and a null time.
     */
    private int SatsNum;
    private int State1;
    private int State2;
    private int State3;
    private String Property;
    private int Diff;
    private double Lon;
    private double Lat;
    private double Elevation;
    private String Time;
    private double Angle;
    /**
     * One scheduler thread, so runs of HeartDamon never overlap.
     */
    private ScheduledExecutorService pollingExecutor = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> future;

    public LocationComponent(){

    }

    private void polling() {
        // The first report is sent 5 s after start and later ones every 10 s, at 5 s, 15 s, 25 s
        // and so on.
        future = pollingExecutor.scheduleAtFixedRate(new HeartDamon(), 5000, 10000, TimeUnit.MILLISECONDS);
    }

    /**
     * Each run creates a fresh single-thread executor, submits Caller to it and waits up to 10 s
     * for the upload.
     */
    class HeartDamon implements Runnable {
        @Override
        public void run() {
            ExecutorService executors = Executors.newSingleThreadExecutor();
            Callable<Boolean> caller=new Caller();
            Future<Boolean>  future=executors.submit(caller);
            try{
                // On a timeout or failure, shutdownNow interrupts the upload thread; the result
                // value itself is discarded.
                future.get(10000,TimeUnit.MILLISECONDS).booleanValue();
            }catch (Exception ex){
                executors.shutdownNow();
            }
            // Called on both paths, so the executor created for this run ends its thread once the
            // call finishes.
            executors.shutdown();
        }
    }

    /**
     * Returns true even when the upload throws, because the exception is printed and swallowed; a
     * missing SSM node or IoT server skips the upload.
     */
    class Caller implements Callable<Boolean>{
        @Override
        public Boolean call() throws Exception {
            try{
                ReqLocationDataBean locationBean=new ReqLocationDataBean();
                locationBean.setDateTime(Time);
                locationBean.setLat(Lat);
                locationBean.setLon(Lon);
                locationBean.setElevation(Elevation);
                locationBean.setDiffertime(Diff);
                locationBean.setSatCount(SatsNum);
                locationBean.setGnss1(State1);
                locationBean.setGnss2(State2);
                locationBean.setGnss3(State3);
                locationBean.setCourseAngle(Angle);
                locationBean.setSensorAttribute("");
                SsmNode ssm = (SsmNode) CanBus.Instance().getSsm();
                if (ssm != null) {
                    IotServer server=(IotServer) ssm.get("SSM_IOT");
                    if(server!=null){
                        server.UploadLocation(locationBean);
                    }
                }
                Log.d(TAG,"位置上报中...");
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return true;
        }
    }

    private void cancelPoll() {
        if (future != null) {
            // Cancelling stops future runs and interrupts a run in progress; the scheduler itself
            // stays alive, so start can schedule again.
            future.cancel(true);
        }
    }

    /**
     * true registers the observer under "LocationComponent" and false removes it; nothing happens
     * while the SSM node or the board server is missing.
     */
    protected void bindBoardServer(boolean isBind){
        SsmNode ssm=CanBus.Instance().getSsm();
        if(ssm!=null){
            BoardServer server=(BoardServer)ssm.get("SSM_BOARD");
            if(server!=null){
                if(isBind){
                    server.bindSubject("LocationComponent", new BoardTrackObserver() {
                        @Override
                        public void entityNotify(BoardEntity boardEntity) {
                            if(boardEntity!=null){
                                SatsNum=boardEntity.numSatellites;
                                // Diff is reset to 0 on every entity rather than taken from it.
                                Diff=0;
                                State1=boardEntity.GpsQuality1;
                                State2=boardEntity.GpsQuality2;
                                Lat=boardEntity.latGps1;
                                Lon=boardEntity.lngGps1;
                                Elevation=boardEntity.altGps1;
                                // The time is formatted when the entity arrives, not when the
                                // report is sent.
                                Time= TimeConvert.getDateToString(boardEntity.timestamp);
                                Angle=boardEntity.angle;
                            }
                        }
                    });
                }
                else{
                    server.unBindSubject("LocationComponent");
                }
            }
        }
    }

    public void start(){
        polling();
    }

    public void stop(){
        cancelPoll();
    }
}
