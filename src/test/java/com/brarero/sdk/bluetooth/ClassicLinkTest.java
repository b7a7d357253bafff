/*
 * Runs one ConnectThread against a shadowed RFCOMM socket whose two streams are wired to the
 * tester: bytes written into the feeder are what the app reads, and bytes the app writes appear in
 * the sink. Once connected, the listener writes a card-info signal. The test checks that exactly
 * those bytes left the app and hands them to the tester. The tester's answer travels back through
 * the Link into the app's input, and the test waits for the parsed reply on a blocking queue
 * filled from the connect thread.
 */
package com.brarero.sdk.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.GetCardInfoReply;
import com.brarero.sdk.service.command.signal.GetCardInfoSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.tester.Link;
import standin.tester.Tester;

/** The classic Bluetooth link: RFCOMM socket, a signal sent on connect, the answer parsed by ByteManager. */
@RunWith(RobolectricTestRunner.class)
public class ClassicLinkTest {

    @Test
    public void signalSentOnConnectIsAnsweredThroughByteManager() throws Exception {
        // Granted before anything touches Bluetooth, so the link's calls run with these
        // permissions in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(Tester.get().getMac());
        // the shadow hands every caller the same socket; the stand-in tester plays the device on it
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        OutputStream toApp = shadowOf(socket).getInputStreamFeeder();
        InputStream fromApp = shadowOf(socket).getOutputStreamSink();
        Tester.get().link(new Link() {
            @Override
            public void send(byte[] frame) {
                try {
                    // Link.send declares no checked exception, so a failed write is rethrown
                    // unchecked.
                    toApp.write(frame);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }

            @Override
            public void lost() {
            }
        });
        BlockingQueue<BaseReply> replies = new LinkedBlockingQueue<>();
        // One-element array so the listener, created before the thread exists, can write through
        // it once connected.
        ConnectThread[] link = new ConnectThread[1];
        link[0] = new ConnectThread(device, BluetoothAdapter.getDefaultAdapter(), new BluetoothEngine.ConnectBluetoothListener() {
            @Override
            public void connectSuccess() {
                link[0].write(new GetCardInfoSignal());
            }

            @Override
            public void readMsg(byte[] data) {
            }

            @Override
            public void readMsg(BaseReply data) {
                replies.add(data);
            }

            @Override
            public void disConnect() {
            }

            @Override
            public void connectFail() {
            }
        });
        link[0].start();
        byte[] sent = new GetCardInfoSignal().getSignal();
        // Waits up to 5 s for at least the signal's length, then reads everything available, so
        // any extra byte the app wrote fails the comparison.
        for (long end = System.currentTimeMillis() + 5000; fromApp.available() < sent.length
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        byte[] got = new byte[fromApp.available()];
        fromApp.read(got);
        assertArrayEquals(sent, got);
        // The tester's answer comes back through Link.send into the socket's input, where the app
        // reads and parses it.
        Tester.get().write(got);
        // poll returns null after 5 s, which fails the instanceof check with "null" as its
        // message.
        BaseReply reply = replies.poll(5, TimeUnit.SECONDS);
        assertTrue(String.valueOf(reply), reply instanceof GetCardInfoReply);
        assertEquals(Tester.get().get("card.version"), ((GetCardInfoReply) reply).getVersion());
        link[0].close();
    }
}
