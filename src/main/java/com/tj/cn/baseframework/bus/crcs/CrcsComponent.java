/*
 * Turns roller track points into compacted surface regions and periodic status records.
 * ownerTrackNotify converts each notified point to road mileage coordinates and puts it on
 * ownerQueue, where the Owner thread drains it. manualTrackNotify converts a point the same way
 * but handles it on the caller's thread. Both paths end in process, which joins a point with
 * cached neighbours by sequence number, adds each joined pair to sourceCache and moves the vehicle
 * on the map. An unconverted clone of each notified point goes onto iccsQueue, where the Iccs
 * thread turns the newest one into an IccsModel for the subject's observers. register must run
 * first, because these paths read the task, source and ICCS fields it sets.
 */
package com.tj.cn.baseframework.bus.crcs;

import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.compaction.CompactionComponent;
import com.tj.cn.baseframework.bus.compaction.CompactionObserver;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.iccs.IccsServer;
import com.tj.cn.baseframework.bus.tile.LayerCacheQueue;
import com.tj.cn.baseframework.bus.tile.base.module.PointCpb;
import com.tj.cn.baseframework.bus.tile.base.tools.Algorithm;
import com.tj.cn.baseframework.po.IccsModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.baseframework.po.TaskModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.ManualResetEvent;
import com.tj.cn.commonutils.utils.Mileage;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.Tools;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 轨迹算面
 * 1.通过CacheQueue对表数据进行缓存
 * 2.对轨迹点进行算面
 */
public class CrcsComponent extends CompactionObserver
{
    private static final String TAG = "CrcsComponent";
    /**
     * Only the Owner thread locks this, and it holds the lock for each wait-and-process cycle.
     */
    private final Object mLock = new Object();                  //同步锁
    private CrcsSubject subject = new CrcsSubject();            //数据观察者
    /**
     * Region data set by register and cleared by unRegister; it supplies the mileage converter,
     * pass count and rate, and receives each joined pair through addRegon.
     */
    private CrcsSource sourceCache;                             //算面区域数据
    private Map map;                                            //地图
    private AtomicBoolean isStart = new AtomicBoolean(false);   //运行标志
    /**
     * ownerTrackNotify signals this after each enqueue, which wakes the Owner thread to handle
     * ownerQueue.
     */
    private ManualResetEvent ownerReset = new ManualResetEvent();
    /**
     * Holds points that still have an unjoined side, keyed by vehicle, layer/material key and
     * sequence number.
     */
    private LayerCacheQueue layerCacheQueue = new LayerCacheQueue();
    /**
     * Mileage-converted points waiting for the Owner thread.
     */
    private LinkedBlockingQueue<SysTrackModel> ownerQueue = new LinkedBlockingQueue<>();
    /**
     * Unconverted clones for the Iccs thread; each cycle uses only the newest one.
     */
    private LinkedBlockingQueue<SysTrackModel> iccsQueue = new LinkedBlockingQueue<>();
    private TaskModel taskModel;
    private String siteIntervalId;
    private IccsServer iccsServer;
    private String machineId;
    private String token;
    /**
     * Starts both worker threads at once; they loop while isStart is true, so queued points are
     * consumed as soon as notifications arrive.
     */
    public CrcsComponent()
    {
        isStart.set(true);
        Owner owner = new Owner();
        owner.start();

        Iccs iccs = new Iccs();
        iccs.start();
    }

    /**
     * 绑定算面观察者数据
     *
     * @param key      键
     * @param observer 观察者
     */
    public void bindCrcsObserver(String key, CrcsObserver observer)
    {
        if (subject != null)
        {
            subject.addObserver(key, observer);
        }
    }

    /**
     * 解绑算面观察者数据
     *
     * @param key 键
     */
    public void unBindCrcsObserver(String key)
    {
        if (subject != null)
        {
            subject.removeObserver(key);
        }
    }

    /**
     * 获取数据源
     *
     * @return 数据源
     */
    public CrcsSource getSourceCache()
    {
        return sourceCache;
    }

    public void reset()
    {
        if (sourceCache != null)
        {
            sourceCache.reset();
        }
    }

    /**
     * 挂载算面区域资源
     *
     * @param map         地图
     * @param crcsSource  CRCS资源
     * @param taskModel   任务
     */
    public void register(Map map, CrcsSource crcsSource, TaskModel taskModel)
    {
        // Must run before any track notification, because both notify methods and the Iccs thread
        // dereference the task and source set here.
        this.sourceCache = crcsSource;
        this.taskModel = taskModel;
        this.map = map;
        if (this.map != null)
        {
            this.map.setDataSource(crcsSource);
        }
        siteIntervalId = SysOperator.getSiteIntervalId();
        // The Iccs thread builds records only when this lookup returned a server.
        iccsServer = (IccsServer) CanBus.Instance().getSsm().get("SSM_ICCS");
        machineId = ConfigUtil.getInstance().getMachineId();
        token = ConfigUtil.getInstance().getMachineToken();
    }

    /**
     * 卸载算面区域资源
     *
     * @param key 键
     */
    public void unRegister(String key)
    {
        if (sourceCache != null)
        {
            sourceCache.stop();
        }
        sourceCache = null;
        if (map != null)
        {
            map.setDataSource(null);
        }
    }

    /**
     * 绑定表数据
     */
    public void bindOwnerData()
    {
        CompactionComponent compaction = CanBus.Instance().getCompaction().getCompaction();
        if (compaction != null)
        {
            compaction.bindCompactionObserver("CRCS_COMPONENT", this);
        }
    }

    /**
     * 解绑表数据
     */
    public void unBindOwnerData()
    {
        CompactionComponent compaction = CanBus.Instance().getCompaction().getCompaction();
        if (compaction != null)
        {
            compaction.unBindCompactionObserver("CRCS_COMPONENT");
        }
    }

    /**
     * Uses the same conversion as ownerTrackNotify, but runs synchronously on the caller's thread.
     * It makes no range check and no ICCS clone, and it rewrites the passed model itself.
     */
    public void manualTrackNotify(SysTrackModel model)
    {
        try
        {
            if (taskModel != null)
            {
                Mileage mileage = sourceCache.getMileage();
                // Without a mileage converter the point is dropped without a log.
                if (mileage != null)
                {
                    double[] display0 = mileage.coord2Mileage(model.CoordX, model.CoordY);
                    double[] display1 = mileage.coord2Mileage(model.CoordLX, model.CoordLY);
                    double[] display2 = mileage.coord2Mileage(model.CoordRX, model.CoordRY);
                    double[] display3 = mileage.coord2Mileage(model.CoordLX2, model.CoordLY2);
                    double[] display4 = mileage.coord2Mileage(model.CoordRX2, model.CoordRY2);

                    // coord2Mileage gives mileage in [0] and lateral offset in [1]. Adding 50000
                    // keeps both positive for the map; for example, mileage 120.5 and offset -3.2
                    // become 50120.5 and 49996.8.
                    model.CoordX = 50000 + display0[0];
                    model.CoordY = 50000 + display0[1];
                    model.CoordLX = 50000 + display1[0];
                    model.CoordLY = 50000 + display1[1];
                    model.CoordRX = 50000 + display2[0];
                    model.CoordRY = 50000 + display2[1];
                    model.CoordLX2 = 50000 + display3[0];
                    model.CoordLY2 = 50000 + display3[1];
                    model.CoordRX2 = 50000 + display4[0];
                    model.CoordRY2 = 50000 + display4[1];

                    // A point is joined only with points that share this layer/material key and
                    // the same vehicle.
                    String key = Generator.encodeUUID(model.LayerID, model.Material);
                    process(key, model, 1, true);
                }
            }
            else
            {
                Log.d(TAG, "当前无任务实例");
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "ownerTrackNotify:" + ex.getMessage());
        }
    }
    /**
     * 自抛表轨迹数据通知
     */
    @Override
    public void ownerTrackNotify(String flag, SysTrackModel model)
    {
        try
        {
            if (taskModel != null)
            {
                // Cloned before conversion, so the ICCS record keeps the original coordinates
                // while model is rewritten in place.
                SysTrackModel clone = model.clone();
                // Half the road width bounds the lateral offset; for example, width 12 accepts -6
                // to 6.
                float offset_top = (taskModel.getRoadWidth() / 2.0f);
                float offset_buttom = (-1 * taskModel.getRoadWidth() / 2.0f);
                float startMile = taskModel.getStartMile();
                float endMile = startMile + taskModel.getRoadLength();

                Mileage mileage = sourceCache.getMileage();
                if (mileage != null)
                {
                    double[] display0 = mileage.coord2Mileage(model.CoordX, model.CoordY);
                    double[] display1 = mileage.coord2Mileage(model.CoordLX, model.CoordLY);
                    double[] display2 = mileage.coord2Mileage(model.CoordRX, model.CoordRY);
                    double[] display3 = mileage.coord2Mileage(model.CoordLX2, model.CoordLY2);
                    double[] display4 = mileage.coord2Mileage(model.CoordRX2, model.CoordRY2);

                    model.CoordX = 50000 + display0[0];
                    model.CoordY = 50000 + display0[1];
                    model.CoordLX = 50000 + display1[0];
                    model.CoordLY = 50000 + display1[1];
                    model.CoordRX = 50000 + display2[0];
                    model.CoordRY = 50000 + display2[1];
                    model.CoordLX2 = 50000 + display3[0];
                    model.CoordLY2 = 50000 + display3[1];
                    model.CoordRX2 = 50000 + display4[0];
                    model.CoordRY2 = 50000 + display4[1];
                    // Subtracting 50000 recovers the centre point's mileage and the left point's
                    // lateral offset. For example, startMile 100 with length 200 accepts mileages
                    // 100 to 300.
                    double mile = model.CoordX - 50000;
                    double off = model.CoordLY - 50000;
                    // Both branches enqueue the clone, so this check only decides whether to log.
                    if (mile <= endMile && mile >= startMile && off <= offset_top && off >=
                            offset_buttom)
                    {
                        iccsQueue.put(clone);
                    }
                    else
                    {
                        Log.d(TAG, "当前点位不在施工区域");
                        iccsQueue.put(clone);
                    }
                    // The Owner thread takes one point from here for each signal.
                    ownerQueue.put(model);
                    ownerReset.set();
                }
            }
            else
            {
                Log.d(TAG, "当前无任务实例");
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "ownerTrackNotify:" + ex.getMessage());
        }
    }

    /**
     * 算面并刷新车辆位置
     *
     * @param flag  识别码
     * @param model 自抛表数据
     */
    private void process(String flag, SysTrackModel model, int count, boolean isOwner)
    {
        fillRaster(flag, model, count);
        if (map != null)
        {
            CrcsSource dataSource = map.getDataSource();
            if (dataSource != null)
            {
                //进行对称变换
                double v = -1 * (model.CoordY - 50000) + 50000;
                map.refreshCar(model.VehicleID, new Point2D(model.CoordX, v), model.Angle, isOwner);
            }
        }
    }

    /**
     * 填充点
     *
     * @param flag
     * @param model
     */
    private synchronized void fillRaster(String flag, SysTrackModel model, int count)
    {
        // Synchronized, so Owner-thread and manualTrackNotify calls never interleave their cache
        // and OrderNum updates. OrderNum becomes sequence×10 plus 2 open sides, and each join
        // below lowers the last digit. For example, point 6 becomes 62, joins cached point 5 (6
        // drops to 61), finds no point 7 and is cached as 61. When 7 arrives later, 6 drops to 60
        // and leaves the cache.
        try
        {
            //序列号
            int no = model.OrderNum;
            //末位记录未连接的侧数
            model.OrderNum = no * 10 + 2;
            //向后合并
            processBehind(flag, no, model, count);
            //往前合并
            processFront(flag, no, model,count);
            //仍有未连接的一侧则缓存
            if (model.OrderNum % 10 != 0)
            {
                // Cached under its original sequence number, so later points at no±1 can find it.
                layerCacheQueue.put(model.VehicleID, flag, no, model);
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "fillRaster:" + ex.getMessage());
        }
    }

    /**
     * 处理后面
     *
     * @param flag  识别码
     * @param no    编号
     * @param model 自抛数据
     */
    private void processBehind(String flag, int no, SysTrackModel model, int count)
    {
        // Searches backward from no-1 for up to count steps and stops at the first cached point;
        // with count 1 only the immediate predecessor is tried.
        try
        {
            for(int i = 1; i<=count; i++)
            {
                int back = no - i;
                //查找前一个点
                SysTrackModel mLastPt = layerCacheQueue.get(model.VehicleID, flag, back);
                if (mLastPt != null)
                {
                    CrcsQuadrilateral moveData = cpbDraw(mLastPt, model);
                    if (moveData != null)
                    {
                        // addRegon receives the two points, not moveData; the quadrilateral only
                        // decides whether a region is added.
                        sourceCache.addRegon(mLastPt, model);
                    }
                    // The cached neighbour loses one open side whether or not a region was drawn.
                    // When its last digit reaches 0, both its sides are used and it leaves the
                    // cache.
                    int C = mLastPt.OrderNum - 1;
                    if (C % 10 == 0)
                    {
                        layerCacheQueue.remove(model.VehicleID, flag, back);
                    }
                    else
                    {
                        mLastPt.OrderNum = C;
                    }
                    // Marks this point's rear side as taken, whether or not a region was drawn.
                    model.OrderNum--;
                    return;
                }
                else
                {
                    Log.d(TAG, "processBehind is null:" + no);
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "processBehind:" + ex.getMessage());
        }
    }

    /**
     * 处理前面
     *
     * @param flag  识别码
     * @param no    编号
     * @param model 自抛数据
     */
    private void processFront(String flag, int no, SysTrackModel model, int count)
    {
        try
        {
            for(int i = 1; i<=count; i++)
            {
                // Mirror of processBehind: a successor that was cached earlier because it arrived
                // first is joined with this point as the older end.
                int front = no + i;
                SysTrackModel next = layerCacheQueue.get(model.VehicleID, flag, front);
                if (next != null)
                {
                    CrcsQuadrilateral moveData = cpbDraw(model, next);
                    if (moveData != null)
                    {
                        sourceCache.addRegon(model, next);
                    }
                    int C = next.OrderNum - 1;
                    if (C % 10 == 0)
                    {
                        Log.d(TAG, "该轨迹点前后均被连接:" + front);
                        layerCacheQueue.remove(model.VehicleID, flag, front);
                    }
                    else
                    {
                        next.OrderNum = C;
                    }
                    model.OrderNum--;
                    return;
                }
                else
                {
                    Log.d(TAG, "processFront is null:" + no);
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "processFront:" + ex.getMessage());
        }
    }

    /**
     * 计算合并
     *
     * @param mLastPt 上个点
     * @param tk      当前点
     * @return 画面数据
     */
    private CrcsQuadrilateral cpbDraw(SysTrackModel mLastPt, SysTrackModel tk)
    {
        double lx = mLastPt.CoordX;
        double ly = mLastPt.CoordY;
        double cx = tk.CoordX;
        double cy = tk.CoordY;
        // Straight-line distance between centre points; only 0.5 < dis ≤ 20 can produce a
        // quadrilateral. For example, centres 3 and 4 apart give 5.
        double dis = Math.sqrt(Math.pow(lx - cx, 2) + Math.pow(ly - cy, 2));
        if (dis > 0.5)
        {
            if (dis > 20)
            {
                // Jumps over 20 are only logged, so a gap in the track leaves that stretch
                // unfilled.
                Log.w(TAG, "前后俩点距离过远:" + tk.OrderNum);
            }
            else
            {
                // Corners are ordered left then right of the previous point, then right then left
                // of the current point, tracing the strip between the two edge lines.
                PointCpb[] ps = new PointCpb[4];
                ps[0] = new PointCpb(mLastPt.CoordLX, mLastPt.CoordLY);
                ps[1] = new PointCpb(mLastPt.CoordRX, mLastPt.CoordRY);
                ps[2] = new PointCpb(tk.CoordRX, tk.CoordRY);
                ps[3] = new PointCpb(tk.CoordLX, tk.CoordLY);
                //凸包点位
                PointCpb[] convex = new PointCpb[4];
                //凸包点数
                int points_n = Algorithm.getPointsConvexClosure(ps, 0, 4, convex);

                // Only a hull that keeps all four corners yields a quadrilateral, and the corners
                // take the hull's order.
                if (points_n == 4)
                {
                    CrcsQuadrilateral ql = new CrcsQuadrilateral();
                    ql.pt1 = new Point2D(convex[0].x, convex[0].y);
                    ql.pt2 = new Point2D(convex[1].x, convex[1].y);
                    ql.pt3 = new Point2D(convex[2].x, convex[2].y);
                    ql.pt4 = new Point2D(convex[3].x, convex[3].y);

                    // Measurements come from the current point only; depth averages left and
                    // right, so 0.30 and 0.34 give 0.32.
                    ql.vcv = (float) tk.VibrateValue;
                    ql.fre = (float) tk.Frequency;
                    ql.amp = (float) tk.Amplitude;
                    ql.speed = tk.Speed;
                    ql.depth = (tk.DepthLeft + tk.DepthRight)/2.0f;
                    ql.rollerTime = NTP.currentTimeMillis();
                    return ql;
                }
                else
                {
                    Log.w(TAG, "无法形成四边形:" + tk.OrderNum);
                }
            }
        }
        else
        {
            // Moves of 0.5 or less, as when the roller stands still, are skipped.
            Log.w(TAG, "前后俩点距离过近:" + tk.OrderNum);
        }
        return null;
    }

    class Iccs extends Thread
    {
        @Override
        public void run()
        {
            while (isStart.get())
            {
                try
                {
                    // Drains the queue and keeps only the newest clone, so each cycle makes at
                    // most one record and older points are dropped.
                    SysTrackModel model = iccsQueue.poll();
                    SysTrackModel newer;
                    while ((newer = iccsQueue.poll()) != null)
                    {
                        model = newer;
                    }
                    if (model != null)
                    {
                        // With no ICCS server nothing is built, but the loop still sleeps 1 s for
                        // the polled point.
                        if (iccsServer != null)
                        {
                            int times = sourceCache.getPassCount();
                            float pass_rate = sourceCache.getRate();
                            IccsModel iccsModel = new IccsModel();
                            iccsModel.setTaskCode(taskModel.getTaskName());
                            iccsModel.setTime(TimeConvert.getDateToString(model.Time));
                            iccsModel.setStartMile(Tools.todkmile(taskModel.getStartMile(),
                                    taskModel.getStartDk()));
                            iccsModel.setEndMile(Tools.todkmile(taskModel.getEndMile(),
                                    taskModel.getEndDk()));
                            iccsModel.setMachineId(machineId);
                            iccsModel.setToken(token);
                            // Axes are swapped: Y takes CoordX and X takes CoordY. The format
                            // pattern sets how many decimals are kept before the value is parsed
                            // back.
                            iccsModel.setY(Double.parseDouble(DecimalConvert.numberFormat(model.CoordX
                                    , "00000000.00")));
                            iccsModel.setX(Double.parseDouble(DecimalConvert.numberFormat(model.CoordY
                                    , "0000000.00")));
                            iccsModel.setZ(Double.parseDouble(DecimalConvert.numberFormat(model.CoordH
                                    , "0.00")));
                            iccsModel.setLeftY(Double.parseDouble(DecimalConvert.numberFormat(model.CoordLX
                                    , "00000000.00")));
                            iccsModel.setLeftX(Double.parseDouble(DecimalConvert.numberFormat(model.CoordLY
                                    , "0000000.00")));
                            // All three heights use the centre CoordH.
                            iccsModel.setLeftZ(Double.parseDouble(DecimalConvert.numberFormat(model.CoordH
                                    , "0.00")));
                            iccsModel.setRightY(Double.parseDouble(DecimalConvert.numberFormat(model.CoordRX
                                    , "00000000.00")));
                            iccsModel.setRightX(Double.parseDouble(DecimalConvert.numberFormat(model.CoordRY
                                    , "0000000.00")));
                            iccsModel.setRightZ(Double.parseDouble(DecimalConvert.numberFormat(model.CoordH
                                    , "0.00")));
                            iccsModel.setSpeed((float) Double.parseDouble(DecimalConvert.numberFormat(model.Speed
                                    , "0.00")));
                            iccsModel.setDirection((float) Double.parseDouble(DecimalConvert.numberFormat(model.Angle
                                    , "0.00")));
                            iccsModel.setTimes(times);
                            iccsModel.setVcv((float) Double.parseDouble(DecimalConvert.numberFormat(model.VibrateValue
                                    , "0.0")));
                            iccsModel.setAcceleration((float) Double.parseDouble(DecimalConvert.numberFormat(model.Accelerometer
                                    , "0.0")));
                            iccsModel.setFrequency((float) Double.parseDouble(DecimalConvert.numberFormat(model.Frequency
                                    , "0.0")));
                            iccsModel.setAmplitude((float) Double.parseDouble(DecimalConvert.numberFormat(model.Amplitude
                                    , "0.0")));
                            // Water rate, temperature and humidity are always sent as 0, and
                            // validity as 1.
                            iccsModel.setWaterRate(0);
                            iccsModel.setTemperature(0);
                            iccsModel.setHumidity(0);
                            // The rate is scaled to a percentage, so 0.853 becomes 85.3.
                            iccsModel.setPass_rate((float) Double.parseDouble(DecimalConvert.numberFormat(pass_rate * 100
                                    , "0.0")));
                            iccsModel.setIsValid(1);
                            iccsModel.setSiteIntervalId(siteIntervalId);
                            if (subject != null)
                            {
                                Log.e(TAG, "Iccs:" + model.toString());
                                subject.processData(iccsModel);
                            }
                        }
                        // Waits 1 s after each polled point and 5 s after finding the queue empty.
                        Thread.sleep(1000);
                    }
                    else
                    {
                        Thread.sleep(5000);
                    }
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "Iccs func:" + ex.getMessage());
                }
            }
        }
    }

    class Owner extends Thread
    {
        @Override
        public void run()
        {
            while (isStart.get())
            {
                synchronized (mLock)
                {
                    try
                    {
                        // Waits for the signal from ownerTrackNotify, then handles one queued
                        // point in arrival order.
                        ownerReset.waitUntilSignal();
                        SysTrackModel model = ownerQueue.poll();
                        if (model != null)
                        {
                            String flag = Generator.encodeUUID(model.LayerID, model.Material);
                            // count 1 joins only the immediate neighbours, no-1 and no+1.
                            process(flag, model, 1, true);
                        }
                    }
                    catch (Exception ex)
                    {
                        Log.e(TAG, "" + ex.getMessage());
                    }
                }
            }
        }
    }
}
