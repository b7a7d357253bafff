/*
 * Runs the DeviceUpgradeOperation singleton against the tester. It opens upgrade mode, sends a
 * 2200-byte random firmware file and compares it with the bytes the tester stored. After exiting
 * upgrade mode, a card-info request shows that normal replies come back. The same instance is then
 * reused for a failing upgrade, a successful one and a link drop, so it must recover after each.
 * Every callback appends a string to one event list, which runUntil polls.
 */
package com.brarero.sdkv1.operation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brarero.sdk.service.ServiceEngine;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.signal.GetCardInfoSignal;
import com.brarero.xgs.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.tester.Tester;

/** Firmware upgrade: bootloader handshake, the file over YModem to the tester, then back to its firmware; failures. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUpgradeOperationTest {

    /**
     * JUnit creates a fresh temporary folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void openThenStartUpgradeDeliversTheFirmwareFile() throws Exception {
        TestApp.connectTester();
        File store = folder.newFolder("tester");
        // The tester writes received files into store.
        Tester.get().set("files.dir", store.getPath()).set("tester.mtu", "247");
        // With 1024-byte blocks, 1024 of 2200 bytes is 46%, 2048 is 93% and the last partial block
        // reaches 100%, which gives the progress events asserted below.
        byte[] firmware = new byte[2200];
        // A fixed seed makes the firmware content the same on every run.
        new Random(7).nextBytes(firmware);
        File file = new File(folder.newFolder("phone"), "xgs_v2.1.bin");
        Files.write(file.toPath(), firmware);
        List<String> events = new CopyOnWriteArrayList<>();

        DeviceUpgradeOperation operation = DeviceUpgradeOperation.getInstance();
        upgrade(operation, file, events, "finish");
        // Drops the "open" event and anything else before the transfer, so only the transfer's own
        // sequence is compared.
        events.subList(0, events.indexOf("connect")).clear();
        assertEquals("[connect, send, progress 46, progress 93, progress 100, finish]", events.toString());
        // The tester stores the file under the name it was sent with.
        assertArrayEquals(firmware, Files.readAllBytes(new File(store, "xgs_v2.1.bin").toPath()));

        // Out of the bootloader: the firmware answers card info again.
        events.clear();
        operation.exitUpgradeMode(new DeviceUpgradeOperation.ExitUpgradeCallBack() {
            public void onSuccess() { events.add("exit"); }
            public void onFaile() { events.add("exit failed"); }
            public void bluetoothDisconnect() { events.add("exit lost"); }
        });
        // The test waits for any event, then requires that it was the success event alone.
        assertTrue(TestApp.runUntil(() -> !events.isEmpty(), 5000));
        assertEquals("[exit]", events.toString());
        // This handler is registered only after the exit, so a card-info reply it sees comes from
        // normal firmware.
        ServiceEngine.getServiceEngine().addHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof GetCardInfoReply) {
                    events.add("card info");
                }
            }
        });
        ServiceEngine.getServiceEngine().sendDataToService(new GetCardInfoSignal());
        assertTrue(TestApp.runUntil(() -> events.contains("card info"), 5000));

        // A file that cannot be read fails its upgrade, and the next upgrade goes through; a link
        // lost after it reaches that upgrade's callback.
        events.clear();
        // newFolder creates a directory with a firmware-like name; opening it for reading throws
        // FileNotFoundException, which must come back as code -100.
        upgrade(operation, folder.newFolder("xgs_v2.2.bin"), events, "failed");
        assertTrue(events.toString(), events.toString().contains("failed -100 java.io.FileNotFoundException"));
        events.clear();
        upgrade(operation, file, events, "finish");
        // The link drops after the upgrade has finished, and the callback of that last upgrade
        // must still report code -1.
        Tester.get().dropLink();
        assertTrue(TestApp.runUntil(() -> events.contains("failed -1 bluetooth is disconnected"), 5000));
        operation.close();
    }

    /** Opens the bootloader and sends it the file, until an event containing until, or a failure, comes. */
    private static void upgrade(DeviceUpgradeOperation operation, File file, List<String> events, String until) {
        // Open failures add "open failed ...", which contains "failed", so the wait below also
        // ends on them.
        operation.openUpgradeMode(new DeviceUpgradeOperation.EnterUpgradeCallBack() {
            public void onSuccess() { events.add("open"); }
            public void onFaile(int code, String error) { events.add("open failed " + code); }
            public void bluetoothDisconnect() { events.add("open lost"); }
        });
        // startUpgrade is called only once the bootloader has answered the open.
        assertTrue(TestApp.runUntil(() -> events.contains("open"), 5000));
        operation.startUpgrade(file.getPath(), new DeviceUpgradeOperation.StartUpgradeCallBack() {
            public void startConnect() { events.add("connect"); }
            public void startSend() { events.add("send"); }
            public void progress(int i) { events.add("progress " + i); }
            public void finish() { events.add("finish"); }
            public void onFail(int code, String erro) { events.add("failed " + code + " " + erro); }
        });
        // The limit is sixty seconds because the transfer is slow. Any event containing "failed"
        // also ends the wait, so a failing run returns early instead of timing out.
        assertTrue(TestApp.runUntil(() -> events.toString().contains(until) || events.toString().contains("failed"), 60000));
    }
}
