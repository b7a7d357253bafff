/*
 * Part of the stand-in tester (no real device here): answers GetFileDirSignal (code 0x22).
 */
package standin.tester;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Folder listing, code 0x23: the names in the folder the request's payload names, sorted and
 * separated by commas, as text from byte 9 to the CRC (GetFileDirReply). Folders are names without
 * a dot, as the app tells them apart. Names starting with a dot are left out. A folder that does
 * not exist lists nothing.
 * Key: files.dir (the top folder).
 */
class FileDirHandler implements CommandHandler {

    static final int REPLY_CODE = 0x23;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        File folder = DeviceFiles.resolve(tester, request.getPayloadText());
        List<String> names = new ArrayList<>();
        String[] list = folder == null ? null : folder.list();
        if (list != null) {
            Arrays.sort(list);
            for (String name : list) {
                if (!name.startsWith(".")) {
                    names.add(name);
                }
            }
        }
        byte[] text = String.join(",", names).getBytes(StandardCharsets.UTF_8);
        return Collections.singletonList(Frames.frameA(request.getOp(), REPLY_CODE, text));
    }
}
