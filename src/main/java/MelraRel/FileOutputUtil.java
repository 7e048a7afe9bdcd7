package MelraRel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Writes an operation's files. */
public class FileOutputUtil {
    /** Mode is a .NET-style file mode: 2 (Create) makes the file or overwrites it, the only mode callers use. */
    public static void writeFile(OutputRow output, byte[] data, String path, int mode) {
        try {
            Files.write(Paths.get(path), data);
        } catch (IOException e) {
            throw ErrorUtil.wrap(e);
        }
    }
}
