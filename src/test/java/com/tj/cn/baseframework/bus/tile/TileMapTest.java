/*
 * Feeds own-roller track points into a TMS with a pass-count layer and a VCV layer. It then checks
 * cell counts, the stored VCV, the tiles kept in the per-task DB_TILE database and what MapView
 * draws. Each test opens the database through the CanBus singleton, binds a fresh TMS and Map to
 * the tile node with start, writes passes with pass, and ends with stop, which unbinds and closes
 * DB_TILE. Cells are read back by working out their tile id and in-tile index from east and north,
 * and a shadow SurfaceView draws into one shared Bitmap so the painted frame can be inspected.
 */
package com.tj.cn.baseframework.bus.tile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.TileDbComponent;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.tile.base.base.PassCountFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.VcvFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.map.IMapCallback;
import com.tj.cn.baseframework.bus.tile.base.map.Map;
import com.tj.cn.baseframework.bus.tile.base.map.MapView;
import com.tj.cn.baseframework.bus.tile.base.map.Size;
import com.tj.cn.baseframework.bus.tile.dev.LayerTypeEnum;
import com.tj.cn.baseframework.bus.tile.dev.PassCountLayer;
import com.tj.cn.baseframework.bus.tile.dev.RidUtil;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.bus.tile.dev.Tile;
import com.tj.cn.baseframework.bus.tile.dev.VcvLayer;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.utils.BaseContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Own-roller track points go through TileComponent into a TMS (tiles in DB_TILE of the task) and
 * are drawn by the tile MapView. The roller drives north at east 5 from north 2 to 3.5 with a drum
 * 2 wide, so it covers east 4..6, north 2..3.5.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, shadows = TileMapTest.ShadowBitmapSurfaceView.class)
public class TileMapTest {

    private static final int PASSCOUNT = LayerTypeEnum.PASSCOUNT.getIndex();
    private static final int VCV = LayerTypeEnum.VCV.getIndex();

    /**
     * Set again in openDb before each test, from the CanBus singleton.
     */
    private TileNode node;

    @Before
    public void openDb() {
        // The app's own Application does this; this test runs on a plain one.
        BaseContext.init(RuntimeEnvironment.getApplication());
        CanBus.Instance().getDb().open();
        node = CanBus.Instance().getTile();
    }

    private static SysTrackModel point(String task, String key, int order, double north, float vcv) {
        SysTrackModel m = new SysTrackModel();
        m.VehicleID = "R1";
        m.TaskId = task;
        m.SiteIntervalId = key;
        m.OrderNum = order;
        m.CoordX = north;
        // CoordX holds the north and CoordY the east; the drum edges at east 4 and 6 give its
        // width of 2.
        m.CoordY = 5;
        m.CoordLX = north;
        m.CoordLY = 4;
        m.CoordRX = north;
        m.CoordRY = 6;
        m.VibrateValue = vcv;
        return m;
    }

    /**
     * Order numbers first, first+1, ... along the given norths, as the Sys block path receives them.
     */
    private void pass(String task, String key, int first, float vcv, double... norths) {
        List<SysTrackModel> models = new ArrayList<>();
        for (int i = 0; i < norths.length; i++) {
            models.add(point(task, key, first + i, norths[i], vcv));
        }
        // run() is called directly, so the block is filled on the test thread and the counts are
        // in the tiles when pass returns; the latch is a fresh one that nothing here waits on.
        node.getComponent().new FillRasterBlock(models, new CountDownLatch(1)).run();
    }

    private TMS start(String task, String key, Map map) {
        TMS tms = new TMS(task, key);
        // Two layers on one TMS: pass counts, and VCV with a target value of 35.
        tms.addLyaer(PASSCOUNT, new PassCountLayer(key, LayerTypeEnum.PASSCOUNT, new PassCountFieldHelper(-1)));
        VcvFieldHelper vcvField = new VcvFieldHelper();
        vcvField.setmTargetValue(35);
        tms.addLyaer(VCV, new VcvLayer(key, LayerTypeEnum.VCV, vcvField));
        // The pass-count layer is made current, which the drawing test counts on when it looks for
        // pass-count colours.
        tms.setCurrentLayer(PASSCOUNT);
        // The registry callbacks do nothing, so a failed bind shows up only in the asserts.
        node.bindDataSource(map, tms, new RegistryCallBack() {
            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onError(String msg) {
            }
        });
        return tms;
    }

    private void stop() {
        node.unBindDataSource(null);
        CanBus.Instance().getDb().manualCloseDb("DB_TILE");
    }

    private static long rid(double east, double north) {
        // Each unit holds 20 cells per axis, so east 5.0 and north 3.0 are cell x 100, y 60, and
        // the id is that of the tile holding the cell.
        return RidUtil.double2Long4Scale(Math.floor(east * 20), Math.floor(north * 20));
    }

    private static int index(double east, double north) {
        int x = (int) Math.floor(east * 20);
        int y = (int) Math.floor(north * 20);
        long rid = RidUtil.double2Long4Scale(x, y);
        // Rows run down from the tile's top and columns from its left, so a cell at y = top - 1
        // and x = left is index 0.
        return (RidUtil.long2Top4Scale(rid) - y - 1) * RidUtil.width() + (x - RidUtil.long2Left4Scale(rid));
    }

    private static int passCount(TMS tms, Tile tile, double east, double north) {
        // A missing tile means nothing passed there, so the count is 0.
        return tile == null ? 0 : ((PassCountLayer) tms.getLayer(PASSCOUNT)).parserCount(tile, index(east, north));
    }

    private static int passCount(TMS tms, double east, double north) {
        return passCount(tms, tms.getTile(PASSCOUNT, rid(east, north)), east, north);
    }

    private static float vcv(TMS tms, double east, double north) {
        byte[] pixels = tms.getTile(VCV, rid(east, north)).getPixels();
        int i = index(east, north) * LayerTypeEnum.VCV.getSize();
        // Each cell takes VCV.getSize() bytes; bytes 1 to 4 of the cell hold the float's bits,
        // high byte first, and byte 0 is not read. Unlike passCount, this needs the tile to exist.
        int bits = (pixels[i + 1] & 0xff) << 24 | (pixels[i + 2] & 0xff) << 16 | (pixels[i + 3] & 0xff) << 8 | (pixels[i + 4] & 0xff);
        return Float.intBitsToFloat(bits);
    }

    @Test
    public void eachPassAddsOneUnderTheDrumAndVcvKeepsTheMaximum() {
        TMS tms = start("taskA", "siteA", new Map());
        pass("taskA", "siteA", 1, 40f, 2.0, 2.5, 3.0, 3.5);
        // After the northward pass from 2.0 to 3.5, east 5 and the drum edge at east 4 count 1,
        // while east 6.5 lies outside east 4..6 and north 3.6 lies beyond the last point.
        assertEquals(1, passCount(tms, 5.0, 3.0));
        assertEquals(1, passCount(tms, 4.0, 2.0));
        assertEquals(0, passCount(tms, 6.5, 3.0));
        assertEquals(0, passCount(tms, 5.0, 3.6));
        assertEquals(40f, vcv(tms, 5.0, 3.0), 0f);

        // The pass back south with VCV 30 raises the counts to 2 but leaves the stored 40, since
        // the larger value is kept.
        pass("taskA", "siteA", 11, 30f, 3.5, 3.0, 2.5, 2.0);
        assertEquals(2, passCount(tms, 5.0, 3.0));
        assertEquals(2, passCount(tms, 5.9, 2.0));
        assertEquals(40f, vcv(tms, 5.0, 3.0), 0f);
        stop();
    }

    @Test
    public void savedTilesComeBackForTheSameTaskOnly() throws Exception {
        TMS tms = start("taskB", "siteB", new Map());
        pass("taskB", "siteB", 1, 40f, 2.0, 2.5, 3.0, 3.5);
        TileDbComponent db = (TileDbComponent) CanBus.Instance().getDb().getDb("DB_TILE");
        long rid = rid(5.0, 3.0);
        // Tiles are rows of a table named after the site key, found by Gid (the tile id) and Type
        // (the layer index).
        String sql = "Select * From [siteB] Where Gid = ? And Type = ?";
        String[] args = {String.valueOf(rid), String.valueOf(PASSCOUNT)};
        // The save loop writes changed tiles every 5 s while the job runs.
        int saved = 0;
        // Polls every 200 ms for up to 8 s until the stored pass-count tile shows the pass.
        for (long end = System.currentTimeMillis() + 8000; saved == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            saved = passCount(tms, db.query(sql, args, Tile.class).get(0), 5.0, 3.0);
        }
        assertEquals(1, saved);

        TMS again = new TMS("taskB", "siteB");
        again.addLyaer(PASSCOUNT, new PassCountLayer("siteB", LayerTypeEnum.PASSCOUNT, new PassCountFieldHelper(-1)));
        // A new TMS for the same task and site loads the saved tile in the background, and the
        // loop waits up to 5 s for it.
        again.asynLoadData(rid);
        for (long end = System.currentTimeMillis() + 5000; again.getTile(PASSCOUNT, rid) == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(1, passCount(again, 5.0, 3.0));
        again.stop();
        stop();

        // With taskB's DB_TILE closed, a TMS for taskC comes with a different DB_TILE component
        // whose siteB table is empty, so saved tiles belong to their task.
        TMS other = new TMS("taskC", "siteB");
        TileDbComponent otherDb = (TileDbComponent) CanBus.Instance().getDb().getDb("DB_TILE");
        assertNotSame(db, otherDb);
        assertEquals(0, otherDb.query("Select * From [siteB]", null, Tile.class).size());
        other.stop();
        CanBus.Instance().getDb().manualCloseDb("DB_TILE");
    }

    @Test
    public void mapViewDrawsThePassCountTiles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView view = new MapView(activity);
        activity.setContentView(view);
        Map map = view.getMap();
        // Sizes the map to the 400 by 300 frame that the shadow surface draws into.
        map.reSize(new Size(ShadowBitmapSurfaceView.W, ShadowBitmapSurfaceView.H));
        // 40 units across 400 pixels: 0.1 units per pixel.
        map.setZoom(40, false);
        map.setOwnerCar("R1");
        // Starts at -1, so if the callback is never notified the last assert fails.
        final AtomicInteger underCar = new AtomicInteger(-1);
        map.setCallback(new IMapCallback() {
            @Override
            public void notifyPasscount(int passCount) {
                underCar.set(passCount);
            }
        });
        start("taskD", "siteD", map);
        // Two passes over north 2 to 6 cross every cell between east 4 and 6 twice.
        pass("taskD", "siteD", 1, 40f, 2.0, 2.5, 3.0, 3.5, 4.0, 4.5, 5.0, 5.5, 6.0);
        pass("taskD", "siteD", 11, 40f, 6.0, 5.5, 5.0, 4.5, 4.0, 3.5, 3.0, 2.5, 2.0);
        // The roller (2.2 by 4.4 units) stands at the south end, over north 0.05..4.45.
        node.getComponent().manualTrackNotify(point("taskD", "siteD", 20, 2.25, 40f));

        SurfaceHolder holder = view.getHolder();
        view.surfaceCreated(holder);
        // The wait gives MapView time to paint into the shared frame before the surface is
        // destroyed.
        Thread.sleep(500);
        view.surfaceDestroyed(holder);
        stop();

        Bitmap frame = ShadowBitmapSurfaceView.frame;
        // The colour the pass-count layer is expected to paint on cells passed twice.
        int twice = Color.argb(255, 245, 102, 102);
        int cells = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                if (frame.getPixel(x, y) == twice) {
                    cells++;
                }
            }
        }
        // North 4.45..6 beside the roller: 2 by 1.55 units at 0.1 units per pixel.
        assertTrue("pixels of pass count 2: " + cells, cells > 200);
        // The cells under the roller's point at north 2.25 were passed twice, so the callback
        // reports 2.
        assertEquals(2, underCar.get());
    }

    /**
     * Gives SurfaceViews a holder whose canvas draws into one Bitmap, as a surface would on a device.
     */
    @Implements(SurfaceView.class)
    public static class ShadowBitmapSurfaceView extends ShadowSurfaceView {
        static final int W = 400;
        static final int H = 300;
        /**
         * Static, so one Bitmap is shared by every view that uses this shadow and is kept between
         * tests in this class; it is created on the first lockCanvas.
         */
        static Bitmap frame;

        private final SurfaceHolder holder = new SurfaceHolder() {
            @Override
            public void addCallback(Callback callback) {
            }

            @Override
            public void removeCallback(Callback callback) {
            }

            @Override
            public boolean isCreating() {
                return false;
            }

            @Override
            public void setType(int type) {
            }

            @Override
            public void setFixedSize(int width, int height) {
            }

            @Override
            public void setSizeFromLayout() {
            }

            @Override
            public void setFormat(int format) {
            }

            @Override
            public void setKeepScreenOn(boolean screenOn) {
            }

            @Override
            public Canvas lockCanvas() {
                if (frame == null) {
                    frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
                }
                // A new Canvas every time, but always over the same frame, so whatever one draw
                // leaves stays there for the next.
                return new Canvas(frame);
            }

            @Override
            public Canvas lockCanvas(Rect dirty) {
                return lockCanvas();
            }

            // Nothing to post, because the canvas has already drawn into frame.
            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }

            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, W, H);
            }

            @Override
            public Surface getSurface() {
                return null;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }
}
