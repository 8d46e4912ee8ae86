/*
 * Accumulates roller passes into an in-memory grid of cells and writes the cells to SQLite in the
 * background. Track points or scanned quadrilaterals are mapped to column and row indexes, and
 * each touched cell's pass count and latest readings are updated in the grid held by bestCache.
 * Each touched cell is also queued for both the best table and the all table. Each table has a
 * main queue, a backup queue and a flag; a flush flips the flag under mlockdb, so new cells go to
 * the other queue while the old one is batch-written and reset. The constructor creates the tables
 * and starts the flush loops, and stop() ends them and flushes what remains.
 */
package com.tj.cn.baseframework.bus.crcs;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Point;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.GridDbComponent;
import com.tj.cn.baseframework.bus.db.IccsDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.EdgeDao;
import com.tj.cn.baseframework.dao.impl.EdgeDaoImpl;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.Mileage;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.ProbabilityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrcsSource {
    private static String TAG = "CrcsSource";

    /**
     * Pass count reported to callers: the count of the last cell touched by the track-point
     * addRegon, or the integer average over all cells touched by the quadrilateral addRegon.
     */
    private int passCount;
    /**
     * In-memory grid of every cell touched so far, keyed by region id; only RID is used, so it
     * holds a single CrcsRasterData whose rasters map grows for the whole run.
     */
    private CrcsRasterCacheQueue bestCache = new CrcsRasterCacheQueue();

    /**
     * Guards the choice between a main queue and its backup against the flag flip in insertBestSql
     * and insertAllSql, so that once a flag has flipped, later cells go to the other queue while
     * the flushed one is iterated.
     */
    private Object mlockdb = new Object();

    /**
     * Keeps CacheBestDataThread looping and also enables the quadrilateral addRegon; stop() clears
     * it.
     */
    private volatile boolean isCacheBest=false;

    /**
     * Double buffer for the best table: producers fill one queue while the flush drains the other.
     */
    private CrcsRasterCacheQueue dataBestQueue = new CrcsRasterCacheQueue();
    private CrcsRasterCacheQueue dataBestQueueBk = new CrcsRasterCacheQueue();
    /**
     * True means producers currently fill dataBestQueueBk; each non-empty flush flips it, so the
     * queue being written and the queue being drained swap.
     */
    private AtomicBoolean queueBestBkSign = new AtomicBoolean(false);

    /**
     * Keeps CacheAllDataThread looping; stop() clears it.
     */
    private volatile boolean isCacheAll=false;
    /**
     * Double buffer for the all table, used the same way as the best pair but keyed by pass count
     * when cells are put.
     */
    private CrcsRasterCacheQueue dataAllQueue = new CrcsRasterCacheQueue();
    private CrcsRasterCacheQueue dataAllQueueBk = new CrcsRasterCacheQueue();
    private AtomicBoolean queueAllBkSign = new AtomicBoolean(false);

    private GridDbComponent gridDbComponent;
    private IccsDbComponent iccsDbComponent;

    /**
     * Edge points of the design for the current task, with mileage and offset filled in;
     * LoadingEdge rebuilds it while holding a lock on this list, and getCadData hands out this
     * same list.
     */
    private ArrayList <EdgeModel> lsCad=new ArrayList<>();

    /**
     * Chooses the row layout in caculateRow: true splits the offset axis at zero, false gives row
     * 0 a band from -1 to 1.
     */
    private boolean isEven = false;
    private volatile boolean isCaculate = false;
    /**
     * Pass rate last read by CaculateRate; stays 0 until the first query returns.
     */
    private float rate;

    /**
     * Read from config in the constructor; when true, addRegon replaces the measured vcv and
     * frequency with values from ProbabilityUtil.combine.
     */
    private boolean isOpenPv=false;
    private float targetVcv;
    /**
     * Used both in combine and as the threshold passed to the rate query.
     */
    private int targetPassCount;

    private String siteIntervalId;
    /**
     * Fixed pool of five threads; the constructor submits three polling loops and one edge load to
     * it.
     */
    private ExecutorService executor;
    /**
     * Order matters: the tables are created before the flush loops start, because those loops
     * insert into them. Any exception is only logged and skips the remaining steps, so a failed
     * database lookup leaves executor null and no loops running, which stop() tolerates.
     */
    public CrcsSource(boolean even,String siteIntervalId,
                      int targetPassCount,float targetVcv,Mileage mile) {
        try {
            this.mileage = mile;
            this.siteIntervalId=siteIntervalId;
            this.isEven = even;
            this.targetPassCount=targetPassCount;
            this.targetVcv=targetVcv;
            this.isOpenPv= ConfigUtil.getInstance().getIsOpenPvCommon();

            gridDbComponent = (GridDbComponent) CanBus.Instance().getDb().getDb("DB_GRID");
            SqlParam allSqlParam =new  SqlParam.Builder(
                    gridDbComponent.getAllTableName(siteIntervalId)).build();
            gridDbComponent.createAllTable(allSqlParam);
            SqlParam bestSqlParam = new SqlParam.Builder(gridDbComponent.getBestTableName(siteIntervalId)).build();
            gridDbComponent.createBestTable(bestSqlParam);

            iccsDbComponent = (IccsDbComponent) CanBus.Instance().getDb().getDb("DB_ICCS");
            SqlParam iccsSqlParam = new SqlParam.Builder(siteIntervalId).build();
            iccsDbComponent.createIccsTable(iccsSqlParam);

            this.executor = Executors.newFixedThreadPool(5);

            this.isCacheBest=true;
            Runnable cachebestThread = new CacheBestDataThread();
            executor.submit(cachebestThread);

            this.isCacheAll=true;
            Runnable cacheAllThread=new CacheAllDataThread();
            executor.submit(cacheAllThread);

            this.isCaculate=true;
            Runnable caculateRate=new CaculateRate();
            executor.submit(caculateRate);

            // Edges are loaded for SysOperator.getTaskId(), which is used as the SiteIntervalId
            // filter, on a pool thread rather than the caller's.
            LoadingEdge loadingEdge=new LoadingEdge(SysOperator.getTaskId());
            executor.submit(loadingEdge);
        }catch (Exception ex){
            LogToFile.e(TAG,"CrcsSource："+ex.getMessage());
        }
    }

    public int getPassCount(){
        return this.passCount;
    }
    /**
     * Clears only the in-memory grid; cells already queued for either table stay queued and are
     * still written.
     */
    public void reset()
    {
        getCache().reset();
    }
    /**
     * Returns the live list that LoadingEdge clears and refills, so a reader during a reload sees
     * it change.
     */
    public ArrayList <EdgeModel> getCadData(){
        return this.lsCad;
    }
    /**
     * Runs LoadingEdge on the calling thread, so the call blocks until the query and the
     * coordinate conversion finish, and it waits if another reload holds the list lock.
     */
    public void loadCadData(String taskId){
        LoadingEdge loadingEdge=new LoadingEdge(taskId);
        loadingEdge.run();
    }
    /**
     * Counts the cells between the previous and the current track point as one more pass. Both
     * points are shifted by 50000 before indexing. Y goes through caculateRow into the Col
     * variables and X through caculateCol into the Row variables, and the loops span the box
     * between the two cells.
     */
    public void addRegon(SysTrackModel behind, SysTrackModel model) {
        double dbBehindX_M = behind.CoordX - 50000, dbBehindY_M = behind.CoordY - 50000; // 车辆上一帧轨迹的坐标
        double dbCurrentX_M = model.CoordX - 50000, dbCurrentY_M = model.CoordY - 50000; // 车辆当前帧轨迹的坐标
        int iBehindCol = caculateRow(dbBehindY_M), iBehindRow = caculateCol(dbBehindX_M);
        int iCurrentCol = caculateRow(dbCurrentY_M), iCurrentRow = caculateCol(dbCurrentX_M);
        int iColStart = iCurrentCol > iBehindCol ? iBehindCol : iCurrentCol;
        int iColEnd = iCurrentCol > iBehindCol ? iCurrentCol : iBehindCol;
        int iRowStart = iCurrentRow > iBehindRow ? iBehindRow : iCurrentRow;
        int iRowEnd = iCurrentRow > iBehindRow ? iCurrentRow : iBehindRow;
        // The lower row index is left out of the loop. Example: behind row 3 and current row 5
        // give j = 4..5; if both rows are 3, iRowStart 4 exceeds iRowEnd 3 and no cell is touched.
        iRowStart++;
        // Creates the RID grid on first use so that later lookups find it.
        CrcsRasterData rasterdata = bestCache.getDataQueue().get(RID);
        if (rasterdata == null) {
            rasterdata = new CrcsRasterData(RID);
            bestCache.getDataQueue().put(rasterdata.rid, rasterdata);
        }

        for (int i = iColStart; i <= iColEnd; i++) {
            for (int j = iRowStart; j <= iRowEnd; j++) {
                int iCol = i;
                int iRow = j;
                // When both indexes change, each row's column comes from the line through the two
                // cells, truncated toward zero. Example: behind col 2, row 4 and current col 6,
                // row 8 give k = 4/4 = 1 and b = 6 - 8 = -2, so row 5 maps to col 3.
                if ((iCurrentCol != iBehindCol) && (iCurrentRow != iBehindRow)) {
                    double k = (double) (iCurrentCol - iBehindCol) / (iCurrentRow - iBehindRow); // 两点间直线斜率
                    double b = iCurrentCol - k * iCurrentRow;
                    iCol = (int) (k * iRow + b);
                }
                CrcsRaster raster = rasterdata.getHashRaster(iCol,iRow);
                // Measured values by default; they are overwritten below when isOpenPv is set.
                double dataVcv=model.VibrateValue;
                double dataFre=model.Frequency;
                // A new cell starts at pass count 1, and its inner map is created if the outer key
                // is absent.
                if (raster == null) {
                    raster = new CrcsRaster(iCol, iRow);
                    raster.passCount++;
                    if(isOpenPv){
                        int passcount= raster.passCount;
                        // Both values come from the same combine call on targetVcv, so vcv and fre
                        // are equal in this mode.
                        dataVcv=ProbabilityUtil.combine(targetVcv,targetPassCount,passcount);
                        dataFre=ProbabilityUtil.combine(targetVcv,targetPassCount,passcount);
                    }
                    raster.vcv=(float)dataVcv;
                    raster.fre=(float)dataFre;
                    raster.amp = (float) model.Accelerometer;
                    raster.speed = model.Speed;
                    raster.rollerTime = model.Time;
                    // Depth is the mean of the left and right readings.
                    raster.depth = (model.DepthLeft + model.DepthRight) / 2.0F;
                    if (rasterdata.rasters.get(iCol) == null) {
                        rasterdata.rasters.put(iCol, new ConcurrentHashMap<>());
                    }
                    rasterdata.rasters.get(iCol).put(iRow, raster);
                }else {
                    raster.passCount++;
                    if(isOpenPv){
                        int passcount= raster.passCount;
                        dataVcv=ProbabilityUtil.combine(targetVcv,targetPassCount,passcount);
                        dataFre=ProbabilityUtil.combine(targetVcv,targetPassCount,passcount);
                    }
                    raster.vcv=(float)dataVcv;
                    raster.fre=(float)dataFre;
                    raster.amp = (float) model.Accelerometer;
                    raster.speed = model.Speed;
                    raster.rollerTime = model.Time;
                    raster.depth = (model.DepthLeft + model.DepthRight) / 2.0F;
                }
                passCount = raster.passCount;
                // The queue is picked under the lock so that it matches the current flag while a
                // flush may be flipping it; the all queue is keyed by the cell's pass count rather
                // than by RID.
                synchronized (mlockdb) {
                    if (queueBestBkSign.get()) {
                        dataBestQueueBk.put(RID, raster);
                    } else {
                        dataBestQueue.put(RID, raster);
                    }
                    if(queueAllBkSign.get()){
                        dataAllQueueBk.put(raster.getPassCount(),raster);
                    }else {
                        dataAllQueue.put(raster.getPassCount(),raster);
                    }
                }
            }
        }
    }
    /**
     * Counts each cell covered by quadrilateral re as one more pass, taking every reading from re.
     * The corners are scaled by 10 and truncated to ints for CrcsScanManager.scanRaster with
     * arguments 5 and 5. The whole method runs under mlockdb and does nothing once stop() clears
     * isCacheBest.
     */
    public void addRegon(double dbBehindX_M, double dbBehindY_M,
                         CrcsQuadrilateral re) {
        synchronized (mlockdb){
            try{
                if(isCacheBest){
                    Point[] p = new Point[4];
                    p[0] = new Point((int) (re.pt1.getX() * 10), (int) (re.pt1.getY() * 10));
                    p[1] = new Point((int) (re.pt2.getX() * 10), (int) (re.pt2.getY() * 10));
                    p[2] = new Point((int) (re.pt3.getX() * 10), (int) (re.pt3.getY() * 10));
                    p[3] = new Point((int) (re.pt4.getX() * 10), (int) (re.pt4.getY() * 10));
                    List<Point> rasters = CrcsScanManager.scanRaster(p, 5, 5);
                    // Collapses the scanned points into distinct row and column cells, with a
                    // point count per cell; several points can share a cell, but each cell still
                    // gains exactly one pass below.
                    ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> cache = new ConcurrentHashMap<>();
                    for (Point pt : rasters) {
                        float mileage = pt.x;
                        float offset = pt.y;
                        // Undoes the scaling and shift. Example: pt.x = 500012 becomes 50001.2 -
                        // 50000 = 1.2, and caculateCol gives ceil(1.2 / 0.5) = ceil(2.4) = 3.
                        mileage = mileage / 10 - 50000;
                        offset = offset / 10 - 50000;
                        int rowIndex = caculateRow(offset);
                        int colIndex = caculateCol(mileage);
                        ConcurrentHashMap<Integer, Integer> cols = cache.get(rowIndex);
                        if (cols == null) {
                            cols = new ConcurrentHashMap<>();
                            cache.put(rowIndex, cols);
                            cols.put(colIndex, 1);
                            continue;
                        }
                        Integer pass = cols.get(colIndex);
                        if (pass == null) {
                            cols.put(colIndex, 1);
                            continue;
                        }
                        cols.put(colIndex, pass + 1);
                    }
                    Set<java.util.Map.Entry<Integer, ConcurrentHashMap<Integer, Integer>>> set = cache.entrySet();
                    int rowpass=0;
                    int rowcount=0;
                    for (java.util.Map.Entry<Integer, ConcurrentHashMap<Integer, Integer>> sitem : set) {
                        int iRow = sitem.getKey();
                        ConcurrentHashMap<Integer, Integer> rows = sitem.getValue();
                        Set<java.util.Map.Entry<Integer, Integer>> itemset = rows.entrySet();
                        for (java.util.Map.Entry<Integer, Integer> item : itemset) {
                            int iCol = item.getKey();
                            int ipassCount = item.getValue();

                            // If the grid is not in memory yet, it is loaded synchronously from
                            // the best table with a null latch; LoadingBestDataBlock fills this
                            // same object's rasters and stores it in bestCache, so later cells
                            // find it.
                            CrcsRasterData rasterdata = bestCache.getDataQueue().get(RID);
                            if (rasterdata == null) {
                                rasterdata = new CrcsRasterData(RID);
                                LoadingBestDataBlock loadingBestDataBlock = new LoadingBestDataBlock(null, rasterdata);
                                loadingBestDataBlock.run();
                            }
                            CrcsRaster raster = rasterdata.getHashRaster(iRow,iCol);
                            if (raster == null) {
                                raster = new CrcsRaster(iRow,iCol);
                                raster.passCount++;
                                raster.vcv = re.vcv;
                                raster.fre = re.fre;
                                raster.amp = re.amp;
                                raster.speed = re.speed;
                                raster.rollerTime = re.rollerTime;
                                raster.depth = re.depth;
                                if (rasterdata.rasters.get(iRow) == null) {
                                    rasterdata.rasters.put(iRow, new ConcurrentHashMap<>());
                                }
                                rasterdata.rasters.get(iRow).put(iCol, raster);
                            }else {
                                raster.passCount++;
                                raster.vcv = re.vcv;
                                raster.fre = re.fre;
                                raster.amp = re.amp;
                                raster.speed = re.speed;
                                raster.rollerTime = re.rollerTime;
                                raster.depth = re.depth;
                            }
                            // These two counters run over all cells rather than per row, and they
                            // feed the average below.
                            rowcount++;
                            rowpass +=raster.passCount;
                            if (queueBestBkSign.get()) {
                                dataBestQueueBk.put(RID, raster);
                            } else {
                                dataBestQueue.put(RID, raster);
                            }
                            if(queueAllBkSign.get()){
                                dataAllQueueBk.put(raster.getPassCount(),raster);
                            }else {
                                dataAllQueue.put(raster.getPassCount(),raster);
                            }
                        }
                    }
                    // Integer average of pass counts over the touched cells, or 0 when the scan
                    // returned no points; for example, passes 2, 3 and 3 give 8/3 = 2.
                    passCount=rowcount==0?0:rowpass/rowcount;
                    rasters.clear();
                }
            }catch (Exception ex){
                // The exception is logged and swallowed; leaving the synchronized block still
                // releases the lock.
                Log.e(TAG,ex.getMessage());
            }
        }
    }

    public Mileage getMileage() {
        return this.mileage;
    }

    /**
     * Converts design coordinates to mileage and offset for LoadingEdge; it is set first in the
     * constructor.
     */
    private Mileage mileage;

    /**
     * Maps a shifted mileage to a column 0.5 wide, rounding away from zero: 0.3 gives ceil(0.6) =
     * 1, 0.6 gives 2, -0.3 gives floor(-0.6) = -1, and only exactly 0 gives column 0.
     */
    private int caculateCol(double dbX) {
        int iCol;
        if (dbX < 0) {
            iCol = (int) Math.floor(dbX / COL);
        } else {
            iCol = (int) Math.ceil(dbX / COL);
        }
        return iCol;
    }

    /**
     * Maps a shifted offset to a row 2.0 high. With isEven, 3 gives ceil(1.5) = 2 and -3 gives -2.
     * Otherwise -1..1 is row 0, 3.0 gives ceil(2 / 2) = 1, 3.1 gives ceil(1.05) = 2, and -2.5
     * gives floor(-0.75) = -1.
     */
    private int caculateRow(double dbY) {
        int iRow = 0;
        if (isEven) {
            if (dbY >= 0) {
                iRow = (int) Math.ceil(dbY / ROW);
            } else {
                iRow = (int) Math.floor(dbY / ROW);
            }
        } else {
            if (dbY >= -1 && dbY <= 1) {
                iRow = 0;
            } else {
                if (dbY < 0) {
                    iRow = (int) Math.floor((dbY + 1) / ROW);
                } else {
                    iRow = (int) Math.ceil((dbY - 1) / ROW);
                }
            }
        }
        return iRow;
    }

    public boolean isEven() {
        return this.isEven;
    }

    public float getRate() {
        return this.rate;
    }

    /**
     * Only records rid as the centre region; no load is started here.
     */
    public void asynLoadData(long rid) {
        _centerRid = rid;
    }

    public long getCenterRid() {
        return _centerRid;
    }

    /**
     * Drains queue into the best table. The flag flips first, under mlockdb, so producers switch
     * to the other queue before iteration starts. Each inner cell map is written as one insertAll
     * batch with REPLACE, and then the queue is reset. An exception is only logged and skips
     * reset, so the queue keeps its cells and is drained again when the flag points back to it.
     */
    private void insertBestSql(CrcsRasterCacheQueue queue) {
        try {
            int aa = 0;
            long start = System.currentTimeMillis();
            synchronized (mlockdb) {
                queueBestBkSign.set(!queueBestBkSign.get());
            }
            String table = gridDbComponent.getBestTableName(this.siteIntervalId);
            SqlParam sparam = new SqlParam.Builder(table)
                    .columns(new String[]{"ro", "co", "tv", "vv", "fv", "av", "sv", "tm", "dv"})
                    .build();

            for (CrcsRasterData rasterCache : queue.getDataQueue().values()) {
                for (ConcurrentHashMap<Integer, CrcsRaster> rasters : rasterCache.rasters.values()) {
                    if (rasters.size() == 0) {
                        continue;
                    }
                    aa += rasters.size();
                    List<CrcsRaster> values = new ArrayList<CrcsRaster>(rasters.values());
                    // Bind positions 1 to 9 follow the columns array: ro is the row, co the
                    // column, tv the pass count, then vcv, fre, amp, speed, roller time and depth.
                    gridDbComponent.insertAll(sparam, 0, values.size(), Strategy.REPLACE,new InsertAllCallback(){
                        @Override
                        public SQLiteStatement insertAllReal(SQLiteStatement smt, int i) {
                            CrcsRaster raster=values.get(i);
                            smt.bindLong(1, raster.getRow());
                            smt.bindLong(2, raster.getCol());
                            smt.bindLong(3, raster.getPassCount());
                            smt.bindDouble(4, raster.getVcv());
                            smt.bindDouble(5, raster.getFre());
                            smt.bindDouble(6, raster.getAmp());
                            smt.bindDouble(7, raster.getSpeed());
                            smt.bindLong(8, raster.getRollerTime());
                            smt.bindDouble(9, raster.getDepth());
                            return smt;
                        }});
                }
            }
            queue.reset();
            Log.d(TAG, "数据写入数量:" + aa + " 写入时间:" + (System.currentTimeMillis() - start));
        } catch (Exception ex) {
            Log.e(TAG, "insertSql fun:" + ex.getMessage());
        }
    }

    /**
     * Same steps as insertBestSql, but for the all table and the all-queue flag, including the
     * flip-first order and the retry after a failed flush.
     */
    private void insertAllSql(CrcsRasterCacheQueue queue) {
        try {
            int aa = 0;
            long start = System.currentTimeMillis();
            synchronized (mlockdb) {
                queueAllBkSign.set(!queueAllBkSign.get());
            }
            String table = gridDbComponent.getAllTableName(this.siteIntervalId);
            SqlParam sparam = new SqlParam.Builder(table)
                    .columns(new String[]{"ro", "co", "tv", "vv", "fv", "av", "sv", "tm", "dv"})
                    .build();

            for (CrcsRasterData rasterCache : queue.getDataQueue().values()) {
                for (ConcurrentHashMap<Integer, CrcsRaster> rasters : rasterCache.rasters.values()) {
                    if (rasters.size() == 0) {
                        continue;
                    }
                    aa += rasters.size();
                    List<CrcsRaster> values = new ArrayList<CrcsRaster>(rasters.values());
                    gridDbComponent.insertAll(sparam, 0, values.size(), Strategy.REPLACE, new InsertAllCallback(){
                        @Override
                        public SQLiteStatement insertAllReal(SQLiteStatement smt, int i) {
                            CrcsRaster raster=values.get(i);
                            smt.bindLong(1, raster.getRow());
                            smt.bindLong(2, raster.getCol());
                            smt.bindLong(3, raster.getPassCount());
                            smt.bindDouble(4, raster.getVcv());
                            smt.bindDouble(5, raster.getFre());
                            smt.bindDouble(6, raster.getAmp());
                            smt.bindDouble(7, raster.getSpeed());
                            smt.bindLong(8, raster.getRollerTime());
                            smt.bindDouble(9, raster.getDepth());
                            return smt;
                        }});
                }
            }
            queue.reset();
            Log.d(TAG, "数据写入数量:" + aa + " 写入时间:" + (System.currentTimeMillis() - start));
        } catch (Exception ex) {
            Log.e(TAG, "insertSql fun:" + ex.getMessage());
        }
    }

    public CrcsRasterCacheQueue getCache() {
        return this.bestCache;
    }

    /**
     * Clears the loop flags and shuts the pool down without waiting, so a loop may still be
     * finishing its current cycle. Only the queue each flag currently points to is flushed; the
     * other queue of each pair is left as it is. Returns true unless a step throws, and the
     * finally block resets the chosen queues even after an exception.
     */
    public boolean stop() {
        boolean ret = false;
        CrcsRasterCacheQueue bestqueue=null;
        CrcsRasterCacheQueue allqueue=null;
        try {
            isCacheBest=false;
            isCacheAll=false;
            isCaculate=false;
            if (executor != null) {
                executor.shutdown();
            }
            if (queueBestBkSign.get()) {
                bestqueue = dataBestQueueBk;
            } else {
                bestqueue = dataBestQueue;
            }
            if (bestqueue.getCount() != 0) {
                insertBestSql(bestqueue);
            }

            if(queueAllBkSign.get()){
                allqueue= dataAllQueueBk;
            }else {
               allqueue= dataAllQueue;
            }
            if (allqueue.getCount() != 0) {
                insertAllSql(allqueue);
            }
            // Empties the in-memory grid so that nothing from this run stays cached.
            bestCache.reset();
            ret = true;
        } catch (Exception ex) {
            Log.e(TAG, "stop fun:" + ex.getMessage());
        }finally {
            if(bestqueue!=null){
                bestqueue.reset();
            }
            if(allqueue!=null){
                allqueue.reset();
            }
        }
        return ret;
    }

    /**
     * Loads every stored cell of the site interval's best table into rd and registers rd in
     * bestCache, then releases an optional latch.
     */
    private class LoadingBestDataBlock implements Runnable {
        private CountDownLatch latch;
        private CrcsRasterData rd;
        private LoadingBestDataBlock(CountDownLatch latch, CrcsRasterData needLoad) {
            this.rd = needLoad;
            this.latch = latch;
        }

        public void run() {
            try {
                long startTime = System.currentTimeMillis();
                Cursor cur = gridDbComponent.queryBestSql(siteIntervalId);
                // An empty result still registers rd, with whatever rasters it already had, so
                // callers find a grid.
                if (!cur.moveToFirst()) {
                    bestCache.getDataQueue().put(rd.rid, rd);
                    cur.close();
                } else {
                    try {
                        ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, CrcsRaster>> tempHash = new ConcurrentHashMap<>();
                        int itCount = 0;
                        long itStartTime = System.currentTimeMillis();
                        do {
                            CrcsRaster raster = new CrcsRaster();
                            raster.fromDdCursor(cur);
                            // Builds the same row-then-column nesting that addRegon reads through
                            // rasterdata.rasters.
                            ConcurrentHashMap<Integer, CrcsRaster> rowRasters = tempHash.get(raster.row);
                            if (rowRasters == null) {
                                tempHash.put(raster.row, new ConcurrentHashMap<>());
                            }
                            tempHash.get(raster.row).put(raster.col,raster);
                            itCount++;
                        } while (cur.moveToNext());
                        Log.d(TAG, "区域信息查询结束--区域ID: " + rd.rid + " 总栅格数:" + itCount + " 读取时间:" + (System.currentTimeMillis() - itStartTime));
                        // The whole map is swapped in at once, after the cursor has been fully
                        // read.
                        rd.rasters = tempHash;
                        bestCache.getDataQueue().put(rd.rid, rd);
                    } catch (Exception ex) {
                        Log.e(TAG, "查询出错：" + ex.getMessage());
                    } finally {
                        cur.close();
                    }
                }
                Log.d(TAG, "区域信息查询结束: " + (System.currentTimeMillis() - startTime));
            } catch (Exception ex) {
                Log.e(TAG, "LoadingData:" + ex.getMessage());
            } finally {
                // Counts down even after a failure, so a thread waiting on the latch is released.
                if (latch != null) {
                    latch.countDown();
                }
            }
        }
    }

    /**
     * Polls the pass rate for this site interval against targetPassCount every 5 seconds until
     * stop() clears isCaculate; errors, including an interrupted sleep, are logged and the loop
     * continues.
     */
    class CaculateRate implements Runnable {
        public void run() {
            while (isCaculate) {
                try {
                    if (iccsDbComponent != null) {
                        rate=iccsDbComponent.queryRateSql(siteIntervalId,targetPassCount);
                        Log.d(TAG, "当前仓位合格率:" + rate);
                    }
                    Thread.sleep(5000);
                } catch (Exception ex) {
                    Log.e(TAG, "CacheBestDataThread:" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Once a second, flushes the best queue the flag points to if it holds anything; because a
     * flush flips the flag, the next non-empty cycle drains the other queue.
     */
    class CacheBestDataThread implements Runnable {
        public void run() {
            while (isCacheBest) {
                try {
                    CrcsRasterCacheQueue queue=null;
                    if (queueBestBkSign.get()) {
                        queue = dataBestQueueBk;
                    } else {
                        queue = dataBestQueue;
                    }
                    if (queue.getCount() != 0) {
                        insertBestSql(queue);
                    }
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    Log.e(TAG, "CacheBestDataThread:" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Once a second, flushes the all queue the flag points to if it is not empty; it follows the
     * same swap pattern as CacheBestDataThread.
     */
    class CacheAllDataThread implements Runnable {
        public void run() {
            while (isCacheAll) {
                try {
                    CrcsRasterCacheQueue queue=null;
                    if(queueAllBkSign.get()){
                        queue=dataAllQueueBk;
                    }else {
                        queue= dataAllQueue;
                    }
                    if (queue.getCount() != 0) {
                        insertAllSql(queue);
                    }
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    Log.e(TAG, "CacheBestDataThread:" + ex.getMessage());
                }
            }
        }
    }
    /**
     * Rebuilds lsCad from EdgeModel rows whose SiteIntervalId equals taskId, ordered by
     * OrderNumber, and converts each design X/Y point to mileage and offset.
     */
    class LoadingEdge implements Runnable {
        private String taskId;
        private LoadingEdge(String taskId) {
            this.taskId = taskId;
        }
        public void run() {
            // Holding the list lock for the whole query keeps two reloads from interleaving; after
            // an exception, the list keeps whatever was added before it.
            synchronized (lsCad) {
                try {
                    lsCad.clear();
                    EdgeDao dao = new EdgeDaoImpl();
                    SqlParam sqlParam = new SqlParam.Builder("EdgeModel")
                            .selection("SiteIntervalId = ?", new String[]{taskId})
                            .orderBy("OrderNumber")
                            .build();

                    List<EdgeModel> list =dao.queryAll(sqlParam);
                    if (list.size()>0){
                        for(EdgeModel model :list){
                            // coord2Mileage returns the mileage at index 0 and the offset at index
                            // 1.
                            double[] values = mileage.coord2Mileage(model.getDesignX(), model.getDesignY());
                            model.setMileage(values[0]);
                            model.setOffset(values[1]);
                            lsCad.add(model);
                        }
                    }
                }catch (Exception ex) {
                    Log.e(TAG, "LoadingEdge:" + ex.getMessage());
                }
            }
        }
    }

    // 栅格水平宽度
    private static final float COL = 0.5F;
    // 栅格垂直高度
    private static final float ROW = 2.0F;
    // 区域ID
    private static final long RID = 1L;
    //当前中心桩号所在区域ID
    private long _centerRid = 0L;

}
