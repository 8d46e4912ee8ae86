/*
 * Shows a Map on a SurfaceView and turns touches into pans and zooms on it. A thread started in
 * surfaceCreated redraws about every 33 ms, or sooner when Refresh notifies RefreshSignal. Each
 * pass has the Map render into two off-screen bitmaps, which are then copied onto the surface.
 * surfaceDestroyed stops that loop and waits for the thread to end. One finger pans by the world
 * distance dragged, two fingers step the zoom from changes in finger spacing, and the public zoom,
 * rotate and locate methods change the Map and then call Refresh.
 */
package com.tj.cn.baseframework.bus.tile.base.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tj.cn.baseframework.R;
import com.tj.cn.commonutils.track.base.module.Point2D;

public class MapView extends SurfaceView implements SurfaceHolder.Callback {

    private static String TAG = "MapView";
    private Thread drawThread;
    /**
     * Volatile so the draw thread sees the false written by surfaceDestroyed on the UI thread and
     * leaves its loop.
     */
    private volatile boolean isDraw = false;

    /**
     * Shared lock between Refresh and the draw loop: the loop waits on it, and Refresh wakes it
     * early.
     */
    private Object RefreshSignal = new Object();

    private SurfaceHolder _holder;
    private Bitmap _imageVariable;// 绘图层
    private Bitmap _imageCar;//车信息层
    private Bitmap _imageBackGround;//背景层

    private PointF _dragStartPoint;
    private PointF _dragEndPoint;
    /**
     * Set once a single-finger move goes more than 10 pixels from _dragStartPoint; OnMouseUp pans
     * only while it is true and then clears it.
     */
    private boolean _dragging;


    private Map _map;

    /**
     * Finger spacing in pixels used as the pinch baseline; -1 means none, so the next two-finger
     * event sets one, and a single-finger up resets it.
     */
    private float _oldDist = -1;
    /**
     * Default color, replaced when the view is inflated with attributes.
     */
    private int backgroundColor = Color.argb(255, 113, 193, 238);

    public MapView(Context context) {
        super(context);
        this.init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeAttr(context, attrs);
        this.init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeAttr(context, attrs);
        this.init();
    }

    /**
     * 初始化属性
     *
     * @param context
     * @param attrs
     */
    private void initTypeAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MapView);
        // If the attribute is absent the color becomes opaque white, not the field's default.
        backgroundColor = typedArray.getColor(R.styleable.MapView_BackGround, 0xFFFFFFFF);
        typedArray.recycle();
    }

    void init() {
        _holder = this.getHolder();
        _holder.addCallback(this);
        _map = new Map();
        // In the attribute constructors initTypeAttr runs before init, so the Map receives the
        // color read from the attributes.
        _map.setBackColor(backgroundColor);
    }

    /**
     * The draw thread holds this lock while rendering, so a call made during a frame blocks until
     * that frame is done.
     */
    public void Refresh() {
        synchronized (RefreshSignal) {
            RefreshSignal.notify();
        }
    }

    public final Map getMap() {
        return _map;
    }

    public final void setMap(Map value) {
        _map = value;
    }

    /**
     * Needs at least two pointers; fingers at (0, 0) and (30, 40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        int pointCount = event.getPointerCount();
        int action = event.getAction();
        // Action codes 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE; these
        // are consumed here and other single-pointer actions go to super.
        if (pointCount == 1) {
            // touch move point count = 1 do as mouse down
            switch (action) {
                //down
                case 0:
                    OnMouseDown(event);
                    return ret;
                //up
                case 1:
                    OnMouseUp(event);
                    _oldDist = -1;
                    return ret;
                //move
                case 2:
                    OnMouseMove(event);
                    return ret;
                default:
                    break;
            }
        } else if (pointCount == 2) {
            // When one finger lifts, the remaining finger starts a fresh drag from where it is now.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                _dragStartPoint = new PointF(event.getX(keep), event.getY(keep));
                _dragging = false;
            }
            // The first two-finger event only records the baseline, so a zoom step needs movement
            // measured from it.
            if (_oldDist < 0) {
                _oldDist = spacing(event);
                Log.v("Mmove2", "_oldDist:" + _oldDist);
            }

            switch (action) {

                case MotionEvent.ACTION_MOVE:

                    float newDist;
                    newDist = spacing(event);

                    // A 50-pixel dead band stops jitter: with baseline 200, a spacing of 260 zooms
                    // in, 140 zooms out, 230 does nothing, and each step moves the baseline.
                    if (newDist > _oldDist + 50) {
                        OnMouseWheel(event, true);
                        _oldDist = newDist;
                    } else if (newDist < _oldDist - 50) {
                        OnMouseWheel(event, false);
                        _oldDist = newDist;
                    }

                    Log.v("Mmove2", "newDist:" + newDist);
                    return ret;
                default:
                    break;
            }
        }
        // Reached for actions not handled above and for three or more pointers.
        ret = super.onTouchEvent(event);
        return ret;
    }

    /**
     * Halves the value from getZoom; isEarth is passed on to setZoom unchanged.
     */
    public void zoomIn(boolean isEarth) {
        _map.setZoom(_map.getZoom() / 2, isEarth);
        Refresh();
    }

    public void rotary() {
        _map.setRotary();
        Refresh();
    }


    public void zoomOut(boolean isEarth) {
        // Dividing by 0.5 doubles the zoom value, the reverse of zoomIn.
        _map.setZoom(_map.getZoom() / 0.5, isEarth);
        Refresh();
    }

    /**
     * Moves the map center to the point from getCurPoint and redraws.
     */
    public void location() {
        //拖动定位
        _map.setCenter2(_map.getCurPoint());
        Refresh();
    }


    /**
     * Recenters on the touch point mirrored through the view center, then zooms in when flag is set
     * and out otherwise, like the zoom buttons. Example: width 1000 and touch x 700 give a center x
     * of 300.
     */
    protected void OnMouseWheel(MotionEvent e, boolean flag) {
        if (_map != null) {
            // Uses integer halves of the view size; no Refresh is called, so the change shows on
            // the next timed pass of the draw loop.
            float NewCenterX = getWidth() / 2
                    + (getWidth() / 2 - e.getX());
            float NewCenterY = getHeight() / 2
                    + (getHeight() / 2 - e.getY());

            _map.setCenter2(_map.ImageToWorld(new PointF(NewCenterX, NewCenterY),
                    true));
            _map.setZoom(flag ? _map.getZoom() / 2 : _map.getZoom() / 0.5, true);
        }
    }


    protected void OnMouseDown(MotionEvent event) {
        if (_map != null) {
            // The start point is the reference for both the 10-pixel drag threshold and the pan
            // distance.
            _dragStartPoint = new PointF(event.getX(), event.getY());
            _dragEndPoint = new PointF(event.getX(), event.getY());
        }
    }


    protected void OnMouseMove(MotionEvent e) {
        if (_map != null) {
            PointF pt = new PointF(e.getX(), e.getY());
            // Moving from (100, 100) to (106, 108) is exactly 10 pixels and starts no drag; (106,
            // 109) is about 10.4 and does.
            if (Math.sqrt(Math.pow(pt.x - _dragStartPoint.x, 2)
                    + Math.pow(pt.y - _dragStartPoint.y, 2)) > 10)
                if (!_dragging) {
                    _dragging = true;
                }

        }
    }


    protected void OnMouseUp(MotionEvent e) {
        if (_map != null) {
            if (_dragging) {

                // Both ends are converted to world units so the pan is independent of zoom.
                Point2D sp = _map.ImageToWorld(_dragStartPoint);
                Point2D ep = _map.ImageToWorld(new PointF(e.getX(), e.getY()));
                double x = ep.getX() - sp.getX();
                double y = ep.getY() - sp.getY();
                Point2D cp = _map.getCenter();
                // Subtracting the delta keeps the content under the finger: start (100, 50), end
                // (103, 48) and center (500, 500) give center (497, 502).
                _map.setCenter2(new Point2D(cp.getX() - x, cp.getY() - y));
                _dragging = false;
            }

        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before the thread starts, otherwise its loop would exit at once.
        isDraw = true;
        Canvas c = holder.lockCanvas();
        Rect rectC = holder.getSurfaceFrame();

        if (c != null) {
            // Clears the surface once so it shows the background color before the first frame.
            c.drawColor(backgroundColor);
            holder.unlockCanvasAndPost(c);
            if (_imageVariable != null)
                _imageVariable.recycle();
            // The bitmaps match the surface frame and are rebuilt on each creation, with old ones
            // recycled first to free their pixel memory.
            _imageVariable = Bitmap.createBitmap(rectC.width(), rectC.height(),
                    Bitmap.Config.ARGB_8888);
            if (_imageCar != null)
                _imageCar.recycle();
            _imageCar = Bitmap.createBitmap(rectC.width(), rectC.height(),
                    Bitmap.Config.ARGB_8888);
            if (_imageBackGround != null)
                _imageBackGround.recycle();
            _imageBackGround = Bitmap.createBitmap(rectC.width(),rectC.height(),
                    Bitmap.Config.ARGB_8888);
        }

        drawThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Canvas canvas = null;
                while (isDraw) {
                    synchronized (RefreshSignal) {
                        try {
                            // Returns after at most about 33 ms or on Refresh, so frames are drawn
                            // about 30 times a second even without Refresh.
                            RefreshSignal.wait(33);
                            canvas = _holder.lockCanvas();
                            if (canvas != null) {
                                _map.RenderMapV(_imageVariable);
                                _map.RenderMapC(_imageCar);
                                // The variable layer is drawn first and the car layer on top of
                                // it.
                                canvas.drawBitmap(_imageVariable, 0, 0, null);
                                canvas.drawBitmap(_imageCar, 0, 0, null);
                            }
                        } catch (Exception e) {
                            // The error is logged and the loop keeps drawing.
                            Log.e(TAG, "drawThread Exception:" + e.getMessage());
                        } finally {
                            if (canvas != null) {
                                // Posting in finally returns a locked canvas to the surface even
                                // when rendering throws.
                                _holder.unlockCanvasAndPost(canvas);
                            }
                        }
                    }
                }
            }
        });
        drawThread.start();
    }

    /**
     * Does nothing, so the bitmaps keep the size they got in surfaceCreated.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        isDraw = false;
        try {
            // The loop ends within one wait period; join blocks the calling thread until then.
            drawThread.join();
        } catch (InterruptedException e) {
            Log.e(TAG, "surfaceDestroyed Exception:" + e.getMessage());
        }
    }
}
