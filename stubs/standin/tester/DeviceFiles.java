/*
 * Part of the stand-in tester (no real device here): its file store, a folder on this machine.
 */
package standin.tester;

import java.io.File;

/**
 * Maps the paths the app asks for to files under the folder of key files.dir. The app writes ""
 * for the top folder, "/a/b" for a folder in it, "./x.xml" for a file at the top and "/a/b/x.xml"
 * for one below.
 */
final class DeviceFiles {

    private DeviceFiles() {
    }

    /**
     * The file or folder a path names, or null when it would leave the store ("..").
     */
    static File resolve(Tester tester, String path) {
        File file = tester.getFile("files.dir");
        for (String part : path.trim().split("/")) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                return null;
            }
            file = new File(file, part);
        }
        return file;
    }
}
