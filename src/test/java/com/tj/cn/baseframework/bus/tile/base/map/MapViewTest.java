/*
 * Checks MapView's pinch handling and Map.ImageToWorld with a map transform. A helper builds
 * two-finger move events around one centre. The first test feeds a spread, a wider spread and then
 * the first spread again; the second test compares a translated image point with the plain one.
 */
package com.tj.cn.baseframework.bus.tile.base.map;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.tj.cn.commonutils.track.base.module.Point2D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class MapViewTest {

    private static MotionEvent twoFingers(float spread) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Both fingers sit on y 150, spread symmetrically around x 200, so a spread of 100
            // puts them at x 150 and 250.
            coords[i].x = 200 + (i == 0 ? -spread / 2 : spread / 2);
            coords[i].y = 150;
        }
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void spreadingTwoFingersZoomsInAndPinchingZoomsOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView view = new MapView(activity);
        double zoom = view.getMap().getZoom();
        // Going from a spread of 100 to 160 is expected to halve the zoom value, and going back to
        // 100 is expected to restore it exactly; a smaller value shows fewer units across.
        view.onTouchEvent(twoFingers(100));
        view.onTouchEvent(twoFingers(160));
        assertEquals(zoom / 2, view.getMap().getZoom(), 1e-9);
        view.onTouchEvent(twoFingers(100));
        assertEquals(zoom, view.getMap().getZoom(), 1e-9);
    }

    @Test
    public void imageToWorldUndoesTheMapTransform() {
        Map map = new Map();
        Matrix shift = new Matrix();
        shift.setTranslate(10, 0);
        map.setMapTransform(shift);
        // The map transform shifts by 10 pixels in x, so undoing it on x 110 should land where x
        // 100 does without the transform.
        Point2D transformed = map.ImageToWorld(new PointF(110, 50), true);
        Point2D plain = map.ImageToWorld(new PointF(100, 50));
        assertEquals(plain.getX(), transformed.getX(), 1e-6);
        assertEquals(plain.getY(), transformed.getY(), 1e-6);
    }
}
