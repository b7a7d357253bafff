/*
 * With VOA version 399 and mode 1, swapPon(1) must finish through commands alone. The test waits
 * for "finish", then one more second, so a late second finish would show up. It then checks that
 * the mode became 0, that exactly ten requests with code 0x05 were logged, and that finish came
 * only once. The callback wiring is shared from OPMSwapOperationTest.swapEvents.
 */
package com.brarero.sdkv1.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarero.xgs.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.tester.Tester;

/** Below VOA version 400 the swap is ten SetPonModeRequestSignals; it finishes once they are answered. */
@RunWith(RobolectricTestRunner.class)
public class OPMSwapByCommandTest {

    @Test
    public void olderFirmwareSwapsByCommandOnceAndFinishes() {
        TestApp.connectTester();
        Tester.get().set("card.voa", "399").set("pon.mode", "1");
        OPMSwapOperation operation = OPMSwapOperation.getInstance();
        List<String> events = OPMSwapOperationTest.swapEvents(operation);

        operation.swapPon(1);
        assertTrue(TestApp.runUntil(() -> events.contains("finish"), 20000));
        // The extra second lets any late answer or second finish arrive before the counts are
        // taken.
        TestApp.runUntil(() -> false, 1000);

        assertEquals("start", events.get(0));
        assertEquals("0", Tester.get().get("pon.mode"));
        // Counts every logged request with code 0x05 across the whole run.
        long swaps = Tester.get().getRequests().stream().filter(r -> r.getCode() == 0x05).count();
        assertEquals(10, swaps);
        assertEquals(1, events.stream().filter("finish"::equals).count());
    }
}
