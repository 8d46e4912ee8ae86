/*
 * Value holder for one quadrilateral cell: four corner points and the cell's measured values,
 * loaded from a database cursor row.
 */
package com.tj.cn.baseframework.bus.crcs;

import android.database.Cursor;

import com.tj.cn.commonutils.track.base.module.Point2D;

public class CrcsQuadrilateral {



    public Point2D pt1 =new Point2D();
    public Point2D pt2 =new Point2D();
    public Point2D pt3 =new Point2D();
    public Point2D pt4 =new Point2D();
    public float vcv;         //压实值
    public float fre;         //频率
    public float amp;          //振幅
    public float speed;        //速度
    public long rollerTime; //碾压时间
    public float depth;

    /**
     * Reads by column position, not name: columns 0 to 7 are x then y of pt1 to pt4, 8 to 11 the
     * four floats, 12 the time and 13 the depth, so the query must select them in that order.
     */
    public void fromDdCursor(Cursor cur){
        pt1.setX(cur.getDouble(0));
        pt1.setY(cur.getDouble(1));
        pt2.setX(cur.getDouble(2));
        pt2.setY(cur.getDouble(3));
        pt3.setX(cur.getDouble(4));
        pt3.setY(cur.getDouble(5));
        pt4.setX(cur.getDouble(6));
        pt4.setY(cur.getDouble(7));
        vcv =cur.getFloat(8);
        fre =cur.getFloat(9);
        amp =cur.getFloat(10);
        speed=cur.getFloat(11);
        rollerTime=cur.getLong(12);
        depth=cur.getFloat(13);
    }

}
