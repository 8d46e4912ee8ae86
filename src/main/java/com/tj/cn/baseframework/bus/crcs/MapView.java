/*
 * Shows a map on a SurfaceView that a background thread draws, and turns one-finger drags and
 * two-finger pinches into changes of the map's centre and zoom. A drag's release, each pinch step
 * and the public zoom, rotate and locate methods all change the Map object, which the UI thread
 * and the draw thread share. Refresh wakes the draw thread early; otherwise the thread redraws on
 * its own when its one-second wait runs out. Each pass renders the map into an off-screen bitmap
 * sized to the surface and then copies that bitmap to the canvas. surfaceCreated starts the
 * thread, and surfaceDestroyed stops it and waits for it to end.
 */
package com.tj.cn.baseframework.bus.crcs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tj.cn.baseframework.R;
import com.tj.cn.commonutils.track.base.module.Point2D;

//地图渲染视图组件
public class MapView extends SurfaceView implements  SurfaceHolder.Callback{
    private  static  String  TAG="MapView";
    //控件渲染参数
    private SurfaceHolder _holder;
    //控件画笔
    private Paint paint;
    //渲染线程
    private Thread drawThread;
    //刷新信号
    private Object RefreshSignal = new Object();
    //地图控制参数
    private Map _map;
    /**
     * Off-screen buffer the map is rendered into; surfaceCreated creates it at the surface frame's
     * size, so it stays null until a surface exists.
     */
    private Bitmap _imageVariable;
    /**
     * Finger spacing at the last pinch step; a negative value means there is no baseline yet, and
     * the next two-finger event records one.
     */
    private  float _oldDist=-1;
    //鼠标拖动相关参数
    private PointF _dragStartPoint;
    private PointF _dragEndPoint;
    /**
     * The draw thread reads this on every loop pass and the surface callbacks write it, so it is
     * volatile and the thread sees the stop request.
     */
    private volatile boolean isDraw = false;
    /**
     * Set by the first one-finger move that goes more than 10 pixels from the start point;
     * OnMouseUp pans the map only while it is set.
     */
    private boolean _dragging;
    //渲染参数
    private int backgroundColor = Color.argb(255, 255, 255, 255);

    //构造函数初始化
    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the background colour before init so that init can hand it to the Map; the
        // one-argument constructor skips this step and keeps white.
        initTypeAttr(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeAttr(context, attrs);
        init();
    }

    private void initTypeAttr(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.MapView);
        backgroundColor=typedArray.getColor(R.styleable.MapView_BackGround,
                Color.WHITE);
        typedArray.recycle();
    }

    void init()    {

        _holder= this.getHolder();
        _holder.addCallback(this);
        _map=new Map();
        paint=new Paint();
        _map.setBackColor(backgroundColor);
    }

    public void Refresh() {
        synchronized (RefreshSignal) {
            // If the draw thread is rendering, this call blocks until that pass releases the lock,
            // and a notify with no waiter is lost, so the next pass then waits for another Refresh
            // or the timeout.
            RefreshSignal.notify();
        }
    }

    public final Map getMap() {
        return _map;
    }

    public final void setMap(Map value) {
        _map = value;
    }

    /*
    * 屏幕两触点间的距离
    */
    private float spacing(MotionEvent event){
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean isExcuted = true;
        int intPointerCount = event.getPointerCount();//多点触摸数量。
        int intAction = event.getAction();

        // One finger drives dragging, two fingers drive pinch zoom, and any other count goes to
        // the default handler.
        if (intPointerCount == 1)  //此为单指操作。
        {

            switch (intAction)
            {

                case MotionEvent.ACTION_DOWN:
                    this.OnMouseDown(event);
                    break;

                case MotionEvent.ACTION_UP:
                    this.OnMouseUp(event);
                    // Clears the pinch baseline so that the next pinch measures from its own
                    // starting spacing.
                    _oldDist=-1.0f;
                    break;

                case MotionEvent.ACTION_MOVE:
                    this.OnMouseMove(event);
                  break;
                default:
                    isExcuted = super.onTouchEvent(event);
                    break;
            }
        }
        else if (intPointerCount == 2)  //缩放控制。
        {
            // When one finger lifts, the remaining finger starts a fresh drag from where it is now.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
            {
                // For ACTION_POINTER_UP the action index is the finger being lifted, so the other
                // of the two indices is the finger that stays down.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                _dragStartPoint = new PointF(event.getX(keep), event.getY(keep));
                // With the flag cleared, the remaining finger must move 10 pixels again before a
                // release pans the map.
                _dragging = false;
            }

            if (_oldDist < 0)
            {
                _oldDist = spacing(event);
                Log.v("Mmove2", "_oldDist:" + _oldDist);
            }
            // Only plain moves are handled here; pointer down and pointer up events go to the
            // superclass.
            switch (intAction)
            {
                case MotionEvent.ACTION_MOVE:
                    float  newDist =spacing(event);
                    // A step fires only after the spacing changes by more than 50 pixels: with a
                    // baseline of 200, a spacing of 260 calls OnMouseWheel with true and moves the
                    // baseline to 260, while 230 changes nothing.
                    if ((newDist) > (_oldDist + 50))
                    {
                        this.OnMouseWheel(event,true);
                        _oldDist = newDist;
                    }
                    else if (newDist < (_oldDist - 50))
                    {
                        this.OnMouseWheel(event,false);
                        _oldDist = newDist;
                    }

                    Log.v("Mmove2", "newDist:" + newDist);
                    break;
                default:
                    isExcuted = super.onTouchEvent(event);
                    break;
            }
        }
        else
        {
            isExcuted = super.onTouchEvent(event);
        }
        return isExcuted;
    }

    public void zoomIn(boolean bzoom)
    {
        // Halves the zoom value; zoomOut below doubles it, because dividing by 0.5 is the same as
        // multiplying by 2.
        _map.setZoom(_map.getZoom() / 2.0, bzoom);
        this.Refresh();
    }

    public void rotary()
    {
        _map.setRotary();
        this.Refresh();
    }

    public void zoomOut(boolean bzoom)
    {
        _map.setZoom(_map.getZoom() / 0.5,bzoom);
        this.Refresh();
    }

    public void location()
    {
        // Centres the map on the point that getCurPoint returns.
        _map.setCenter2(_map.getCurPoint());
        this.Refresh();
    }

    /*
    * 双指缩放时根据触点调整地图中心
    */
    protected void OnMouseWheel(MotionEvent e,boolean bzoom) {

        if (_map != null) {
            // Mirrors the touch point through the view centre: on a view 1000 pixels wide, a touch
            // at x = 700 gives 500 + (500 - 700) = 300. getWidth() / 2 is integer division, and
            // getX reads only the first pointer.
            float NewCenterX = getWidth() / 2 + (getWidth() / 2 - e.getX());
            float NewCenterY = getHeight() / 2 + (getHeight() / 2 - e.getY());
            _map.setCenter2(_map.ImageToWorld(new PointF(NewCenterX, NewCenterY), true));//设置Focus点到中心位置。
            // Uses the same factors as zoomIn and zoomOut but does not call Refresh, so the change
            // appears at the draw thread's next timed pass.
            _map.setZoom(bzoom ? _map.getZoom() / 2.0 : _map.getZoom() / 0.5, true);
        }
    }

    protected void OnMouseDown(MotionEvent event) {
        if (_map != null) {
            // Both ends start at the touch point, and OnMouseMove measures later positions against
            // the start.
            _dragStartPoint = new PointF(event.getX(), event.getY());
            _dragEndPoint = new PointF(event.getX(), event.getY());
        }
    }

    protected void OnMouseMove(MotionEvent e) {

        if (_map != null) {
            PointF pt = new PointF(e.getX(), e.getY());
            // True only on the first move that goes past 10 pixels of straight-line distance; a
            // start at (0,0) and a touch at (6,8) are exactly 10 apart, which does not count.
            boolean bdrag = Math.sqrt(Math.pow(pt.x - _dragStartPoint.x, 2) + Math.pow(pt.y - _dragStartPoint.y, 2)) > 10 && !_dragging ? true : false;
            if (bdrag) {
                _dragging = true;
            }
        }
    }

    protected void OnMouseUp(MotionEvent e) {
        if (_map != null) {
            if (_dragging) {

                // Converts both ends to world coordinates, then moves the centre by the opposite
                // of the finger's world displacement so the map content follows the finger.
                Point2D sp = _map.ImageToWorld(_dragStartPoint);
                Point2D ep = _map.ImageToWorld(new PointF(e.getX(), e.getY()));

                double x = ep.getX() - sp.getX();
                double y = ep.getY() - sp.getY();
                Point2D cp = _map.getCenter();

                _map.setCenter2(new Point2D(cp.getX() - x, cp.getY() - y));
                _dragging = false;
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isDraw = true;
        Canvas canvas = holder.lockCanvas();
        // The bitmap keeps this frame's size; surfaceChanged does nothing, so the bitmap is
        // reallocated only when a surface is created again.
        Rect rc = holder.getSurfaceFrame();
        if (canvas != null) {
            // Paints the background once so the surface is not blank before the first render.
            canvas.drawColor(backgroundColor);
            holder.unlockCanvasAndPost(canvas);

            if(_imageVariable!=null)
                _imageVariable.recycle();
            _imageVariable= Bitmap.createBitmap(rc.width(), rc.height(), Bitmap.Config.ARGB_8888);
        }

        //开辟动画线程用于不停进行绘制
        drawThread=new Thread(new Runnable() {
            @Override
            public void run() {
                Canvas c;
                while (isDraw)
                {
                        synchronized (RefreshSignal) {
                            c = null;
                            try {
                                // Waits at most one second, so the map is redrawn about once a
                                // second even without Refresh; any exception is logged, and the
                                // loop keeps running while isDraw holds.
                                RefreshSignal.wait(1000);
                                c = _holder.lockCanvas();
                                if (c != null) {
                                    _map.RenderMapV(_imageVariable);
                                    c.drawBitmap(_imageVariable, 0, 0, paint);
                                }
                            } catch (Exception ex) {
                                android.util.Log.e(TAG, "drawThread Exception:" + ex.getMessage());
                            } finally {
                                // Posting in finally hands the canvas back to the surface even
                                // when rendering throws.
                                if (c != null) {
                                    _holder.unlockCanvasAndPost(c);
                                    c = null;
                                }
                            }
                        }
                }
            }
        });
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        isDraw = false;
        try {
            // Blocks until the draw thread exits, which can take up to the one-second wait plus
            // one render pass, so drawing has stopped by the time this callback returns.
            drawThread.join();
        }catch (InterruptedException e)
        {
            android.util.Log.e(TAG, "surfaceDestroyed Exception:"
                    + e.getMessage());
        }
    }
}
