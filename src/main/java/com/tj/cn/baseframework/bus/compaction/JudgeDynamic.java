/*
 * Classifies a vibration reading as 0, 1 or 2 after passing it through a RecycleQueue filter.
 */
package com.tj.cn.baseframework.bus.compaction;

import com.tj.cn.commonutils.utils.filter.RecycleQueue;

public class JudgeDynamic {

    private boolean isOpenFre;
    private float weakMin;
    private float weakMax;
    private float heavyMin;
    private float heavyMax;
    private RecycleQueue filterQueue;

    public JudgeDynamic(boolean isOpenFre, float weakMin, float weakMax, float heavyMin, float heavyMax) {
        this.isOpenFre = isOpenFre;
        this.weakMin = weakMin;
        this.weakMax = weakMax;
        this.heavyMin = heavyMin;
        this.heavyMax = heavyMax;
        filterQueue=new RecycleQueue(5,3);
    }

    public int judge(float fre){
        float f=(float)filterQueue.autoFilter(fre);
        // The filtered value, not the raw one, is compared: with heavyMin 20, weakMin 30 and
        // weakMax 40, 35 gives 1, 25 gives 2, and 15 or 45 give 0; isOpenFre false always gives 0.
        if(isOpenFre&&!(f<heavyMin)&&!(f>weakMax)){
            return (f >= weakMin&&f<= weakMax)?1:2;
        }else{
            return 0;
        }
    }


}
