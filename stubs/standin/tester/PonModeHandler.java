/*
 * Part of the stand-in tester (no real device here): answers SetPonModeRequestSignal (code 0x05).
 */
package standin.tester;

import java.util.Collections;
import java.util.List;

/**
 * Sets the PON mode to the request's payload byte (0 GPON, 1 EPON), key pon.mode, and answers code
 * 0x06 as SetPonModelReply reads it: result at byte 9, 0 done, 1 when the request carried no mode.
 * Card info reports the mode (CardInfoHandler, with card.voa set).
 */
class PonModeHandler implements CommandHandler {

    static final int REPLY_CODE = 0x06;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        byte[] mode = request.getPayload();
        if (mode.length > 0) {
            tester.set("pon.mode", String.valueOf(mode[0] & 0xFF));
        }
        byte[] result = {(byte) (mode.length > 0 ? 0 : 1)};
        return Collections.singletonList(Frames.frameA(request.getOp(), REPLY_CODE, result));
    }
}
