/*
 * Checks both ways an upload ends without the tester's acknowledgement, using
 * TransFileOperationTest's event list on the one shared operation instance.
 */
package com.brarero.xgs.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brarero.xgs.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.tester.Tester;

/**
 * An upload the device never acknowledges ends in onTimeout, 5 s after the last frame; one closed
 * while it is sent ends there, with no more frames, progress or timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class TransFileTimeoutTest {

    @Test
    public void unacknowledgedUploadTimesOutAndAClosedOneEnds() {
        TestApp.connectTester();
        // Registering null for 0xF7 leaves the frames unanswered, which the expected timeout
        // relies on.
        Tester.get().register(0xF7, null);
        TransFileOperation operation = TransFileOperation.getInstance();
        List<String> events = TransFileOperationTest.sendEvents(operation);

        operation.sendData(new byte[1200]);
        assertTrue(TestApp.runUntil(() -> events.contains("timeout"), 15000));

        // 1200 bytes go in two frames, so the progress steps are 50% and 100%.
        assertEquals(Arrays.asList("ready", "50%", "100%", "timeout"), events);

        // Cleared so the second upload's events are compared on their own; 5000 bytes report 20%
        // after the first frame.
        events.clear();
        operation.sendData(new byte[5000]);
        assertTrue(TestApp.runUntil(() -> events.contains("20%"), 5000));
        operation.close();
        // The five frames would take about 2 s, the timeout 5 s more.
        assertFalse(TestApp.runUntil(() -> events.size() > 2, 4000));
        assertEquals(Arrays.asList("ready", "20%"), events);
    }
}
