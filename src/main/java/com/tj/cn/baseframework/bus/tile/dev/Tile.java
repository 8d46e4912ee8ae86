/*
 * Holds one stored tile row plus colours derived from it. fromDdCursor fills the seven stored
 * fields by column name, and getContentValues writes the same seven columns back. analysis turns
 * Pixels into Colors through an ILayer. TileSet files each Tile under getType, so one set holds at
 * most one Tile per Type. fromDdCursor never sets Colors, so after a load it keeps its previous
 * value until analysis runs.
 */
package com.tj.cn.baseframework.bus.tile.dev;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * One layer of one tile: the raw cell bytes (Pixels, getSize() bytes per cell, row by row from
 * the top) as stored, and the cell colours made from them by the layer (not stored).
 */
public class Tile extends DatabaseModel {

    private long Gid;
    private int Type;
    private String Uuid;
    private int Row;
    private int Col;
    private int Len;
    private byte[] Pixels;
    /**
     * transient keeps Colors out of Java serialization, and getContentValues leaves it out as
     * well. It is null on a new Tile until setColors or analysis fills it.
     */
    private transient int[] Colors;

    public Tile() {
    }

    public long getGid() {
        return Gid;
    }

    public void setGid(long gid) {
        Gid = gid;
    }

    public int getType() {
        return Type;
    }

    /**
     * TileSet.put keys by the type current at the time of the put, so changing it afterwards
     * leaves the tile filed under its old key.
     */
    public void setType(int type) {
        Type = type;
    }

    public String getUuid() {
        return Uuid;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }

    public int getRow() {
        return Row;
    }

    public void setRow(int row) {
        Row = row;
    }

    public int getCol() {
        return Col;
    }

    public void setCol(int col) {
        Col = col;
    }

    public int getLen() {
        return Len;
    }

    public void setLen(int len) {
        Len = len;
    }

    public byte[] getPixels() {
        return Pixels;
    }

    /**
     * Keeps the caller's array itself, so later edits to that array show up in getContentValues
     * and in the next analysis.
     */
    public void setPixels(byte[] pixels) {
        Pixels = pixels;
    }

    public int[] getColors() {
        return Colors;
    }

    public void setColors(int[] colors) {
        Colors = colors;
    }

    /**
     * Colours from the pixels through layer.
     */
    public void analysis(ILayer layer) {
        // Replaces any earlier Colors. Pixels is passed exactly as held, even when it is still
        // null.
        this.Colors = layer.analysis(Pixels);
    }

    /**
     * The stored columns; TileDbComponent.createTable makes the table of them.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cvs = new ContentValues();
        cvs.put("Gid", Gid);
        cvs.put("Type", Type);
        cvs.put("Uuid", Uuid);
        cvs.put("Row", Row);
        cvs.put("Col", Col);
        cvs.put("Len", Len);
        cvs.put("Pixels", Pixels);
        return cvs;
    }

    @Override
    public void fromDdCursor(Cursor cursor) {
        // Each column is found by name, so column order in the query does not matter. A missing
        // column makes getColumnIndexOrThrow throw IllegalArgumentException.
        Gid = cursor.getLong(cursor.getColumnIndexOrThrow("Gid"));
        Type = cursor.getInt(cursor.getColumnIndexOrThrow("Type"));
        Uuid = cursor.getString(cursor.getColumnIndexOrThrow("Uuid"));
        Row = cursor.getInt(cursor.getColumnIndexOrThrow("Row"));
        Col = cursor.getInt(cursor.getColumnIndexOrThrow("Col"));
        Len = cursor.getInt(cursor.getColumnIndexOrThrow("Len"));
        Pixels = cursor.getBlob(cursor.getColumnIndexOrThrow("Pixels"));
    }
}
