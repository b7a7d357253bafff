/*
 * Builds frames with BaseSignal and feeds them to ByteManager whole, corrupted or in pieces,
 * checking which reply class each parse yields and that the reply keeps the frame's bytes.
 * ByteManager2 is fed hand-built OTDR frames instead. A ByteManager keeps unread bytes between
 * putData calls. Each paseData call returns at most one reply, in arrival order, or null when no
 * complete frame is buffered.
 */
package com.brarero.sdk.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarero.sdk.service.command.reply.BaseReply;
import com.brarero.sdk.service.command.reply.GetOpticalModuleinfoReply;
import com.brarero.sdk.service.command.reply.type.FailReply;
import com.brarero.sdk.service.command.signal.BaseSignal;
import com.brarero.sdk.util.CrcUtil;
import com.brarero.sdkv1.data.reply.CRCFailReply;
import com.brarero.xgs.command.reply.GetPonIdReply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** How ByteManager reads the frames BaseSignal builds: lengths, CRC, bad bytes, pieces; and ByteManager2 its OTDR frames. */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

    /** A frame of the given code and payload size, as every command signal builds it. */
    private static byte[] frame(int code, int payloadSize) {
        // A varying payload (1, 8, 15, ...) so a misplaced byte changes the frame.
        byte[] payload = new byte[payloadSize];
        for (int i = 0; i < payloadSize; i++) {
            payload[i] = (byte) (i * 7 + 1);
        }
        return new BaseSignal(1, (byte) code) {
            {
                setData(payload);
            }
        }.getSignal();
    }

    private static BaseReply read(byte[]... pieces) {
        ByteManager bytes = new ByteManager();
        for (byte[] piece : pieces) {
            bytes.putData(piece);
        }
        return bytes.paseData();
    }

    @Test
    public void oneByteLengthUpTo0x1BAndTwoBytesAboveCrcHighByteFirst() {
        byte[] shortFrame = frame(0x0C, 20);
        // The length value is payload plus 9: a payload of 20 gives 29 at index 8, and 300 gives
        // 309, which is 0x0135, split as 1 at index 7 and 0x35 at index 8.
        assertEquals(29, shortFrame[8]);
        BaseReply power = read(shortFrame);
        // Code 0x0C parses as GetOpticalModuleinfoReply and 0x21 as GetPonIdReply, each keeping
        // the whole frame in data.
        assertTrue(power instanceof GetOpticalModuleinfoReply);
        assertArrayEquals(shortFrame, power.data);

        byte[] longFrame = frame(0x21, 300);
        assertEquals(1, longFrame[7]);
        assertEquals((byte) 0x35, longFrame[8]);
        BaseReply ponId = read(longFrame);
        assertTrue(ponId instanceof GetPonIdReply);
        assertArrayEquals(longFrame, ponId.data);
    }

    @Test
    public void badCrcAndWrongPreambleAreRejectedAndTheNextFrameStillReads() {
        byte[] good = frame(0x0C, 20);
        byte[] badCrc = good.clone();
        // Flipping the lowest bit of the last byte breaks the CRC without touching the length or
        // the preamble.
        badCrc[badCrc.length - 1] ^= 1;
        ByteManager bytes = new ByteManager();
        bytes.putData(badCrc);
        bytes.putData(new byte[]{0x11, 0x22});
        bytes.putData(good);
        // Replies come out in byte order: the bad CRC, then the two stray bytes as a FailReply,
        // then the good frame, then null once nothing is left.
        assertTrue(bytes.paseData() instanceof CRCFailReply);
        assertTrue(bytes.paseData() instanceof FailReply);
        assertTrue(bytes.paseData() instanceof GetOpticalModuleinfoReply);
        assertNull(bytes.paseData());

        byte[] secondPreamble = good.clone();
        secondPreamble[1] = 2;
        assertTrue(read(secondPreamble) instanceof FailReply);
    }

    @Test
    public void replySplitInto20BytePiecesIsReadOnceWhole() {
        byte[] whole = frame(0x21, 60);
        ByteManager bytes = new ByteManager();
        // The frame goes in as 20-byte pieces, the last one shorter. paseData stays null before
        // each piece, including on the empty buffer, and yields the reply only once all pieces are
        // in.
        for (int from = 0; from < whole.length; from += 20) {
            assertNull(bytes.paseData());
            bytes.putData(Arrays.copyOfRange(whole, from, Math.min(whole.length, from + 20)));
        }
        BaseReply reply = bytes.paseData();
        assertTrue(reply instanceof GetPonIdReply);
        assertArrayEquals(whole, reply.data);
    }

    @Test
    public void otdrFrameFollowedInTheSameReadByTheNextOneIsReadUpToItsTail() {
        byte[] first = otdrFrame(30);
        byte[] second = otdrFrame(12);
        // The first 40-byte frame and the first 5 bytes of the 22-byte second frame arrive in one
        // read.
        byte[] read = Arrays.copyOf(first, first.length + 5);
        System.arraycopy(second, 0, read, first.length, 5);
        ByteManager2 bytes = new ByteManager2();
        bytes.putData(read);
        // The parse stops at the first frame's tail and keeps the 5 extra bytes, which join the
        // remaining 17 to form the second frame.
        assertArrayEquals(first, bytes.paseData().data);
        bytes.putData(Arrays.copyOfRange(second, 5, second.length));
        assertArrayEquals(second, bytes.paseData().data);
    }

    /** 55 55 55 55, the content, its CRC low byte first, AA AA AA AA, as ByteManager2 reads OTDR frames. */
    private static byte[] otdrFrame(int contentSize) {
        byte[] frame = new byte[contentSize + 10];
        Arrays.fill(frame, 0, 4, (byte) 0x55);
        for (int i = 0; i < contentSize; i++) {
            frame[4 + i] = (byte) (i * 13 + 5);
        }
        // The CRC covers only the content, not the 0x55 head or the 0xAA tail; with 30 content
        // bytes it sits at indexes 34 and 35, and the tail fills 36 to 39.
        int crc = CrcUtil.CRC16_Table(Arrays.copyOfRange(frame, 4, 4 + contentSize), contentSize);
        frame[contentSize + 4] = (byte) crc;
        frame[contentSize + 5] = (byte) (crc >> 8);
        Arrays.fill(frame, contentSize + 6, frame.length, (byte) 0xAA);
        return frame;
    }
}
