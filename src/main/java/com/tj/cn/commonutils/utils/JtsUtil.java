/*
 * Answers two planar geometry questions with JTS: whether a point lies inside a polygon, and how
 * far a point is from a polyline. Callers first build a Pt2Polygon or Line from Pt values, then
 * pass it with raw x and y to the static checks. The checks share one GeometryFactory and return a
 * fixed sentinel when no shape was built.
 */
package com.tj.cn.commonutils.utils;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;

public class JtsUtil {

    private static final GeometryFactory geometryFactory = new GeometryFactory();

    /**
     * 判断多边形是否包含点
     * @param x
     * @param y
     * @param polygon
     * @return
     */
    public static boolean ptWtihPolygon(double x, double y, Pt2Polygon polygon) {
        // Stays false for a null wrapper or one built from fewer than three points; JTS contains
        // is strict, so a point exactly on an edge or vertex also gives false.
        boolean result = false;
        if (polygon != null) {
            Polygon jtsPolygon = polygon.getPolygon();
            if (jtsPolygon != null) {
                Coordinate coordinate = new Coordinate(x, y);
                Point pt = geometryFactory.createPoint(coordinate);
                result = jtsPolygon.contains(pt);
            }
        }
        return result;
    }


    /**
     * 判断线到点的距离
     * @param x
     * @param y
     * @param line
     * @return
     */
    public static double ptWithLineDis(double x,double y,Line line){
        // -1 marks a null line or one with fewer than two points, since a real distance is never
        // negative; line (0,0)-(10,0) and point (3,4) give 4.
        double distance = -1;
        if(line != null){
            boolean isReady = line.isReady();
            if(isReady){
                Coordinate coordinate = new Coordinate(x, y);
                Point pt = geometryFactory.createPoint(coordinate);
                LineString lineString = line.getLineString();
                distance=lineString.distance(pt);
            }
        }
        return distance;
    }

    public static class Pt {
        private double x;
        private double y;

        public Pt(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    public static class Pt2Polygon {
        private Polygon polygon;

        public Polygon getPolygon() {
            return polygon;
        }

        /**
         * Under three points the polygon stays null; otherwise one extra slot repeats the first
         * point because a JTS LinearRing must be closed, so (0,0),(4,0),(0,3) become four
         * coordinates ending at (0,0).
         */
        public Pt2Polygon(List<Pt> pts) {
            int size = pts.size();
            if (size < 3) {
                polygon = null;
            } else {
                Coordinate[] coords = new Coordinate[size + 1];
                for (int i = 0; i < size; i++) {
                    Pt p = pts.get(i);
                    coords[i] = new Coordinate(p.x, p.y);
                    if (i == size - 1) {
                        Pt p0 = pts.get(0);
                        coords[i + 1] = new Coordinate(p0.x, p0.y);
                    }
                }
                LinearRing ring = geometryFactory.createLinearRing(coords);
                polygon = geometryFactory.createPolygon(ring, null);
            }
        }

    }

    /**
     * 线
     */
    public static class Line{
        private List<Pt> pts;
        private LineString lineString;

        public LineString getLineString() {
            return lineString;
        }

        public boolean isReady() {
            return lineString != null;
        }

        /**
         * Only appends; the line string is unchanged until buildLine runs.
         */
        public void addPt(double x,double y){
           Pt pt=new Pt(x,y);
           pts.add(pt);
        }
        /**
         * buildLine sees an empty list here, so the line string stays null and isReady is false.
         */
        public void clear(){
            pts.clear();
            lineString=null;
            buildLine();
        }
        public Line(List<Pt> list) {
            // The given list is kept, not copied, so addPt and clear also change the caller's
            // list.
            pts = list==null?new ArrayList<>():list;
            if(pts.size()<2){
                lineString=null;
            }else {
                buildLine();
            }
        }
        /**
         * With fewer than two points nothing happens, so a line string built earlier stays in
         * place.
         */
        public void buildLine(){
            int size = pts.size();
            if(size>=2){
                Coordinate[] coords = new Coordinate[size];
                for (int i = 0; i < size; i++) {
                    Pt p = pts.get(i);
                    coords[i] = new Coordinate(p.x, p.y);
                }
                lineString=geometryFactory.createLineString(coords);
            }
        }
    }

}
