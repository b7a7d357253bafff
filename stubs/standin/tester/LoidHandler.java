/*
 * Part of the stand-in tester (no real device here): answers GetLoidSignal (code 0x00).
 */
package standin.tester;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The ONU the tester sees, code 0x01, in the 156-byte layout of GetLoidReply (the one that carries
 * the ONU state): header byte 4 count of ONUs, 5 this ONU's number (from 1), 6 ONU type; ONU id at
 * 9-10 big-endian, LOID 11-34, LOID password 35-46, SN 47-54 (4 vendor letters, 4 bytes), SN
 * password 55-90, online request count 152, state 153. With onu.sn empty the tester sees no ONU:
 * count 0 and every field zero but the type and state.
 * Keys: onu.type (UNKNOWN, GPON, XGPON, EPON, XGEPON or 0-4), onu.state (online, unreg, unknown or
 * 1, 2, 0), onu.id, onu.sn (e.g. ABCD1A2B3C4D), onu.sn.password, onu.loid, onu.loid.password,
 * onu.online.count.
 */
class LoidHandler implements CommandHandler {

    static final int REPLY_CODE = 0x01;

    private static final String[] TYPES = {"UNKNOWN", "GPON", "XGPON", "EPON", "XGEPON"};
    private static final String[] STATES = {"UNKNOWN", "ONLINE", "UNREG"};

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        byte[] sn = serialNumber(tester.get("onu.sn"));
        boolean seen = sn.length > 0;
        byte[] header = {(byte) (seen ? 1 : 0), (byte) (seen ? 1 : 0), (byte) code(tester.get("onu.type"), TYPES), 0};
        // Payload is frame bytes 9..153.
        byte[] payload = new byte[154 - Frames.HEADER_SIZE];
        if (seen) {
            Frames.putInt16(payload, 9 - Frames.HEADER_SIZE, tester.getInt("onu.id"));
            Frames.putText(payload, 11 - Frames.HEADER_SIZE, 24, tester.get("onu.loid"));
            Frames.putText(payload, 35 - Frames.HEADER_SIZE, 12, tester.get("onu.loid.password"));
            Frames.putBytes(payload, 47 - Frames.HEADER_SIZE, 8, sn);
            Frames.putText(payload, 55 - Frames.HEADER_SIZE, 36, tester.get("onu.sn.password"));
            payload[152 - Frames.HEADER_SIZE] = (byte) tester.getInt("onu.online.count");
        }
        payload[153 - Frames.HEADER_SIZE] = (byte) code(tester.get("onu.state"), STATES);
        return Collections.singletonList(Frames.frameA(request.getOp(), REPLY_CODE, header, payload));
    }

    /**
     * "ABCD1A2B3C4D" gives the 4 letters then the 4 bytes 1A 2B 3C 4D; "" gives no bytes.
     */
    private static byte[] serialNumber(String sn) {
        if (sn.isEmpty()) {
            return new byte[0];
        }
        if (sn.length() != 12) {
            throw new IllegalArgumentException("onu.sn must be 4 letters and 8 hex digits: " + sn);
        }
        byte[] bytes = new byte[8];
        Frames.putText(bytes, 0, 4, sn.substring(0, 4));
        Frames.putBytes(bytes, 4, 4, Frames.fromHex(sn.substring(4)));
        return bytes;
    }

    /**
     * The wire number of a name in names (its index), or the value itself when it is a number.
     */
    private static int code(String value, String[] names) {
        if (value.isEmpty()) {
            return 0;
        }
        String upper = value.toUpperCase(Locale.ROOT);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(upper)) {
                return i;
            }
        }
        return Integer.parseInt(value);
    }
}
