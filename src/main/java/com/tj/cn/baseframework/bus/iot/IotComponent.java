/*
 * Turns compaction track records into road-data upload requests and sends them through the IoT
 * server found on the bus. bindProcessSource registers an observer with the compaction component,
 * and each notification builds a request and puts it in a queue bounded to 100. start submits one
 * consumer loop to a single-thread pool; the loop takes records from the queue and uploads each
 * one. stop clears the shared flag and shuts the pool down. When the queue is full, the notifying
 * thread drains and uploads the whole queue itself before queuing the new record.
 */
package com.tj.cn.baseframework.bus.iot;

import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bean.ReqRoadDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.compaction.CompactionComponent;
import com.tj.cn.baseframework.bus.compaction.CompactionNode;
import com.tj.cn.baseframework.bus.compaction.CompactionObserver;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.TimeConvert;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IotComponent {
    private static final String TAG = "IotComponent";
    private static final int QUEUE_MAX=100;
    /**
     * Written by start and stop on the caller's thread and read by the Dispatch loop on the pool
     * thread, so it is volatile; the loop ends at its next check after this turns false.
     */
    private volatile boolean isCache = false;
    /**
     * Shared between the observer callback, which produces records, and the Dispatch loop, which
     * consumes them; the capacity of QUEUE_MAX keeps it at 100 records or fewer.
     */
    private LinkedBlockingQueue<ReqRoadDataBean> dataQueue=null;
    private ExecutorService pools=null;

    public IotComponent(){
        dataQueue=new LinkedBlockingQueue<>(QUEUE_MAX);
        // A single thread means only one Dispatch loop runs, so records are uploaded in queue
        // order.
        pools= Executors.newFixedThreadPool(1);
    }

    /**
     * Does nothing while the COMPACTION node or its component is absent from the bus; IotNode
     * calls this again when those register, so the bind can happen later.
     */
    public void bindProcessSource(){
        CompactionNode node=(CompactionNode)CanBus.Instance().get("COMPACTION");
        if(node!=null){
            CompactionComponent compaction = node.getCompaction();
            if(compaction!=null){
                compaction.bindCompactionObserver("IotComponent", new CompactionObserver() {
                    @Override
                    public void ownerDataNotify(String machine, SysTrackModel trackModel) {
                        ReqRoadDataBean roadData=new ReqRoadDataBean();
                        roadData.setMachineId(SysOperator.getMachineId());
                        roadData.setBidId(SysOperator.getSectId());
                        roadData.setCategory(SysOperator.getCategory());
                        roadData.setWorkzoneId(SysOperator.getSiteId());
                        roadData.setLevel(trackModel.LayerID);
                        roadData.setLat(trackModel.Latitude);
                        roadData.setLon(trackModel.Longitude);
                        roadData.setElevation(trackModel.Elevation);
                        roadData.setCoordX(trackModel.CoordX);
                        roadData.setCoordY(trackModel.CoordY);
                        roadData.setCoordZ(trackModel.CoordH);
                        roadData.setAngle(trackModel.Angle);
                        int forwardModel=trackModel.IsForward;
                        // Keeps only the low bit of IsForward, so 3 gives 1 and 2 gives 0; a
                        // negative odd value gives -1 under Java's remainder.
                        roadData.setForward(forwardModel%2);
                        roadData.setIsVibrate(trackModel.IsDynamic);
                        long timeStamp=trackModel.Time;
                        String proTime = TimeConvert.getDateToString(timeStamp);
                        roadData.setProTime(proTime);
                        roadData.setSpeed(trackModel.Speed);
                        roadData.setVibrateValue((float) trackModel.VibrateValue);
                        roadData.setFrequency((float) trackModel.Frequency);
                        roadData.setTemperature(trackModel.DepthRight);
                        roadData.setLapWidth(trackModel.DepthLeft);
                        //将数据置入到本身的队列中.
                        putIccsTrack(roadData);
                    }
                });
            }
        }
    }

    /**
     * Removes the observer by the same name that bindProcessSource registered it under.
     */
    public void unBindProcessSource(){
        CompactionNode node=(CompactionNode)CanBus.Instance().get("COMPACTION");
        if(node!=null) {
            CompactionComponent compaction = node.getCompaction();
            if(compaction!=null)
            compaction.unBindCompactionObserver("IotComponent");
        }
    }

    private void putIccsTrack(ReqRoadDataBean trackModel){
        try{
            // A full queue is drained on the observer's own thread, one upload after another,
            // before the new record is queued.
            if(dataQueue.size()>=QUEUE_MAX){
                //如果队列已经达到最大值，逐条上报直到队列清空.
                while(!dataQueue.isEmpty()){
                    try{
                        ReqRoadDataBean model=dataQueue.poll();
                        dispatch(model);
                    }catch (Exception ex){
                        // A failed upload is logged and the loop goes on, so one bad record does
                        // not stop the drain.
                        Log.e(TAG,"putIccsTrack:"+ex.getMessage());
                    }
                }
            }
            // Runs after any drain, so the Dispatch loop uploads this record later, after the
            // records already ahead of it.
            dataQueue.put(trackModel);
        }catch (Exception ex){
            Log.e(TAG,"putIccsTrack:"+ex.getMessage());
        }
    }


    /**
     * The flag is set before the loop is submitted so that its first check passes; the pool is
     * shut down by stop, so start cannot be used again after stop.
     */
    public void start(){
        isCache=true;
        Dispatch dispatch=new Dispatch();
        pools.submit(dispatch);
    }

    public void stop(){
        isCache=false;
        // shutdown sends no interrupt, so a running iteration, including a 1500 ms sleep,
        // completes before the loop sees the cleared flag.
        pools.shutdown();
    }

    /**
     * Looks up SSM_IOT on every call, so while no IoT server is registered the record is dropped
     * without an error; exceptions from the upload are logged and swallowed.
     */
    private boolean dispatch(final ReqRoadDataBean model){
        boolean ret=false;
        try{
            IotServer server=(IotServer)CanBus.Instance().getSsm().get("SSM_IOT");
            if(server!=null){
                server.uploadRoad(model);
            }
        }catch (Exception ex){
            Log.e(TAG,"dispatch:"+ex.getMessage());
        }
        return ret;
    }

    class Dispatch extends Thread{
        @Override
        public void run() {
            while(isCache){
                try{
                    // Waits up to 200 ms for a record; after a send the loop polls again at once,
                    // so a backlog drains without pauses.
                    ReqRoadDataBean model=dataQueue.poll(200, TimeUnit.MILLISECONDS);
                    if(model!=null){
                        dispatch(model);
                        continue;
                    }
                    // Reached only when a poll times out, so an idle cycle lasts about 1.7 s (200
                    // ms wait plus 1500 ms sleep) before the next record can be seen.
                    Thread.sleep(1500);
                }catch (Exception ex){
                    // An interrupt or a failure is logged and the loop continues for as long as
                    // isCache stays true.
                    Log.e(TAG,"Dispatch:"+ex.getMessage());
                }
            }
        }
    }
}
