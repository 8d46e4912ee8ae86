/*
 * Builds a back-and-forth coverage path over the outline held in the storehouse and repeats it for
 * several passes. Both clearing methods need setStorehouse and setParams first, and
 * clearing(float) also needs setMileage. clearing(float) maps the outline into mileage
 * coordinates, rasterizes it with ScanManagerClearing and maps the grid points back.
 * clearing(boolean) instead snaps the raw outline to a 2 by 0.5 grid and sweeps each row of its
 * bounding box. Both then append params.getTarget() / 2 copies of that single pass, at least one,
 * reversing every second copy.
 */
package com.tj.cn.baseframework.bus.tile.clearing;

import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.Mileage;

import java.util.ArrayList;
import java.util.List;

public class Clearing {

    private Storehouse storehouse;      //仓库
    private Params params;      //参数
    private Mileage mileage;    //计算工具类

    final static private float ROW = 2;         // 行间距：米
    final static private float COL = (float) 0.5;         // 列间距：米

    public Clearing() {

    }


    public Storehouse getStorehouse() {
        return storehouse;
    }

    public void setStorehouse(Storehouse storehouse) {
        this.storehouse = storehouse;
    }

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public Mileage getMileage() {
        return mileage;
    }

    public void setMileage(Mileage mileage) {
        this.mileage = mileage;
    }


    /**
     * dis is the spacing of points along a scan row, and rows are params.getWidth() -
     * params.getLap() apart; width 3, lap 1 and dis 1.0 give row spacing 2 and column spacing 1,
     * both truncated to int.
     */
    public List<Point2D> clearing(float dis) {

        float step = params.getWidth() / 2;
        final int N = storehouse.getPts().size();

        PtInt[] polygon = new PtInt[N];
        int scale = 1;
        int x;
        int y;

        int rasterSpacingX = (int) (dis * scale);//此处需要注意-单独判定覆盖
        int rasterSpacingY = (int) ((params.getWidth() - params.getLap()) * scale);         //这个步距还需要计算

        for (int i = 0; i < N; i++) {
            Point2D point = (Point2D) storehouse.getPts().get(i);
            double[] tmp = mileage.coord2Mileage(point.getX(), point.getY());
            x = (int) (tmp[0] * scale);
            y = (int) (tmp[1] * scale);
            polygon[i] = new PtInt(x, y);
        }
        // Each kept row contributes its points forward and then backward, so a single pass already
        // goes out and back along every row.
        List<RtPt> rtPts = ScanManagerClearing.scanRaster(polygon, rasterSpacingX, rasterSpacingY);
        List<Point2D> tracks = new ArrayList<>();

        for (RtPt pt : rtPts) {
            double disX = (pt.col * 1.0 / scale);
            double disY = (pt.row * 1.0 / scale);
            double[] coord = mileage.mileage2Coord(disX, disY);
            Point2D point = new Point2D(coord[0], coord[1]);
            tracks.add(point);
        }

        int single = tracks.size();//单圈坐标数目
        rtPts.clear();
        // getTarget() 5 gives 5 / 2 = 2 copies, while 0 or 1 gives 0, which is raised to one copy.
        int target = params.getTarget() / 2;
        if (target == 0) {
            target = 1;
        }
        List<Point2D> all = new ArrayList<>(single * target);

        for (int index = 0; index < target; index++) {

            // Even copies keep the pass order and odd copies reverse it, so each copy starts where
            // the previous one ended.
            boolean isEnvenCircle = isEven(index);
            if (isEnvenCircle) {
                for (int S = 0; S < single; S++) {
                    Point2D point2D = tracks.get(S);
                    all.add(point2D);
                }
            } else {
                for (int S = single - 1; S >= 0; S--) {
                    Point2D point2D = tracks.get(S);
                    all.add(point2D);
                }
            }
        }
        tracks.clear();
        return all;
    }




    /**
     * @param isEven 是否是偶数
     */
    public List<Point2D> clearing(boolean isEven) {
        // Finds the bounding box of the outline in grid units, with rows taken from x and columns
        // from y.
        final int N = storehouse.getPts().size();

        int row;
        int col;
        int maxRow = 0;
        int minRow = 0;
        int maxCol = 0;
        int minCol = 0;

        for (int i = 0; i < N; i++) {
            Point2D point = (Point2D) storehouse.getPts().get(i);

            row = caculateRow(isEven, point.getX());      //计算行
            col = caculateCol(point.getY());      //计算列

            // The first point seeds all four bounds, so the box is not stretched toward the
            // starting zeros.
            if (i == 0) {
                maxRow = row;
                minRow = row;
                maxCol = col;
                minCol = col;
            }

            if (row < minRow) {
                minRow = row;
            }

            if (row > maxRow) {
                maxRow = row;
            }

            if (col < minCol) {
                minCol = col;
            }

            if (col > maxCol) {
                maxCol = col;
            }

        }


        List<Point2D> tracks = new ArrayList<>();
        double tmpX;
        double tmpY;

        for (int i = minRow; i <= maxRow; i++) {

            if ((i == 0) && isEven) continue;               //偶数模式下跳过0行

            // The forward run stops at maxCol - 1 and the backward run starts at maxCol, so the
            // turning column appears once; minCol -2 and maxCol 3 give 5 forward and 6 backward
            // points.
            for (int j = minCol; j < maxCol; j++) {
                tmpY = j / 2f;
                tmpX = i * 2;
                Point2D point2D = new Point2D(tmpX, tmpY);
                tracks.add(point2D);
            }
            for (int k = maxCol; k >= minCol; k--) {
                tmpY = k / 2f;
                tmpX = i * 2;
                Point2D point2D = new Point2D(tmpX, tmpY);
                tracks.add(point2D);
            }
        }

        int single = tracks.size();//单圈坐标数目
        int target = params.getTarget() / 2;
        if (target == 0) {
            target = 1;
        }

        List<Point2D> all = new ArrayList<>(single * target);

        for (int index = 0; index < target; index++) {

            boolean isEnvenCircle = isEven(index);
            if (isEnvenCircle) {
                for (int S = 0; S < single; S++) {
                    Point2D point2D = tracks.get(S);
                    all.add(point2D);
                }
            } else {
                for (int S = single - 1; S >= 0; S--) {
                    Point2D point2D = tracks.get(S);
                    all.add(point2D);
                }
            }

        }
        tracks.clear();
        return all;
    }

    /**
     * Rounds y / 0.5 away from zero so the grid covers the outline: 1.2 gives ceil(2.4) = 3 and
     * -1.2 gives floor(-2.4) = -3.
     */
    private int caculateCol(double col) {
        int ret;
        if (col < 0) {
            ret = (int) Math.floor(col / COL);
        } else {
            ret = (int) Math.ceil(col / COL);
        }
        return ret;
    }

    /**
     * In even mode x / 2 is rounded away from zero, so 3 gives 2. Otherwise the band from -1 to 1
     * is row 0, and values outside it are first shifted 1 toward zero, so 3.5 gives ceil(1.25) = 2
     * and -3.5 gives -2.
     */
    private int caculateRow(boolean isEven, double offset) {
        int ret;
        if (isEven) {
            if (offset >= 0) {
                ret = (int) Math.ceil(offset / ROW);
            } else {
                ret = (int) Math.floor(offset / ROW);
            }
        } else {
            if (offset < -1 || offset > 1) {
                if (offset < 0) {
                    ret = (int) Math.floor((offset + 1) / ROW);              //-1 以下从 -1 起算
                } else {
                    ret = (int) Math.ceil((offset - 1) / ROW);              //1 以上从 1 起算
                }
            } else {
                ret = 0;            //-1 到 1 之间为 0 行
            }
        }
        return ret;
    }

    private boolean isEven(int index) {
        return index % 2 == 0;
    }


}
