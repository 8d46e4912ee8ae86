/*
 * Keeps a view window over world coordinates and draws it into a Bitmap: coloured raster cells
 * from the CrcsSource cache, then a dashed white CAD boundary. The window is a center, a zoom
 * (world units across the canvas width) and a pixel size. Each change of center, zoom or size
 * recomputes the world-space left-top corner, which drawing and the coordinate conversions read.
 * It also recomputes an envelope 1.2 times the view. setCenterEx and setCenter2 also request an
 * asynchronous load when the center cell id differs from the source's. Cars are tracked by id, and
 * updating the owner car moves the view onto it.
 */
package com.tj.cn.baseframework.bus.crcs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.tj.cn.baseframework.bus.tile.base.base.IFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.PassCountFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.map.Car;
import com.tj.cn.baseframework.bus.tile.base.map.Size;
import com.tj.cn.baseframework.bus.tile.base.map.Transform;
import com.tj.cn.baseframework.bus.tile.dev.RidUtil;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.commonutils.track.base.module.BoundingBox;
import com.tj.cn.commonutils.track.base.module.Point2D;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类描述：此类为车行轨迹绘制类，地图中地图显示单元
 * 备注：核心类，为热点绘制中心
 */
public class Map {
    private static final String TAG = "Map";
    // 字段选取辅类
    private IFieldHelper _passCountFieldHelper = new PassCountFieldHelper(-1);
    /**
     * Starts as the default pass-count helper; setFieldHelper swaps it and falls back to the
     * default when given null.
     */
    private IFieldHelper curFieldHelper = _passCountFieldHelper;

    // 管理图层
    private boolean bMapChanged = true;

    // 用于绘制区域的大小和颜色
    private static final int gridSizeX = 10;
    private static final int gridSizeY = 10;
    private Paint regionPaint = new Paint();
    // 用于绘制cad边界线
    private Paint _LinePaint = new Paint();
    private Point2D curPoint = new Point2D();

    /**
     * Cars keyed by id; refreshCar creates an entry the first time an id is seen and removeCar
     * drops it.
     */
    private ConcurrentHashMap<String, Car> cars = new ConcurrentHashMap<>();
    // 记录cad数据的点
    private List<Point2D> cadPoints = new ArrayList<Point2D>();
    private boolean isRotary = false;

    /**
     * 构造方法，按给定画布大小初始化地图
     */
    public Map(Size size) {
        setBackColor(-1);
        _MapTransform = new Matrix();
        MapTransformInverted = new Matrix();
        // _Center must exist before setSize, because setSize reads it to compute the left-top
        // corner.
        _Center = new Point2D(0, 0);
        _PixelAspectRatio = 1f;
        _Zoom = size.getWidth() * 0.1f;
        setSize(size);
        // setSize does not update the pixel size, so setZoom follows it. On an 853-wide canvas the
        // limits become 170.6 and 85.3, the zoom 85.3 and each pixel 0.1 world units. No data
        // source is set yet, so no load is requested here.
        setZoom(getMinimumZoom(), false);
        // 设置绘制规则
        regionPaint.setColor(Color.GREEN);
        regionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        min = new Point2D();
        max = new Point2D();
        box = new BoundingBox(min, max);
    }

    public void setCurPoint(Point2D curPoint) {
        this.curPoint = curPoint;
    }

    /**
     * isOwner is only used when the car is first created; later calls update just position and
     * heading.
     */
    public void refreshCar(String id, Point2D point, float degress, boolean isOwner) {
        Car car = cars.get(id);
        if (car == null) {
            car = new Car(id, isOwner);
            cars.put(id, car);
        }
        car.setCurPoint(point);
        car.setmDegress(degress);

        // When id matches ownerCar the view recenters on the point through setCenterEx, which may
        // also request a data load; a null ownerCar never matches.
        if (id.equals(ownerCar)) {
            curPoint = point;
            setCenterEx(point);
        }
    }

    public void removeCar(String id) {
        cars.remove(id);
    }

    private int _disclaimerLocation;
    private Typeface _disclaimerFont;

    /**
     * Id of the car the view follows; refreshCar compares each updated id against it.
     */
    private String ownerCar;

    public String getOwnerCar() {
        return ownerCar;
    }

    public void setOwnerCar(String ownerCar) {
        this.ownerCar = ownerCar;
    }

    public Map() {
        this(new Size(853, 613));
    }

    // 获取当前定位点
    public Point2D getCurPoint() {
        return curPoint;
    }

    // 是否绘制地图
    public boolean getMapChanged() {
        return bMapChanged;
    }


    // 创建数据源
    private CrcsSource _DataSource;

    public void setDataSource(CrcsSource ds) {
        _DataSource = ds;
    }

    public CrcsSource getDataSource() {
        return _DataSource;
    }


    public void setCadPoints(List<Point2D> points) {
        this.cadPoints = points;
    }

    public boolean isRotary() {
        return isRotary;
    }

    public void setRotary() {
        // Toggles rather than sets, so two calls restore the previous value.
        isRotary = !isRotary;
    }

    /**
     * 设置字段选取辅助类
     */
    public synchronized boolean setFieldHelper(IFieldHelper fh) {
        // No change is allowed while no data source is set, and the result is false. Otherwise
        // null restores the default pass-count helper and the result is true.
        boolean bsuc = false;
        if (_DataSource == null) {
            return bsuc;
        }


        if (fh == null) {
            curFieldHelper = _passCountFieldHelper;
            bsuc = true;
        } else {
            curFieldHelper = fh;
            bsuc = true;
        }

        return bsuc;
    }

    public IFieldHelper getCurFieldHelper() {
        return curFieldHelper;
    }

    // 合并高低位两个int为一个long
    private long combineInt2Long(int h32, int l32) {
        // h32 fills the upper 32 bits and l32 the lower 32. Masking l32 with 0xFFFFFFFFL stops
        // sign extension from overwriting the high half, e.g. h32 1 and l32 -1 give
        // 0x00000001FFFFFFFF.
        long m = 0xFFFFFFFF00000000l;
        m = m & ((long) h32 << 32);
        return m | ((long) l32 & 0xFFFFFFFFL);
    }

    /**
     * 获取一个点在地图上的像素坐标
     */
    private float[] getPixelPoint(float[] ret, double x, double y) {
        // Screen y grows downward while world y grows upward, hence left-top y minus y. For
        // example, left-top (10, 20), pixel size 0.5 and point (12, 19) give pixel (4, 2).
        ret[0] = (float) ((x - _LeftTop.getX()) / _PixelSize);
        ret[1] = (float) ((_LeftTop.getY() - y) / _PixelSize);
        return ret;
    }

    /**
     * 包含性判断，判断一个地理坐标是否包含在本地图范围内
     */
    public boolean contains(Point2D pt) {
        // Tests against the envelope, which is 1.2 times the view, so points slightly off screen
        // still count.
        return _Envelope.Contains(pt);
    }

    public void RenderMapV(Bitmap bmp) {
        drawRaster(bmp);
    }


    private Point2D _LeftTop;
    // 未来扩展，这步操作可以交给客户端或者缓存
    private BoundingBox box;
    private Point2D min;
    private Point2D max;

    private BoundingBox generalBox(int col, int row) {
        // Writes into and returns the same shared min, max and box objects on every call, so a
        // caller must use the result before calling again. The box spans 2 units in x from col and
        // 0.5 units in y below row.
        min.setX(col);
        max.setX(col + 2f);
        min.setY(row - 0.5f);
        max.setY(row);
        box.setMin(min);
        box.setMax(max);
        return box;
    }


    private void drawRaster(Bitmap bmp) {

        try {
            Canvas g = new Canvas(bmp); // 必须 new 一个Canvas,不然不显示
            // The background is filled before the data-source check, so without a source the
            // bitmap is only cleared to the background colour.
            g.drawColor(_BackgroundColor);

            if (null == _DataSource) {
                return;
            }
            //对左上角存一份Class变量，保证计算是地址无变化，内部值发生变化
            Point2D tmpLeftTop = _LeftTop.clone();

            // Each cache entry holds nested maps of rasters, and every cell is drawn as one filled
            // rectangle.
            CrcsRasterCacheQueue queue = _DataSource.getCache();
            // When isEven is false each row shifts by 1 world unit, up for rows of 0 or less and
            // down for positive rows.
            boolean isAsc = _DataSource.isEven();
            for (CrcsRasterData data : queue.getDataQueue().values()) {
                for (ConcurrentHashMap<Integer, CrcsRaster> subRaster : data.rasters.values()) {
                    try {
                        for (CrcsRaster r : subRaster.values()) {
                            try {
                                // Cell positions are offsets from a base of 50000 on both axes;
                                // the CAD edges below use the same base.
                                float middle_x = 50000.0f;
                                float middle_y = 50000.0f;
                                // x=a*100+delX=b*100+delY 则image不移动
                                int left = (int) (((100f * middle_x + 50f * (r.col - (r.col >= 0 ? 1 : 0))) - (100 * tmpLeftTop.getX())) / (100f * _PixelSize));
                                // Cells are 0.5 world units wide, with left edge at x = 50000 +
                                // 0.5*(col-1) for col >= 0 and 50000 + 0.5*col for negative col.
                                // With pixel size 0.1, left-top x 49990 and col 3: left = (5000100
                                // - 4999000) / 10 = 110 and right = 110 + 5 = 115.
                                int right = (int) (left + 50f / (100f * _PixelSize));
                                // Rows are 2 world units tall. The top edge lies at y = 50000 +
                                // 2*(1 - row) for positive rows and 50000 - 2*row otherwise, plus
                                // any isEven shift. With pixel size 0.1, left-top y 50010, row 2
                                // and isEven true, top = (50010 - 49998) / 0.1 = 120.
                                int top = (int) ((100 * tmpLeftTop.getY() - 100 * (r.row <= 0 ? 1 : -1) * (isAsc ? 0 : 1) - (100f * middle_y + 200f * (-1 * r.row + (r.row > 0 ? 1 : 0)))) / (100f * _PixelSize));
                                // bottom is 2/pixelSize pixels less than top, 100 against 120 in
                                // the example above.
                                int bottom = top - (int) (200f / (100 * _PixelSize));
                                Rect rect = new Rect(left, top, right, bottom);

                                // The pass-count helper colours by passCount; any other helper
                                // colours by vcv.
                                if (curFieldHelper instanceof PassCountFieldHelper) {
                                    int color = curFieldHelper.getColor(r.passCount);
                                    regionPaint.setColor(color);
                                } else {
                                    int color = curFieldHelper.getColor(r.vcv);
                                    regionPaint.setColor(color);
                                }
                                g.drawRect(rect, regionPaint);
                            } catch (Exception e) {
                                // A failing cell is logged and skipped so the remaining cells
                                // still draw.
                                Log.e(TAG, "单元格绘制错误:" + e.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "块区域绘制错误:" + e.getCause().getMessage());
                    }
                }

            }
            // The boundary paint is set up again on every draw: white, a 2-pixel stroke, dashes of
            // 13 on and 13 off.
            _LinePaint.setColor(Color.WHITE);
            _LinePaint
                    .setStyle(Paint.Style.STROKE);//设置非填充
            // 设置画笔的宽度为2
            _LinePaint.setStrokeWidth(2);
            // 设置边框线为虚线
            PathEffect effects = new DashPathEffect(new float[]{13, 13}, 0);
            _LinePaint.setPathEffect(effects);

            // The boundary comes from the data source's CAD edges, not from cadPoints.
            List<EdgeModel> cadData = _DataSource.getCadData();
            Path path = new Path();
            // 定义路径的起点

            for (int i = 0; i < cadData.size(); i++) {
                // Each edge maps to world x = 50000 + mileage and y = 50000 - offset, then to
                // pixels as the cells do. Mileage 5, offset 2, left-top (49990, 50010) and pixel
                // size 0.1 give (150, 120).
                EdgeModel edgeModel = cadData.get(i);
                //混合坐标转屏幕坐标
                int leftX = (int) (((50000.0 + edgeModel.getMileage()) - tmpLeftTop.getX()) / _PixelSize);
                int leftY = (int) ((tmpLeftTop.getY() - (50000 + edgeModel.getOffset() * -1.0)) / _PixelSize);
                // The first point starts the path and the last closes it back to the start. An
                // empty list draws nothing, and a single point only moves the pen.
                if (i == 0) {
                    path.moveTo(leftX, leftY);
                } else if (i == cadData.size() - 1) {
                    path.lineTo(leftX, leftY);
                    path.close();
                } else {
                    path.lineTo(leftX, leftY);
                }
            }
            g.drawPath(path, _LinePaint);
        } catch (Exception e) {
            // Any other failure ends the frame early and is only logged.
            Log.e(TAG, "drawRaster:" + e.getMessage());
        }
    }

    @Override
    public final Map clone() {
        // Starts from a default 853x613 map and copies view settings only. Cars, the data source,
        // the owner id, the field helper and CAD points are not carried over. The center and size
        // objects are stored as given, so they are shared with this map. setSize re-derives both
        // zoom limits from the copied width, and setZoom runs last so pixel size and left-top
        // match the zoom.
        Map clone = new Map();
        clone.setBackColor(getBackColor());
        clone.setCenter2(getCenter());
        clone.setDisclaimerFont(getDisclaimerFont());
        clone.setDisclaimerLocation(getDisclaimerLocation());
        clone.setMapTransform(new Matrix(getMapTransform()));
        clone.setMaximumZoom(getMaximumZoom());
        clone.setMinimumZoom(getMinimumZoom());
        clone.setPixelAspectRatio(getPixelAspectRatio());
        clone.setSize(getSize());
        clone.setZoom(getZoom(), false);
        return clone;
    }

    // -------------------------------------------------------------------------------------------------------------------

    public final void ZoomToBox(BoundingBox bbox) {
        if (bbox != null) {
            // The zoom becomes the box width, scaled up by the height ratio when the box is taller
            // than the current envelope. For example, a 100 x 200 box against a 100-high envelope
            // gives zoom 200. The min and max limits are not applied, and setCenter2 then
            // recomputes left-top and the envelope at the box centroid.
            _Zoom = bbox.getWidth();

            if (getEnvelope().getHeight() < bbox.getHeight()) {
                _Zoom = _Zoom * (bbox.getHeight() / getEnvelope().getHeight());
            }
            _PixelSize = (float) (_Zoom / _Size.getWidth());

            setCenter2(bbox.GetCentroid());
        }
    }

    /**
     * Inverse of _MapTransform, kept in step by setMapTransform and used by ImageToWorld.
     */
    private Matrix MapTransformInverted;

    /**
     * The flag decides whether _MapTransform is applied after the plain world-to-pixel mapping;
     * the public overload passes false.
     */
    private final PointF WorldToImage(Point2D p, boolean careAboutMapTransform) {
        // Convert to image coordinates
        float pixWidth = _PixelSize;
        Point2D leftTop = getLeftTop();
        PointF pTmp = Transform.WorldtoMap(p, leftTop, pixWidth);

        PointF point;
        // Apply MapTransform
        synchronized (getMapTransform()) {
            if (careAboutMapTransform && !getMapTransform().isIdentity()) {
                PointF[] pts = new PointF[]{pTmp};

                float[] pointArr = new float[pts.length * 2];

                for (int i = 0; i < pts.length; i++) {
                    pointArr[i * 2] = pts[i].x;
                    pointArr[i * 2 + 1] = pts[i].y;
                }
                getMapTransform().mapPoints(pointArr);
                pTmp = new PointF(pointArr[0], pointArr[1]);
            }

            point = pTmp;
        }
        return point;
    }

    public final PointF WorldToImage(Point2D p) {
        return WorldToImage(p, false);
    }

    public final Point2D ImageToWorld(PointF p) {
        return ImageToWorld(p, false);
    }

    public final Point2D ImageToWorld(PointF p, boolean careAboutMapTransform) {
        // Invert the MapTransform
        if (careAboutMapTransform && !getMapTransform().isIdentity()) {
            PointF[] pts = new PointF[]{p};

            float[] pointArr = new float[pts.length * 2];

            for (int i = 0; i < pts.length; i++) {
                pointArr[i * 2] = pts[i].x;
                pointArr[i * 2 + 1] = pts[i].y;
            }
            MapTransformInverted.mapPoints(pointArr);
            p = new PointF(pointArr[0], pointArr[1]);
        }

        double wPixWidth = getPixelWidth();
        double wPixHeight = getPixelHeight();
        Point2D leftTop = getLeftTop();
        return Transform.MapToWorld(p, leftTop,
                wPixWidth, wPixHeight);
    }

    private BoundingBox _Envelope;

    /**
     * Rebuilt by TellMapEnvelopeChange on every size or center change, which the constructor
     * already performs.
     */
    public final BoundingBox getEnvelope() {
        return _Envelope;
    }

    /**
     * 获取上半部分，线程高于0
     */
    public final BoundingBox getEnvelopeTop() {
        BoundingBox envelope = null;
        // These halves span getMapHeight along x and getZoom along y. A NaN map height gives an
        // all-zero box. This one covers x from center to center + mapHeight/2 and the whole zoom
        // range in y. For example, center (0, 0), zoom 85.3 and map height 61.3 give x 0..30.65
        // and y -42.65..42.65.
        if (Double.isNaN(getMapHeight())) {
            envelope = new BoundingBox(0, 0, 0, 0);
        } else {
            Point2D ll = new Point2D(getCenter().getX(), getCenter().getY() - getZoom() * .5);
            Point2D ur = new Point2D(getCenter().getX() + getMapHeight() * .5, getCenter().getY() + getZoom() * .5);
            envelope = new BoundingBox(ll, ur);
        }
        return envelope;
    }

    /**
     * 获取下半部分，线程低于0
     */
    public final BoundingBox getEnvelopeLow() {
        BoundingBox envelope = null;
        // Mirror of getEnvelopeTop, with x from center - mapHeight/2 to center.
        if (Double.isNaN(getMapHeight())) {
            envelope = new BoundingBox(0, 0, 0, 0);
        } else {
            Point2D ll = new Point2D(getCenter().getX() - getMapHeight() * .5, getCenter().getY() - getZoom() * .5);
            Point2D ur = new Point2D(getCenter().getX(), getCenter().getY() + getZoom() * .5);
            envelope = new BoundingBox(ll, ur);
        }
        return envelope;
    }

    /**
     * 获取上半部分，线程高于0,且在半面中线左侧,取左上
     */
    public final BoundingBox getEnvelopeTopLeft() {
        BoundingBox envelope = null;
        // Top half limited in y to center - zoom/2 up to center.
        if (Double.isNaN(getMapHeight())) {
            envelope = new BoundingBox(0, 0, 0, 0);
        } else {
            Point2D ll = new Point2D(getCenter().getX(), getCenter().getY() - getZoom() * .5);
            Point2D ur = new Point2D(getCenter().getX() + getMapHeight() * .5, getCenter().getY());
            envelope = new BoundingBox(ll, ur);
        }
        return envelope;
    }

    /**
     * 获取上半部分，线程高于0,且在半面中线右侧，取右上
     */
    public final BoundingBox getEnvelopeTopRigth() {
        BoundingBox envelope = null;
        // Top half limited in y to center up to center + zoom/2.
        if (Double.isNaN(getMapHeight())) {
            envelope = new BoundingBox(0, 0, 0, 0);
        } else {
            Point2D ll = new Point2D(getCenter().getX(), getCenter().getY());
            Point2D ur = new Point2D(getCenter().getX() + getMapHeight() * .5, getCenter().getY() + getZoom() * .5);
            envelope = new BoundingBox(ll, ur);
        }
        return envelope;
    }

    /**
     * 获取下半部分，线程低于0,且在半面中线右侧,取右下
     */
    public final BoundingBox getEnvelopeLowRigth() {
        BoundingBox envelope = null;
        // Low half limited in y to center up to center + zoom/2.
        if (Double.isNaN(getMapHeight())) {
            envelope = new BoundingBox(0, 0, 0, 0);
        } else {
            Point2D ll = new Point2D(getCenter().getX() - getMapHeight() * .5, getCenter().getY());
            Point2D ur = new Point2D(getCenter().getX(), getCenter().getY() + getZoom() * .5);
            envelope = new BoundingBox(ll, ur);
        }
        return envelope;
    }

    /**
     * 获取下半部分，线程低于0,且在半面中线左侧,取左下
     */
    public final BoundingBox getEnvelopeLowLeft() {
        BoundingBox envelope = null;
        // Low half limited in y to center - zoom/2 up to center.
        if (Double.isNaN(getMapHeight())) {
            envelope = new BoundingBox(0, 0, 0, 0);
        } else {
            Point2D ll = new Point2D(getCenter().getX() - getMapHeight() * .5, getCenter().getY() - getZoom() * .5);
            Point2D ur = new Point2D(getCenter().getX(), getCenter().getY());
            envelope = new BoundingBox(ll, ur);
        }
        return envelope;
    }

    /**
     * 设置地图变换矩阵（坐标偏移和旋转使用）
     */
    private Matrix _MapTransform = new Matrix();

    public final Matrix getMapTransform() {
        return _MapTransform;
    }

    public final void setMapTransform(Matrix value) {
        // 设置图层变换
        _MapTransform = value;

        // The matrix is kept by reference. For a non-identity matrix, invert writes the inverse
        // into ss, which then replaces MapTransformInverted. An identity matrix resets the
        // existing inverse in place.
        if (!_MapTransform.isIdentity()) {
            MapTransformInverted = new Matrix(value);
            Matrix ss = new Matrix();
            MapTransformInverted.invert(ss);
            if (ss != null)
                MapTransformInverted = ss;
        } else {
            MapTransformInverted.reset();
        }
    }

    private int _BackgroundColor = 100;

    /**
     * 背景颜色
     */
    public final int getBackColor() {
        return _BackgroundColor;
    }

    public final void setBackColor(int value) {
        _BackgroundColor = value;
        // Only marks the view changed; the colour is used at the next drawRaster.
        TellMapViewOnChange();
    }

    /**
     * 刷新地图范围
     */
    private void TellMapEnvelopeChange() {
        // 考虑到地图缩放时速度实时，不需要进行MapTransform计算，为了更快速的获取到地图的范围

        double h = getMapHeight();
        // The envelope reaches 0.6 of the zoom and of the map height on each side of the center,
        // 1.2 times the view. Zoom 85.3 on an 853x613 canvas gives h 61.3, so x spans center ±
        // 51.18 and y spans center ± 36.78.
        double tx = _Center.getX() - _Zoom * 0.6;
        double ty = _Center.getY() - h * 0.6;
        Point2D ll = new Point2D(tx, ty);
        tx = _Center.getX() + _Zoom * 0.6;
        ty = _Center.getY() + h * 0.6;
        Point2D ur = new Point2D(tx, ty);
        _Envelope = new BoundingBox(ll, ur);
    }

    public void TellMapViewOnChange() {
        // Nothing in this class clears the flag; getMapChanged just reports it.
        bMapChanged = true;
    }

    private Point2D _Center;

    public final Point2D getCenter() {
        return _Center;
    }

    public final Point2D getLeftTop() {
        return _LeftTop;
    }

    /**
     * 优化，使用数据矩阵渲染
     */
    public void setCenterEx(Point2D value) {
        // The point is reduced to a cell 2 units wide and 0.5 high. x is truncated toward zero,
        // halved and truncated again, and y is divided by 0.5 and truncated. For example, (7.9,
        // 1.3) gives k 3, m 2 and id (3 << 32) | 2. A load is requested only when this id differs
        // from the source's center id.
        int k = (int) ((int) value.getX() / 2f);
        int m = (int) (value.getY() / 0.5f);
        Long rID = combineInt2Long(k, m);
        if (_DataSource != null && rID.longValue() != _DataSource.getCenterRid()) {
            _DataSource.asynLoadData(rID);
        }

        // While the zoom is above the maximum, e.g. after setZoom with limits ignored or after
        // ZoomToBox, the center snaps to the middle of its cell, (7, 1.25) in the example.
        // Otherwise the exact point is kept.
        if (_Zoom > _MaximumZoom) {
            _Center = new Point2D(k * 2f + 1f, m * 0.5f + 0.25f);
        } else {
            _Center = value;
        }

        // The left-top corner is center.x - zoom/2 and center.y + h/2. Here h leaves out the pixel
        // aspect ratio, unlike getMapHeight.
        double h = _Zoom * _Size.getHeight() / _Size.getWidth();
        double tx = _Center.getX() - _Zoom * 0.5;
        double ty = _Center.getY() + h * 0.5;
        _LeftTop = new Point2D(tx, ty);
        TellMapViewOnChange();
        // 更新地图显示范围
        TellMapEnvelopeChange();
    }

    // todo 添加中心点变更时地图数据同步变更处理
    public void setCenter2(Point2D value) {
        // The cell id comes from RidUtil.double2Long rather than combineInt2Long, and the center
        // is never snapped. Left-top, the change flag and the envelope are updated as in
        // setCenterEx.
        Long centerRID = RidUtil.double2Long(value.getX(), value.getY());
        if (_DataSource != null && centerRID.longValue() != _DataSource.getCenterRid()) {
            _DataSource.asynLoadData(centerRID);
        }
        _Center = value;
        double h = _Zoom * _Size.getHeight() / _Size.getWidth();
        double tx = _Center.getX() - _Zoom * 0.5;
        double ty = _Center.getY() + h * 0.5;
        _LeftTop = new Point2D(tx, ty);
        TellMapViewOnChange();
        // 更新地图显示范围
        TellMapEnvelopeChange();
    }

    private double _MaximumZoom = 40;

    private double _MinimumZoom = 20;

    /**
     * World units across the canvas width; the constructor replaces these defaults from the canvas
     * size.
     */
    private double _Zoom = 40;

    /**
     * 横向有多少米
     */
    public final double getZoom() {
        return _Zoom;
    }

    /**
     * 必须重设地图中心点
     */
    public final void setZoom(double value, boolean ignoreAutomaticLimits) {
        Log.e(TAG, "当前视图范围:" + value);
        // While the current zoom is NaN, calls return without any change.
        if (Double.isNaN(_Zoom)) {//缩放值无效时不处理
            return;
        }

        // Unless limits are ignored, the value is clamped into the minimum-to-maximum range. For
        // example, 200 on an 853-wide canvas with maximum 170.6 gives zoom 170.6 and pixel size
        // 0.2.
        if (ignoreAutomaticLimits) {
            _Zoom = value;
        } else {
            if (value < _MinimumZoom) {
                _Zoom = _MinimumZoom;
            } else {
                if (value > _MaximumZoom) {
                    _Zoom = _MaximumZoom;
                } else {
                    _Zoom = value;
                }
            }
        }
        //使用视图的实际宽度 / 屏幕的宽度 得到每一个像素点的单位长度
        _PixelSize = (float) (_Zoom / _Size.getWidth());
        // Recentering on the same point is needed because left-top depends on the zoom. It may
        // also snap the center or request a data load.
        setCenterEx(_Center);
    }

    // 每个像素点代表的长度
    private float _PixelSize = 0.05f;

    public final float getPixelSize() {
        return _PixelSize;
    }

    // 每个像素点的宽度
    public final double getPixelWidth() {
        return _PixelSize;
    }

    // 每个像素点的高度
    public final double getPixelHeight() {
        // Only the vertical pixel size is scaled by the aspect ratio; getPixelWidth returns the
        // raw pixel size.
        return _PixelSize * _PixelAspectRatio;
    }


    // 像素点的纵横比
    private double _PixelAspectRatio = 1.0;

    public final double getPixelAspectRatio() {
        return _PixelAspectRatio;
    }

    public final void setPixelAspectRatio(double value) {
        // Zero and negative ratios throw and leave the old ratio in place.
        if (value <= 0) {
            throw new IllegalArgumentException("Invalid Pixel Aspect Ratio");
        }
        _PixelAspectRatio = value;
    }

    // 地图的实际高度
    public final double getMapHeight() {
        // Includes the pixel aspect ratio, e.g. zoom 85.3 on an 853x613 canvas with ratio 1 gives
        // 61.3.
        return getZoom() * getSize().getHeight() / getSize().getWidth() * getPixelAspectRatio();
    }

    private Size _Size = new Size(100, 100);

    /**
     * 渲染地图的画布大小
     */
    public final Size getSize() {
        return _Size;
    }

    public final void setSize(Size value) {
        // 以屏幕宽度增量为基础
        setMaximumZoom(value.getWidth() * 0.2f);
        setMinimumZoom(value.getWidth() * 0.1f);
        _Size = value;
        double h = _Zoom * _Size.getHeight() / _Size.getWidth();
        double tx = _Center.getX() - _Zoom * 0.5;
        double ty = _Center.getY() + h * 0.5;
        _LeftTop = new Point2D(tx, ty);

        TellMapEnvelopeChange();
        TellMapViewOnChange();
    }

    public void reSize(Size value) {
        setSize(value);
        // 进行视图修正
        setZoom(getZoom(), false);
    }

    /**
     * 最小缩放比例
     */
    public final double getMinimumZoom() {
        return _MinimumZoom;
    }

    public final void setMinimumZoom(double value) {
        // Zero is accepted here, while setMaximumZoom rejects it.
        if (value < 0) {
            throw new IllegalArgumentException("Minimum zoom must be 0 or more");
        }
        _MinimumZoom = value;
        Log.e(TAG, "setMinimumZoom:" + _MinimumZoom);

    }

    public final double getMaximumZoom() {
        return _MaximumZoom;
    }

    public final void setMaximumZoom(double value) {
        if (value <= 0) {
            throw new IllegalArgumentException("Maximum zoom must larger than 0");
        }
        _MaximumZoom = value;
        Log.e(TAG, "setMaximumZoom:" + _MaximumZoom);
    }

    public final Typeface getDisclaimerFont() {
        return _disclaimerFont;
    }

    /**
     * 字体，用于单位显示
     */
    public final void setDisclaimerFont(Typeface value) {
        // A null font is ignored and the current one kept.
        if (value != null) {
            _disclaimerFont = value;
        }
    }

    public final int getDisclaimerLocation() {
        return _disclaimerLocation;
    }

    public final void setDisclaimerLocation(int value) {
        // Java's % keeps the sign of the value, so 5 gives 1 but -1 stays -1.
        _disclaimerLocation = value % 4;
    }
}
