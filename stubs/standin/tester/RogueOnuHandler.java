/*
 * Part of the stand-in tester (no real device here): answers RogueOnuSignal (code 0x04).
 */
package standin.tester;

import java.util.Collections;
import java.util.List;

/**
 * Rogue ONU detection, answered with the same code 0x04 and operation (byte 2) as asked, and the
 * detection type of the request (header byte 4) echoed in byte 4, as RogueOnuReadReply reads it:
 * operation 3 (start) and 5 (stop) carry only a result byte 0 at 9; operation 4 (read) carries
 * the ONU ids it found with errors at 9, 11, 13 and the normal ones at 10, 12, 14 (0 = none), the
 * error count at 15-18 and the optical power at 19-22 (signed 32-bit big-endian) and the rogue flag
 * at 23.
 * Keys: rogue.err.ids, rogue.normal.ids (up to 3 ids, comma-separated), rogue.errors,
 * rogue.power, rogue.found (the flag byte).
 */
class RogueOnuHandler implements CommandHandler {

    static final int REPLY_CODE = 0x04;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        byte[] header = {(byte) request.getHeader(4), 0, 0, 0};
        byte[] payload = new byte[1];
        if (request.getOp() == 4) {
            // Payload is frame bytes 9..23.
            payload = new byte[24 - Frames.HEADER_SIZE];
            putIds(payload, 0, tester.get("rogue.err.ids"));
            putIds(payload, 1, tester.get("rogue.normal.ids"));
            Frames.putInt32(payload, 15 - Frames.HEADER_SIZE, tester.getInt("rogue.errors"));
            Frames.putInt32(payload, 19 - Frames.HEADER_SIZE, tester.getInt("rogue.power"));
            payload[23 - Frames.HEADER_SIZE] = (byte) tester.getInt("rogue.found");
        }
        return Collections.singletonList(Frames.frameA(request.getOp(), REPLY_CODE, header, payload));
    }

    /**
     * Up to three ids into every other byte from payload byte from.
     */
    private static void putIds(byte[] payload, int from, String ids) {
        if (ids.isEmpty()) {
            return;
        }
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length && i < 3; i++) {
            payload[from + 2 * i] = (byte) Integer.parseInt(parts[i].trim());
        }
    }
}
