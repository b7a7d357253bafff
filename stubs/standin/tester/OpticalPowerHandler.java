/*
 * Part of the stand-in tester (no real device here): answers GetOpticalModuleInfoRequestSignal
 * (code 0x0B).
 */
package standin.tester;

import java.util.Collections;
import java.util.List;

/**
 * Optical powers, code 0x0C, as GetOpticalModuleinfoReply reads them: flag at byte 7 (0xFF, the
 * last and only answer), ONU id at 9 (the one asked for, payload byte 0 of the request), then four
 * signed 32-bit big-endian values in tenths of dBm: ONU rx 10-13, ONU tx 14-17, OLT tx 18-21,
 * OLT rx 22-25, and the error byte at 26.
 * Keys: onu.rx, onu.tx, olt.tx, olt.rx (tenths of dBm), opm.error (the raw byte); with an ONU
 * list, onu.list.N.rx, onu.list.N.tx and onu.list.N.olt.rx (what the OLT receives from that ONU)
 * of the ONU with the id asked for (OnuList).
 */
class OpticalPowerHandler implements CommandHandler {

    static final int REPLY_CODE = 0x0C;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        byte[] asked = request.getPayload();
        byte[] header = {0, 0, 0, (byte) 0xFF};
        // Payload is frame bytes 9..26.
        byte[] payload = new byte[27 - Frames.HEADER_SIZE];
        payload[0] = asked.length > 0 ? asked[0] : 0;
        String onu = OnuList.prefixOf(tester, payload[0]);
        Frames.putInt32(payload, 10 - Frames.HEADER_SIZE, OnuList.getInt(tester, onu, "rx"));
        Frames.putInt32(payload, 14 - Frames.HEADER_SIZE, OnuList.getInt(tester, onu, "tx"));
        Frames.putInt32(payload, 18 - Frames.HEADER_SIZE, tester.getInt("olt.tx"));
        Frames.putInt32(payload, 22 - Frames.HEADER_SIZE, OnuList.toInt(OnuList.or(tester, onu + "olt.rx", "olt.rx")));
        payload[26 - Frames.HEADER_SIZE] = (byte) tester.getInt("opm.error");
        return Collections.singletonList(Frames.frameA(request.getOp(), REPLY_CODE, header, payload));
    }
}
