/*
 * Part of the stand-in tester (no real device here): answers SetOtdrPowerOnOffSignal (code 0xF0).
 */
package standin.tester;

import java.util.Collections;
import java.util.List;

/**
 * Powers the OTDR module on or off, code 0xF1 with one result byte 0 (done) at 9. The request's
 * payload byte is 0 for on and 1 for off (OtdrOperation.setOtdrPower(true) sends 0).
 * Keys: otdr.power, set to "on" or "off" by the request.
 */
class OtdrPowerHandler implements CommandHandler {

    static final int REPLY_CODE = 0xF1;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        byte[] asked = request.getPayload();
        tester.set("otdr.power", asked.length > 0 && asked[0] == 0 ? "on" : "off");
        return Collections.singletonList(Frames.frameA(request.getOp(), REPLY_CODE, new byte[1]));
    }
}
