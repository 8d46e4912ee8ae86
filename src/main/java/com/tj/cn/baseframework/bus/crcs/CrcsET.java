/*
 * Holds one edge-table entry for scanline polygon filling: the edge's top y, its inverse slope and
 * its current x crossing. less and greater treat xi values under 1 apart as tied and then order by
 * dx, while compareTo uses the exact sign of the xi difference.
 */
package com.tj.cn.baseframework.bus.crcs;

public class CrcsET implements Comparable<CrcsET>
{
    //如果该交点来自多边形的某条非水平边 ymax——该边交上的最大y值；
    public int ymax;
    //dx——即该边斜率的倒数；
    public double dx;
    //与水平面的交点x值
    public double xi;

    public static boolean less(CrcsET x, CrcsET y)
    {
        // Example: xi 10.2 and 10.9 tie here, so dx decides.
        if (Math.abs(x.xi - y.xi) < 1)
        {
            return x.dx < y.dx;
        }
        else
        {
            return x.xi < y.xi;
        }
    }

    public static boolean greater(CrcsET x, CrcsET y)
    {
        if (Math.abs(x.xi - y.xi) < 1)
        {
            return x.dx > y.dx;
        }
        else
        {
            return x.xi > y.xi;
        }
    }

    public static boolean equal(CrcsET x, CrcsET y)
    {
        return Math.abs(x.xi - y.xi) < 1 && x.dx == y.dx && x.ymax == y.ymax;
    }

    public static boolean notEqual(CrcsET x, CrcsET y)
    {
        // Exact negation of equal.
        return Math.abs(x.xi - y.xi) >= 1 || x.dx != y.dx || x.ymax != y.ymax;
    }

    @Override
    public int compareTo(CrcsET another)
    {
        if (this.xi - another.xi < 0)
        {
            return -1;
        }
        else if (this.xi - another.xi > 0)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }
}
