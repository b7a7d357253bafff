/*
 * Rebuilds file-content frames from raw packets and checks the replies that FileByteManager gives
 * back. Each test builds a byte stream from frames made by chunk, feeds it through putData and
 * calls paseData until it returns null. Each whole frame becomes a GetFileContextReply holding its
 * index, total and payload. A frame whose CRC does not match becomes a FailReply, and reading
 * carries on with the next frame. Noise before a frame and frames split across packets must not
 * change the result.
 */
package com.brarero.xgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarero.sdk.service.command.reply.IBaseReply;
import com.brarero.sdk.service.command.reply.type.FailReply;
import com.brarero.sdk.util.CrcUtil;
import com.brarero.xgs.command.reply.GetFileContextReply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How file content chunks (frame B) are rebuilt from the packets the radio delivers. */
@RunWith(RobolectricTestRunner.class)
public class FileByteManagerTest {

    /** Frame B: 30 01 op 25 index lenHi lenLo count payload, then the CRC of all that, high byte first. */
    private static byte[] chunk(int index, int count, String text) {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        // length counts the 8 header bytes and the payload but not the two CRC bytes; for example,
        // "intact" gives 8 + 6 = 14, so the frame is 16 bytes.
        int length = 8 + payload.length;
        byte[] frame = new byte[length + 2];
        // The length is written high byte first into bytes 5 and 6; the (byte) casts keep only the
        // low 8 bits of index and count.
        byte[] header = {0x30, 0x01, 0x00, 0x25, (byte) index, (byte) (length >> 8), (byte) length, (byte) count};
        System.arraycopy(header, 0, frame, 0, 8);
        System.arraycopy(payload, 0, frame, 8, payload.length);
        // The CRC covers exactly the first length bytes (header and payload) and is stored in the
        // two bytes after them.
        int crc = CrcUtil.CRC16_Table(frame, length);
        frame[length] = (byte) (crc >> 8);
        frame[length + 1] = (byte) crc;
        return frame;
    }

    /**
     * Collects every reply that the bytes buffered so far make up; a frame that is still partial
     * stays in the manager for the next putData.
     */
    private static List<IBaseReply> drain(FileByteManager manager) {
        List<IBaseReply> replies = new ArrayList<>();
        IBaseReply reply;
        while ((reply = manager.paseData()) != null) {
            replies.add(reply);
        }
        return replies;
    }

    private static String text(IBaseReply reply) {
        // The cast throws ClassCastException if the reply is a FailReply.
        return new String(((GetFileContextReply) reply).data, StandardCharsets.UTF_8);
    }

    @Test
    public void chunksAreRebuiltFromPacketsOfAnyCutAfterLeadingNoise() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Three noise bytes come first, so the parser must search for the start of the first
        // frame.
        stream.write(new byte[]{0x11, 0x22, 0x33});
        stream.write(chunk(0, 2, "<data><deviceInfo>"));
        stream.write(chunk(1, 2, "</deviceInfo></data>"));
        byte[] bytes = stream.toByteArray();
        FileByteManager manager = new FileByteManager();
        List<IBaseReply> replies = new ArrayList<>();
        // 20-byte packets: 3 noise + 28-byte first frame + 30-byte second frame = 61 bytes, sent
        // at offsets 0, 20, 40 and 60. The first frame spans two packets, the second spans three,
        // and the last packet is 1 byte.
        for (int i = 0; i < bytes.length; i += 20) {
            manager.putData(Arrays.copyOfRange(bytes, i, Math.min(i + 20, bytes.length)));
            replies.addAll(drain(manager));
        }
        // Noise and partial frames add no replies, so there are exactly two.
        assertEquals(2, replies.size());
        GetFileContextReply first = (GetFileContextReply) replies.get(0);
        GetFileContextReply second = (GetFileContextReply) replies.get(1);
        assertEquals(0, first.index);
        assertEquals(1, second.index);
        assertEquals(2, second.total);
        assertEquals("<data><deviceInfo></deviceInfo></data>", text(first) + text(second));
    }

    @Test
    public void aChunkWithABadCrcIsRefusedAndTheNextOneStillRead() throws Exception {
        byte[] damaged = chunk(0, 2, "damaged");
        // Byte 9 is the payload's second byte. It is changed after the CRC was computed, so the
        // CRC fails while the length field still marks where the frame ends.
        damaged[9] ^= 0x01;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(damaged);
        stream.write(chunk(1, 2, "intact"));
        FileByteManager manager = new FileByteManager();
        manager.putData(stream.toByteArray());
        // Replies come in stream order: the refusal, then the intact chunk, then null once the
        // buffer is empty.
        IBaseReply refused = manager.paseData();
        assertTrue(refused instanceof FailReply);
        assertEquals("intact", text(manager.paseData()));
        assertNull(manager.paseData());
    }
}
