/*
 * Turns a stream of rolling track points into grid cells and keeps, per cell, a pass count and the
 * values of its latest pass, writing each touched cell to a best table and an all table for one
 * interval. Callers feed points one at a time to manualTrackLine or manualTrackGeneral2. Each
 * pairs the point with the previous accepted one in behind and walks the cells between them in the
 * in-memory grid of bestCache. Each updated cell goes into the active queue of two alternating
 * queue pairs, and that queue is written and reset at once; stop flushes what remains and resets
 * the grid.
 */
package com.tj.cn.baseframework.bus.crcs;

import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.GridDbComponent;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.Mileage;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.utils.mathHelper.ProbabilityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrcsGridProcess {

    /**
     * Looked up as "DB_GRID" in the constructor; stays null if that lookup throws, since the
     * exception is only logged.
     */
    private GridDbComponent gridDbComponent;
    private Object mlockdb ;

    private static String TAG="CrcsGridProcess";

    /**
     * Best-table queue pair: queueBestBkSign picks which one receives new cells, and insertBestSql
     * flips it before writing, so the queue being written is no longer the one being filled.
     */
    private CrcsRasterCacheQueue dataBestQueue;
    private CrcsRasterCacheQueue dataBestQueueBk;
    private AtomicBoolean queueBestBkSign;

    /**
     * The same alternating pair for the all table, whose queues are keyed by the cell's pass
     * count.
     */
    private CrcsRasterCacheQueue dataAllQueue;
    private CrcsRasterCacheQueue dataAllQueueBk;
    private AtomicBoolean queueAllBkSign;

    /**
     * Previous accepted track point, stored through clone(); null until the first point, which
     * only seeds it and produces no cells.
     */
    private SysTrackModel behind;
    /**
     * In-memory grid: under key RID it holds one CrcsRasterData whose rasters map a row to a
     * column-to-cell map; cells keep their pass counts across calls until reset or stop.
     */
    private CrcsRasterCacheQueue bestCache;
    private Mileage mileage;
    private String siteIntervalId;
    private static final float ROW=2f;//计算为2米
    /**
     * Column width along the mileage axis; caculateCol divides by it, so a mileage of 1.2 falls in
     * column 3.
     */
    private static final float COL=0.5f;
    /**
     * Only key used for the grid and the best queues, so all cells live in one CrcsRasterData.
     */
    private static final long RID=1;
    /**
     * Subtracted from every computed column so stored columns are relative; both insert methods
     * add it back when binding the co value.
     */
    private int minCol;

    public Mileage getMileage() {
        return mileage;
    }

    /**
     * Selects the row-splitting rule in caculateRow; the constructor overwrites this default with
     * its argument.
     */
    private boolean isEven =false;//偶数

    /***
     * 初始化
     * @param _isEven 行是否按偶数划分
     * @param _siteIntervalId 区间编号
     * @param _mileage 里程换算
     * @param _minCol 最小列号
     */
    public CrcsGridProcess(boolean _isEven, String _siteIntervalId, Mileage _mileage, int _minCol) {
        mlockdb=new Object();
        dataBestQueue=new CrcsRasterCacheQueue();
        dataBestQueueBk=new CrcsRasterCacheQueue();
        queueBestBkSign=new AtomicBoolean(false);

        dataAllQueue=new CrcsRasterCacheQueue();
        dataAllQueueBk=new CrcsRasterCacheQueue();
        queueAllBkSign=new AtomicBoolean(false);

        bestCache=new CrcsRasterCacheQueue();
        isEven =false;

        // Queues are built before this block, so they exist even if the database setup below
        // throws; any exception here is only logged.
        try {
            this.minCol =_minCol;
            this.mileage=_mileage;
            this.siteIntervalId =_siteIntervalId;
            this.isEven =_isEven;
            gridDbComponent= (GridDbComponent) CanBus.Instance().getDb().getDb("DB_GRID");
            SqlParam allSql=new SqlParam.Builder(gridDbComponent.getAllTableName(siteIntervalId)).build();
            gridDbComponent.createAllTable(allSql);

            SqlParam bestSql=new SqlParam.Builder(gridDbComponent.getBestTableName(siteIntervalId)).build();
            gridDbComponent.createBestTable(bestSql);

            // The delete methods for the interval run on every construction, after both create
            // calls.
            gridDbComponent.deleteAllSql(siteIntervalId);
            gridDbComponent.deleteBestSql(siteIntervalId);
        } catch (Exception e) {
            LogToFile.e(TAG,"CrcsSource："+ e.getMessage());
        }
    }

    /***
     * 重置缓存区数据队列
     */
    public void reset() {
        // Calls reset on the grid only; the write queues and behind are left as they are.
        getCache().reset();
    }

    /***
     * 获取缓存的队列
     * @return CrcsRasterCacheQueue
     */
    public CrcsRasterCacheQueue getCache() {
        return bestCache;
    }


    /***
     * 手动对轨迹线chl数据进行处理。
     * @param datat 轨迹点
     * @param footnum 目标遍数
     * @param piosson 目标值
     */
    public void manualTrackLine(SysTrackModel datat,int footnum,float piosson){
        try {
            // Converts the point's five coordinate pairs through mileage, overwriting them in the
            // caller's datat object, then walks the cells from behind to this point. Each touched
            // cell gets one more pass and is written to both tables right away. Exceptions are
            // logged, and behind then keeps its old value.
            if(mileage==null){
                return;
            }
            double[] ch1;
            double[] ch2;
            double[] ch3;
            double[] ch4;
            double[] ch5;

            ch1= mileage.coord2Mileage(datat.CoordX,datat.CoordY);
            ch2= mileage.coord2Mileage(datat.CoordLX, datat.CoordLY);
            ch3= mileage.coord2Mileage(datat.CoordRX, datat.CoordRY);
            ch4= mileage.coord2Mileage(datat.CoordLX2, datat.CoordLY2);
            ch5= mileage.coord2Mileage(datat.CoordRX2, datat.CoordRY2);


            // Index 0 of each converted pair is stored as X and index 1 as Y, so later distance
            // and cell maths run on converted values.
            datat.CoordX =ch1[0];
            datat.CoordY =ch1[1];
            datat.CoordLX =ch2[0];
            datat.CoordLY =ch2[1];
            datat.CoordRX =ch3[0];
            datat.CoordRY =ch3[1];
            datat.CoordLX2 =ch4[0];
            datat.CoordLY2 =ch4[1];
            datat.CoordRX2 =ch5[0];
            datat.CoordRY2 =ch5[1];

            if(behind==null){
                behind= datat.clone();
                return;
            }

            // Straight-line gap in converted units. A gap of 2 or less returns without moving
            // behind, so short steps add up against the same start point; above 20 the segment is
            // dropped and only behind moves.
            double gaps=Math.sqrt(Math.pow(behind.CoordX-datat.CoordX,2)+Math.pow(behind.CoordY-datat.CoordY,2));
            if(gaps<=2 ){//间隔不大于2，不进行处理
                return;
            }else if(gaps >20){ //间隔大于20，只记录当前点

                this.behind= datat.clone();
                return;
            }

            double b1=behind.CoordX;
            double b2=behind.CoordY;

            double e1=datat.CoordX;
            double e2=datat.CoordY;

            // Rows come from the converted Y and columns from the converted X, with columns
            // shifted by minCol.
            int r0= caculateRow(b2);
            int c0= caculateCol(b1)- minCol;

            int r1= caculateRow(e2);
            int c1= caculateCol(e1)- minCol;
            double b,k;
            int rs,re,cs,ce;
            int rt=0,ct;
            CrcsRaster raster;

            // cs starts one past the smaller column, so the start column is left out; if c0 equals
            // c1, cs exceeds ce and the inner loop touches nothing.
            rs=(r1 > r0)? r0:r1;
            re=(r1 > r0)? r1:r0;
            cs=((c1 > c0) ? c0:c1)+1;
            ce=(c1 > c0)? c1:c0;

            // Fetches or creates the single CrcsRasterData under RID in the grid.
            CrcsRasterData rasters=bestCache.getDataQueue().get(RID);
            if(rasters==null){
                rasters=new CrcsRasterData(RID);
                bestCache.getDataQueue().put(rasters.rid,rasters);
            }

            // Depth stored in each cell is the mean of the left and right depths.
            float deep=(float)(datat.DepthLeft+datat.DepthRight)/2;

            for (int i=rs;i<=re;i++){
                for (int j=cs;j<=ce;j++) {
                    ct=j;
                    if (r1!=r0 && c1 != c0) { // 按两点连线计算所在行
                        // Example: from row 0, column 0 to row 2, column 4 gives k 0.5 and b 0;
                        // columns 1 to 4 truncate to rows 0, 1, 1 and 2, one cell per column.
                        k = (double) (r1 - r0) / (c1 - c0);
                        b = r1 - c1 * k;
                        rt = (int) (ct * k + b);


                    }else {
                        // Reached when the two rows match (equal columns give an empty range
                        // above), so the whole row from cs to ce is taken.
                        rt = i;
                    }
                    // On a diagonal a column's cell lies in one row only; the other rows skip it.
                    if (rt != i) continue;

                    // An existing cell gets one more pass; a new one starts at pass 1 and is
                    // stored under row i and column j, which equal rt and ct at this point.
                    raster = rasters.getHashRaster(rt, ct);
                    if (raster == null) {
                        raster = new CrcsRaster(rt, ct);
                        raster.passCount=raster.passCount+1; //合格次数
                        // Value from ProbabilityUtil.combine using the target value, the target
                        // pass count and this cell's new pass count; fre is given the same number.
                        raster.vcv=(float) ProbabilityUtil.combine(piosson,footnum,raster.passCount);
                        raster.fre= raster.vcv;
                        raster.amp = (float) datat.Accelerometer;
                        raster.speed= datat.Speed;           //速度
                        raster.rollerTime=datat.Time;   //碾压时间
                        raster.depth=deep;

                        // The row map is created on first use of that row.
                        ConcurrentHashMap<Integer, CrcsRaster> rowM = rasters.rasters.get(i);
                        if (rowM == null) {
                            rowM = new ConcurrentHashMap<>();
                            rasters.rasters.put(i,rowM);
                        }
                        rasters.rasters.get(i).put(j, raster);
                    }else {
                        raster.passCount=raster.passCount+1; //合格次数
                        raster.vcv=(float) ProbabilityUtil.combine(piosson,footnum,raster.passCount);
                        raster.fre= raster.vcv;
                        raster.amp = (float) datat.Accelerometer;
                        raster.speed= datat.Speed;   //速度
                        raster.rollerTime=datat.Time; //碾压时间
                        raster.depth=deep;
                    }

                    // Queued on whichever queue the flag marks active; the best queue is keyed by
                    // RID, the all queue by the cell's pass count.
                    if(queueBestBkSign.get()){
                        dataBestQueueBk.put(RID,raster);
                    }else {
                        dataBestQueue.put(RID,raster);
                    }

                    if(queueAllBkSign.get()) {
                        dataAllQueueBk.put(raster.getPassCount(), raster);
                    }else {
                        dataAllQueue.put(raster.getPassCount(), raster);
                    }

                    // 写入操作
                    CrcsRasterCacheQueue qb;
                    // Neither flag has changed since the puts above, so qb and qa are the very
                    // queues just filled; each insert flips its flag, writes that queue and resets
                    // it, so every cell costs two batch writes.
                    if(queueBestBkSign.get()){
                        qb=dataBestQueueBk;
                    }else {
                        qb=dataBestQueue;
                    }

                    insertBestSql(qb);

                    CrcsRasterCacheQueue qa;
                    if(queueAllBkSign.get()){
                        qa=dataAllQueueBk;
                    }else {
                        qa=dataAllQueue;
                    }
                    insertAllSql(qa);
                }
            }
            // Only after the whole segment is processed does this point become the next start.
            behind= datat.clone();


        } catch (Exception e) {
            Log.e(TAG, "manualTrackNotify:"+ e.getMessage());
        }
    }

    /***
     * 手动对轨迹线chl数据进行处理。
     * @param datat 轨迹点
     * @param footnum 目标遍数，超过后不再更新
     * @param piosson 目标值
     */
    public void manualTrackGeneral2(SysTrackModel datat,int footnum,float piosson){


        // Unlike manualTrackLine, coordinates are used as given with no mileage conversion, there
        // is no null check on mileage and no try block, so exceptions reach the caller. Rows come
        // from X and columns from Y.
        if(behind==null){
            behind= datat.clone();
            return;
        }


        // Same gap rules as manualTrackLine: 2 or less keeps behind, above 20 only moves it.
        double gaps=Math.sqrt(Math.pow(behind.CoordY-datat.CoordY,2)+Math.pow(behind.CoordX-datat.CoordX,2));
        if(gaps<=2 ){//间隔不大于2，不进行处理
            return;
        }else if(gaps >20){ //间隔大于20，只记录当前点

            this.behind= datat.clone();
            return;
        }



        double b1=behind.CoordY;
        double b2=behind.CoordX;

        double e1=datat.CoordY;
        double e2=datat.CoordX;

        int r0= caculateRow(b2);
        int c0= caculateCol(b1)- minCol;

        int r1= caculateRow(e2);
        int c1= caculateCol(e1)- minCol;
        double b,k;
        int rs,re,cs,ce;
        int rt=0,ct;
        CrcsRaster raster;

        rs=(r1 > r0)? r0:r1;
        re=(r1 > r0)? r1:r0;
        // Here cs is the smaller column itself and the inner loop stops before ce, so the end
        // column is left out instead of the start; equal columns again give no cells.
        cs=(c1 > c0)? c0:c1;
        ce=(c1 > c0)? c1:c0;

        CrcsRasterData rasters=bestCache.getDataQueue().get(RID);
        if(rasters==null){
            rasters=new CrcsRasterData(RID);
            bestCache.getDataQueue().put(rasters.rid,rasters);
        }

        float deep=(float)(datat.DepthLeft+datat.DepthRight)/2;
        float gam=(float)0.95;
        int passNumTmp= (int) ((ce-cs)*(re-rs)*gam);

        for (int i=rs;i<=re;i++){
            for (int j=cs;j<ce;j++) {
                ct=j;
                if (r1!=r0 && c1 != c0) { // 按两点连线计算所在行
                    k = (double) (r1 - r0) / (c1 - c0);
                    b = r1 - c1 * k;
                    rt = (int) (ct * k + b);


                }else {
                    rt = i;
                }
                // On a diagonal a column's cell lies in one row only; the other rows skip it.
                if (rt != i) continue;

                raster = rasters.getHashRaster(rt, ct);
                if (raster == null) {
                    raster = new CrcsRaster(rt, ct);
                    raster.passCount=raster.passCount+1; //合格次数
                    raster.vcv=(float) ProbabilityUtil.combine(piosson, footnum,raster.passCount);
                    raster.fre= raster.vcv;
                    // Amplitude is stored as 0 in both branches of this path.
                    raster.amp = 0;
                    raster.speed= datat.Speed;           //速度
                    raster.rollerTime=datat.Time;   //碾压时间
                    raster.depth=deep;

                    ConcurrentHashMap<Integer, CrcsRaster> rowM = rasters.rasters.get(i);
                    if (rowM == null) {
                        rowM = new ConcurrentHashMap<>();
                        rasters.rasters.put(i,rowM);
                    }
                    rasters.rasters.get(i).put(j, raster);
                }else {

                    raster.passCount=raster.passCount+1; //合格次数
                    // Past footnum the cell is skipped: its pass count still grows in memory, but
                    // its values are not updated and nothing is queued or written. Example: with
                    // footnum 3, a fourth pass gives passCount 4 and stops here.
                    if(raster.passCount>footnum){
                        continue;
                    }

                    raster.vcv=(float) ProbabilityUtil.combine(piosson, footnum,raster.passCount);
                    raster.fre= raster.vcv;
                    raster.amp =0;
                    raster.speed= datat.Speed;   //速度
                    raster.rollerTime=datat.Time; //碾压时间
                    raster.depth=deep;
                }

                if(queueBestBkSign.get()){
                    dataBestQueueBk.put(RID,raster);
                }else {
                    dataBestQueue.put(RID,raster);
                }

                if(queueAllBkSign.get()) {
                    dataAllQueueBk.put(raster.getPassCount(), raster);
                }else {
                    dataAllQueue.put(raster.getPassCount(), raster);
                }

                // 写入操作
                CrcsRasterCacheQueue qb;
                if(queueBestBkSign.get()){
                    qb=dataBestQueueBk;
                }else {
                    qb=dataBestQueue;
                }

                insertBestSql(qb);

                CrcsRasterCacheQueue qa;
                if(queueAllBkSign.get()){
                    qa=dataAllQueueBk;
                }else {
                    qa=dataAllQueue;
                }
                insertAllSql(qa);
            }
        }
        behind= datat.clone();
    }

    /***
     * 里程计算列
     * @param mileage 里程
     * @return 列号
     */
    private int caculateCol(double mileage) {
        // Divides by the 0.5 column width and rounds away from zero: 1.2 gives 2.4 and column 3,
        // -1.2 gives column -3, 1.0 stays column 2 and 0 is column 0.
        int currentCol;
        if(mileage<0){
            currentCol= (int) Math.floor(mileage/COL) ;
        }else {
            currentCol= (int) Math.ceil(mileage/COL) ;
        }

        return currentCol;
    }

    /***
     * 偏位计算行
     * @param offset 偏距
     * @return 行号
     */
    private int caculateRow(double offset) {
        // In even mode the offset is divided by 2 and rounded away from zero, so row n above 0
        // covers (2n-2, 2n]: 3 gives 2, -3 gives -2. Otherwise row 0 covers [-1, 1] and each side
        // is shifted 1 toward zero before dividing, so row n above 0 covers (2n-1, 2n+1]: 1.5
        // gives 1, 3.1 gives 2, -2 gives -1.
        int currentCol;
        if (isEven) {
            if(offset>=0){
                currentCol= (int) Math.ceil(offset/ROW);
            }else{
                currentCol= (int) Math.floor(offset/ROW);
            }
        } else {

            if ((offset>=-1) && (offset<=1)) {
                currentCol = 0;
            } else {

                if(offset<0){
                    currentCol= (int) Math.floor((offset+1)/ROW);
                }else{
                    currentCol= (int) Math.ceil((offset-1)/ROW);
                }
            }
        }

        return currentCol;
    }

    /***
     * 写入操作
     * @param queue 待写入的队列
     */
    private void insertBestSql(CrcsRasterCacheQueue queue) {
        // Flips the flag first, so cells put after this call go to the other queue. Each row map
        // is copied into a list the callback can index by position, and insertAll runs once per
        // non-empty row with the REPLACE strategy. On success the queue is reset and the count and
        // elapsed milliseconds logged; on an exception only a log line is written, the flag stays
        // flipped and the queue is not reset.
        try {
            int countdata=0;
            long ms1 = System.currentTimeMillis();

            queueBestBkSign.set(!queueBestBkSign.get());

            String  tableName =gridDbComponent.getBestTableName(siteIntervalId);
            SqlParam param = new SqlParam.Builder(tableName)
                    .columns(new String[]{"ro", "co", "tv", "vv", "fv", "av", "sv", "tm", "dv"}).build();

            for (CrcsRasterData crasters : queue.getDataQueue().values()) {
                for (ConcurrentHashMap<Integer, CrcsRaster> rasters : crasters.rasters.values()) {


                    if(rasters.size()!=0){

                        countdata+=rasters.size();
                        List<CrcsRaster> values = new ArrayList<>(rasters.values());

                        int size = values.size();
                        gridDbComponent.insertAll(param, 0, size, Strategy.REPLACE, new InsertAllCallback() {

                            @Override
                            public SQLiteStatement insertAllReal(SQLiteStatement sql, int position) {
                                CrcsRaster raster = values.get(position);
                                sql.bindLong(1, raster.getRow());
                                // Columns were stored relative to minCol, so the absolute column
                                // is restored here; the nine values are bound in the order of the
                                // column names above.
                                sql.bindLong(2, raster.getCol() + minCol);
                                sql.bindLong(3, raster.getPassCount());
                                sql.bindDouble(4, raster.getVcv());
                                sql.bindDouble(5, raster.getFre());
                                sql.bindDouble(6, raster.getAmp());
                                sql.bindDouble(7, raster.getSpeed());
                                sql.bindLong(8, raster.getRollerTime());
                                sql.bindDouble(9, raster.getDepth());
                                return sql;
                            }

                        });
                    }

                }
            }

            queue.reset();
            long ms2 = System.currentTimeMillis();
            Log.d(TAG,"数据写入数量:" + countdata + " 写入时间:" +( ms2-ms1));

        } catch (Exception e) {

            Log.e(TAG, "insertSql fun:" + e.getMessage());

        }

    }

    /***
     * 写入操作
     * @param queue 待写入的队列
     */
    private void insertAllSql(CrcsRasterCacheQueue queue) {
        // Same write-and-reset steps as insertBestSql, against the all table and queueAllBkSign.
        try {

            int countdata=0;
            long ms1 = System.currentTimeMillis();
            queueAllBkSign.set(!queueAllBkSign.get());

            String  tableName =gridDbComponent.getAllTableName(siteIntervalId);
            SqlParam param = new SqlParam.Builder(tableName)
                    .columns(new String[]{"ro", "co", "tv", "vv", "fv", "av", "sv", "tm", "dv"}).build();

            for (CrcsRasterData crasters : queue.getDataQueue().values()) {
                for (ConcurrentHashMap<Integer, CrcsRaster> rasters : crasters.rasters.values()) {

                    if(rasters.size()!=0){
                        countdata+=rasters.size();
                        List<CrcsRaster> values = new ArrayList<>(rasters.values());

                        int size = values.size();
                        gridDbComponent.insertAll(param, 0, size, Strategy.REPLACE, new InsertAllCallback() {

                            @Override
                            public SQLiteStatement insertAllReal(SQLiteStatement sql, int position) {
                                CrcsRaster raster = values.get(position);
                                sql.bindLong(1, raster.getRow());
                                sql.bindLong(2, raster.getCol() + minCol);
                                sql.bindLong(3, raster.getPassCount());
                                sql.bindDouble(4, raster.getVcv());
                                sql.bindDouble(5, raster.getFre());
                                sql.bindDouble(6, raster.getAmp());
                                sql.bindDouble(7, raster.getSpeed());
                                sql.bindLong(8, raster.getRollerTime());
                                sql.bindDouble(9, raster.getDepth());
                                return sql;
                            }

                        });
                    }


                }
            }

            queue.reset();
            long ms2 = System.currentTimeMillis();
            Log.d(TAG,"数据写入数量:" + countdata + " 写入时间:" +( ms2-ms1));

        } catch (Exception e) {

            Log.e(TAG, "insertSql fun:" + e.getMessage());

        }

    }

    /**
     * Writes each currently active queue if its count is not zero, then resets the grid and
     * returns true; on an exception it logs and returns false. The finally block resets the two
     * chosen queues either way, even one whose write failed, while the queues not chosen are left
     * as they are.
     */
    public boolean stop() {

        CrcsRasterCacheQueue bestqueue=null;
        CrcsRasterCacheQueue allqueue=null;

        boolean isSucc = false;

        try{
            if(queueBestBkSign.get()){
                bestqueue=dataBestQueueBk;
            }else {
                bestqueue=dataBestQueue;
            }
            if(bestqueue.getCount()!=0){
                insertBestSql(bestqueue);
            }

            if(queueAllBkSign.get()){
                allqueue=dataAllQueueBk;
            }else {
                allqueue=dataAllQueue;
            }

            if(allqueue.getCount()!=0){
                insertAllSql(allqueue);
            }

            this.bestCache.reset();
            isSucc = true;
        }catch (Exception e){
            Log.e(TAG, "stop fun:" + e.getMessage());

        }finally {
            if(bestqueue!=null){
                bestqueue.reset();
            }
            if(allqueue!=null){
                allqueue.reset();
            }
        }

        return isSucc;
    }

}
