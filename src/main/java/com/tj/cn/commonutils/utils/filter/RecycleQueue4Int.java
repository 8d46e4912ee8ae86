/*
 * Smooths a stream of int readings with a fixed-capacity circular queue: autoFilter passes values
 * through unchanged until the queue is full, then drops the oldest, adds the new one and returns a
 * median of medians over all queued values. Every method shares front, rear and vector, and one
 * array slot stays empty so that a full queue and an empty one can be told apart.
 */
package com.tj.cn.commonutils.utils.filter;

import android.util.Log;

import java.util.Arrays;

public class RecycleQueue4Int {
    private static final String TAG = "RecycleQueue4Int";
    private int front = 0;
    private int rear = 0;
    private int maxSize;
    private int[] vector;
    private int radius = 3;

    public RecycleQueue4Int(int size, int radius) {
        // The extra slot is the spare one: capacity 5 gives a 6-slot array.
        this.maxSize = size + 1;
        this.radius = radius;
        vector = new int[this.maxSize];
        front = 0;
        rear = 0;
    }

    public RecycleQueue4Int(int[] data) {
        this(data.length, 3);
        for (int d : data) {
            EnQueue(d);
        }
    }

    private boolean EnQueue(int x) {
        boolean ret = false;
        if (!isFull()) {
            vector[rear % maxSize] = x;
            rear = (++rear) % maxSize;
            ret = true;
        }
        return ret;
    }

    public int autoFilter(int value) {
        // EnQueue fails only when the queue is full, so the first capacity calls return their
        // input unchanged.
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
    public int filter() {
        int result = 0;
        try {
            int count = maxSize - 1;
            int[] filterData = new int[count];
            int[] caCheV = new int[radius];
            // For each of the capacity positions from front, the window runs from i−radius/2 to
            // i+radius/2, shifted by maxSize so the modulo never sees a negative index, and the
            // window's sorted middle value is kept. Any exception clears the queue and returns 0.
            for (int i = front, j; i < front + count; i++) {
                int start = i - (radius / 2) + maxSize;
                int end = i + (radius / 2) + maxSize;
                for (j = start; j <= end; j++) {
                    // Slot front−1, the spare slot once the queue is full, is replaced by a
                    // neighbour, so windows wrap: capacity 3 holding 1,9,2 gives windows 2,1,9
                    // then 1,9,2 then 9,2,1, all with median 2.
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
            result = filterData[count / 2];
        } catch (Exception e) {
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

    public int capicity() {
        return maxSize - 1;
    }

    public int count() {
        // Adding maxSize keeps the result non-negative after rear wraps: front 4, rear 1 and
        // maxSize 6 give 3.
        return (rear - front + this.maxSize) % this.maxSize;
    }

    public int[] toArray() {
        int[] x = null;
        if (isEmpty()) {
            throw new IllegalStateException("RecycleQueue4Int is Empty");
        }

        int size = count();
        x = new int[size];
        for (int i = 0; i < size; i++) {
            x[i] = vector[(front + i) % maxSize];
        }

        return x;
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
