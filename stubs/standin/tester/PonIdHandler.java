/*
 * Part of the stand-in tester (no real device here): answers GetPonIdSignal (code 0x20).
 */
package standin.tester;

import java.util.Collections;
import java.util.List;

/**
 * PON ids, code 0x21, as GetPonIdReply and PonIdUtil read them: byte 9 result (0), the G-PON id
 * at 10-21 and the XG(S)-PON id at 22-33. An id whose ponid key is empty is sent as zeros (no such
 * OLT seen).
 * <ul>
 * <li>G-PON (12 bytes): 2 zero bytes, type byte with the ODN class in bits 6-4, the 7-byte PON
 * identifier, 2 bytes whose upper 11 bits are the transmit level (dBm + 30) * 10 (as
 * CalculationUtil.byteArrayToInt2 reads them).</li>
 * <li>XG(S)-PON (12 bytes): 4 zero bytes, then a 64-bit big-endian value holding the 51-bit PON-ID
 * field: type byte (ODN class in bits 6-4, downstream FEC bit 3 set), the 32-bit PON identifier,
 * the 11-bit transmit level (dBm + 30) * 10.</li>
 * </ul>
 * Keys: gpon.ponid, gpon.class, gpon.txpower, xgspon.ponid, xgspon.class, xgspon.txpower; a
 * ponid is text, or hex after "0x".
 */
class PonIdHandler implements CommandHandler {

    static final int REPLY_CODE = 0x21;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        // Payload is frame bytes 9..33; byte 9 (result) stays 0.
        byte[] payload = new byte[34 - Frames.HEADER_SIZE];
        System.arraycopy(gponId(tester), 0, payload, 10 - Frames.HEADER_SIZE, 12);
        System.arraycopy(xgsponId(tester), 0, payload, 22 - Frames.HEADER_SIZE, 12);
        return Collections.singletonList(Frames.frameA(request.getOp(), REPLY_CODE, payload));
    }

    private static byte[] gponId(Tester tester) {
        byte[] id = new byte[12];
        byte[] ponId = Frames.textOrHex(tester.get("gpon.ponid"));
        if (ponId.length == 0) {
            return id;
        }
        id[2] = (byte) ((tester.getInt("gpon.class") & 0x07) << 4);
        Frames.putBytes(id, 3, 7, ponId);
        Frames.putInt16(id, 10, (txLevel(tester.getDouble("gpon.txpower")) & 0x7FF) << 5);
        return id;
    }

    private static byte[] xgsponId(Tester tester) {
        byte[] id = new byte[12];
        byte[] ponId = Frames.textOrHex(tester.get("xgspon.ponid"));
        if (ponId.length == 0) {
            return id;
        }
        byte[] ponId32 = new byte[4];
        Frames.putBytes(ponId32, 0, 4, ponId);
        long type = ((tester.getInt("xgspon.class") & 0x07) << 4) | 0x08;
        long identifier = ((ponId32[0] & 0xFFL) << 24) | ((ponId32[1] & 0xFFL) << 16)
                | ((ponId32[2] & 0xFFL) << 8) | (ponId32[3] & 0xFFL);
        long field = (type << 43) | (identifier << 11) | (txLevel(tester.getDouble("xgspon.txpower")) & 0x7FF);
        for (int i = 0; i < 8; i++) {
            id[4 + i] = (byte) (field >> (56 - 8 * i));
        }
        return id;
    }

    /**
     * The level the app turns back into dBm as level / 10 - 30.
     */
    private static int txLevel(double dbm) {
        return (int) Math.round((dbm + 30) * 10);
    }
}
