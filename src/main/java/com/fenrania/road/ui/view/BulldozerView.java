package com.fenrania.road.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * Blade-height gauge of one side of the machine. Values are in hundredths of a metre (123 =
 * 1.23 m). A vertical scale is centred on 0; the target band min..max is shaded, and the current
 * value is a bar from 0, green inside the band and red outside. The direction (1 = left, 2 =
 * right) puts the scale on the outer side of the bar.
 */
public class BulldozerView extends View {

    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    private int direction = LEFT;
    private float targetMin;
    private float targetMax;
    private volatile float value;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BulldozerView(Context context) {
        this(context, null);
    }

    public BulldozerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BulldozerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        barPaint.setStyle(Paint.Style.FILL);
        bandPaint.setStyle(Paint.Style.FILL);
        bandPaint.setColor(0x5500C853);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2f);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * 1 = left blade, 2 = right blade.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        postInvalidate();
    }

    /**
     * The allowed range, in hundredths; the two ends may come in either order.
     */
    public void setTarget(float min, float max) {
        this.targetMin = Math.min(min, max);
        this.targetMax = Math.max(min, max);
        postInvalidate();
    }

    /**
     * The current value in hundredths; safe to call from any thread.
     */
    public void setData(float value) {
        this.value = value;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float v = value;
        // The scale covers the band, the value and at least +/-0.10 m, with some headroom.
        float range = Math.max(10f, Math.max(Math.abs(v), Math.max(Math.abs(targetMin), Math.abs(targetMax))) * 1.25f);
        float pad = textPaint.getTextSize();
        float centerY = h / 2f;
        float scale = (h / 2f - pad) / range;

        float scaleW = w * 0.4f;
        float barLeft = direction == RIGHT ? 0 : scaleW;
        float barRight = direction == RIGHT ? w - scaleW : w;

        canvas.drawRect(barLeft, centerY - targetMax * scale, barRight, centerY - targetMin * scale, bandPaint);
        barPaint.setColor(v >= targetMin && v <= targetMax ? Color.GREEN : Color.RED);
        float top = Math.min(centerY, centerY - v * scale);
        float bottom = Math.max(centerY, centerY - v * scale);
        float inset = (barRight - barLeft) * 0.2f;
        canvas.drawRect(barLeft + inset, top, barRight - inset, Math.max(bottom, top + 2f), barPaint);
        canvas.drawLine(barLeft, centerY, barRight, centerY, linePaint);

        textPaint.setTextAlign(direction == RIGHT ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = direction == RIGHT ? w - 2f : 2f;
        canvas.drawText(format(range), textX, pad, textPaint);
        canvas.drawText("0", textX, centerY + pad / 3f, textPaint);
        canvas.drawText(format(-range), textX, h - 4f, textPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(format(v), (barLeft + barRight) / 2f, v >= 0 ? top - 4f : bottom + pad, textPaint);
    }

    private static String format(float hundredths) {
        return String.format(Locale.US, "%.2f", hundredths / 100f);
    }
}
