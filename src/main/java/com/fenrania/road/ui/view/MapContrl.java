/*
 * Shows raster grid cells, vehicle tracks and an edge outline in a SurfaceView, with its own
 * thread redrawing about every 100 ms. Cell, track and edge data arrive through setData, setTracks
 * and setEdges. Each setter swaps a whole reference, so the draw thread reads a stable snapshot.
 * World metres become pixels by dividing by _pixelWidth and shifting by the pan offset in
 * _leftCenPoint. Touch handling pans the view when a drag is released, and turns a double tap into
 * a row and column lookup reported to IGridSelect. surfaceCreated must run first, because it sets
 * _clientRect, the zoom and both reference points that the zoom, centring and drawing methods
 * read.
 */
package com.fenrania.road.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tj.cn.baseframework.bus.crcs.CrcsRaster;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.tile.base.base.IFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.PassCountFieldHelper;
import com.tj.cn.baseframework.bus.tile.base.base.VcvFieldHelper;
import com.tj.cn.baseframework.po.EdgeModel;
import com.tj.cn.baseframework.po.SysTrackModel;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MapContrl extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "MapContrl";

	/**
	 * GRID_WIDTH and GRID_HIGHT are cell sizes in metres; dividing them by _pixelWidth gives a
	 * cell's size on screen in pixels.
	 */
	private final float GRID_WIDTH = 0.5f;// 横向分辨率：米
	private final float GRID_HIGHT = 2f;// 纵向分辨率：米
	private final int DOUBLE_TAP_TIMEOUT = 300;

	private DrawThread _drawThread;

	/**
	 * Metres per screen pixel, computed as _zoom / surface width; dividing any metre value by it
	 * gives pixels.
	 */
	private float _pixelWidth;
	private float _maxZoom = 600f;
	private float _mixZoom = 10f;
	private float _zoom;// 显示区域宽度（米）
	private Rect _clientRect; // 显示区域矩形
	/**
	 * Pan offset used when drawing: its X is subtracted from every x and its Y is added to every
	 * y.
	 */
	private Point2D _leftCenPoint;// 图左侧中点
	/**
	 * Y position of the dashed centre line, and the origin for turning a double-tap position into
	 * a row and column.
	 */
	private Point2D _aPoint;// 中点
	private Point2D _actionStartPoint;
	private Point2D _actionEndPoint;
	private MotionEvent _previousUpEvent; // 上次
	private MotionEvent _currentDownEvent; // 上一次按下对象
	private boolean isDragging = false;
	private CrcsRaster _selectedGrid;// 已选择的格子
	private SurfaceHolder holder;

	private ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, CrcsRaster>> _datas = new ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, CrcsRaster>>();
	/**
	 * Volatile references replaced as a whole, so the draw thread sees either the old list or the
	 * new one, never a half-built one.
	 */
	private volatile List<SysTrackModel> tracks = new ArrayList<SysTrackModel>();
	private volatile List<EdgeModel> edges = new ArrayList<EdgeModel>();
	private IFieldHelper fieldHelper;
	private Paint _paint = new Paint();
	private Paint _LinePaint = new Paint();
	private Paint _gridPaint = new Paint();
	private Paint _trackPaint = new Paint();
	private boolean isEven = false;

	/**
	 * 接口，当格子选取时 的回调事件
	 */
	public interface IGridSelect {
		public void selectGrid(CrcsRaster crcsRaster);
	}
	
	private IGridSelect _listener;
	
	/**
	 * 设置选择的格子事件
	 * @param _listener
	 */
	public void setListener(IGridSelect _listener) {
		this._listener = _listener;
	}

	public void set_listener(IGridSelect _listener) {
		this._listener = _listener;
	}

	public MapContrl(Context context) {
		super(context);
		init();
	}

	public MapContrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapContrl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	
	/**
	 * 设置显示的数据
	 * @param _drawData
	 * @param is2
	 */
	public void setData(ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, CrcsRaster>> _drawData,boolean is2) {
		// Only the reference is replaced; the next frame of the draw thread picks up the new map.
		_datas = _drawData;
		// isEven shifts cell rows by half a cell height, both in caculateBasePt and in the
		// double-tap row calculation.
		isEven=is2;
		this.invalidate();
	}
	
	public void setTracks(List<SysTrackModel> list){
		// Copies the caller's list, so later edits by the caller do not change what is drawn.
		tracks = new ArrayList<SysTrackModel>(list);
		this.invalidate();
	}
	
	public void setEdges(List<EdgeModel> list){
		edges = new ArrayList<EdgeModel>(list);
		this.invalidate();
	}

	/**
	 * 设置已选中的格子信息
	 * @param crcsRaster
	 */
	public void setSelectedGrid(CrcsRaster crcsRaster) {
		// Notifies the listener registered through setListener or set_listener straight away, the
		// same way a double tap does.
		_selectedGrid = crcsRaster;
		_listener.selectGrid(crcsRaster);
	}

	public void setFieldHelper(IFieldHelper fieldHelper) {
		this.fieldHelper = fieldHelper;
	}

	/**
	 * 初始化变量
	 */
	private void init() {
		// Colours by pass count until setFieldHelper installs another helper.
		fieldHelper = new PassCountFieldHelper(0);
		holder = getHolder();
		holder.addCallback(this);
	}

	/**
	 * 获取车速颜色
	 * 
	 * @param vv
	 * @return
	 */
	private int getPvColor(float vv) {
		// Red is the fallback whenever the helper is not a VcvFieldHelper; getPnColor does the
		// same for PassCountFieldHelper.
		int color = Color.RED;
		if (fieldHelper != null && fieldHelper instanceof VcvFieldHelper)
			color = fieldHelper.getColor(vv);
		return color;
	}

	/**
	 * 获取遍数颜色
	 * 
	 * @param v
	 * @return
	 */
	private int getPnColor(int v) {
		int color = Color.RED;
		if (fieldHelper != null && fieldHelper instanceof PassCountFieldHelper)
			color = fieldHelper.getColor(v);
		return color;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		holder.setKeepScreenOn(true);
		// The surface frame has to be stored before setZoom, because setZoom divides by its width.
		_clientRect = holder.getSurfaceFrame();
		// Starts fully zoomed out at 600 m across; on a 1200 px wide surface that gives 0.5 m per
		// pixel.
		setZoom(_maxZoom);
		_leftCenPoint = new Point2D(0, _clientRect.height() * 0.5);
		_aPoint = new Point2D(0, _clientRect.height() * 0.5);
		// A new thread is made for each surface creation; surfaceDestroyed stops and joins it.
		_drawThread = new DrawThread(holder);
		_drawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Only the frame is refreshed here; _pixelWidth keeps the value from the last setZoom
		// until the zoom changes.
		_clientRect = holder.getSurfaceFrame();
		Canvas c = holder.lockCanvas();
		if (c != null) {
			c.drawColor(Color.WHITE);
			holder.unlockCanvasAndPost(c);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag ends the run loop after its current frame, and join waits for it, so
		// no canvas is locked once the surface is gone.
		_drawThread.isRunning = false;
		try {
			_drawThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int actioncode = event.getAction();
		// Only single-pointer gestures are handled; multi-touch events are consumed and ignored.
		if (event.getPointerCount() == 1) {
			switch (actioncode) {
			case MotionEvent.ACTION_DOWN:
				_actionStartPoint = new Point2D(event.getX(), event.getY());
				_actionEndPoint = new Point2D(event.getX(), event.getY());
				// A double tap is a down arriving within 300 ms and 100 px of the previous up.
				if(_previousUpEvent!=null&&_currentDownEvent != null&&isConsideredDoubleTap(_currentDownEvent, _previousUpEvent, event)){
					double xlen=event.getX()-_aPoint.X;
					double ylen=event.getY()-_aPoint.Y;
					// Example at 0.5 m/px: a cell is 1 px wide, so a tap 10 px right of _aPoint
					// gives col 10.
					int col=(int)(xlen/(GRID_WIDTH/_pixelWidth));//列
					int dlta=isEven?0:1;
					double plzx=Math.abs(ylen)-dlta*0.5*GRID_HIGHT/_pixelWidth;//相对中线值
					// Example at 0.5 m/px with isEven false: cell height is 4 px and the half-cell
					// shift is 2 px, so ylen 9 gives plzx 7 and ceil(7/4)=2, row 2. A tap 9 px
					// above gives row -2.
					int row=(int)((ylen>0?1:-1)*Math.ceil(plzx/(GRID_HIGHT/_pixelWidth)));//行
					getGridInfo(row,col);
					Log.e(TAG,"双击:("+row+","+col+")");
				}
				// Stored so the next down can be tested against it as a double tap.
				_currentDownEvent = MotionEvent.obtain(event);
				break;
			case MotionEvent.ACTION_MOVE: {
				PointF pt = new PointF(event.getX(), event.getY());
				double dis = Math.sqrt(Math.pow(pt.x - _actionStartPoint.X, 2) + Math.pow(pt.y - _actionStartPoint.Y, 2));
				// Movement of more than 10 px from the down point counts as a drag.
				if (!isDragging && dis > 10) {
					isDragging = true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				_previousUpEvent = MotionEvent.obtain(event);
				_actionEndPoint = new Point2D(event.getX(), event.getY());
				// Panning is applied once, on release, using the total movement; nothing moves
				// while the finger is moving.
				if (isDragging) {
					isDragging = false;
					Point2D sp = _actionStartPoint;
					Point2D ep = _actionEndPoint;
					double dx = ep.X - sp.X;
					double dy = ep.Y - sp.Y;
					// X is subtracted here because drawing subtracts _leftCenPoint.X, so content
					// moves with the finger.
					_leftCenPoint.X -= dx;
					_leftCenPoint.Y += dy;
					Log.e(TAG, "_leftCenPoint:(" + _leftCenPoint.X + "," + _leftCenPoint.Y + ")");
					_aPoint.X += dx;
					_aPoint.Y += dy;
					Log.e(TAG, "_aPoint:(" + _aPoint.X + "," + _aPoint.Y + ")");
				}
				break;
			}
		}
		return true;
	}

	/**
	 * 获取选择的格子信息
	 * 
	 * @param row
	 * @param col
	 */
	private void getGridInfo(int row, int col) {
		ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, CrcsRaster>> temp = _datas;
		// A missing row or a missing column both clear the selection and show the no-content
		// message.
		if (temp.containsKey(row)) {
			if (temp.get(row).containsKey(col))
				_selectedGrid = temp.get(row).get(col);
			else {
				ToastUtil.showMsg("该区域无内容");
				_selectedGrid = null;
			}
		} else {
			ToastUtil.showMsg("该区域无内容");
			_selectedGrid = null;
		}
		// The listener is called in every case, and receives null when the tapped spot has no
		// cell.
		_listener.selectGrid(_selectedGrid);
	}

	/**
	 * 是否双击
	 * 
	 * @param firstDown
	 * @param firstUp
	 * @param secondDown
	 * @return
	 */
	private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
		boolean _isConsideredDoubleTap = false;
		// Only the time since the last up and the distance between that up and the new down are
		// checked.
		if ((secondDown.getEventTime() - firstUp.getEventTime()) <= DOUBLE_TAP_TIMEOUT) {
			int deltaX = (int) firstUp.getX() - (int) secondDown.getX();
			int deltaY = (int) firstUp.getY() - (int) secondDown.getY();
			_isConsideredDoubleTap = (deltaX * deltaX + deltaY * deltaY < 100*100);
		}
		return _isConsideredDoubleTap;
	}

	/**
	 * 放大显示区域
	 */
	public void zoomIn() {
		// Dividing shows 1/1.2 as many metres across; setZoom clamps the result to 10–600 m.
		float tmp = _zoom / 1.2f;
		setZoom(tmp);
	}

	/**
	 * 缩小显示区域
	 */
	public void zoomOut() {
		float tmp = _zoom * 1.2f;
		setZoom(tmp);
	}

	/**
	 * 设置显示区域
	 * 
	 * @param zoom
	 */
	private void setZoom(float zoom) {
		// Keeps the zoom between _mixZoom (10 m) and _maxZoom (600 m).
		if (zoom <= _mixZoom) {
			zoom = _mixZoom;
		} else if (zoom >= _maxZoom) {
			zoom = _maxZoom;
		}
		_zoom = zoom;
		_pixelWidth = _zoom / _clientRect.width();
	}

	/**
	 * 置中
	 */
	public void location() {
		// Puts both reference points back where surfaceCreated placed them: x 0, vertically
		// centred.
		_leftCenPoint.X = 0;
		_leftCenPoint.Y = _clientRect.height() / 2;
		_aPoint.X = 0;
		_aPoint.Y = _clientRect.height() / 2;
	}

	class DrawThread extends Thread {
		SurfaceHolder surfaceHolder;
		public boolean isRunning;

		public DrawThread(SurfaceHolder surfaceHolder) {
			this.surfaceHolder = surfaceHolder;
			isRunning = true;
		}

		public void run() {
			Canvas c = null;
			while (isRunning) {
				try {
					// The pause sets the frame rate at roughly ten frames per second.
					Thread.sleep(100);
					synchronized (surfaceHolder) {
						c = surfaceHolder.lockCanvas(null);
						if (c != null) {// 锁定画布，一般在锁定后就可以通过其返回的画布对象Canvas，在其上面画图等操作了。
							doDraw(c);
						}
					}

				} catch (Exception e) {
					Log.e(TAG, "Draw:" + e.getMessage());
				} finally {
					// The canvas is posted in finally, so a locked canvas is released even when
					// doDraw throws.
					if (c != null) {
						try {
							surfaceHolder.unlockCanvasAndPost(c);
							// 结束锁定画图，并提交改变。
						} catch (Exception e) {
							Log.e(TAG, "Error:" + e.getMessage());
						}
					}
				}
			}
		}

		
		public void doDraw(Canvas canvas) {
			canvas.drawColor(Color.BLACK);
			// The selected-cell outline is drawn only when there is cell data.
			if (_datas.size() != 0) {
				ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, CrcsRaster>> rowdatalist = _datas;
				for (ConcurrentHashMap<Integer, CrcsRaster> map : rowdatalist.values()) {
					for (CrcsRaster g : map.values()) {
						// Starts from the pass-count colour; a VcvFieldHelper replaces it with a
						// colour from speed or frequency, chosen by the ConfigUtil flag.
						int color = getPnColor(g.getPassCount());
						if (fieldHelper instanceof VcvFieldHelper) {
							boolean isCev = ConfigUtil.getInstance().getIsCev();
							if (isCev) {
								color = getPvColor(g.getVcv());// 车速
							} else {
								color = getPvColor(g.getFre());// 频率
							}
						}
						_paint.setColor(color);
						float left = (float) caculateBasePt(g, 0);
						float top = (float) caculateBasePt(g, 1);
						float right = (float) caculateBasePt(g, 2);
						float bottom = (float) caculateBasePt(g, 3);
						canvas.drawRect(left, top, right, bottom, _paint);
					}
				}

				// Blue solid outline; stroke style keeps the coloured cell underneath visible.
				if (_selectedGrid != null) {
					float left = (float) caculateBasePt(_selectedGrid, 0);
					float top = (float) caculateBasePt(_selectedGrid, 1);
					float right = (float) caculateBasePt(_selectedGrid, 2);
					float bottom = (float) caculateBasePt(_selectedGrid, 3);
					_gridPaint.setColor(Color.BLUE);
					_gridPaint.setPathEffect(null);
					_gridPaint.setStyle(Style.STROKE);
					canvas.drawRect(left, top, right, bottom, _gridPaint);
				}
			}
			
			// Each list reference is read once, so one frame uses a single snapshot even if a
			// setter runs meanwhile.
			List<SysTrackModel> tracks = MapContrl.this.tracks;
			List<EdgeModel> edges = MapContrl.this.edges;
			_trackPaint.setStyle(Style.STROKE);
			_trackPaint.setColor(Color.WHITE);
			if(tracks.size()>0){//中线、左线、右线
				Path pathc=new Path();
				Path pathl=new Path();
				Path pathr=new Path();
				int size=tracks.size();
				SysTrackModel start= tracks.get(0);
				// Track y values in metres are added to the pan offset; x values have the pan
				// offset subtracted, the same mapping the cells use.
				float startcy=(float) (_leftCenPoint.Y + (start.CoordY / _pixelWidth));
				float startcx=(float) ((start.CoordX / _pixelWidth) - _leftCenPoint.X);
				pathc.moveTo(startcx, startcy);
				
				float startly=(float) (_leftCenPoint.Y + (start.CoordLY / _pixelWidth));
				float startlx=(float) ((start.CoordLX / _pixelWidth) - _leftCenPoint.X);
				pathl.moveTo(startlx, startly);
				
				float startry=(float) (_leftCenPoint.Y + (start.CoordRY / _pixelWidth));
				float startrx=(float) ((start.CoordRX / _pixelWidth) - _leftCenPoint.X);
				pathr.moveTo(startrx, startry);
				for(int i=1;i<size;i++){
					SysTrackModel model=tracks.get(i);
					
					float cy=(float) (_leftCenPoint.Y + (model.CoordY / _pixelWidth));
					float cx=(float) ((model.CoordX / _pixelWidth) - _leftCenPoint.X);
					pathc.lineTo(cx, cy);
					
					float ly=(float) (_leftCenPoint.Y + (model.CoordLY / _pixelWidth));
					float lx=(float) ((model.CoordLX / _pixelWidth) - _leftCenPoint.X);
					pathl.lineTo(lx, ly);
					
					float ry=(float) (_leftCenPoint.Y + (model.CoordRY / _pixelWidth));
					float rx=(float) ((model.CoordRX / _pixelWidth) - _leftCenPoint.X);
					pathr.lineTo(rx, ry);
				}
				canvas.drawPath(pathc, _trackPaint);
				canvas.drawPath(pathl, _trackPaint);
				canvas.drawPath(pathr, _trackPaint);
			}
			
			// The edge points form one closed blue outline. Their mileage and offset ranges then
			// bound the yellow guide lines.
			if(edges.size()>0){//绘制基本线
				Path path=new Path();
				double maxO=0.0,minO=0.0,maxM=0.0,minM=0.0;
				for(int i=0;i<edges.size();i++){
					EdgeModel edgeModel= edges.get(i);
						float y=(float) (_leftCenPoint.Y+(edgeModel.getOffset()/_pixelWidth));
						float x=(float) ((edgeModel.getMileage()/_pixelWidth)-_leftCenPoint.X);
						if(i==0){
							maxM=edgeModel.getMileage();
							minM=edgeModel.getMileage();
							maxO=edgeModel.getOffset();
							minO=edgeModel.getOffset();
							path.moveTo(x, y);
						}else if(i==edges.size()-1){
							path.lineTo(x, y);
							// Closing at the last point joins the outline back to the first point;
							// with a single point the path only holds a moveTo.
							path.close();
						}else{
							path.lineTo(x, y);
						}
						
						if(edgeModel.getOffset()>maxO)
							maxO=edgeModel.getOffset();
						if(edgeModel.getOffset()<minO)
							minO=edgeModel.getOffset();
						if(edgeModel.getMileage()>maxM)
							maxM=edgeModel.getMileage();
						if(edgeModel.getMileage()<minM)
							minM=edgeModel.getMileage();
				}
				_trackPaint.setColor(Color.BLUE);
				canvas.drawPath(path, _trackPaint);
				
				_trackPaint.setColor(Color.YELLOW);
				float minx=(float) ((minM/_pixelWidth)-_leftCenPoint.X);
				float maxx=(float) ((maxM/_pixelWidth)-_leftCenPoint.X);
				// Example: offsets from -3 to 4 span 7 m, so floor(7/2)=3 lines are drawn, at
				// offsets -1, 1 and 3.
				int rows=(int) Math.floor(Math.abs(maxO-minO)/2);// 向下取整
				for(int i=0;i<rows;i++){
					float y=(float) (_leftCenPoint.Y+(2*(i+1)+minO)/_pixelWidth);
					Path p=new Path();
					p.moveTo(minx, y);
					p.lineTo(maxx, y);
					canvas.drawPath(p, _trackPaint);
				}
			}

			// 画线
			_LinePaint.setColor(Color.WHITE);
			// Dashes and gaps are each 0.5 m long, converted to pixels at the current zoom.
			_LinePaint.setPathEffect(new DashPathEffect(new float[] { 0.5f / _pixelWidth, 0.5f / _pixelWidth }, 0));
			canvas.drawLine(0, (float) _aPoint.Y, _clientRect.width(), (float) _aPoint.Y, _LinePaint);
		}

		
		/**
		 * 计算显示区域坐标
		 * @param crcsRaster
		 * @param type
		 * @return
		 */
		private double caculateBasePt(CrcsRaster crcsRaster, int type) {
			// Finds the cell centre and returns one edge of it: 0 left, 1 top, 2 right, 3 bottom;
			// any other type returns 0.0.
			double lcpx = _leftCenPoint.X;
			double lcpy = _leftCenPoint.Y;
			double igridwidth = GRID_WIDTH / _pixelWidth;// 画布上的宽度（像素）
			double igridhight = GRID_HIGHT / _pixelWidth;// 画布上的高度（像素）
			
			double x = (crcsRaster.getCol() * igridwidth - lcpx) + 0.5 * igridwidth; // 中心点X坐标值
			int isUpCenter = crcsRaster.getRow() > 0 ? -1 : 1;
			int dlta=isEven?1:0;
			// Example at 0.5 m/px, pan (0,300), isEven true: row 2 gives 8+300-2=306, so top 304
			// and bottom 308. Column 3 gives left 3 and right 4.
			double y = crcsRaster.getRow() * igridhight + lcpy + isUpCenter*0.5*igridhight *dlta; // 中心点Y坐标值
			
			double value = 0.0;
			switch (type) {
			case 0:// 返回左边X坐标
				value = x - 0.5 * igridwidth;
				break;
			case 1:// 返回上面Y坐标
				value = y - 0.5 * igridhight;
				break;
			case 2:// 返回右边X坐标
				value = x + 0.5 * igridwidth;
				break;
			case 3:// 返回底部Y坐标
				value = y + 0.5 * igridhight;
				break;
			}
			return value;
		}
	}
}
