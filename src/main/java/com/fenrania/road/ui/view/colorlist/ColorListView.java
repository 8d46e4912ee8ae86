/*
 * Holds legend entries in a list guarded by its own monitor, so setData may be called from any
 * thread while onDraw works from a copy taken by snapshot. Each entry is drawn as a filled swatch
 * outlined in dark grey, followed by text from label, which prints either the entry's message or
 * its numeric range. ColorListHView inherits the list, paints and label logic and changes only the
 * layout.
 */
package com.fenrania.road.ui.view.colorlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.fenrania.road.ui.view.colorselector.SectionColor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Map legend drawn as a column: one row per entry, a colour swatch and its label.
 */
public class ColorListView extends View {

    /**
     * Guarded by synchronizing on the list itself; drawing code reads it through snapshot rather
     * than directly.
     */
    protected final List<SectionColor> mColors = new ArrayList<SectionColor>();
    protected final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorListView(Context context) {
        this(context, null);
    }

    public ColorListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFill.setStyle(Paint.Style.FILL);
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setColor(Color.DKGRAY);
        mStroke.setStrokeWidth(1f);
        mText.setColor(Color.WHITE);
        mText.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    /**
     * Replaces the entries and redraws; null clears the legend.
     */
    public void setData(List<SectionColor> colors) {
        synchronized (mColors) {
            mColors.clear();
            if (colors != null) {
                mColors.addAll(colors);
            }
        }
        // postInvalidate is used rather than invalidate because the caller may be off the UI
        // thread.
        postInvalidate();
    }

    protected List<SectionColor> snapshot() {
        synchronized (mColors) {
            // Copies under the lock, so drawing iterates without holding it and never sees a list
            // halfway through being replaced.
            return new ArrayList<SectionColor>(mColors);
        }
    }

    /**
     * The text beside a swatch: msg for a label entry (type 1), else the range Start~End; whole
     * numbers (pass counts) are shown without decimals.
     */
    protected static String label(SectionColor c) {
        if (c.type == 1) {
            return c.msg == null ? "" : c.msg;
        }
        return format(c.Start) + "~" + format(c.End);
    }

    private static String format(float v) {
        // A value equal to its long cast has no fraction, so 5.0 prints as 5 while 2.5 prints as
        // 2.50.
        if (v == (long) v) {
            return String.valueOf((long) v);
        }
        return String.format(Locale.US, "%.2f", v);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<SectionColor> colors = snapshot();
        if (colors.isEmpty()) {
            return;
        }
        float pad = 4f;
        // Rows share the height below the top pad, capped at two text sizes. For example, height
        // 204 with 4 entries gives 50; with a 28 px text size the cap is 56, so rowH is 50 and the
        // swatch 35.
        float rowH = Math.min((getHeight() - pad) / colors.size(), mText.getTextSize() * 2f);
        float swatch = rowH * 0.7f;
        Paint.FontMetrics fm = mText.getFontMetrics();
        for (int i = 0; i < colors.size(); i++) {
            SectionColor c = colors.get(i);
            float top = pad + i * rowH;
            mFill.setColor(c.color);
            canvas.drawRect(pad, top, pad + swatch, top + swatch, mFill);
            canvas.drawRect(pad, top, pad + swatch, top + swatch, mStroke);
            // Centres the text on the swatch, using ascent (negative) and descent from the font
            // metrics.
            float baseline = top + swatch / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(label(c), pad * 2 + swatch, baseline, mText);
        }
    }
}
