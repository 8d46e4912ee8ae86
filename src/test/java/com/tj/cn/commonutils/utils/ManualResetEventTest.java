/*
 * Checks that ManualResetEvent lets one waitUntilSignal through per set, even when the set comes
 * before the waiting thread starts. A worker thread waits twice. The main thread confirms that
 * only the first wait has returned, then sets the event again to release the second. It finally
 * checks that the attachment message set at the start is still readable.
 */
package com.tj.cn.commonutils.utils;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ManualResetEventTest {

    @Test
    public void waitConsumesTheSignal() throws Exception {
        final ManualResetEvent event = new ManualResetEvent();
        // The latch counts down once for each wait that returns, so a count of 1 after the 300 ms
        // timeout means only the first wait passed.
        final CountDownLatch passed = new CountDownLatch(2);
        event.setAttachmentMsg("p");
        event.set();
        Thread waiter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    event.waitUntilSignal();
                    passed.countDown();
                    event.waitUntilSignal();
                    passed.countDown();
                } catch (InterruptedException ignored) {
                }
            }
        });
        waiter.start();
        // One set lets one wait through; the second wait blocks until the next set.
        assertFalse(passed.await(300, TimeUnit.MILLISECONDS));
        assertEquals(1, passed.getCount());
        event.set();
        assertTrue(passed.await(2, TimeUnit.SECONDS));
        assertEquals("p", event.getAttachmentMsg());
    }
}
