/*
 * Part of the stand-in tester (no real device here): answers GetCardInfoSignal (code 0x09).
 */
package standin.tester;

import java.util.Collections;
import java.util.List;

/**
 * Card info, code 0x0A, in the 76-byte layout GetCardInfoReply reads: firmware version at 10-21,
 * device type 22-37, FPGA version 38-49, temperature 50-53 (signed, hundredths of a degree C),
 * serial number 54-73; texts padded with zero bytes.
 * Keys: card.version, card.type, card.fpga, card.temperature (degrees C), card.sn.
 * <p>
 * With card.voa set it answers as the older firmware does instead, in the layout GetCardInfoReply
 * reads for any other length (64 bytes): VOA flag 0x76 at 4, VOA version 5-7 (card.voa), firmware
 * version 10-21, MAC 22-27 and IP 28-31 (zeros), temperature 32-35, PON mode 36 (pon.mode: 0 GPON,
 * 1 EPON), link mode 37 and OLT tx status 38 (0), FPGA version 39-50, PON id 51-57 (gpon.ponid), FPGA temperature 58-61
 * (card.fpga.temperature, degrees C).
 */
class CardInfoHandler implements CommandHandler {

    static final int REPLY_CODE = 0x0A;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        if (!tester.get("card.voa").isEmpty()) {
            return Collections.singletonList(voaLayout(request, tester));
        }
        // Payload is frame bytes 9..73; byte 9 (result) stays 0.
        byte[] payload = new byte[74 - Frames.HEADER_SIZE];
        Frames.putText(payload, 10 - Frames.HEADER_SIZE, 12, tester.get("card.version"));
        Frames.putText(payload, 22 - Frames.HEADER_SIZE, 16, tester.get("card.type"));
        Frames.putText(payload, 38 - Frames.HEADER_SIZE, 12, tester.get("card.fpga"));
        Frames.putInt32(payload, 50 - Frames.HEADER_SIZE,
                (int) Math.round(tester.getDouble("card.temperature") * 100));
        Frames.putText(payload, 54 - Frames.HEADER_SIZE, 20, tester.get("card.sn"));
        return Collections.singletonList(Frames.frameA(request.getOp(), REPLY_CODE, payload));
    }

    private static byte[] voaLayout(CommandFrame request, Tester tester) {
        byte[] header = {0x76, 0, 0, 0};
        Frames.putText(header, 1, 3, tester.get("card.voa"));
        // Payload is frame bytes 9..61.
        byte[] payload = new byte[62 - Frames.HEADER_SIZE];
        Frames.putText(payload, 10 - Frames.HEADER_SIZE, 12, tester.get("card.version"));
        Frames.putInt32(payload, 32 - Frames.HEADER_SIZE,
                (int) Math.round(tester.getDouble("card.temperature") * 100));
        payload[36 - Frames.HEADER_SIZE] = (byte) tester.getInt("pon.mode");
        Frames.putText(payload, 39 - Frames.HEADER_SIZE, 12, tester.get("card.fpga"));
        Frames.putBytes(payload, 51 - Frames.HEADER_SIZE, 7, Frames.textOrHex(tester.get("gpon.ponid")));
        Frames.putInt32(payload, 58 - Frames.HEADER_SIZE,
                (int) Math.round(tester.getDouble("card.fpga.temperature") * 100));
        return Frames.frameA(request.getOp(), REPLY_CODE, header, payload);
    }
}
