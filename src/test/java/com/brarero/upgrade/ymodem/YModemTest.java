package com.brarero.upgrade.ymodem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The YModem sender against a scripted receiver that answers each block as it completes. */
public class YModemTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final BleInputStream fromReceiver = new BleInputStream();
    private final List<byte[]> blocks = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    /** The receiver's answer to each block in turn, then to each EOT; null: silence. */
    private final List<byte[]> answers = new ArrayList<>();

    private final YModem yModem = new YModem(fromReceiver, new BleOutputStream(this::receive), new YModemUpgradeCallBack() {
        public void startConnect() { events.add("connect"); }
        public void startSend() { events.add("send"); }
        public void sendProgress(int progress) { events.add(progress + "%"); }
        public void sendFinish() { events.add("finish"); }
        public void onFail(String msg) { events.add("fail " + msg); }
    });

    private void receive(int b) {
        pending.write(b);
        byte[] got = pending.toByteArray();
        int size = got[0] == 1 ? 133 : got[0] == 2 ? 1029 : 1;
        if (got.length == size) {
            pending.reset();
            blocks.add(got);
            byte[] answer = answers.isEmpty() ? new byte[]{6} : answers.remove(0);
            if (answer != null) {
                fromReceiver.readValue(answer);
            }
        }
    }

    private static byte[] a(int... bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) bytes[i];
        }
        return out;
    }

    @Test
    public void aNakedBlockIsSentAgainAndBlocksCarryCrc16Xmodem() throws Exception {
        assertEquals(0x31C3, YModem.crc16("123456789".getBytes(StandardCharsets.US_ASCII), 9));
        byte[] content = new byte[1100];
        Arrays.fill(content, (byte) 0x5A);
        File file = folder.newFile("fw.bin");
        Files.write(file.toPath(), content);
        // block 0: ACK C; block 1: NAK, then ACK; block 2: ACK; EOT: NAK, ACK C; closing block 0: ACK
        answers.addAll(Arrays.asList(a(6, 'C'), a(0x15), a(6), a(6), a(0x15), a(6, 'C'), a(6)));
        fromReceiver.readValue(a('C'));

        yModem.send(file);

        assertEquals(Arrays.asList("connect", "send", "93%", "100%", "finish"), events);
        assertEquals(7, blocks.size());
        assertArrayEquals(blocks.get(1), blocks.get(2));
        byte[] header = blocks.get(0);
        assertEquals("fw.bin\u00001100", new String(header, 3, 11, StandardCharsets.US_ASCII));
        for (byte[] block : Arrays.asList(header, blocks.get(1), blocks.get(3))) {
            int size = block.length - 5;
            assertEquals(255, (block[1] & 0xFF) + (block[2] & 0xFF));
            int crc = YModem.crc16(Arrays.copyOfRange(block, 3, 3 + size), size);
            assertEquals(crc, ((block[size + 3] & 0xFF) << 8) | (block[size + 4] & 0xFF));
        }
        byte[] tail = blocks.get(3);
        assertEquals(1, tail[0]);
        assertEquals(0x5A, tail[3 + 75]);
        assertEquals(0x1A, tail[3 + 76]);
    }

    @Test
    public void aReceiverThatFallsSilentEndsInFailAndCancel() throws Exception {
        File file = folder.newFile("fw.bin");
        Files.write(file.toPath(), new byte[300]);
        answers.add(a(6));
        fromReceiver.readValue(a('C'));

        yModem.send(file);

        assertEquals(Arrays.asList("connect", "fail Timeout waiting for receiver to start the data transfer"), events);
        assertArrayEquals(a(0x18), blocks.get(1));
        assertArrayEquals(a(0x18), blocks.get(2));
    }
}
