/*
 * Counts wins over a run of equal-odds draws, where a long enough miss streak forces a win.
 */
package com.tj.cn.commonutils.utils;

import java.util.Arrays;
import java.util.Random;

public class RandomUtil {
    private static final int MAX_WEIGHT = 1;

    // 按权重随机选取一个索引
    // 返回值 : 数组所在index值
    private static int weightWinning(double[] weightArray) {
        if (weightArray.length == 0) return -1;
        Random random = new Random();
        double randomData = random.nextDouble();
        double sum = 0;
        for (double data : weightArray) {
            sum += data;
        }
        int index = 0;
        double curSum = 0;
        for (double data : weightArray) {
            // Each weight's share of the sum is a slice of [0,1); weights {1,1,2} end at 0.25, 0.5
            // and 1, so a draw of 0.6 returns 2; all-zero weights give NaN bounds and return the
            // length.
            if (randomData < (data/sum + curSum)) {
                return index;
            }
            curSum += (data/sum);
            index ++;
        }
        return index;
    }

    public int guaranteedWinning (int guarantee, int total) {
        // 80 equal weights give index 0 a 1-in-80 chance; with guarantee 3, two misses in a row
        // force the next draw to win and reset the streak.
        double[] weightArrays = new double[80];
        Arrays.fill(weightArrays, MAX_WEIGHT);
        int res = 0, cur = 0;
        for (int i = 0; i < total; i++) {
            int index;
            if (cur == guarantee -1) {
                index = 0;
            }else {
                index = weightWinning(weightArrays);
            }
            if (index == 0) {
                res ++;
                cur = 0;
            }else {
                cur ++;
            }
        }
        return  res;
    }
}
