/*
 * Reads the PON type through its callback, swaps from that type, then reads again, expecting 0 and
 * then 1, with start and finish between the reads. It then sets VOA values that are not numbers.
 * Each must make the swap report the error alone, with no start event.
 */
package com.brarero.sdkv1.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarero.xgs.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.tester.Tester;

/** PON mode: read from the card info, swapped through the FPGA console (VOA version 400 and up). */
@RunWith(RobolectricTestRunner.class)
public class OPMSwapOperationTest {

    /**
     * Shared with OPMSwapByCommandTest; returns a thread-safe list, because callbacks may append
     * while runUntil reads it.
     */
    static List<String> swapEvents(OPMSwapOperation operation) {
        List<String> events = new CopyOnWriteArrayList<>();
        operation.setSwapPonCallBack(new OPMSwapOperation.SwapPonCallBack() {
            public void startSwap() { events.add("start"); }
            public void finishSwap() { events.add("finish"); }
            public void error(String msg) { events.add("error " + msg); }
        });
        return events;
    }

    @Test
    public void swapChangesTheModeGetPonTypeReports() {
        TestApp.connectTester();
        Tester.get().set("card.voa", "400").set("pon.mode", "0");
        OPMSwapOperation operation = OPMSwapOperation.getInstance();
        List<Integer> types = new CopyOnWriteArrayList<>();
        // Every PON type the operation reports is appended, so the list's size counts the reads.
        operation.setPonTypeCallBack(types::add);
        List<String> events = swapEvents(operation);

        operation.getPonType();
        assertTrue(TestApp.runUntil(() -> types.size() == 1, 5000));
        // Swaps from the type just read, 0, so the next read must show 1.
        operation.swapPon(types.get(0));
        assertTrue(TestApp.runUntil(() -> events.size() == 2, 5000));
        operation.getPonType();
        assertTrue(TestApp.runUntil(() -> types.size() == 2, 5000));

        assertEquals(Arrays.asList("start", "finish"), events);
        assertEquals(Arrays.asList(0, 1), types);

        // no numeric VOA version: "1.0", and the 76-byte layout, which carries none
        for (String voa : new String[]{"1.0", ""}) {
            Tester.get().set("card.voa", voa);
            events.clear();
            // types.get(1) is the type read after the first swap, 1.
            operation.swapPon(types.get(1));
            assertTrue(voa, TestApp.runUntil(() -> !events.isEmpty(), 3000));
            // The exact one-element list proves no start or finish was reported alongside the
            // error.
            assertEquals(voa, Arrays.asList("error 获取设备信息失败"), events);
        }
    }
}
