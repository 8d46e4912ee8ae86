/*
 * Carries compaction records from the CRCS component to the server and the local database. Records
 * arrive through a CRCS observer into a bounded queue. A Dispatch loop on the thread pool takes
 * them one at a time, sends each to the SSM_ICCS server when present, and inserts it into DB_ICCS.
 * register starts the loop; unRegister stops it and shuts the pool down, so a later register call
 * is refused by the executor.
 */
package com.tj.cn.baseframework.bus.iccs;

import android.content.ContentValues;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.crcs.CrcsComponent;
import com.tj.cn.baseframework.bus.crcs.CrcsNode;
import com.tj.cn.baseframework.bus.crcs.CrcsObserver;
import com.tj.cn.baseframework.bus.db.IccsDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.expand.iccs.IccsServer;
import com.tj.cn.baseframework.po.IccsModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.jsonHelper.GsonUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IccsComponent {
    private static final String TAG = "IccsComponent";

    /**
     * Queue capacity. Reaching it makes putIccsTrack flush everything queued straight to the
     * database.
     */
    private static final int QUEUE_MAX = 100;
    /**
     * Keeps the Dispatch loop running. It is volatile because register and unRegister write it on
     * the caller's thread while the pool thread reads it.
     */
    private volatile boolean isCache = false;
    private IccsSubject subject;
    private LinkedBlockingQueue<IccsModel> dataQueue = new LinkedBlockingQueue<>(QUEUE_MAX);

    public IccsComponent(){
        subject = new IccsSubject();
        pools = Executors.newFixedThreadPool(3);
    }

    private ExecutorService pools ;

    /**
     * The subject stores observers by key, so binding twice with one key replaces the earlier
     * observer.
     */
    public void bindIccsNodeObserver(String key,IccsObserver observer){
        if(subject!=null){
            subject.addObserver(key,observer);
        }
    }

    public void unBindIccsNodeObserver(String key){
        if(subject!=null){
            subject.removeObserver(key);
        }
    }

    /**
     * Each record the CRCS component reports is handed to putIccsTrack. Nothing happens if the
     * CRCS node or its component is absent.
     */
    public void bindCrcsSource(){
        CrcsNode part =  CanBus.Instance().getCrcs();
        if(part!=null){
            CrcsComponent component = part.getComponent();
            if(component!=null){
                component.bindCrcsObserver("ICCS_COMPONENT", new CrcsObserver() {
                    @Override
                    public void ownerDataNotify(IccsModel data) {
                        putIccsTrack(data);
                    }
                });
            }
        }
    }

    public void unBindCrcsSource(){
        CrcsNode part =  CanBus.Instance().getCrcs();
        if(part!=null){
            CrcsComponent component = part.getComponent();
            if(component!=null){
                component.unBindCrcsObserver("ICCS_COMPONENT");
            }
        }
    }


    //调度处理数据
    private boolean dispatch(final IccsModel data){
        boolean result = false;

        try{
            IccsDbComponent db = (IccsDbComponent) CanBus.Instance().getDb().getDb("DB_ICCS");
            IccsServer iccsServer = (IccsServer) CanBus.Instance().getSsm().get("SSM_ICCS");

            // Without the DB_ICCS database the record is neither sent nor stored. Without the
            // server it is still stored, marked as history with isHistory 1.
            if(db!=null){
                if(iccsServer!=null){
                    iccsServer.notifyData(data, new HttpCallback() {
                        @Override
                        public void onSuccess(String msg) {
                            Log.d(TAG,"dispatch ok:"+msg);

                            Gson gson = GsonUtil.build();
                            JsonObject jsonObject = gson.fromJson(msg,JsonObject.class);
                            if(jsonObject!=null){
                                String status = jsonObject.get("status") .getAsString();
                                // A response status of "1" sets isHistory to 0; any other status
                                // sets it to 1.
                                if(status.equals("1"))
                                    data.setIsHistory(0);
                                else
                                    data.setIsHistory(1);
                            }
                        }

                        @Override
                        public void onError(String err) {
                            Log.d(TAG,"dispatch error:"+err);
                        }
                    });
                }
                else{
                    data.setIsHistory(1);
                }

                //插入数据表中
                String table = data.getSiteIntervalId();
                // The table name is the record's site interval id, so records are split across
                // tables by that id.
                SqlParam sqlParam = new SqlParam.Builder(table).build();
                db.insert(sqlParam, 0, 1, Strategy.NULL, new InsertCallback() {
                    @Override
                    public ContentValues insertReal(int thread) {
                        return data.getContentValues();
                    }
                });
            }

        }catch (Exception e){
            Log.e(TAG,"dispatch:"+e.getMessage());
        }
        return result;
    }

    /**
     * Each call submits another Dispatch loop, so calling it twice leaves two loops taking from
     * the same queue.
     */
    public void register(){
        isCache = true;
        Dispatch thread = new Dispatch();
        pools.submit(thread);
    }

    /**
     * Clearing the flag ends the loop at its next check, after the current poll or sleep. shutdown
     * lets running work finish but refuses new submissions.
     */
    public void unRegister(){
        isCache = false;
        pools.shutdown();
    }

    private void putIccsTrack(IccsModel data){

        try {
            // When the queue is full, every queued record is written to the database here without
            // going to the server. This empties the queue so the put below has room.
            if(dataQueue.size()>=QUEUE_MAX){

                IccsDbComponent db = (IccsDbComponent) CanBus.Instance().getDb().getDb("DB_ICCS");

                while (!dataQueue.isEmpty()){
                    try {

                        final IccsModel queued = dataQueue.poll();
                        //插入数据表中
                        String iccsTable = queued.getSiteIntervalId();
                        SqlParam iccsSql = new SqlParam.Builder(iccsTable).build();
                        db.insert(iccsSql, 0, 1, Strategy.NULL, new InsertCallback() {
                            @Override
                            public ContentValues insertReal(int thread) {
                                return queued.getContentValues();
                            }
                        });

                    }catch (Exception ex){
                        // A failure on one record is logged, and the drain goes on with the next.
                        Log.e(TAG,"putIccsTrack:"+ex.getMessage());
                    }
                }

            }

            dataQueue.put(data);

        }catch(Exception e){
            Log.e(TAG,"putIccsTrack:"+e.getMessage());
        }
    }


    /**
     * Submitted to the pool as a task rather than started as a thread of its own.
     */
    class Dispatch extends Thread{

        @Override
        public void run() {
            while (isCache){
                try {
                    // Waits up to one second for a record. After an empty poll it sleeps another
                    // 1.5 s, so an idle cycle lasts about 2.5 s.
                    IccsModel data = dataQueue.poll(1000, TimeUnit.MILLISECONDS);
                    if (data != null) {
                        dispatch(data) ;
                    }
                    else
                        sleep(1500);
                }catch (Exception ex){
                    // Errors, interrupts included, are logged, and the loop keeps going while
                    // isCache is true.
                    Log.e(TAG,"Dispatch:"+ex.getMessage());
                }
            }
        }
    }

}
