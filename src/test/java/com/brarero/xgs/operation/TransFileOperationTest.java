/*
 * Sends a file through TransFileOperation to the tester and checks both the callbacks raised and
 * the bytes the tester writes out. sendEvents turns each callback into a short string in one list,
 * which TransFileTimeoutTest also uses. A whole run can then be compared with a single list.
 */
package com.brarero.xgs.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarero.xgs.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.tester.Tester;

/** File upload: the bytes in CRC-checked 0xF7 frames, acknowledged by the tester once all have come. */
@RunWith(RobolectricTestRunner.class)
public class TransFileOperationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static List<String> sendEvents(TransFileOperation operation) {
        // Copy-on-write so runUntil can read the list while callbacks add to it, whatever thread
        // they run on.
        List<String> events = new CopyOnWriteArrayList<>();
        operation.setSendFilesCallBack(new TransFileOperation.SendFilesCallBack() {
            public void onFail(int code, String error) { events.add("fail " + code); }
            public void onTimeout() { events.add("timeout"); }
            public void onReady() { events.add("ready"); }
            public void onProgress(int progress) { events.add(progress + "%"); }
            public void onFinish() { events.add("finish"); }
            public void bluetoothDisconnect() { events.add("lost"); }
        });
        return events;
    }

    @Test
    public void sendDataDeliversTheBytesAndFinishes() throws Exception {
        TestApp.connectTester();
        File store = folder.newFolder();
        // The tester writes what it receives into this temporary folder, as upload.bin.
        Tester.get().set("files.dir", store.getPath());
        byte[] file = new byte[2500];
        // A fixed seed gives the same 2500 bytes on every run.
        new Random(3).nextBytes(file);
        TransFileOperation operation = TransFileOperation.getInstance();
        List<String> events = sendEvents(operation);

        operation.sendData(file);
        assertTrue(TestApp.runUntil(() -> events.contains("finish"), 15000));
        // Idles past the 5 s timeout, so a late timeout or an extra progress step would show up in
        // the list below.
        TestApp.idle(6000);
        operation.close();

        // Three steps mean three frames; each percent is truncated, so one third gives 33 and two
        // thirds give 66.
        assertEquals(Arrays.asList("ready", "33%", "66%", "100%", "finish"), events);
        assertArrayEquals(file, Files.readAllBytes(new File(store, "upload.bin").toPath()));
    }
}
