/*
 * Keeps per-layer raster tiles for a grid of cells in memory, loads them from a tile database
 * around a moving centre cell, paints quadrilateral regions into them and writes changed tiles
 * back. Both constructors create the key table, start a ten-thread pool, start a loop that saves
 * tile sets flagged as changed every five seconds, and start a one-shot edge loader. addRegon
 * holds mlockdb while it first makes sure the 3x3 block of cells around the point is loaded. It
 * then rasterises the quadrilateral and hands each covered pixel to each registered layer's
 * parser. Only layers already in the layers map are loaded and painted, so which tables are
 * touched depends on what addLyaer has registered. stop flushes changed tiles one last time and
 * drops the cache.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Point;
import android.util.Log;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.DbComponent;
import com.tj.cn.baseframework.bus.db.DbNode;
import com.tj.cn.baseframework.bus.db.DbOperateCallback;
import com.tj.cn.baseframework.bus.db.TileDbComponent;
import com.tj.cn.baseframework.bus.tile.base.base.IFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.module.Quadrilateral;
import com.tj.cn.baseframework.bus.tile.base.scan.ScanManager;
import com.tj.cn.baseframework.dao.EdgeDao;
import com.tj.cn.baseframework.dao.RoadModelDao;
import com.tj.cn.baseframework.dao.impl.EdgeDaoImpl;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.utils.MileUtil;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class TMS {
    private static String TAG = TMS.class.getSimpleName();
    /**
     * Run flag for CacheDataThread; stop clears it, so the save loop exits after its current pass
     * and sleep.
     */
    private AtomicBoolean isStart = new AtomicBoolean(false);
    /**
     * Shared cache of tile sets keyed by gid; addRegon, the loaders, the save loop and stop all
     * read or write it.
     */
    private TileCacheQueue allCache = new TileCacheQueue(9, 100);
    /**
     * Held by addRegon and loadAllData so painting never overlaps a swap of the region buffers;
     * addRegon calls loadData while already holding it, which works because Java monitors are
     * reentrant.
     */
    private Object mlockdb = new Object();
    private String key;
    /**
     * Gid of the cell at the centre of the loaded block; loadData and asynLoadData set it.
     */
    private long centerRid = 0;
    //缓存数据区域范围
    private int R_LINECOUNT = 3;

    /**
     * Two buffers of R_LINECOUNT*R_LINECOUNT slots (9 for the default 3) that hold the tile sets
     * of the loaded block; loadAllData fills the inactive one and only then publishes it, so
     * isContain never sees a half-built block.
     */
    private TileSet[] regonDataArray1 = new TileSet[R_LINECOUNT * R_LINECOUNT];
    private TileSet[] regonDataArray2 = new TileSet[R_LINECOUNT * R_LINECOUNT];

    /**
     * The buffer currently published; curindex is 0 while this is regonDataArray1 and 1 while it
     * is regonDataArray2.
     */
    private TileSet[] curRegonDataArray = regonDataArray1;
    private Integer curindex = 0;

    private TileDbComponent sqllite;
    private ExecutorService executor;

    /**
     * Edge records for the task; LoadingEdge refills it under a lock on this list, and getCadData
     * hands out the list itself.
     */
    private ArrayList<EdgeModel> lsCad = new ArrayList<>();

    /**
     * Two road-model buffers: when isChangeCad is true, getRoadModels returns roadModels, and when
     * it is false it returns roadModels_bk.
     */
    private List<RoadModel> roadModels = new ArrayList<>();
    private List<RoadModel> roadModels_bk = new ArrayList<>();
    private AtomicBoolean isChangeCad = new AtomicBoolean(false);

    /**
     * Registered layers keyed by type; every load and paint step iterates this map, so a layer
     * added later reaches cached tiles only through addLyaer.
     */
    private HashMap<Integer, ILayer> layers = new HashMap<>();


    /**
     * Layer type that getTile(long) uses.
     */
    private int currentLayer = 0;

    /**
     * Uses a tile database that is already open; the edge loader reads its task id from
     * SysOperator rather than from a parameter.
     */
    public TMS(TileDbComponent sqllite, String key) {
        this.key = key;
        this.sqllite = sqllite;
        SqlParam sqlParam = new SqlParam.Builder(key).build();
        this.sqllite.createTable(sqlParam);
        Runnable t1 = new CacheDataThread();
        executor = Executors.newFixedThreadPool(10);
        isStart.set(true);
        executor.submit(t1);
        Runnable t3 = new LoadingEdge(SysOperator.getTaskId());
        executor.submit(t3);
    }

    /**
     * Opens the tile database named DB_TILE under the tile directory plus taskId through the bus
     * db node, passing a callback that builds a TileDbComponent for the given name, path and key.
     * The rest matches the other constructor, and the edge loader again takes its task id from
     * SysOperator, not from taskId.
     */
    public TMS(String taskId, String key) {
        String dbName = "DB_TILE";
        String tilePath = AppEnvironment.getTileDir() + taskId;
        DbNode db = CanBus.Instance().getDb();
        TileDbComponent tile = (TileDbComponent) db.manualOpenDb(dbName, tilePath, key, new DbOperateCallback() {
            @Override
            public DbComponent findOpenDb(String dbName, String path, String key) {
                return new TileDbComponent(dbName, path, key);
            }
        });
        this.key = key;
        this.sqllite = tile;
        SqlParam sqlParam = new SqlParam.Builder(key).build();
        this.sqllite.createTable(sqlParam);
        Runnable t1 = new CacheDataThread();
        executor = Executors.newFixedThreadPool(10);
        isStart.set(true);
        executor.submit(t1);
        Runnable t3 = new LoadingEdge(SysOperator.getTaskId());
        executor.submit(t3);
    }

    public ArrayList<EdgeModel> getCadData() {
        return lsCad;
    }

    /**
     * Runs the edge loader on the calling thread, so the edge list is filled when this returns; it
     * blocks while another load holds the lsCad lock.
     */
    public void loadCadData(String taskID) {
        Runnable t = new LoadingEdge(taskID);
        t.run();
    }

    /**
     * Returns whichever road buffer LoadCADDataThread filled last.
     */
    public List<RoadModel> getRoadModels() {
        return isChangeCad.get() ? roadModels : roadModels_bk;
    }

    /**
     * Queues a road reload on the pool; getRoadModels keeps returning the old list until the
     * reload swaps buffers.
     */
    public void asynLoadCADData() {
        Runnable t = new LoadCADDataThread();
        executor.submit(t);
    }

    public void reset() {
        allCache.reset();
    }

    public ILayer getLayer(int type) {
        return layers.get(type);
    }

    /**
     * Decodes the already-cached tiles of this type with the new layer before registering it; the
     * loaders decode tiles loaded later.
     */
    public void addLyaer(int type, ILayer layer) {
        //对于图层图层进行解析
        TileCacheQueue queue = getCache();
        ConcurrentHashMap<Long, TileSet> set = queue.getDataQueue();
        for (TileSet sets : set.values()) {
            // A set without a tile for this type yields null and is skipped.
            Tile tile = sets.getTileSet().get(type);
            if (tile != null) {
                tile.analysis(layer);
            }
        }
        layers.put(type, layer);
    }

    /**
     * Swaps the colour helper on the layer of this type if one exists, and resets the cache in
     * either case.
     */
    public void refreshFiled(int type, IFieldHelper fieldHelper) {
        ILayer layer = layers.get(type);
        if (layer != null) {
            layer.setFieldHelper(fieldHelper);
        }
        //重置一下
        TileCacheQueue queue = getCache();
        queue.reset();
    }

    public String getKey() {
        return key;
    }

    public long getCenterRid() {
        return centerRid;
    }

    public TileCacheQueue getCache() {
        return allCache;
    }

    /**
     * 根据Gridid查找对应的Tilset
     * @param lst
     * @param rid
     * @return
     */
    private TileSet findMaprid(TileSet[] lst, long rid) {
        // Linear scan; null slots appear before the first block load, and null is returned when no
        // slot has the gid.
        for (int i = 0; i < lst.length; i++) {
            if (lst[i] == null) {
                continue;
            }
            if (lst[i].getGid() == rid) {
                return lst[i];
            }
        }
        return null;
    }

    /**
     * Tells whether the cell that contains this earth offset is in the published block.
     */
    private boolean isContain(double dEarthOffsetX, double dNorthOffsetY) {
        long rid = RidUtil.double2Long(dEarthOffsetX, dNorthOffsetY);
        TileSet tile = findMaprid(curRegonDataArray, rid);
        return tile != null;
    }

    /**
     * Paints one quadrilateral, carrying re.value, into every layer. Any exception is logged and
     * the remaining points are skipped.
     */
    public void addRegon(double dEarthOffsetX, double dNorthOffsetY, Quadrilateral re) {
        synchronized (mlockdb) {
            try {
                // A point outside the loaded block first recentres the block on it and loads the
                // 3x3 cells synchronously.
                if (!isContain(dEarthOffsetX, dNorthOffsetY)) {
                    loadData(dEarthOffsetX, dNorthOffsetY);
                }
                Point polygon[] = new Point[4];
                // Corners are scaled by RidUtil.SCALE and truncated to ints, so the scanner works
                // in pixel units.
                polygon[0] = new Point((int) (re.pt1.getX() * RidUtil.SCALE), (int) (re.pt1.getY() * RidUtil.SCALE));
                polygon[1] = new Point((int) (re.pt2.getX() * RidUtil.SCALE), (int) (re.pt2.getY() * RidUtil.SCALE));
                polygon[2] = new Point((int) (re.pt3.getX() * RidUtil.SCALE), (int) (re.pt3.getY() * RidUtil.SCALE));
                polygon[3] = new Point((int) (re.pt4.getX() * RidUtil.SCALE), (int) (re.pt4.getY() * RidUtil.SCALE));
                //扫描多边形，并获取扫描到的坐标
                List<Point> lst = ScanManager.scanRaster(polygon);
                for (Point pt : lst) {
                    // Gid of the cell that contains this scaled pixel.
                    long rid = RidUtil.double2Long4Scale(pt.x, pt.y);
                    TileSet rd = allCache.get(rid);
                    // Cell not cached yet: for each layer, fetch its rows from the layer's own
                    // table, or create and insert a blank tile when the table has none.
                    if (rd == null) {
                        for (Map.Entry<Integer, ILayer> entry : layers.entrySet()) {
                            int type = entry.getKey();
                            ILayer layer = entry.getValue();
                            //每一个Layer都对应一张表
                            String tableId = layer.getUuid();
                            int size = layer.getSize();
                            // The table name is the layer uuid in brackets; gid and type are
                            // passed as bound parameters.
                            String sql = "Select * From [" + tableId + "] Where Gid = ? And Type = ?";
                            String[] selections = new String[2];
                            selections[0] = String.valueOf(rid);
                            selections[1] = String.valueOf(layer.getType());
                            List<Tile> results = sqllite.query(sql, selections, Tile.class);
                            if (results.size() == 0) {
                                final Tile tile = new Tile();
                                tile.setGid(rid);
                                tile.setUuid(tableId);
                                tile.setType(type);
                                int row = RidUtil.long2Row(rid);
                                int col = RidUtil.long2Col(rid);
                                tile.setRow(row);
                                tile.setCol(col);
                                tile.setLen(RidUtil.len());
                                // A blank tile has height*width cells of size bytes each, all
                                // zero, which TemperatureLayer reads as empty cells.
                                byte[] pixels = new byte[RidUtil.height() * size * RidUtil.width()];
                                tile.setPixels(pixels);
                                int[] colors = new int[RidUtil.height() * RidUtil.width()];
                                tile.setColors(colors);
                                SqlParam sqlParam = new SqlParam.Builder(tableId)
                                        .selection("Gid = ? And Type = ?", new String[]{String.valueOf(rid), String.valueOf(type)}).build();
                                // Inserts the blank tile's content values with the REPLACE
                                // strategy before caching it.
                                sqllite.insert(sqlParam, 0, 1, Strategy.REPLACE, new InsertCallback() {
                                    @Override
                                    public ContentValues insertReal(int position) {
                                        return tile.getContentValues();
                                    }
                                });
                                Log.d(TAG, "写入:" + rid);
                                allCache.put(rid, tile);
                            } else {
                                for (Tile tile : results) {
                                    tile.analysis(layer);
                                    allCache.put(tile.getGid(), tile);
                                }
                            }
                        }
                        // Read again so that the newly cached set is the one marked changed below.
                        rd = allCache.get(rid);
                    }
                    if (rd != null) {
                        // Flags the set so that the save loop or stop writes it back.
                        rd.setIsChanged(true);
                    }
                    // Position of the pixel inside the cell, relative to the cell's left and top
                    // edges; for example, with width W, a point 3 rows below top and 5 columns
                    // right of left gives index (3-1)*W+5 = 2W+5.
                    int left = RidUtil.long2Left4Scale(rid);
                    int top = RidUtil.long2Top4Scale(rid);
                    int row = Math.abs(top - pt.y);
                    int col = Math.abs(pt.x - left);
                    int width = RidUtil.width();
                    for (Map.Entry<Integer, ILayer> entry : layers.entrySet()) {
                        ILayer layer = entry.getValue();
                        int type = layer.getType();
                        float value = re.value;
                        int index = (row - 1) * width + col;
                        // Each layer decides whether to store the value; a failed parse is only
                        // logged.
                        fillPixels(rid, type, index, value, layer);
                    }
                }
                lst.clear();
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    /**
     * 根据Layer组装新的数据
     * @param rid
     * @param type
     * @param index
     * @param obj
     * @param layer
     */
    private void fillPixels(long rid, int type, int index, Object obj, ILayer layer) {
        try {
            // A missing set throws here and is only logged, while a missing tile is passed on to
            // the layer as null.
            Tile tile = allCache.get(rid).get(type);
            boolean isParser = layer.parser(tile, index, obj);
            if (!isParser) {
                Log.d(TAG, "fillPixels:解析失败");
            }
        } catch (Exception ex) {
            Log.e(TAG, "fillPixels:" + ex.getMessage());
        }
    }

    public int getCurrentLayer() {
        return currentLayer;
    }

    public void setCurrentLayer(int currentLayer) {
        this.currentLayer = currentLayer;
    }

    /**
     * Uses currentLayer as the type; returns null when the cell is not cached.
     */
    public Tile getTile(long gid) {
        TileSet ts = allCache.get(gid);
        return ts != null ? ts.get(currentLayer) : null;
    }

    public Tile getTile(int type, long gid) {
        TileSet ts = allCache.get(gid);
        return ts != null ? ts.get(type) : null;
    }

    /**
     * 加载数据区域块,并完成解析
     * @param bForceLoadData
     * @param col
     * @param row
     */
    private void loadAllData(boolean bForceLoadData, int col, int row) {
        synchronized (mlockdb) {
            final TileSet[] tmpRGridMapMap;
            // curindex 0 means regonDataArray1 is published, so the other buffer is the one filled
            // here.
            if (curindex == 0) {
                tmpRGridMapMap = regonDataArray2;
            } else {
                tmpRGridMapMap = regonDataArray1;
            }
            // With R_LINECOUNT 3 the loops take i and j over 0..1 and emit 1+2+2+4 = 9 gids: the
            // centre, the cells above and below, left and right, then the four diagonals; with 5
            // they would emit 1+4+4+16 = 25, which matches the array size.
            int copy = 0;
            //列是X，行是Y，col代表中心点的col，row代表中心点的row
            final long list[] = new long[R_LINECOUNT * R_LINECOUNT];
            //以中心点向外生成3*3区域的Gid
            for (int i = 0; i <= R_LINECOUNT / 2; i++) {
                for (int j = 0; j <= R_LINECOUNT / 2; j++) {
                    if (i == 0 && j == i) {//中心处
                        list[copy++] = RidUtil.int2Long(col - i, row - j);
                    } else if (i == 0 && j != i) {//垂直方向
                        list[copy++] = RidUtil.int2Long(col, row - j);
                        list[copy++] = RidUtil.int2Long(col, row + j);
                    } else if (j == 0 && j != i) {//水平方向
                        list[copy++] = RidUtil.int2Long(col - i, row);
                        list[copy++] = RidUtil.int2Long(col + i, row);
                    } else {
                        list[copy++] = RidUtil.int2Long(col - i, row - j);
                        list[copy++] = RidUtil.int2Long(col + i, row - j);
                        list[copy++] = RidUtil.int2Long(col - i, row + j);
                        list[copy++] = RidUtil.int2Long(col + i, row + j);
                    }
                }
            }
            // Placeholder sets carry only the gid of each cell missing from the cache; LoadingData
            // fills the cache from the database for those gids.
            ArrayList<TileSet> needLoadlist = new ArrayList<TileSet>();
            //获取现有缓存的数据
            if (!bForceLoadData) {
                for (int i = 0; i < list.length; i++) {
                    TileSet mrid = allCache.get(list[i]);
                    if (mrid != null) {
                        tmpRGridMapMap[i] = mrid;
                    } else {
                        TileSet rd = new TileSet(list[i]);
                        needLoadlist.add(rd);
                        tmpRGridMapMap[i] = rd;
                    }
                }
            } else {
                //强制重新加载全部区域
                for (int i = 0; i < list.length; i++) {
                    // Force mode clears both buffers and treats every cell as missing, ignoring
                    // any cached sets.
                    regonDataArray1[i] = null;
                    regonDataArray2[i] = null;
                    TileSet rd = new TileSet(list[i]);
                    tmpRGridMapMap[i] = rd;
                    needLoadlist.add(rd);
                }
            }
            if (needLoadlist.size() > 0) {
                //数据不在队列中，去查询数据
                Runnable t = new LoadingData(needLoadlist);
                // run() is called directly, so the load happens on this thread while mlockdb is
                // held.
                t.run();
            }
            // The swap comes only after loading, so isContain sees the old block until the new one
            // is fully built.
            curindex = curindex == 0 ? 1 : 0;
            curRegonDataArray = tmpRGridMapMap;
        }
    }

    /**
     * 异步加载数据
     * @param rid
     */
    public void asynLoadData(long rid) {
        int col = RidUtil.long2Col(rid);
        int row = RidUtil.long2Row(rid);
        Runnable t = new LoadAllDataThread(col, row);
        executor.submit(t);
        // The centre and the cache gid change at once, before the queued block load has run.
        centerRid = rid;
        //缓存队列中心Grid设置
        allCache.setGid(rid);
    }

    /**
     * 加载数据
     * @param dEarthOffsetX
     * @param dNorthOffsetY
     */
    private void loadData(double dEarthOffsetX, double dNorthOffsetY) {
        // Unlike asynLoadData, this loads the block first and updates centerRid afterwards.
        int col = RidUtil.col(dEarthOffsetX);
        int row = RidUtil.row(dNorthOffsetY);
        loadAllData(false, col, row);
        centerRid = RidUtil.double2Long(dEarthOffsetX, dNorthOffsetY);
        //缓存队列中心Grid设置
        allCache.setGid(centerRid);
        Log.e(TAG, "九宫格中心点：" + centerRid);
    }

    /**
     * 保存修改过的数据并停止缓存
     * @return
     */
    public boolean stop() {
        // Clearing the flag ends the save loop after its current sleep; shutdown lets queued and
        // running tasks finish but accepts no new ones.
        isStart.set(false);
        executor.shutdown();
        try {
            // Final flush of every set still flagged changed, using the same writes as
            // CacheDataThread.
            ConcurrentHashMap<Long, TileSet> mdatas = allCache.getDataQueue();
            for (TileSet sets : mdatas.values()) {
                boolean isChange = sets.getIsChanged();
                if (isChange) {
                    for (final Tile tile : sets.getTileSet().values()) {
                        String db = tile.getUuid();
                        long rid = tile.getGid();
                        int type = tile.getType();
                        SqlParam sqlParam = new SqlParam.Builder(db)
                                .selection("Gid = ? And Type = ?", new String[]{String.valueOf(rid), String.valueOf(type)}).build();
                        sqllite.update(sqlParam, Strategy.REPLACE, 0, 1, new UpdateCallback() {
                            @Override
                            public ContentValues updateReal(int position) {
                                return tile.getContentValues();
                            }
                        });
                    }
                    sets.setIsChanged(false);
                }
            }
            // After this the cache field is null; true means the flush finished without an
            // exception.
            allCache.reset();
            allCache = null;
            return true;
        } catch (Exception ex) {
            Log.e(TAG, "stop Exception:" + ex.getMessage());
            return false;
        }
    }

    /**
     * 内部加载区域信息
     */
    class LoadingData implements Runnable {
        /**
         * Only the gids of these sets are read.
         */
        private List<TileSet> needLoad = new ArrayList<>();

        private LoadingData(List<TileSet> lst) {
            this.needLoad = lst;
        }

        @Override
        public void run() {
            try {
                long btime = System.currentTimeMillis();
                // For each gid and each layer, every row the table returns for that gid and type
                // becomes a Tile, which the layer decodes and which is cached under the gid; when
                // the table has no rows, nothing is cached.
                for (TileSet rd : needLoad) {
                    final long rid = rd.getGid();
                    Log.d(TAG, "开始加载区域块:" + rid);
                    for (Map.Entry<Integer, ILayer> entry : layers.entrySet()) {
                        int type = entry.getKey();
                        final ILayer layer = entry.getValue();
                        // Queries each layer's own table.
                        SqlParam sqlParam = new SqlParam.Builder(layer.getUuid())
                                .selection("Gid = ? And Type = ?", new String[]{String.valueOf(rid), String.valueOf(type)}).build();
                        sqllite.query(sqlParam, new QueryCallback() {
                            @Override
                            protected void queryReal(Cursor cursor) {
                                Tile tile = new Tile();
                                tile.fromDdCursor(cursor);
                                tile.analysis(layer);
                                allCache.put(rid, tile);
                            }

                            @Override
                            protected void queryEmptyReal(String msg) {
                            }
                        });
                    }
                }
                Log.d(TAG, "区域信息查询结束: " + (System.currentTimeMillis() - btime));
            } catch (Exception ex) {
                Log.e(TAG, "LoadingData:" + ex.getMessage());
            }
        }
    }

    /**
     * 将数据保存进入数据库
     */
    class CacheDataThread implements Runnable {
        @Override
        public void run() {
            // Every five seconds, writes back each changed set's tiles with REPLACE, keyed by gid
            // and type, then clears the set's flag; any exception, including an interrupt during
            // the sleep, is logged and the loop goes on while isStart holds.
            while (isStart.get()) {
                try {
                    ConcurrentHashMap<Long, TileSet> mdatas = allCache.getDataQueue();
                    for (TileSet sets : mdatas.values()) {
                        boolean isChange = sets.getIsChanged();
                        if (isChange) {
                            for (final Tile tile : sets.getTileSet().values()) {
                                String db = tile.getUuid();
                                long rid = tile.getGid();
                                int type = tile.getType();
                                SqlParam sqlParam = new SqlParam.Builder(db)
                                        .selection("Gid = ? And Type = ?", new String[]{String.valueOf(rid), String.valueOf(type)}).build();
                                sqllite.update(sqlParam, Strategy.REPLACE, 0, 1, new UpdateCallback() {
                                    @Override
                                    public ContentValues updateReal(int position) {
                                        return tile.getContentValues();
                                    }
                                });
                            }
                            sets.setIsChanged(false);
                        }
                    }
                    Thread.sleep(5000);
                } catch (Exception ex) {
                    Log.e(TAG, "CacheDataThread:" + ex.getMessage());
                }
            }
        }
    }

    /**
     * Pool task that runs the non-forced block load for the given centre cell.
     */
    class LoadAllDataThread implements Runnable {
        private int col;
        private int row;

        public LoadAllDataThread(int col, int row) {
            this.col = col;
            this.row = row;
        }

        @Override
        public void run() {
            loadAllData(false, col, row);
        }
    }

    /**
     * CAD文件加载线程
     */
    class LoadCADDataThread implements Runnable {
        @Override
        public void run() {
            try {
                //通过dao创建
                RoadModelDao roadModelDao = new RoadModelDaoImpl();
                SqlParam sqlParam = new SqlParam.Builder("Road").build();
                List<RoadModel> roadData = roadModelDao.queryAll(sqlParam);
                // An empty table leaves both road buffers and the flag unchanged.
                if (roadData.size() == 0) {
                    return;
                }
                // Sorts by mile value, ascending.
                Collections.sort(roadData, new Comparator<RoadModel>() {
                    @Override
                    public int compare(RoadModel o1, RoadModel o2) {
                        // Mile strings are turned into numbers with MileUtil.toValue before they
                        // are compared, so the ordering is numeric, not textual.
                        String preV = o2.getMile();
                        String nextV = o1.getMile();
                        double v = MileUtil.toValue(nextV);
                        double vv = MileUtil.toValue(preV);
                        return Double.compare(v, vv);
                    }
                });
                // Fills the buffer getRoadModels is not returning, then flips the flag so callers
                // switch to it.
                if (isChangeCad.get()) {
                    roadModels_bk.clear();
                    roadModels_bk.addAll(roadData);
                    isChangeCad.set(false);
                } else {
                    roadModels.clear();
                    roadModels.addAll(roadData);
                    isChangeCad.set(true);
                }
            } catch (Exception ex) {
                Log.e(TAG, "LoadCADDataThread:" + ex.getMessage());
            }
        }
    }

    /**
     * 加载Edge
     */
    class LoadingEdge implements Runnable {
        private String taskId;

        private LoadingEdge(String taskId) {
            this.taskId = taskId;
        }

        @Override
        public void run() {
            // Held for the whole reload, so concurrent loads of the edge list run one after
            // another.
            synchronized (lsCad) {
                try {
                    // The list is cleared before the query, so a failed query leaves it empty.
                    lsCad.clear();
                    EdgeDao edgeDao = new EdgeDaoImpl();
                    SqlParam sqlParam = new SqlParam.Builder("EdgeModel")
                            .selection("SiteIntervalId = ?",new String[] {taskId}).orderBy("OrderNumber").build();
                    List<EdgeModel> lst = edgeDao.queryAll(sqlParam);
                    if (lst.size() > 0) {
                        lsCad.addAll(lst);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "LoadingEdge:" + ex.getMessage());
                }
            }
        }
    }
}
