/*
 * Part of the stand-in tester (no real device here): answers ClearOnuListRequestSignal (code 0x1A).
 */
package standin.tester;

import java.util.Collections;
import java.util.List;

/**
 * The result of clearing the tester's ONU list, code 0x1B, as ClearONUListReply reads it: result
 * byte at 9, 0 = done. The ONUs on the line are seen again at the next LOID query.
 * Key: onu.clear.result (default 0).
 */
class ClearOnuListHandler implements CommandHandler {

    static final int REPLY_CODE = 0x1B;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        byte[] payload = {(byte) tester.getInt("onu.clear.result")};
        return Collections.singletonList(Frames.frameA(request.getOp(), REPLY_CODE, payload));
    }
}
