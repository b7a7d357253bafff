/*
 * Part of the stand-in tester (no real device here): takes the file TransFileOperation sends
 * (code 0xF7).
 */
package standin.tester;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A file the app sends in frame B, code 0xF7: byte 4 the frame number from 0, 5-6 the length,
 * 7 the frame count, then the file's bytes. Frame 0 starts a new file. Once every frame has come
 * the tester writes the file as upload.bin to the folder of key files.dir and answers a frame A of
 * the same code with a result byte: 0 stored, 1 not. Before that it answers nothing.
 */
class UploadHandler implements CommandHandler {

    static final int CODE = 0xF7;
    static final String FILE_NAME = "upload.bin";

    private final Map<Integer, byte[]> parts = new TreeMap<>();

    @Override
    public synchronized List<byte[]> answer(CommandFrame request, Tester tester) {
        byte[] frame = request.getBytes();
        int index = frame[4] & 0xFF;
        int length = ((frame[5] & 0xFF) << 8) | (frame[6] & 0xFF);
        if (index == 0) {
            parts.clear();
        }
        parts.put(index, Arrays.copyOfRange(frame, Frames.FILE_HEADER_SIZE, length));
        if (parts.size() < (frame[7] & 0xFF)) {
            return Collections.emptyList();
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        for (byte[] part : parts.values()) {
            file.write(part, 0, part.length);
        }
        parts.clear();
        byte result = 0;
        try {
            File folder = tester.getFile("files.dir");
            Files.createDirectories(folder.toPath());
            Files.write(new File(folder, FILE_NAME).toPath(), file.toByteArray());
        } catch (IOException e) {
            result = 1;
        }
        return Collections.singletonList(Frames.frameA(request.getOp(), CODE, new byte[]{result}));
    }
}
