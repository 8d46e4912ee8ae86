/*
 * Holds the view state of a tile map (center, zoom as the visible world width, world units per
 * screen pixel, top-left corner and a 1.2-times envelope) and draws two layers onto
 * caller-supplied bitmaps. RenderMapV paints tiles from the TMS source and a dashed outline of its
 * CAD edges; RenderMapC paints road lines, mile labels and cars, and reports the owner car's pass
 * count through the callback. Every size, zoom or center change funnels into recomputing the
 * top-left corner and the envelope, which both render methods read. Centering on a point in
 * another tile also asks the TMS to load that tile asynchronously.
 */
package com.tj.cn.baseframework.bus.tile.base.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.Log;

import com.tj.cn.baseframework.bus.tile.dev.PassCountLayer;
import com.tj.cn.baseframework.bus.tile.dev.RidUtil;
import com.tj.cn.baseframework.bus.tile.dev.TMS;
import com.tj.cn.baseframework.bus.tile.dev.Tile;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.commonutils.track.base.module.BoundingBox;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class Map {
	private static final String TAG = "Map";
	/**
	 * Minimum gap in milliseconds between refreshes of the cached owner-car heading in RenderMapV.
	 */
	private static final long INTERVAL = 1000;
	private long lastRotateTime;
	/**
	 * Last owner-car heading used to rotate tiles; reused between refreshes and kept after the
	 * owner car disappears.
	 */
	private float angle;
	private boolean isRotary = false;
	private String ownerCar;
	private Paint _LinePaint = new Paint();
	private Paint textPaint = new Paint();
	/**
	 * One scratch bitmap shared by every tile draw, created on first use at the RidUtil tile size.
	 */
	private Bitmap holder;
	private boolean bMapChanged = true;
	/**
	 * World box 1.2 times the visible area, rebuilt by TellMapEnvelopeChange.
	 */
	private BoundingBox _Envelope;
	private Paint regionPaint = new Paint();
	private Point2D curPoint = new Point2D();
	private int _BackgroundColor = 100;
	private Matrix _MapTransform = new Matrix();
	private Matrix MapTransformInverted;
	private Point2D _Center;
	private Point2D _LeftTop;
	private double _MaximumZoom = 30;
	private double _MinimumZoom = 10;
	private Size _Size = new Size(100, 100);
	private double _PixelAspectRatio = 1;
	/**
	 * Visible world width; the pixel size and the map height are derived from it.
	 */
	private double _Zoom = 40;
	/**
	 * World units covered by one screen pixel, equal to zoom divided by the screen width after
	 * setZoom or ZoomToBox.
	 */
	private float _PixelSize =  0.05f;
	private Typeface _disclaimerFont;
	private int _disclaimerLocation;
	/**
	 * Cars keyed by device id; a concurrent map so rendering can iterate it while refreshCar adds
	 * entries.
	 */
	private ConcurrentHashMap<String, Car> cars = new ConcurrentHashMap<>();
	private IMapCallback callback;
	public void setCallback(IMapCallback callback) {
		this.callback = callback;
	}

	public Map(Size size) {
		this._MapTransform = new Matrix();
		this.MapTransformInverted = new Matrix();
		this._Center = new Point2D(0, 0);
		this._PixelAspectRatio = 1d;
		// The zoom is set before setSize, because setSize uses it to place the top-left corner.
		this._Zoom = size.getWidth() * 0.1f;
		this.setSize(size);
		// For the default 853x613 size, the zoom becomes 85.3, the limits become 85.3 to 170.6 and
		// the pixel size becomes 0.1.
		this.setZoom(this.getMinimumZoom(), false);
		this.regionPaint.setColor(Color.DKGRAY);
	}
	public boolean isRotary() {
		return isRotary;
	}
	public void setRotary() {
		isRotary = !isRotary;
	}
	public void setCurPoint(Point2D curPoint) {
		this.curPoint = curPoint;
	}
	public void refreshCar(String deviceId,Point2D pt,float degress,boolean isOwner){
		// The device id must be non-null, since ConcurrentHashMap rejects null keys.
		Car car = cars.get(deviceId);
		if(null == car){
			// The owner flag is fixed when the car is first seen; later calls with a different
			// isOwner do not change it.
			car = new Car(deviceId,isOwner);
			cars.put(deviceId,car);
		}
		car.setCurPoint(pt);
		car.setmDegress(degress);
		// Only the car whose id matches ownerCar drives the view, recentering the map and possibly
		// loading its tile.
		if(deviceId.equals(ownerCar)){
			curPoint = pt;
			setCenterEx2(pt);
		}
	}

	public String getOwnerCar() {
		return ownerCar;
	}

	public void setOwnerCar(String ownerCar) {
		this.ownerCar = ownerCar;
	}

	public Map() {
		this(new Size(853, 613));
	}

	public Point2D getCurPoint() {
		return curPoint;
	}
	public boolean getMapChanged() {
		return bMapChanged;
	}

	private TMS tms;

	public void setDataSource(TMS ds) {
		this.tms = ds;
	}

	public TMS getTms() {
		return this.tms;
	}



	private float[] getPixelPoint(float[] ret, double x, double y) {
		// Subtracts the top-left corner and divides by the pixel size; y is flipped so world north
		// goes up on screen.
		ret[0] = (float) ((x - this._LeftTop.getX()) / this._PixelSize);
		ret[1] = (float) ((this._LeftTop.getY() - y) / this._PixelSize);
		return ret;
	}

	public boolean contains(Point2D pt) {
		return this._Envelope.Contains(pt);
	}




	public void RenderMapV(Bitmap bmp) {
		try {
			Canvas canvas = new Canvas(bmp);
			// Scale from one tile cell to screen pixels, for example a grid size of 0.2 at pixel
			// size 0.1 gives 2; a zero ratio falls back to 1.
			float smallbig = RidUtil.gridSize()/this._PixelSize;
			if(0 == smallbig){
				smallbig = 1;
			}
			//获取屏幕坐标范围
			Point2D leftTop = this.getLeftTop();
			Point2D center = this.getCenter();
			Point2D cur = this.getCurPoint();
			// Screen pixel of the current point, used as the pivot for the rotation.
			int cx = (int) ((cur.getX()-leftTop.getX())/ this._PixelSize);
			int cy = (int) ((leftTop.getY() - cur.getY()) / this._PixelSize);
			RidUtil.double2Long(cur.X, cur.Y);
			int sh = getSize().getHeight();
			int sw = getSize().getWidth();
			// Visible world box around the center, ignoring the pixel aspect ratio; the 10-unit
			// margin below pulls in tiles that only partly overlap the view.
			double mapHeight = sh * this.getZoom() / sw;
			Point2D ll = new Point2D(center.getX() - this.getZoom() * 0.5,
					center.getY() - mapHeight * 0.5);
			Point2D ur = new Point2D(center.getX() + this.getZoom() * 0.5,
					center.getY() + mapHeight * 0.5);
			int minCol = RidUtil.col(ll.getX() - 10.0);
			int minRow = RidUtil.row(ll.getY() - 10.0);
			int maxCol = RidUtil.col(ur.getX() + 10.0);
			int maxRow = RidUtil.row(ur.getY() + 10.0);
			canvas.drawColor(this._BackgroundColor);
			int ltx,lty;

			if(null != tms ){
				for (int row = minRow; row <= maxRow; row++) {
					for (int col = minCol; col <= maxCol; col++) {
						long rid = RidUtil.int2Long(col, row);
						Tile tile = tms.getTile(rid);
						if (null != tile) {
							int left = RidUtil.long2Left(rid);
							int top = RidUtil.long2Top(rid);
							ltx = (int) ((left-leftTop.getX()) / this._PixelSize);
							lty = (int) ((leftTop.getY() - top) / this._PixelSize);
							Matrix tmatrix = new Matrix();
							//向左上各偏移一个像素
							tmatrix.setTranslate(ltx-1, lty-1);
							Matrix smatrix = new Matrix(tmatrix);
							// Scaling pivots on the tile's unshifted corner, so the one-pixel
							// shift is kept at every scale.
							smatrix.postScale(smallbig, smallbig, ltx, lty);
							Matrix rmatrix = new Matrix(smatrix);
							// The heading is re-read at most once per INTERVAL, and the timestamp
							// is updated inside the tile loop, so all tiles drawn in one frame
							// share one angle.
							if( System.currentTimeMillis()-lastRotateTime > INTERVAL){
								if(cars != null && ownerCar != null && cars.containsKey(ownerCar)){
									Car car = cars.get(ownerCar);
									angle = car.getmDegress();
								}
								// Rotating by 360 minus the heading around the current point turns
								// the tiles against the car's heading.
								rmatrix.postRotate(360-angle,cx,cy);
								Log.d(TAG,"车辆角度:"+angle+"---"+(360-angle));
								lastRotateTime = System.currentTimeMillis();
							}else {
								rmatrix.postRotate(360-angle,cx,cy);
							}

							int[] pixels1 = tile.getColors();
							if(null == holder){
								holder =  Bitmap.createBitmap(RidUtil.width(),RidUtil.height(), Bitmap.Config.ARGB_8888);
							}
							// The tile's color array must hold at least width times height
							// entries; each tile overwrites the shared bitmap just before it is
							// drawn.
							holder.setPixels(pixels1,0,RidUtil.width(),0,0,RidUtil.width(),RidUtil.height());
							if(isRotary){
								canvas.drawBitmap(holder, rmatrix, null);
							}else {
								canvas.drawBitmap(holder, smatrix, null);
							}
						}
					}
				}
				_LinePaint.setColor(Color.WHITE);
				_LinePaint.setStyle(Paint.Style.STROKE);
				_LinePaint.setStrokeWidth(2);
				_LinePaint.setPathEffect(new DashPathEffect(new float[]{13,13},0));
				List<EdgeModel> list = tms.getCadData();
				Path path = new Path();
				int size = list.size();
				for (int j =0;j<size;j++){
					EdgeModel model = list.get(j);
					// CAD edges swap axes: DesignY is the screen x source and DesignX the y
					// source. The path closes on the last edge, and a single edge gives only a
					// moveTo.
					int x  = (int) ((model.getDesignY()-leftTop.getX())/ this._PixelSize);
					int y = (int) ((leftTop.getY() - model.getDesignX()) / this._PixelSize);
					if(j==0){
						path.moveTo(x,y);
					}else if(j==(size-1)){
						path.lineTo(x,y);
						path.close();
					}else {
						path.lineTo(x,y);
					}
				}
				canvas.drawPath(path,_LinePaint);

			}
		} catch (Exception error) {
			// Any failure is only logged, and the bitmap keeps whatever was drawn before the
			// failure.
			Log.e(TAG,"RenderMapV Exception:"+error);
		}
	}

	public void RenderMapC(Bitmap bmp) {
		try{
			if(null != tms){
				//获取屏幕坐标范围
				Point2D leftTop = this.getLeftTop();
				Point2D cur = this.getCurPoint();
				int cx = (int) ((cur.getX()-leftTop.getX())/ this._PixelSize);
				int cy = (int) ((leftTop.getY() - cur.getY()) / this._PixelSize);

				Canvas canvas = new Canvas(bmp);
				// Clearing with CLEAR mode wipes every pixel to transparent whatever the color, so
				// this layer starts empty on each call.
				canvas.drawColor(this._BackgroundColor, PorterDuff.Mode.CLEAR);
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.DST_OVER);

				// Takes a snapshot of the corner so every road point in this pass uses the same
				// origin.
				Point2D tempLeft = this.getLeftTop().clone();
				List<RoadModel> cadData = tms.getRoadModels();
				Path left = new Path();
				left.incReserve(cadData.size());
				Path right = new Path();
				right.incReserve(cadData.size());
				Path center = new Path();
				center.incReserve(cadData.size());
				// Text size is 3 world units in pixels, for example 30 px at pixel size 0.1,
				// converted to sp.
				int textSize = ScreenConvertUtils.px2sp(3/_PixelSize);
				textPaint.setTextSize(textSize);
				textPaint.setColor(Color.WHITE);
				int size = cadData.size();
				if(size != 0 ){
					for (int i = 0;i<size;i++){
						RoadModel roadModel = cadData.get(i);
						// Road models use the same swapped axes as the CAD edges: the y fields
						// give screen x and the x fields give screen y.
						int lx = (int) ((roadModel.getLy()-tempLeft.X)/_PixelSize);
						int ly = (int) ((tempLeft.Y-roadModel.getLx())/_PixelSize);
						int rx = (int) ((roadModel.getRy()-tempLeft.X)/_PixelSize);
						int ry = (int) ((tempLeft.Y-roadModel.getRx())/_PixelSize);

						int cx1 = (int) ((roadModel.getCy()-tempLeft.X)/_PixelSize);
						int cy2 = (int) ((tempLeft.Y-roadModel.getCx())/_PixelSize);
						canvas.drawText(roadModel.getMile(),cx1,cy2,textPaint);

						// The first model starts all three open polylines and every later model
						// extends them; with no models nothing is drawn.
						if(i == 0){
							left.moveTo(lx,ly);
							right.moveTo(rx,ry);
							center.moveTo(cx1,cy2);
						}else {
							left.lineTo(lx,ly);
							right.lineTo(rx,ry);
							center.lineTo(cx1,cy2);
						}
					}
				}
				regionPaint.setColor(Color.WHITE);
				regionPaint.setStyle(Paint.Style.STROKE);
				regionPaint.setStrokeWidth(1f);
				// The paint is fully reset each call, so no dash effect left from earlier use
				// carries over.
				regionPaint.setPathEffect(null);
				canvas.drawPath(left ,regionPaint);
				canvas.drawPath(right,regionPaint);
				canvas.drawPath(center,regionPaint);
				left.reset();
				right.reset();
				center.reset();

				Collection<Car> values = cars.values();
				float degress;
				for (Car car : values) {
					Point2D point = car.getCurPoint();
					// Car offsets stay in world units with y flipped; the pixel size is passed
					// along to the car drawing instead.
					float xx = (float) (point.getX()-leftTop.getX());
					float yy = (float) (leftTop.getY()-point.getY());
					 degress = car.getmDegress();
					// In rotary mode cars are drawn with heading 0.
					if(isRotary){
						degress = 0;
					}
					car.getmMachineCar().drawRollingCar(canvas,xx,yy,degress,_PixelSize);
					if(car.isOwner() && null != tms){
						// Scales world coordinates by RidUtil.SCALE to locate the cell under the
						// car inside its tile.
						int x = (int) (point.getX()*RidUtil.SCALE);
						int y = (int) (point.getY()*RidUtil.SCALE);


						long rid = RidUtil.double2Long4Scale(x,y);
						int carLeft = RidUtil.long2Left4Scale(rid);
						int carTop = RidUtil.long2Top4Scale(rid);
						int row = Math.abs(carTop-y);
						int col = Math.abs(x-carLeft);
						int width = RidUtil.width();
						// Row-major index with rows counted from one, for example width 100, row 3
						// and col 5 give index 205.
						int index = (row-1)*width + col;
						Tile tile = tms.getTile(0, rid);
						// The count stays 0 when the tile or layer 0 is absent, and the callback
						// still receives it.
						int passCount = 0;
						if(null != tile){
							PassCountLayer layer = (PassCountLayer) tms.getLayer(0);
							if(null != layer){
								 passCount = layer.parserCount(tile, index);
							}
						}
						if(null != callback){
							callback.notifyPasscount(passCount);
						}
					}
				}
			}
		}catch (Exception ex){
			Log.e(TAG,"RenderMapC Exception:"+ex.getMessage());
		}
	}


	// region PublicMethods
	@Override
	public final Map clone() {
		// The copy starts from the default 853x613 size without the TMS source or cars, then takes
		// over this map's settings.
		Map tempMap = new Map();
		tempMap.setBackColor(this.getBackColor());
		// The center is copied before the size and zoom, and setZoom then recenters with the
		// copied zoom and limits.
		tempMap.setCenter2(this.getCenter());
		tempMap.setDisclaimerFont(this.getDisclaimerFont());
		tempMap.setDisclaimerLocation(this.getDisclaimerLocation());
		tempMap.setMapTransform(new Matrix(this.getMapTransform()));
		tempMap.setMaximumZoom(this.getMaximumZoom());
		tempMap.setMinimumZoom(this.getMinimumZoom());
		tempMap.setPixelAspectRatio(this.getPixelAspectRatio());
		tempMap.setSize(this.getSize());
		tempMap.setZoom(this.getZoom(), false);
		return tempMap;
	}

	public final void ZoomToBox(BoundingBox bbox) {
		if (bbox != null) {
			// Zoom becomes the box width, scaled up if the box is taller than the current
			// envelope. Example: envelope height 73.56 and a 50x100 box give 50 * 100 / 73.56 ≈
			// 68. This is not clamped to the zoom limits, and the pixel size follows the new zoom.
			this._Zoom = bbox.getWidth();
			if (this.getEnvelope().getHeight() < bbox.getHeight()) {
				this._Zoom *= bbox.getHeight()
						/ this.getEnvelope().getHeight();
			}
			this._PixelSize = (float) (this._Zoom / this._Size
					.getWidth());
			// Recentering rebuilds the top-left corner and envelope with the new zoom and may
			// trigger a tile load.
			this.setCenter2(bbox.GetCentroid());
		}
	}

	/**
	 * Converts a point on the map to an image coordinate
	 * 
	 * @param p
	 *            Point to convert
	 * @return Point in image coordinates
	 */

	private PointF WorldToImage(Point2D p, boolean careAboutMapTransform) {

		// Projection onto image pixels is delegated to Transform.WorldtoMap using the current
		// top-left corner and pixel size.
		float pixelSize = this._PixelSize;
		Point2D leftTop = this.getLeftTop();
		PointF pTmp = Transform.WorldtoMap(p, leftTop, pixelSize);
		// Locks on the transform matrix while reading it; the matrix is applied only when
		// requested and not the identity.
		synchronized (this.getMapTransform()) {
			if (careAboutMapTransform && !this.getMapTransform().isIdentity()) {
				PointF[] pts = { pTmp };

				float[] fpts = new float[pts.length * 2];
				for (int i = 0; i < pts.length; i++) {
					fpts[i * 2] = pts[i].x;
					fpts[i * 2 + 1] = pts[i].y;
				}

				this.getMapTransform().mapPoints(fpts);
				pTmp = new PointF(fpts[0], fpts[1]);
			}

			return pTmp;
		}
	}

	/**
	 * Always skips the map transform.
	 */
	public final PointF WorldToImage(Point2D p) {
		return this.WorldToImage(p, false);
	}
	

	/**
	 * Always skips the inverse transform.
	 */
	public final Point2D ImageToWorld(PointF p) {
		return this.ImageToWorld(p, false);
	}

	/**
	 * Converts a point to world coordinates
	 * 
	 * @param p
	 *            Point to convert
	 * @param includeTransform
	 *            True to include the map transform, else false
	 * @return Point in world coordinates
	 */

	public final Point2D ImageToWorld(PointF p, boolean includeTransform) {

		boolean careAboutMapTransform = includeTransform;
		if (careAboutMapTransform && !this.getMapTransform().isIdentity()) {
			PointF[] pts = { p };

			float[] fpts = new float[pts.length * 2];
			for (int i = 0; i < pts.length; i++) {
				fpts[i * 2] = pts[i].x;
				fpts[i * 2 + 1] = pts[i].y;
			}

			// Uses the inverse cached by setMapTransform rather than inverting again here.
			this.MapTransformInverted.mapPoints(fpts);
			p = new PointF(fpts[0], fpts[1]);
		}

		double pixelWidth = this.getPixelWidth();

		double pixelHeight = this.getPixelHeight();

		Point2D leftTop = this.getLeftTop();

		// The pixel height includes the aspect ratio, so non-square pixels stretch y.
		Point2D retVal = Transform.MapToWorld(p, leftTop, pixelWidth, pixelHeight);

		return retVal;
	}

	/**
	 * 
	 * Gets a bounding box reflecting the bounds of the current view on the map,
	 * enlarged by 20%
	 */
	public final BoundingBox getEnvelope() {
		return this._Envelope;
	}

	/**
	 * Map上左半个视图 顺时针旋转90度后
	 * 
	 * @return
	 */
	public final BoundingBox getEnvelopeTop() {
		// Uses the map height along x and the zoom along y, as for a quarter-turned view; this box
		// is the half right of center, for example (0,-42.65) to (30.65,42.65) at the default
		// size. A NaN height yields an empty box.
		if (Double.isNaN(this.getMapHeight())) {
			return new BoundingBox(0.0, 0.0, 0.0, 0.0);
		}

		Point2D ll = new Point2D(this.getCenter().getX(), this.getCenter()
				.getY() - this.getZoom() * 0.5);
		Point2D ur = new Point2D(this.getCenter().getX() + this.getMapHeight()
				* 0.5, this.getCenter().getY() + this.getZoom() * 0.5);

		return new BoundingBox(ll, ur);
	}

	/**
	 * Map上右半边视图顺时针旋转90度后
	 * 
	 * @return
	 */
	public final BoundingBox getEnvelopeLow() {
		// The mirror of getEnvelopeTop, taking the half left of center.
		if (Double.isNaN(this.getMapHeight())) {
			return new BoundingBox(0.0, 0.0, 0.0, 0.0);
		}

		Point2D ll = new Point2D(this.getCenter().getX() - this.getMapHeight()
				* 0.5, this.getCenter().getY() - this.getZoom() * 0.5);
		Point2D ur = new Point2D(this.getCenter().getX(), this.getCenter()
				.getY() + this.getZoom() * 0.5);

		return new BoundingBox(ll, ur);
	}

	/**
	 * Map上半视图 逆时针旋转90度后
	 * 
	 * @return
	 */
	public final BoundingBox getEnvelopeTopLeft() {
		// Quarter boxes combine one x half with one y half of the same turned extents.
		if (Double.isNaN(this.getMapHeight())) {
			return new BoundingBox(0.0, 0.0, 0.0, 0.0);
		}

		Point2D ll = new Point2D(this.getCenter().getX(), this.getCenter()
				.getY() - this.getZoom() * 0.5);
		Point2D ur = new Point2D(this.getCenter().getX() + this.getMapHeight()
				* 0.5, this.getCenter().getY());

		return new BoundingBox(ll, ur);
	}

	/**
	 * Map右上部分视图 逆时针旋转90度后
	 * 
	 * @return
	 */
	public final BoundingBox getEnvelopeTopRigth() {
		if (Double.isNaN(this.getMapHeight())) {
			return new BoundingBox(0.0, 0.0, 0.0, 0.0);
		}

		Point2D ll = new Point2D(this.getCenter().getX(), this.getCenter()
				.getY());
		Point2D ur = new Point2D(this.getCenter().getX() + this.getMapHeight()
				* 0.5, this.getCenter().getY() + this.getZoom() * 0.5);

		return new BoundingBox(ll, ur);
	}

	/**
	 * Map右下半视图 逆时针旋转90度后
	 * 
	 * @return
	 */
	public final BoundingBox getEnvelopeLowRigth() {
		if (Double.isNaN(this.getMapHeight())) {
			return new BoundingBox(0.0, 0.0, 0.0, 0.0);
		}

		Point2D ll = new Point2D(this.getCenter().getX() - this.getMapHeight()
				* 0.5, this.getCenter().getY());
		Point2D ur = new Point2D(this.getCenter().getX(), this.getCenter()
				.getY() + this.getZoom() * 0.5);

		return new BoundingBox(ll, ur);
	}

	/**
	 * Map左下半视图 逆时针旋转90度后
	 * 
	 * @return
	 */
	public final BoundingBox getEnvelopeLowLeft() {
		if (Double.isNaN(this.getMapHeight())) {
			return new BoundingBox(0.0, 0.0, 0.0, 0.0);
		}
		Point2D ll = new Point2D(this.getCenter().getX() - this.getMapHeight()
				* 0.5, this.getCenter().getY() - this.getZoom() * 0.5);
		Point2D ur = new Point2D(this.getCenter().getX(), this.getCenter()
				.getY());

		return new BoundingBox(ll, ur);
	}

	/**
	 * Gets the transform that is applied to the map
	 */
	public final Matrix getMapTransform() {
		return this._MapTransform;
	}

	/**
	 * Sets the transform applied to the map
	 * 
	 * @param value
	 *            Map transform.
	 */
	public final void setMapTransform(Matrix value) {
		// Stores the caller's matrix itself, so later changes to that matrix affect mapping
		// without refreshing the cached inverse.
		_MapTransform = value;

		if (!_MapTransform.isIdentity()) {
			MapTransformInverted = new Matrix(value);
			Matrix m = new Matrix();
			// If the matrix cannot be inverted, Matrix.invert leaves m untouched, so the inverse
			// stays identity.
			MapTransformInverted.invert(m);
			MapTransformInverted = m;
		} else {
			MapTransformInverted.reset();
		}
	}

	/**
	 * Gets the background color of the map
	 */
	public final int getBackColor() {
		return this._BackgroundColor;
	}

	/**
	 * Sets the background color for the map
	 * 
	 * @param value
	 *            background color including alpha
	 */
	public final void setBackColor(int value) {
		this._BackgroundColor = value;
		this.TellMapViewOnChange();
	}

	/**
	 * Recomputes the envelope around the current center
	 */

	private void TellMapEnvelopeChange() {
		// Extends 0.6 of the width and height on each side; for example, a zoom of 85.3 gives an
		// envelope 102.36 wide.
		double h = this.getMapHeight();
		Point2D ll = new Point2D(this._Center.getX() - this._Zoom * 0.6, this._Center
				.getY() - h * 0.6);
		Point2D ur = new Point2D(this._Center.getX() + this._Zoom * 0.6, this._Center
				.getY() + h * 0.6);
		this._Envelope = new BoundingBox(ll, ur);
	}

	/**
	 * Only sets the flag that getMapChanged reports.
	 */
	private void TellMapViewOnChange() {
		this.bMapChanged = true;
	}

	/**
	 * Gets the center of the map
	 */

	public final Point2D getCenter() {
		return this._Center;
	}

	public final Point2D getLeftTop() {
		return this._LeftTop;
	}

	public void setCenterEx2(Point2D value) {
		Long rId =  RidUtil.double2Long(value.getX(),value.getY());
		// Loads asynchronously only when the point falls outside the tile the TMS is centered on.
		if(null != tms && rId.longValue() != tms.getCenterRid()){
			tms.asynLoadData(rId);
		}
		// Beyond the maximum zoom, which only setZoom with ignoreLimits or ZoomToBox can reach,
		// the center snaps to 5 units inside the tile's top-left corner.
		if(_Zoom > _MaximumZoom){
			_Center = new Point2D(RidUtil.long2Left(rId.longValue())+5,RidUtil.long2Top(rId.longValue())-5);
		}else {
			_Center = value;
		}
		// For zoom 85.3 on 853x613, the height is 61.3, so left is center x minus 42.65 and top is
		// center y plus 30.65.
		double height = this._Zoom * this._Size.getHeight()
				/ this._Size.getWidth();
		double left = this._Center.getX() - this._Zoom * 0.5;
		double top = this._Center.getY() + height * 0.5;
		this._LeftTop = new Point2D(left, top);
		TellMapViewOnChange();
		TellMapEnvelopeChange();
	}

	/**
	 * Same as setCenterEx2 but always keeps the given point as the center, with no snapping at
	 * high zoom.
	 */
	public void setCenter2(Point2D value) {
		Long rId =  RidUtil.double2Long(value.getX(),value.getY());
		if(null != tms && rId.longValue() != tms.getCenterRid()){
			tms.asynLoadData(rId);
		}
			_Center = value;

			double height = this._Zoom * this._Size.getHeight()
					/ this._Size.getWidth();
			double left = this._Center.getX() - this._Zoom * 0.5;
			double top = this._Center.getY() + height * 0.5;
			this._LeftTop = new Point2D(left, top);
			TellMapViewOnChange();
			TellMapEnvelopeChange();
	}

	/**
	 * Gets the zoom level of the map
	 */
	public final double getZoom() {
		return this._Zoom;
	}

	public final void setZoom(double value, boolean ignoreLimits) {
		Log.e(TAG,"当前视图范围:"+value);
		// The check is on the current zoom, not the new value; while the zoom is NaN the call
		// changes nothing.
		if (!Double.isNaN(this._Zoom)) {
			if (ignoreLimits) {
				this._Zoom = value;
			} else if (value < this._MinimumZoom) {
				// Example with limits 85.3 to 170.6: a value of 200 becomes 170.6, and the pixel
				// size becomes 0.2 on an 853-pixel width.
				this._Zoom = this._MinimumZoom;
			} else if (value > this._MaximumZoom) {
				this._Zoom = this._MaximumZoom;
			} else {
				this._Zoom = value;
			}
			// Pixel size is recalculated here and in ZoomToBox, so any other change to _Zoom
			// leaves it as it was.
			this._PixelSize = (float) (this._Zoom / this._Size
					.getWidth());
			// Recentering refreshes the top-left corner and envelope for the new zoom.
			this.setCenterEx2(this._Center);
		}
	}

	/**
	 * Gets the size of a pixel in world coordinates
	 */
	public final float getPixelSize() {
		return this._PixelSize;
	}

	/**
	 * Gets the width of a pixel in world coordinates
	 * 
	 * @return
	 */
	public final double getPixelWidth() {
		return this._PixelSize;
	}

	/**
	 * Gets the heigth of a pixel in world coordinates
	 * 
	 * @return
	 */
	public final double getPixelHeight() {
		// An aspect ratio of 2 makes each pixel cover twice as much world height as width.
		return this._PixelSize * this._PixelAspectRatio;
	}

	/**
	 * Gets and sets the pixel aspect ratio of the map This ration represents
	 * the width devided by the height of a pixel in world coordinates
	 */
	public final double getPixelAspectRatio() {
		return this._PixelAspectRatio;
	}

	public final void setPixelAspectRatio(double value) {
		// Zero or negative ratios are rejected because the ratio scales heights and would collapse
		// or invert them.
		if (value <= 0) {
			throw new IllegalArgumentException("Invalid Pixel Aspect Ratio");
		}
		this._PixelAspectRatio = value;
	}

	/**
	 * Gets the height of the map in world coordinates
	 */
	public final double getMapHeight() {
		// Used for the envelope and the half views; at the default size it is 61.3 world units.
		return this.getZoom() * this.getSize().getHeight()
				/ this.getSize().getWidth() * this.getPixelAspectRatio();
	}

	/**
	 * Gets the size of the map
	 */
	public final Size getSize() {
		return this._Size;
	}

	public final void setSize(Size value) {
		// Limits follow the width, for example 170.6 and 85.3 for a width of 853. A zero or
		// negative width throws here before the size changes.
		this.setMaximumZoom(value.getWidth() * 0.2f);
		this.setMinimumZoom(value.getWidth() * 0.1f);
		// The current zoom and pixel size are left as they were; reSize reapplies the zoom
		// afterwards.
		this._Size = value;
		double height = this._Zoom * this._Size.getHeight()
				/ this._Size.getWidth();
		double left = this._Center.getX() - this._Zoom * 0.5;
		double top = this._Center.getY() + height * 0.5;
		this._LeftTop = new Point2D(left, top);
		this.TellMapEnvelopeChange();
		this.TellMapViewOnChange();
	}

	/**
	 * Reapplying the current zoom clamps it to the new limits and recomputes the pixel size.
	 */
	public void reSize(Size size) {
		this.setSize(size);
		this.setZoom(this.getZoom(), false);
	}

	public final double getMinimumZoom() {
		return this._MinimumZoom;
	}

	public final void setMinimumZoom(double value) {
		// Zero is allowed here, unlike for the maximum, and no check keeps the minimum below the
		// maximum.
		if (value < 0) {
			throw new IllegalArgumentException(
					"Minimum zoom must be 0 or more");
		}
		this._MinimumZoom = value;
		Log.e(TAG,"setMinimumZoom:"+_MinimumZoom);
	}

	public final double getMaximumZoom() {
		return this._MaximumZoom;
	}

	public final void setMaximumZoom(double value) {
		if (value <= 0) {
			throw new IllegalArgumentException(
					"Maximum zoom must larger than 0");
		}
		this._MaximumZoom = value;
		Log.e(TAG,"setMaximumZoom:"+_MaximumZoom);
	}

	/**
	 * Gets and sets the font to use for the disclaimer
	 */
	public final Typeface getDisclaimerFont() {
		return _disclaimerFont;
	}

	public final void setDisclaimerFont(Typeface value) {
		// A null font is ignored, so the previous font stays.
		if (null != value) {
			_disclaimerFont = value;
		}
	}

	/**
	 * Gets and sets the location of the disclaimer
	 */

	public final int getDisclaimerLocation() {
		return _disclaimerLocation;
	}

	public final void setDisclaimerLocation(int value) {
		// Java's remainder keeps the sign, so the location ranges from -3 to 3; for example, 5
		// gives 1 and -1 stays -1.
		this._disclaimerLocation = value % 4;
	}

	/**
	 * Removing the owner car leaves RenderMapV rotating by the last cached angle.
	 */
	public void removeCar(String key) {
		this.cars.remove(key);
	}
}
