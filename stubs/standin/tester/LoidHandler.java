/*
 * Part of the stand-in tester (no real device here): answers GetLoidSignal (code 0x00).
 */
package standin.tester;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The ONUs the tester sees (OnuList), code 0x01, one answer each, in the 156-byte layout of
 * GetLoidReply (the one that carries the ONU state): header byte 4 count of ONUs, 5 this ONU's
 * number (from 1), 6 ONU type; ONU id at 9-10 big-endian, LOID 11-34, LOID password 35-46, SN 47-54
 * (4 vendor letters, 4 bytes), SN password 55-90, online request count 152, state 153. With no ONU
 * one answer: count 0 and every field zero but the type and state.
 * Keys (onu.* for the single ONU, onu.list.N.* for a list): type (UNKNOWN, GPON, XGPON, EPON, XGEPON
 * or 0-4), state (online, unreg, unknown or 1, 2, 0), id, sn (e.g. ABCD1A2B3C4D), sn.password, loid,
 * loid.password, online.count.
 */
class LoidHandler implements CommandHandler {

    static final int REPLY_CODE = 0x01;

    private static final String[] TYPES = {"UNKNOWN", "GPON", "XGPON", "EPON", "XGEPON"};
    private static final String[] STATES = {"UNKNOWN", "ONLINE", "UNREG"};

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        List<String> onus = OnuList.prefixes(tester);
        List<byte[]> answers = new ArrayList<>();
        if (onus.isEmpty()) {
            answers.add(answer(request, tester, "onu.", 0, 0));
        }
        for (int i = 0; i < onus.size(); i++) {
            answers.add(answer(request, tester, onus.get(i), onus.size(), i + 1));
        }
        return answers;
    }

    private static byte[] answer(CommandFrame request, Tester tester, String onu, int count, int number) {
        byte[] header = {(byte) count, (byte) number, (byte) code(OnuList.get(tester, onu, "type"), TYPES), 0};
        // Payload is frame bytes 9..153.
        byte[] payload = new byte[154 - Frames.HEADER_SIZE];
        if (count > 0) {
            Frames.putInt16(payload, 9 - Frames.HEADER_SIZE, OnuList.getInt(tester, onu, "id"));
            Frames.putText(payload, 11 - Frames.HEADER_SIZE, 24, OnuList.get(tester, onu, "loid"));
            Frames.putText(payload, 35 - Frames.HEADER_SIZE, 12, OnuList.get(tester, onu, "loid.password"));
            Frames.putBytes(payload, 47 - Frames.HEADER_SIZE, 8, serialNumber(OnuList.get(tester, onu, "sn")));
            Frames.putText(payload, 55 - Frames.HEADER_SIZE, 36, OnuList.get(tester, onu, "sn.password"));
            payload[152 - Frames.HEADER_SIZE] = (byte) OnuList.getInt(tester, onu, "online.count");
        }
        payload[153 - Frames.HEADER_SIZE] = (byte) code(OnuList.get(tester, onu, "state"), STATES);
        return Frames.frameA(request.getOp(), REPLY_CODE, header, payload);
    }

    /**
     * "ABCD1A2B3C4D" gives the 4 letters then the 4 bytes 1A 2B 3C 4D; "" gives no bytes.
     */
    static byte[] serialNumber(String sn) {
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
