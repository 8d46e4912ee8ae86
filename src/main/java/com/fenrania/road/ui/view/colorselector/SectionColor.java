package com.fenrania.road.ui.view.colorselector;

/**
 * One legend entry: a colour for the value range Start..End, or, with type 1, a colour with the
 * label msg only.
 */
public class SectionColor {
    public int color;
    public float Start;
    public float End;
    /**
     * 0 = range entry (Start..End), 1 = label-only entry (msg).
     */
    public int type;
    public String msg;

    public SectionColor() {
    }
}
