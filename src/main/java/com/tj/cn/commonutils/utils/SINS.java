package com.tj.cn.commonutils.utils;

/**
 * Lever-arm transform between the antenna and a tool point on the vehicle.
 * Map vectors are ordered {east (Y), north (X), height}. Body vectors are {x right, y forward,
 * h up}. Rotations are {pitch about x, roll about y, heading} in degrees, heading clockwise from
 * north.
 */
public class SINS {

    /** Bn = An + C·lever: the map position of the point at the lever arm from the antenna An. */
    public static double[] An2Bn(double[] An, double[] lever, double[] rotate) {
        double[][] c = bodyToMap(rotate);
        double[] Bn = new double[3];
        for (int i = 0; i < 3; i++) {
            Bn[i] = An[i] + c[i][0] * lever[0] + c[i][1] * lever[1] + c[i][2] * lever[2];
        }
        return Bn;
    }

    /** The lever arm {x, y, h} in the body frame that carries the antenna An to the point Bn. */
    public static double[] Param(double[] An, double[] Bn, double[] rotate) {
        double[][] c = bodyToMap(rotate);
        double[] d = {Bn[0] - An[0], Bn[1] - An[1], Bn[2] - An[2]};
        double[] lever = new double[3];
        for (int j = 0; j < 3; j++) {
            // the transpose is the inverse of a rotation
            lever[j] = c[0][j] * d[0] + c[1][j] * d[1] + c[2][j] * d[2];
        }
        return lever;
    }

    /** C = Rz(-heading)·Rx(pitch)·Ry(roll), body {right, forward, up} to map {east, north, up}. */
    private static double[][] bodyToMap(double[] rotate) {
        double p = Math.toRadians(rotate[0]);
        double r = Math.toRadians(rotate[1]);
        double h = Math.toRadians(rotate[2]);
        double[][] rz = {{Math.cos(h), Math.sin(h), 0}, {-Math.sin(h), Math.cos(h), 0}, {0, 0, 1}};
        double[][] rx = {{1, 0, 0}, {0, Math.cos(p), -Math.sin(p)}, {0, Math.sin(p), Math.cos(p)}};
        double[][] ry = {{Math.cos(r), 0, Math.sin(r)}, {0, 1, 0}, {-Math.sin(r), 0, Math.cos(r)}};
        return multiply(multiply(rz, rx), ry);
    }

    private static double[][] multiply(double[][] a, double[][] b) {
        double[][] m = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                m[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j];
            }
        }
        return m;
    }
}
