/*
 * Part of the stand-in tester (no real device here): answers GetFileContextSignal (code 0x24).
 */
package standin.tester;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * File content, code 0x25, in frame B (read by FileByteManager): the file the request's payload
 * names, cut into chunks of about files.chunk bytes (1000 when unset), at most 255 chunks, sized
 * evenly so each carries at least 2 bytes (the app drops shorter frames); byte 4 the chunk
 * number from 0, byte 7 the chunk count. A path that is not a file, and an empty file, get no
 * answer.
 * Keys: files.dir, files.chunk.
 */
class FileContentHandler implements CommandHandler {

    static final int REPLY_CODE = 0x25;
    static final int DEFAULT_CHUNK = 1000;
    static final int MAX_CHUNKS = 255;

    @Override
    public List<byte[]> answer(CommandFrame request, Tester tester) {
        File file = DeviceFiles.resolve(tester, request.getPayloadText());
        if (file == null || !file.isFile()) {
            return Collections.emptyList();
        }
        byte[] content;
        try {
            content = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return Collections.emptyList();
        }
        if (content.length == 0) {
            return Collections.emptyList();
        }
        int chunk = tester.getInt("files.chunk");
        if (chunk <= 0) {
            chunk = DEFAULT_CHUNK;
        }
        int count = Math.min(MAX_CHUNKS, (content.length + chunk - 1) / chunk);
        int base = content.length / count;
        int extra = content.length % count;
        List<byte[]> frames = new ArrayList<>();
        int from = 0;
        for (int i = 0; i < count; i++) {
            int to = from + base + (i < extra ? 1 : 0);
            frames.add(Frames.frameB(request.getOp(), REPLY_CODE, i, count, Arrays.copyOfRange(content, from, to)));
            from = to;
        }
        return frames;
    }
}
