/*
 * Part of the stand-in tester (no real device here): answers GetUncfgOnuListSignal (code 0x16).
 */
package standin.tester;

import java.util.ArrayList;
import java.util.List;

/**
 * The unconfigured ONUs the tester sees, code 0x17, one answer each, in the 74-byte layout of
 * GetUncfgOnuListReply: header byte 4 count, 5 this ONU's number (from 1); SN 10-17 (4 vendor
 * letters, 4 bytes), SN password 18-27, LOID 28-51, LOID password 52-63, MAC 64-69, count 70-71
 * big-endian. With none, one answer with count 0 and number 0.
 * Keys uncfg.list.N.* (N from 1, up to the first N with no sn): sn (e.g. ABCD1A2B3C4D),
 * sn.password, loid, loid.password, mac (12 hex digits), count.
 */
class UncfgOnuListHandler implements CommandHandler {

    static final int REPLY_CODE = 0x17;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        int total = 0;
        while (tester.getState().containsKey("uncfg.list." + (total + 1) + ".sn")) {
            total++;
        }
        List<byte[]> answers = new ArrayList<>();
        if (total == 0) {
            answers.add(Frames.frameA(request.getOp(), REPLY_CODE, new byte[72 - Frames.HEADER_SIZE]));
        }
        for (int n = 1; n <= total; n++) {
            String onu = "uncfg.list." + n + ".";
            byte[] header = {(byte) total, (byte) n, 0, 0};
            // Payload is frame bytes 9..71; byte 9 stays 0.
            byte[] payload = new byte[72 - Frames.HEADER_SIZE];
            Frames.putBytes(payload, 10 - Frames.HEADER_SIZE, 8, LoidHandler.serialNumber(tester.get(onu + "sn")));
            Frames.putText(payload, 18 - Frames.HEADER_SIZE, 10, tester.get(onu + "sn.password"));
            Frames.putText(payload, 28 - Frames.HEADER_SIZE, 24, tester.get(onu + "loid"));
            Frames.putText(payload, 52 - Frames.HEADER_SIZE, 12, tester.get(onu + "loid.password"));
            Frames.putBytes(payload, 64 - Frames.HEADER_SIZE, 6, Frames.fromHex(tester.get(onu + "mac")));
            Frames.putInt16(payload, 70 - Frames.HEADER_SIZE, tester.getInt(onu + "count"));
            answers.add(Frames.frameA(request.getOp(), REPLY_CODE, header, payload));
        }
        return answers;
    }
}
