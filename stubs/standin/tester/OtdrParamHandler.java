/*
 * Part of the stand-in tester (no real device here): answers SetOtdrRegSignal (code 0xF2).
 */
package standin.tester;

import java.util.Collections;
import java.util.List;

/**
 * Takes the OTDR parameter registers, code 0xF3 with one result byte 0 (done) at 9. The 41-byte
 * payload holds, big-endian, the values OtdrOperation.setOtdrParam passes in its order (the only
 * caller of the signal, whose own parameter names are older labels): Index_dN [0], Sample_freaq [1],
 * Smplpoint_No [2-3], Total_Loss_Th [4-7], Event_Loss_Th [8-11], Reflect_Th [12], End_Th [13-16],
 * Eqip_Mode [17-20], Wave_Type [21-24], Pulses [25-28], Range_Start [29-32], Range_End [33-36];
 * 37-40 zero. One- and two-byte fields are read unsigned.
 * Keys: otdr.reg.NAME for each of those names, set by the request. They change no later answer.
 */
class OtdrParamHandler implements CommandHandler {

    static final int REPLY_CODE = 0xF3;

    static final String[] NAMES = {"Index_dN", "Sample_freaq", "Smplpoint_No", "Total_Loss_Th",
            "Event_Loss_Th", "Reflect_Th", "End_Th", "Eqip_Mode", "Wave_Type", "Pulses", "Range_Start", "Range_End"};
    static final int[] SIZES = {1, 1, 2, 4, 4, 1, 4, 4, 4, 4, 4, 4};

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        byte[] registers = request.getPayload();
        int offset = 0;
        for (int i = 0; i < NAMES.length && offset + SIZES[i] <= registers.length; i++) {
            long value = 0;
            for (int k = 0; k < SIZES[i]; k++) {
                value = value << 8 | registers[offset + k] & 0xFF;
            }
            tester.set("otdr.reg." + NAMES[i], String.valueOf(SIZES[i] == 4 ? (int) value : value));
            offset += SIZES[i];
        }
        return Collections.singletonList(Frames.frameA(request.getOp(), REPLY_CODE, new byte[1]));
    }
}
