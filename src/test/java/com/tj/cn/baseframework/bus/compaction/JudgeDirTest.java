package com.tj.cn.baseframework.bus.compaction;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class JudgeDirTest {

    /**
     * Pass codes are changes*2 + direction: the first pass north is 0, the pass back south 3, the
     * third pass 4; the overlap distance is taken to the previous pass's line.
     */
    @Test
    public void countsPassesAndMeasuresToPreviousPass() {
        JudgeDir judge = new JudgeDir(0, null);
        for (int y = 0; y <= 10; y++) {
            judge.judgeDis(0, y, 0);
            assertEquals(0, judge.judgeDir(0));
        }

        assertEquals(1.5, judge.judgeDis(1.5, 10, 1), 1e-9);
        assertEquals(3, judge.judgeDir(1));
        for (int y = 9; y >= 0; y--) {
            assertEquals(1.5, judge.judgeDis(1.5, y, 1), 1e-9);
            assertEquals(3, judge.judgeDir(1));
        }

        assertEquals(0.5, judge.judgeDis(1.0, 0, 0), 1e-9);
        assertEquals(4, judge.judgeDir(0));
    }

    /**
     * A job resumed from the last stored code 3 stays on that pass until the direction changes.
     */
    @Test
    public void resumesFromStoredPassCode() {
        JudgeDir judge = new JudgeDir(3, null);
        judge.judgeDis(0, 0, 1);
        assertEquals(3, judge.judgeDir(1));
        judge.judgeDis(0, 1, 0);
        assertEquals(4, judge.judgeDir(0));
    }
}
