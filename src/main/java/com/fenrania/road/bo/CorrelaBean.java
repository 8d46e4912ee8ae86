/*
 * Computes, once in the constructor, the Pearson correlation and both least-squares lines between
 * each item's Ok value and either its Pv (when isCev is true) or its Fv. Getters expose r, the
 * y-on-x intercept and slope (A, B) and the x-on-y intercept and slope (C, D). toString prints
 * them to two decimals. For an empty list every result stays 0.
 */
package com.fenrania.road.bo;

import com.tj.cn.baseframework.po.CorrDataItemModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;

import java.util.List;

public class CorrelaBean {
    private float r;        //相关系数
    private float yIntercept;   //y轴截距
    private float ySlope;       //y关于x的斜率
    private float xIntercept;   //x轴截距
    private float xSlope;       //x关于y的斜率
    private List<CorrDataItemModel> corrDatas;
    private boolean isCev=false;

    /**
     * Results are fixed when the object is built; getN reads the list size live, so later changes
     * to the list show up in N but not in the coefficients.
     */
    public CorrelaBean(List<CorrDataItemModel> corrDatas, boolean isCev) {
        this.corrDatas=corrDatas;
        this.isCev=isCev;
        //计算相关性
        caculateCorrela();
    }

    public int getN() {
        return corrDatas.size();
    }

    public float getR() {
        return r;
    }

    public float getA() {
        return yIntercept;
    }

    public float getB() {
        return ySlope;
    }

    public float getC() {
        return xIntercept;
    }

    public float getD() {
        return xSlope;
    }

    /**
     * 回归运算
     */
    private void caculateCorrela(){
        // An empty list returns early, leaving r, the slopes and the intercepts at 0.
        if(corrDatas.size()==0)return;
        float aveOk = 0;
        float avePv = 0;
        float sumXMultipleY = 0;
        float sumX2 = 0;
        float sumY2 = 0;
        int _n=0;
        float _t=0;
        for (CorrDataItemModel corr: corrDatas) {
            aveOk +=corr.getOk();
            if(isCev){
                avePv += corr.getPv();
            }else{
                avePv += corr.getFv();
            }
            _n++;
        }

        // The _n==0 guard never triggers here because the empty case already returned.
        aveOk = aveOk / (_n==0?1:_n);
        avePv = avePv / (_n==0?1:_n);
        //计算(X-avX)*(Y-avY)

        float a=0;
        for (CorrDataItemModel corr: corrDatas) {
            a=corr.getOk() - aveOk;
            if(isCev){
                _t=corr.getPv()-avePv;
                sumXMultipleY +=a*_t;
                sumX2 += Math.pow(a, 2);
                sumY2 += Math.pow(_t, 2);
            }else {
                _t=corr.getFv()-avePv;
                sumXMultipleY += a*_t;
                sumX2 += Math.pow(a, 2);
                sumY2 += Math.pow(_t, 2);
            }

        }

        // r = Sxy / sqrt(Sxx*Syy), where a zero denominator becomes 1; for points
        // (1,2),(2,4),(3,6) the deviations give Sxy=4, Sxx=2 and Syy=8, so r = 4/4 = 1.
        this.r= (float) (sumXMultipleY / (Math.sqrt(sumX2 * sumY2)==0?1:Math.sqrt(sumX2 * sumY2)));

        // The y-on-x slope is Sxy/Sxx; for the same points 4/2 gives slope 2, and the intercept is
        // 4 - 2*2 = 0.
        ySlope = sumXMultipleY / (sumX2==0?1:sumX2);
        yIntercept = (float) (avePv - ySlope * aveOk);

        // The x-on-y slope is Sxy/Syy; for the same points 4/8 gives 0.5, and the intercept is 2 -
        // 0.5*4 = 0.
        xSlope = (float) (sumXMultipleY / (sumY2==0?1:sumY2));
        xIntercept = (float) (aveOk - xSlope * avePv);
    }

    @Override
    public String toString() {
        return "r = " + DecimalConvert.numberFormat(r, "0.00") + "\n" + "y = " + DecimalConvert.numberFormat(yIntercept, "0.00") +"+"+ DecimalConvert.numberFormat(ySlope, "0.00")+"x" + "\n" + "x = " + DecimalConvert.numberFormat(xIntercept, "0.00") + "+" + DecimalConvert.numberFormat(xSlope, "0.00") +"y";
    }
}
