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
 */
class CardInfoHandler implements CommandHandler {

    static final int REPLY_CODE = 0x0A;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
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
}
