package com.brarero.xgs.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarero.xgs.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.tester.Tester;

/** An upload the device never acknowledges ends in onTimeout, 5 s after the last frame. */
@RunWith(RobolectricTestRunner.class)
public class TransFileTimeoutTest {

    @Test
    public void unacknowledgedUploadTimesOut() {
        TestApp.connectTester();
        Tester.get().register(0xF7, null);
        TransFileOperation operation = TransFileOperation.getInstance();
        List<String> events = TransFileOperationTest.sendEvents(operation);

        operation.sendData(new byte[1200]);
        assertTrue(TestApp.runUntil(() -> events.contains("timeout"), 15000));

        assertEquals(Arrays.asList("ready", "50%", "100%", "timeout"), events);
    }
}
