package com.tj.cn.commonutils.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MileageTest {

    @Test
    public void coordMileageRoundTripOnSkewedLine() {
        // A→B runs north-east, 50 m long, chainage 1000..1100 (2 per metre).
        Mileage mileage = new Mileage(100, 200, 130, 240, 1000, 1100);
        double[] coord = mileage.mileage2Coord(1040, 3);
        double[] back = mileage.coord2Mileage(coord[0], coord[1]);
        assertArrayEquals(new double[]{1040, 3}, back, 1e-9);
        // B maps to the end chainage.
        assertArrayEquals(new double[]{1100, 0}, mileage.coord2Mileage(130, 240), 1e-9);
    }

    @Test
    public void offsetIsPositiveToTheRightOfTravel() {
        // Heading north: east of the line is right (+), west is left (-).
        Mileage mileage = new Mileage(0, 0, 10, 0, 0, 10);
        assertEquals(2, mileage.coord2Mileage(5, 2)[1], 1e-9);
        assertEquals(-2, mileage.coord2Mileage(5, -2)[1], 1e-9);
        // coord2Trans method 0 is the left side, at end B.
        assertArrayEquals(new double[]{10, -1.5}, mileage.coord2Trans(0, 1.5f, 1), 1e-6);
    }

    @Test
    public void roadOfTwoSegments() {
        Mileage4Road road = new Mileage4Road();
        // North for 100 m, then east for 100 m.
        road.addLine(0, 0, 100, 0, 0, 0, 100, 0);
        road.addLine(100, 0, 100, 100, 100, 0, 200, 0);
        assertArrayEquals(new double[]{150, -2}, road.coord2MileageTrans(102, 50), 1e-4);
        assertArrayEquals(new double[]{102, 50}, road.mileage2Coord(150, -2), 1e-4);
        assertArrayEquals(new double[]{30, 2}, road.coord2MileageTrans(30, 2), 1e-4);
        assertNull(road.coord2MileageTrans(-10, -5));
    }

    @Test
    public void aPointOnTheFirstStakeBelongsToItsStretch() {
        // Survey coordinates, as the new-task form passes them.
        Mileage4Road road = new Mileage4Road();
        road.addLine(3375000.3, 500000.7, 3375100.3, 500000.7, 0, 0, 100, 0);
        assertEquals(0, road.coord2MileageTrans(3375000.3, 500000.7)[0], 1e-6);
        assertNull(road.coord2MileageTrans(3374999, 500000.7));
    }
}
