/*
 * Keeps the last size values in a ring buffer and, once the ring is full, replaces each new
 * reading with a median of medians. autoFilter drives it: EnQueue and DeQueue move front and rear,
 * isFull and isEmpty test them, and filter reads the values from front onward.
 */
package com.tj.cn.commonutils.utils.filter;

import android.util.Log;

import java.util.Arrays;

/**
 * Fixed-capacity circular float buffer. Once it is full, it smooths incoming values with a
 * median-of-medians filter.
 */
public class RecycleQueue {
    private static final String TAG = "RecycleQueue";
    private int front = 0;
    private int rear = 0;
    private int maxSize;
    private float[] vector;
    private int radius = 3;

    public RecycleQueue(int size, int radius) {
        // One slot always stays empty, so a full buffer (front one past rear) differs from an
        // empty one (front == rear).
        this.maxSize = size + 1;
        this.radius = radius;
        vector = new float[this.maxSize];
        front = 0;
        rear = 0;
    }

    private boolean EnQueue(float x) {
        boolean ret = false;
        if (!isFull()) {
            vector[rear % maxSize] = x;
            rear = (++rear) % maxSize;
            ret = true;
        }
        return ret;
    }

    /**
     * Readings come back unchanged until size values are stored; after that, each call drops the
     * oldest, adds the new one and returns filter().
     */
    public float autoFilter(float value) {
        boolean added = EnQueue(value);
        if (!added) {
            DeQueue();
            EnQueue(value);
            value = filter();
        }
        return value;
    }

    private void DeQueue() {
        if (isEmpty()) {
            throw new IllegalStateException("RecycleQueue is Empty");
        }

        vector[front % maxSize] = 0;
        front = (++front) % maxSize;
    }

    // Median of sliding-window medians over the queued values.
    public float filter() {
        float result = 0;
        try {
            int count = maxSize - 1;
            float[] filterData = new float[count];
            float[] caCheV = new float[radius];
            // For each stored value, a window of radius/2 neighbours on each side is read
            // circularly over the stored values, and its middle element is kept.
            for (int i = front, j; i < front + count; i++) {
                int start = i - (radius / 2) + maxSize;
                int end = i + (radius / 2) + maxSize;
                for (j = start; j <= end; j++) {
                    // The spare slot holds no value. Example with size 4, radius 3 and ring
                    // [1,9,2,3,_]: the windows are {3,1,9}, {1,9,2}, {9,2,3} and {2,3,1}, and
                    // their medians are 3,2,3,2.
                    if ((j + 1) % maxSize == front) {
                        if (j > maxSize + i) {
                            caCheV[j - start] = vector[(j + 1 + maxSize) % maxSize];
                        } else {
                            caCheV[j - start] = vector[(j - 1 + maxSize) % maxSize];
                        }
                    } else {
                        caCheV[j - start] = vector[(j + maxSize) % maxSize];
                    }
                }
                Arrays.sort(caCheV);
                filterData[i - front] = caCheV[radius / 2];
            }
            Arrays.sort(filterData);
            // With an even count, count/2 takes the upper median, so the sorted [2,2,3,3] gives 3.
            result = filterData[count / 2];
        } catch (Exception e) {
            // On any failure the buffer is emptied and the result is 0.
            clear();
            Log.e(TAG, "" + e.getMessage());
        }
        return result;
    }

    public void clear() {
        for (int i = 0; i < maxSize; i++) {
            vector[i] = 0;
        }
        front = 0;
        rear = 0;
    }

    public boolean isFull() {
        if (front == (rear + 1) % maxSize) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isEmpty() {
        if (front == rear) {
            return true;
        } else {
            return false;
        }
    }

}
