/*
 * Turns vehicle track points into filled quadrilaterals on tile data sources and moves vehicle
 * markers on the map. Points from the local compaction component and from the SSM_SYS server are
 * keyed by SiteIntervalId. Each point is joined to the cached points just before and after it by
 * order number, and the strip between them is added as a region to that key's TMS. The Sys thread
 * drains two queues in turn, so incoming points can be added while the other queue is being drawn.
 * fillRaster is synchronized, so the neighbour cache is changed by one thread at a time.
 */
package com.tj.cn.baseframework.bus.tile;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.compaction.CompactionComponent;
import com.tj.cn.baseframework.bus.compaction.CompactionObserver;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysObserver;
import com.tj.cn.baseframework.bus.sensor.expand.sys.SysServer;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.base.module.PointCpb;
import com.tj.cn.baseframework.bus.tile.base.module.Quadrilateral;
import com.tj.cn.baseframework.bus.tile.base.tools.Algorithm;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 瓦片服务组件
 * 将轨迹点连接成四边形写入 TMS 瓦片服务, 并在地图上刷新车辆位置
 */

public class TileComponent {

    private static final String TAG = "TileComponent";

    /**
     * The source the map currently shows. register sets it and unRegister clears it; getTms
     * exposes it.
     */
    private TMS tms;

    //TMS瓦片服务缓存  key: 数据源key value : tms
    private ConcurrentHashMap<String, TMS> sourceCache;

    //待连接的轨迹点缓存
    private LayerCacheQueue layerCacheQueue;

    /**
     * Set by register and never cleared. process and sysDisconnectOk check it for null because
     * server data can arrive before any map is registered.
     */
    private Map map;

    //正常数据处理队列
    private LinkedBlockingQueue<SysTrackModel> dataQueue;

    //备份数据处理队列
    private LinkedBlockingQueue<SysTrackModel> dataQueueBk;

    //队列标志  false 时数据写入 dataQueue, true 时数据写入 dataQueueBk
    private AtomicBoolean queueBkSign;


    private LinkedBlockingQueue<SysTrackModel> blockingSysTrack;

    /**
     * Keeps the Sys loop running while true.
     */
    private AtomicBoolean isStart;

    /**
     * The constructor starts the Sys drain thread, so every instance owns a running thread. The
     * queues and the flag must exist before sys.start().
     */
    public TileComponent(){
        this.sourceCache = new ConcurrentHashMap<>();
        this.isStart = new AtomicBoolean(false);
        this.dataQueue = new LinkedBlockingQueue<>();
        this.dataQueueBk = new LinkedBlockingQueue<>();
        this.queueBkSign = new AtomicBoolean(false);
        this.layerCacheQueue = new LayerCacheQueue();

        this.isStart.set(true);
        Sys sys = new Sys();
        sys.start();
    }

    public TMS getTms() {
        return tms;
    }

    public ConcurrentHashMap<String, TMS> getSourceCache() {
        return sourceCache;
    }

    /**
     * Resets every cached source, including those created lazily for keys that were never
     * registered.
     */
    public void reset(){
        for (TMS source: sourceCache.values()){
            source.reset();
        }
    }

    /**
     * The source goes into sourceCache under its own key, so later points with that SiteIntervalId
     * are drawn into the source the map shows.
     */
    public void register(Map mapView, TMS tmsSource){
        map = mapView;
        String sourceKey = tmsSource.getKey();
        sourceCache.put(sourceKey, tmsSource);
        map.setDataSource(tmsSource);
        this.tms = tmsSource;
    }

    /**
     * Needs a prior register, since tms.stop() dereferences the field. The stopped source stays in
     * sourceCache.
     */
    public void unRegister(){
        this.tms.stop();
        this.tms = null;
        this.map.setDataSource(tms);
    }

    public void asynLoadCADData(){
        if (tms != null) tms.asynLoadCADData();
    }

    /**
     * 订阅压实组件的本车数据
     */
    public void bindOwnerData(){
        // The observer is registered under TAG, which is the same key unBindOwnerData removes.
        final CompactionComponent work = CanBus.Instance()
                .getCompaction().getCompaction();

        if (work != null){
            work.bindCompactionObserver(TAG, new CompactionObserver() {
                @Override
                public void ownerTrackNotify(String id, SysTrackModel track) {
                    // Track notifications only move the owner's marker. Drawing happens in
                    // ownerDataNotify.
                    String key = track.SiteIntervalId;
                    process(key, track, true);
                }

                @Override
                public void ownerDataNotify(String id,
                                            SysTrackModel track) {
                    try {
                        if (track != null){
                            String key = track.SiteIntervalId;
                            // A count of 1 links only the immediate neighbours, order numbers n-1
                            // and n+1.
                            fillRaster(key, track, 1);
                        }
                    }catch (Exception e){
                        Log.e(TAG, "ownerTrackNotify:" + e.getMessage());
                    }
                }
            });
        }
    }

    public void manualTrackNotify(SysTrackModel model){
        String key = model.SiteIntervalId;
        process(key, model, true);
    }

    public void unBindOwnerData(){
        final CompactionComponent work = CanBus.Instance()
                .getCompaction().getCompaction();
        if (work != null) work.unBindCompactionObserver(TAG);
    }

    public void bindSysData(){
        // The subscription key "TILE_COMPONENT" must match the one in unBindSysData.
        SysServer sys = (SysServer) CanBus.Instance().getSsm().get("SSM_SYS");
        if (sys != null) sys.bindSubject("TILE_COMPONENT", new SysObserver() {
            @Override
            public void sysTrackBlockNotify(String sysItfId,
                                            List<SysTrackModel> models, CountDownLatch latch) {
                // Each block is drawn on its own thread. The sender can wait on the latch until
                // the block is done.
                FillRasterBlock fill=new FillRasterBlock(models, latch);
                fill.start();
            }

            @Override
            public void sysTrackAsynNotify(final String sysItfId,
                                           final SysTrackModel track) {
                try {
                    // Writes to the queue Sys is not currently draining. Sys flips the flag before
                    // choosing its queue.
                    if (queueBkSign.get())
                        dataQueueBk.put(track);
                    else dataQueue.put(track);
                }catch (Exception e){
                    Log.e(TAG, "sysTrackNotify:" + e.getMessage());
                }
            }

            @Override
            public void sysDisconnectOk(String sysItfId) {
                if (map != null) map.removeCar(sysItfId);
            }
        });
    }

    public void unBindSysData(){
        SysServer sys = (SysServer) CanBus.Instance().getSsm().get("SSM_SYS");
        if (sys != null) sys.unBindSubject("TILE_COMPONENT");
    }

    /**
     * Double-buffered drain loop. Each pass flips queueBkSign, so producers switch queues, and
     * then processes the queue they just left. Each point is drawn first and its marker is
     * refreshed afterwards.
     */
    class Sys extends Thread{
        @Override
        public void run() {
            while (isStart.get()){
                try {
                    queueBkSign.set(!queueBkSign.get());
                    LinkedBlockingQueue<SysTrackModel> temp = null;
                    if (queueBkSign.get())  temp = dataQueue;
                    else temp = dataQueueBk;

                    int size = temp.size();
                    // An empty queue costs a 5 s sleep. The next pass flips again and drains
                    // whatever arrived in the other queue meanwhile.
                    if (size == 0){
                        Thread.sleep(5000);
                        continue;
                    }

                    Iterator<SysTrackModel> itr = temp.iterator();
                    while (itr.hasNext()){
                        SysTrackModel model = itr.next();
                        String key = model.SiteIntervalId;
                        fillRaster(key, model, 1);
                        process(key, model, false);
                        // A point leaves the queue only after it has been drawn.
                        itr.remove();
                    }
                }catch (Exception e){
                    Log.e(TAG, "Sys:" + e.getMessage());
                }
            }
        }
    }

    class FillRasterBlock extends Thread{

        private List<SysTrackModel> datas;
        private CountDownLatch latch;

        public FillRasterBlock(List<SysTrackModel> datas,CountDownLatch latch) {
            this.datas = datas;
            this.latch = latch;
        }

        @Override
        public void run() {
            try {
                int size = datas.size();
                if (size != 0){
                    if (blockingSysTrack == null) blockingSysTrack = new LinkedBlockingQueue<>();
                    else blockingSysTrack.clear();
                    for (int i = 0; i < size; i++){
                        SysTrackModel temp = datas.get(i);
                        String key = temp.SiteIntervalId;
                        fillRaster(key, temp, 1);
                    }
                }
            }catch (Exception e){
                Log.e(TAG, "FillRasterBlock:" + e.getMessage());
            }finally {
                // countDown sits in finally so the waiting sender is released even if a point
                // throws.
                latch.countDown();
                System.out.println("阻塞栅格处理完成:" + datas.size() );
                // Clears the list the sender passed in.
                datas.clear();
                System.gc();
            }
        }
    }

    /**
     * Moves a vehicle marker only when the point belongs to the source the map shows.
     */
    private void process(String key, SysTrackModel track, boolean isOwner){
        if (map != null){
            TMS tms = map.getTms();
            if (tms != null){
                String cur = map.getTms().getKey();
                if (cur.equals(key)){
                    // The first argument is CoordY, the same axis order cpbDraw uses.
                    Point2D was = new Point2D(track.CoordY, track.CoordX);
                    map.refreshCar(track.VehicleID, was, track.Angle, isOwner);
                }
            }
        }
    }

    /**
     * OrderNum is rewritten as original*10 plus the number of neighbours still unjoined. For
     * example, point 5 becomes 52. If cached point 4 holds 41, processBehind joins them, 4 drops
     * to 40 and is removed, and 5 drops to 51. processFront finds no 6, so 5 is cached as 51. When
     * 6 arrives as 62, it takes 5 down to 50 and removes it.
     */
    private synchronized void fillRaster(String key, SysTrackModel track, int count){
        try{
            int temp = track.OrderNum;
            track.OrderNum = temp * 10 + 2;
            // Both passes use the original order number temp, not the rewritten one.
            processBehind(key, temp, track, count);
            processFront(key, temp, track, count);

            // The point is cached only while it still waits for a neighbour. If both neighbours
            // were already present, it ends at a multiple of 10 and is not stored.
            if (track.OrderNum % 10 != 0){
                layerCacheQueue.put(track.VehicleID, key, temp, track);
            }
        }catch (Exception e){
            Log.e(TAG, "fillRaster:" + e.getMessage());
        }
    }

    /**
     * Searches up to count earlier order numbers and stops at the first cached one, so at most one
     * earlier neighbour is joined per call.
     */
    private void processBehind(String key, int orderNum, SysTrackModel track, int count){
        try {
            for (int i = 1; i <= count; i++){
                int last = orderNum - i;
                SysTrackModel mLastPt = layerCacheQueue.get(track.VehicleID, key, last);
                if (mLastPt != null){
                    Quadrilateral temp = cpbDraw(mLastPt, track);
                    if (temp != null){
                        TMS tms = sourceCache.get(key);
                        // A key with no registered source gets a new TMS built from the point's
                        // TaskId and SiteIntervalId.
                        if (tms == null) {
                            String id = track.TaskId;
                            String sId = track.SiteIntervalId;
                            tms = new TMS(id, sId);
                            sourceCache.put(key, tms);
                        }
                        tms.addRegon(mLastPt.CoordY, mLastPt.CoordX, temp);
                    }
                    // Both counters drop even when cpbDraw returned null, so a pair that is too
                    // far apart or degenerate still counts as joined.
                    int ret = mLastPt.OrderNum - 1;
                    if (ret % 10 == 0) layerCacheQueue.remove(track.VehicleID, key, last);
                    else mLastPt.OrderNum = ret;
                    track.OrderNum = track.OrderNum - 1;
                    break;
                }else Log.d(TAG, "processBehind is null:" + orderNum);
            }
        }catch (Exception e){
            Log.e(TAG, "processBehind:" + e.getMessage());
        }
    }

    /**
     * Mirror of processBehind for later order numbers. The current point is passed first, so
     * cpbDraw always receives the earlier point first.
     */
    private void processFront(String key, int orderNum, SysTrackModel track, int count){
        try {
            for (int i = 1; i <= count; i++){
                int last = orderNum + i;
                SysTrackModel mLastPt = layerCacheQueue.get(track.VehicleID, key, last);
                if (mLastPt != null){
                    Quadrilateral temp = cpbDraw(track, mLastPt);
                    if (temp != null){
                        TMS tms = sourceCache.get(key);
                        if (tms == null) {
                            String id = track.TaskId;
                            String sId = track.SiteIntervalId;
                            tms = new TMS(id, sId);
                            sourceCache.put(key, tms);
                        }
                        tms.addRegon(mLastPt.CoordY, mLastPt.CoordX, temp);
                    }

                    int ret = mLastPt.OrderNum - 1;
                    if (ret % 10 == 0){
                        Log.d(TAG, "该轨迹点前后均被连接:" + last);
                        layerCacheQueue.remove(track.VehicleID, key, last);
                    }else mLastPt.OrderNum = ret;
                    track.OrderNum = track.OrderNum - 1;
                    break;
                }else Log.d(TAG, "processFront is null:" + orderNum);
            }
        }catch (Exception e){
            Log.e(TAG, "processFront:" + e.getMessage());
        }
    }

    /**
     * Builds the strip between two consecutive points from their left and right edge coordinates:
     * earlier left, earlier right, later right, later left. The region value is the later point's
     * VibrateValue.
     */
    private Quadrilateral cpbDraw(SysTrackModel mLastPt, SysTrackModel tk){
        double lx = mLastPt.CoordY;
        double ly = mLastPt.CoordX;
        double cx = tk.CoordY;
        double cy = tk.CoordX;
        double distance  = Math.sqrt(Math.pow(lx - cx, 2) + Math.pow(ly - cy, 2));
        // Centres 20 or more coordinate units apart are not joined.
        if (distance < 20){
            PointCpb[] pointSet = new PointCpb[4];
            pointSet[0] = new PointCpb(mLastPt.CoordLY, mLastPt.CoordLX);
            pointSet[1] = new PointCpb(mLastPt.CoordRY, mLastPt.CoordRX);
            pointSet[2] = new PointCpb(tk.CoordRY, tk.CoordRX);
            pointSet[3] = new PointCpb(tk.CoordLY, tk.CoordLX);
            PointCpb[] out = new PointCpb[4];
            // A result of 4 means all four corners lie on the convex hull. Collinear or folded
            // corners give fewer and are rejected.
            int ret = Algorithm.getPointsConvexClosure(pointSet, 0, 4, out);
            if (ret == 4){
                Quadrilateral temp = new Quadrilateral();
                temp.pt1 = new Point2D(out[0].x, out[0].y);
                temp.pt2 = new Point2D(out[1].x, out[1].y);
                temp.pt3 = new Point2D(out[2].x, out[2].y);
                temp.pt4 = new Point2D(out[3].x, out[3].y);
                temp.value = (float) tk.VibrateValue;
                return temp;
            }else Log.w(TAG, "无法形成四边形:" + tk.OrderNum);
        }else Log.w(TAG, "前后俩点距离过远:" + tk.OrderNum);
        return null;
    }
}
