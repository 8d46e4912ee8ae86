package com.tj.cn.baseframework.bus.compaction;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JudgeDynamicTest {

    /**
     * Weak band [20, 40] gives 1, heavy band [10, 20) gives 2, anything else 0; once the filter is
     * full a single spike does not change the state.
     */
    @Test
    public void judgesVibrationBandsThroughTheFilter() {
        JudgeDynamic judge = new JudgeDynamic(true, 20, 40, 10, 50);
        for (int i = 0; i < 6; i++) {
            assertEquals(1, judge.judge(30));
        }
        assertEquals(1, judge.judge(5));

        int state = -1;
        for (int i = 0; i < 6; i++) state = judge.judge(15);
        assertEquals(2, state);
        for (int i = 0; i < 6; i++) state = judge.judge(5);
        assertEquals(0, state);
        for (int i = 0; i < 6; i++) state = judge.judge(45);
        assertEquals(0, state);

        assertEquals(0, new JudgeDynamic(false, 20, 40, 10, 50).judge(30));
    }
}
