package com.tj.cn.baseframework.bus.tile.base.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import com.tj.cn.commonutils.utils.BaseContext;

/**
 * A roller drawn from a drawable, centred on its position, turned to its heading and scaled to
 * the drum width in world units.
 */
public class Roller implements IDrawCar {

    private static final String TAG = "Roller";

    /**
     * Drawn width of the machine in world units (metres).
     */
    private static final float WIDTH = 2.2f;

    private int drawableRes;
    private Bitmap bitmap;

    public Roller(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    @Override
    public void drawRollingCar(Canvas canvas, float dx, float dy, float degrees, float pixelSize) {
        try {
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), drawableRes);
            }
            float scale = WIDTH / pixelSize / bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postScale(scale, scale);
            matrix.postRotate(degrees);
            matrix.postTranslate(dx / pixelSize, dy / pixelSize);
            canvas.drawBitmap(bitmap, matrix, null);
        } catch (Exception ex) {
            Log.e(TAG, "drawRollingCar:" + ex.getMessage());
        }
    }
}
