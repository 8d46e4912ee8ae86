/*
 * Keeps one process-wide R-tree spatial index over pile points so that the pile nearest to a
 * coordinate can be found. init must run before getInstance, which throws otherwise. buildRTree
 * indexes each pile under its position in the given list and keeps that list, so find can map the
 * IDs the index returns back to pile models. buildRTree also records the middle of the index
 * bounds, which getBound returns.
 */
package com.tj.cn.baseframework.bus.crcs;

import android.util.Log;

import com.infomatiq.jsi.Point;
import com.infomatiq.jsi.Rectangle;
import com.infomatiq.jsi.SpatialIndex;
import com.infomatiq.jsi.rtree.RTree;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.track.base.module.Point2D;

import gnu.trove.TIntProcedure;

import java.util.List;

public class RTreeManager {

    private static final String TAG = "RTreeManager";
    /**
     * Set only by init, and each call to init replaces it with a new, empty index.
     */
    private static RTreeManager instance;

    private Point2D center = new Point2D();
    private SpatialIndex si;
    private List<PilePointModel> piles;

    public List<PilePointModel> getPiles() {
        return piles;
    }

    public static RTreeManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("RTreeManager isn't init");
        }
        return instance;
    }

    public static void init(){
        instance = new RTreeManager();
    }

    private RTreeManager() {
        si = new RTree();
        si.init(null);
    }

    public Point2D getBound() {
        return center;
    }

    public void buildRTree(List<PilePointModel> list){
        try {
            long t = System.currentTimeMillis();
            int size = list.size();
            // The list is kept by reference and the index stores positions in it, so reordering or
            // shrinking the list after building makes the IDs point to other piles.
            piles = list;
            for (int i = 0; i < size; i++){
                PilePointModel pile = list.get(i);
                Rectangle rt = buildMBB(pile);
                // The list position is the entry ID that find's callback later receives.
                si.add(rt, i);
            }
            System.out.println("Node数量:" + list.size() + " 构建R树耗时:" + (System.currentTimeMillis() - t));

            Rectangle bound = si.getBounds();
            System.out.println("Bound:" + bound.toString());

            // The Point2D gets the Y midpoint first and the X midpoint second; bounds of x 0..10
            // and y 20..40 give (30, 5).
            center = new Point2D((bound.minY + bound.maxY)/2.0f, (bound.minX + bound.maxX)/2.0f);
        } catch (Exception e) {
            // On any error the failure is only logged, and center keeps its earlier value.
            Log.e("RTreeManager", "buildRTree:"+ e.getMessage());
        }
    }

    /**
     * buildMBB 构建桩点MBB
     *
     * @param pile   桩点model
     * @return
     */
    private Rectangle buildMBB(PilePointModel pile){
        // Half the diameter divided by 1000: a diameter of 800 gives a half-side of 0.4, so each
        // pile becomes a square of side diameter/1000 around its design point.
        float radius = pile.getPileDiameter() / 2000.f;
        double x = pile.getDesignX();
        double y = pile.getDesignY();
        double minx = x - radius;
        double maxx = x + radius;
        double miny = y - radius;
        double maxy = y + radius;
        return new Rectangle((float) minx, (float) miny, (float) maxx, (float) maxy);
    }

    public interface RtreeCallback {
        void search(PilePointModel point);
    }

    public void find(double x, double y, RtreeCallback callback){
        if (si == null){
            Log.e(TAG, "SpatialIndex init error!!!");
        }

        Point p = new Point((float) x, (float) y);

        // With Float.MAX_VALUE as the distance limit, the nearest entry is found however far away
        // it is; the callback runs for each ID the index reports.
        si.nearest(p,
                new TIntProcedure() { // a procedure whose execute() method will be called with the results
                    public boolean execute(int i) {
                        PilePointModel point = piles.get(i);
                        if (point != null) {
                            callback.search(point);
                            return true;
                        } else {
                            return false;
                        }

                    }
                }, Float.MAX_VALUE); // Sets the distance furthest away to consider
    }

}
