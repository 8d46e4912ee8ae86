package com.tj.cn.commonutils.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

public class SINSTest {

    @Test
    public void leverArmFollowsHeading() {
        // Facing east: forward is east, right is south. Vectors are {east, north, height}.
        double[] an = {500, 1000, 10};
        double[] lever = {1, 2, 0.5};
        double[] rotate = {0, 0, 90};
        double[] bn = SINS.An2Bn(an, lever, rotate);
        assertArrayEquals(new double[]{502, 999, 10.5}, bn, 1e-9);
        // Param recovers the lever arm, here with tilt as well.
        double[] tilted = {3, -2, 90};
        assertArrayEquals(lever, SINS.Param(an, SINS.An2Bn(an, lever, tilted), tilted), 1e-9);
    }
}
