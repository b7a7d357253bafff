/*
 * Part of the stand-in tester (no real device here): answers GetOtdrResultRawDataSignal (code 0xF6).
 */
package standin.tester;

import java.util.Collections;
import java.util.List;

/**
 * The trace of the last measurement, code 0xF7, as GetOtdrResultRawDataReply reads it: one frame,
 * the length in bytes 7-8, then every sample as 16 bits big-endian from byte 9.
 * Keys: otdr.trace (see OtdrTrace).
 */
class OtdrRawDataHandler implements CommandHandler {

    static final int REPLY_CODE = 0xF7;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        int[] samples = OtdrTrace.samples(tester);
        byte[] payload = new byte[2 * samples.length];
        for (int i = 0; i < samples.length; i++) {
            Frames.putInt16(payload, 2 * i, samples[i]);
        }
        return Collections.singletonList(Frames.frameA(request.getOp(), REPLY_CODE, payload));
    }
}
