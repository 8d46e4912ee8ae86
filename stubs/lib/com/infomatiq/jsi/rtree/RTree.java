/*
 * Stand-in for the JSI spatial index library (com.infomatiq.jsi.rtree.RTree, LGPL; not served by
 * Maven Central): an R-tree with quadratic split and branch-and-bound nearest search, offering only
 * init, add, getBounds and nearest. Own code.
 */
package com.infomatiq.jsi.rtree;

import com.infomatiq.jsi.Point;
import com.infomatiq.jsi.Rectangle;
import com.infomatiq.jsi.SpatialIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import gnu.trove.TIntProcedure;

public class RTree implements SpatialIndex {

    private static final int MAX_ENTRIES = 8;

    private static class Node {
        final boolean leaf;
        Rectangle mbr;
        final List<Rectangle> rects = new ArrayList<>();
        final List<Node> children = new ArrayList<>();
        final List<Integer> ids = new ArrayList<>();

        Node(boolean leaf) {
            this.leaf = leaf;
        }

        int size() {
            return rects.size();
        }

        void recompute() {
            mbr = null;
            for (Rectangle r : rects) {
                if (mbr == null) mbr = r.copy();
                else mbr.add(r);
            }
        }
    }

    private Node root;
    private int size;

    public RTree() {
    }

    /**
     * props is ignored here, so every node splits once it holds more than MAX_ENTRIES (8) entries,
     * whereas JSI's RTree takes its node capacities from the MaxNodeEntries and MinNodeEntries
     * properties.
     */
    @Override
    public void init(Properties props) {
        root = new Node(true);
        size = 0;
    }

    @Override
    public void add(Rectangle r, int id) {
        if (root == null) init(null);
        Node split = insert(root, r.copy(), id);
        if (split != null) {
            Node newRoot = new Node(false);
            newRoot.rects.add(root.mbr.copy());
            newRoot.children.add(root);
            newRoot.rects.add(split.mbr.copy());
            newRoot.children.add(split);
            newRoot.recompute();
            root = newRoot;
        }
        size++;
    }

    /**
     * Inserts into the subtree of node; returns the new sibling when node had to split.
     */
    private Node insert(Node node, Rectangle r, int id) {
        if (node.leaf) {
            node.rects.add(r);
            node.ids.add(id);
        } else {
            int best = 0;
            float bestGrow = Float.MAX_VALUE;
            for (int i = 0; i < node.size(); i++) {
                float grow = node.rects.get(i).enlargement(r);
                if (grow < bestGrow || (grow == bestGrow && node.rects.get(i).area() < node.rects.get(best).area())) {
                    best = i;
                    bestGrow = grow;
                }
            }
            Node child = node.children.get(best);
            Node split = insert(child, r, id);
            node.rects.set(best, child.mbr.copy());
            if (split != null) {
                node.rects.add(split.mbr.copy());
                node.children.add(split);
            }
        }
        node.recompute();
        return node.size() > MAX_ENTRIES ? split(node) : null;
    }

    /**
     * Quadratic split: the two entries that waste most area together seed two groups; the rest go
     * where they enlarge least. node keeps one group, the returned node gets the other.
     */
    private Node split(Node node) {
        List<Rectangle> rects = new ArrayList<>(node.rects);
        List<Node> children = new ArrayList<>(node.children);
        List<Integer> ids = new ArrayList<>(node.ids);
        int n = rects.size();
        int s1 = 0, s2 = 1;
        float worst = -Float.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                Rectangle u = rects.get(i).copy();
                u.add(rects.get(j));
                float waste = u.area() - rects.get(i).area() - rects.get(j).area();
                if (waste > worst) {
                    worst = waste;
                    s1 = i;
                    s2 = j;
                }
            }
        }
        node.rects.clear();
        node.children.clear();
        node.ids.clear();
        Node other = new Node(node.leaf);
        move(rects, children, ids, s1, node);
        move(rects, children, ids, s2, other);
        node.recompute();
        other.recompute();
        int min = (MAX_ENTRIES + 1) / 2 - 1;
        for (int i = 0; i < n; i++) {
            if (i == s1 || i == s2) continue;
            int left = 0;
            for (int k = i; k < n; k++) if (k != s1 && k != s2) left++;
            Node target;
            if (node.size() + left <= min) target = node;
            else if (other.size() + left <= min) target = other;
            else {
                float g1 = node.mbr.enlargement(rects.get(i));
                float g2 = other.mbr.enlargement(rects.get(i));
                target = (g1 < g2 || (g1 == g2 && node.size() <= other.size())) ? node : other;
            }
            move(rects, children, ids, i, target);
            target.recompute();
        }
        return other;
    }

    private void move(List<Rectangle> rects, List<Node> children, List<Integer> ids, int i, Node to) {
        to.rects.add(rects.get(i));
        if (to.leaf) to.ids.add(ids.get(i));
        else to.children.add(children.get(i));
    }

    @Override
    public Rectangle getBounds() {
        return (root == null || root.mbr == null) ? null : root.mbr.copy();
    }

    @Override
    public void nearest(Point p, TIntProcedure v, float furthestDistance) {
        if (root == null || size == 0) return;
        float[] best = {furthestDistance};
        List<Integer> found = new ArrayList<>();
        search(root, p, best, found);
        for (int id : found) {
            if (!v.execute(id)) return;
        }
    }

    private void search(Node node, Point p, float[] best, List<Integer> found) {
        for (int i = 0; i < node.size(); i++) {
            float d = node.rects.get(i).distance(p);
            if (d > best[0]) continue;
            if (node.leaf) {
                if (d < best[0]) {
                    best[0] = d;
                    found.clear();
                }
                found.add(node.ids.get(i));
            } else {
                search(node.children.get(i), p, best, found);
            }
        }
    }
}
