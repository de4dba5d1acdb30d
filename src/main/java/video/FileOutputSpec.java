/*
 * Holds the file a recording is written to, wrapped in an Options object that the constructor
 * builds from that file.
 */
package video;

import java.io.File;

// Recording output to a file.
public class FileOutputSpec {
    public final Options options;

    public FileOutputSpec(File file) {
        options = new Options(file);
    }

    public static final class Options {
        public final File file;

        public Options(File file) {
            this.file = file;
        }
    }
}
