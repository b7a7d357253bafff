/*
 * Part of the stand-in tester (no real device here): answers SetOtdrOnOffSignal (code 0xF4).
 */
package standin.tester;

import java.util.Collections;
import java.util.List;

/**
 * Triggers (or stops) an OTDR measurement, code 0xF5 with one result byte 0 (done) at 9. The
 * measurement the tester then holds is the one of its settings (see OtdrTrace), ready at once.
 * Keys: otdr.switch, set to the request's payload byte (OtdrOperation.startTest sends 22 or 23).
 */
class OtdrSwitchHandler implements CommandHandler {

    static final int REPLY_CODE = 0xF5;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        byte[] asked = request.getPayload();
        tester.set("otdr.switch", asked.length > 0 ? String.valueOf(asked[0] & 0xFF) : "");
        return Collections.singletonList(Frames.frameA(request.getOp(), REPLY_CODE, new byte[1]));
    }
}
