/*
 * Draws the same legend entries as its parent, but across the view's width instead of down it. It
 * reuses the parent's snapshot, paints and label text, so setData works unchanged.
 */
package com.fenrania.road.ui.view.colorlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.fenrania.road.ui.view.colorselector.SectionColor;

import java.util.List;

/**
 * The legend of ColorListView laid out in one row: the width is shared by the entries, each a
 * swatch followed by its label.
 */
public class ColorListHView extends ColorListView {

    public ColorListHView(Context context) {
        super(context);
    }

    public ColorListHView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorListHView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<SectionColor> colors = snapshot();
        if (colors.isEmpty()) {
            return;
        }
        float pad = 4f;
        // Each entry gets an equal slice after the left pad; for example, width 404 with 4 entries
        // gives cellW 100, so swatches start at x 4, 104, 204 and 304.
        float cellW = (getWidth() - pad) / colors.size();
        // The swatch is 1.4 text sizes, shrunk if needed to fit the height minus both pads; top
        // then centres it vertically.
        float swatch = Math.min(getHeight() - 2 * pad, mText.getTextSize() * 1.4f);
        float top = (getHeight() - swatch) / 2f;
        Paint.FontMetrics fm = mText.getFontMetrics();
        // Subtracting the mean of ascent (negative) and descent puts the glyphs' visual middle on
        // the swatch's middle.
        float baseline = top + swatch / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < colors.size(); i++) {
            SectionColor c = colors.get(i);
            float left = pad + i * cellW;
            mFill.setColor(c.color);
            canvas.drawRect(left, top, left + swatch, top + swatch, mFill);
            canvas.drawRect(left, top, left + swatch, top + swatch, mStroke);
            canvas.drawText(label(c), left + swatch + pad, baseline, mText);
        }
    }
}
