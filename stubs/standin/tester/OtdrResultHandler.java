/*
 * Part of the stand-in tester (no real device here): answers GetOtdrCalulationResultDataSignal
 * (code 0xF8) and GetOnlyOtdrCalulationResultDataSignal (code 0xFA).
 */
package standin.tester;

import java.util.Collections;
import java.util.List;

/**
 * The calculation result of the last measurement, code 0xF9 for both requests, in the 552-byte
 * layout GetOtdrCalulationResultDataReply reads (numbers big-endian, floats IEEE-754):
 * wavelength 9-10, pulse width 11-12, number of samples 14-15, sample frequency (float, MHz) 16-19,
 * group index (float, ×10000) 20-23, then 20 slots each of: event sample 24 (int), end sample 104
 * (int), loss 184 (float), reflective 264 (byte), reflectance 284 (float); number of events 364,
 * event type 365 (byte), slope 385 (float), total loss 465 (float); link type 545, fibre length in
 * km 546-549 (float).
 * The fibre length is otdr.end.km when set, else the distance from the first event to the last E
 * event (-1 when there is none), from otdr.freq and otdr.index.
 * Keys: otdr.wavelength (nm), otdr.pulse (ns), otdr.freq, otdr.index, otdr.events, otdr.trace (see
 * OtdrTrace), otdr.link.type, otdr.end.km.
 */
class OtdrResultHandler implements CommandHandler {

    static final int REPLY_CODE = 0xF9;
    static final int FRAME_LENGTH = 550;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        List<OtdrTrace.Event> events = OtdrTrace.events(tester);
        byte[] p = new byte[FRAME_LENGTH - Frames.HEADER_SIZE];
        int h = Frames.HEADER_SIZE;
        Frames.putInt16(p, 9 - h, tester.getInt("otdr.wavelength"));
        Frames.putInt16(p, 11 - h, tester.getInt("otdr.pulse"));
        Frames.putInt16(p, 14 - h, OtdrTrace.samples(tester).length);
        putFloat(p, 16 - h, (float) tester.getDouble("otdr.freq"));
        putFloat(p, 20 - h, (float) tester.getDouble("otdr.index"));
        int endSample = -1;
        for (int i = 0; i < events.size(); i++) {
            OtdrTrace.Event e = events.get(i);
            Frames.putInt32(p, 24 - h + 4 * i, e.sample);
            Frames.putInt32(p, 104 - h + 4 * i, e.end);
            putFloat(p, 184 - h + 4 * i, e.loss);
            p[264 - h + i] = e.reflective;
            putFloat(p, 284 - h + 4 * i, e.reflectance);
            p[365 - h + i] = e.type;
            putFloat(p, 385 - h + 4 * i, e.slope);
            putFloat(p, 465 - h + 4 * i, e.total);
            if (e.type == 'E') {
                endSample = e.sample;
            }
        }
        p[364 - h] = (byte) events.size();
        p[545 - h] = (byte) tester.getInt("otdr.link.type");
        float endKm;
        if (!tester.get("otdr.end.km").isEmpty()) {
            endKm = (float) tester.getDouble("otdr.end.km");
        } else if (endSample >= 0) {
            endKm = (float) ((endSample - events.get(0).sample) * OtdrTrace.metresPerSample(tester) / 1000);
        } else {
            endKm = -1;
        }
        putFloat(p, 546 - h, endKm);
        return Collections.singletonList(Frames.frameA(request.getOp(), REPLY_CODE, p));
    }

    private static void putFloat(byte[] dst, int offset, float value) {
        Frames.putInt32(dst, offset, Float.floatToIntBits(value));
    }
}
