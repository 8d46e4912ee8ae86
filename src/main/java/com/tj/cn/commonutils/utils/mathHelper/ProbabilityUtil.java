/*
 * log returns targetY·(1−exp(−ln(targetY)·X/targetX)), which equals targetY−1 at X = targetX.
 * combine multiplies that value by a random factor in [1, 1.3).
 */
package com.tj.cn.commonutils.utils.mathHelper;

public class ProbabilityUtil {

    public static double log(float targetY,float targetX,float X){
        double ratio=Math.log(targetY)/targetX;
        double y=targetY*(1-Math.exp(-ratio*X));
        return y;
    }

    public static double combine(float targetY,float targetX,float X){
        double targetValue=log(targetY,targetX,X);
        double scale=1+ Math.random()*0.3;
        return targetValue*scale;
    }
}
