/*
 * Resolves a resource id by reading the file named by its system id into a CharReader, then marks
 * the id as resolved.
 */
package xmlscan;

import dtd.ResourceId;
import handlers.SourceInfo;
import java.io.File;
import java.io.IOException;

public class EntityScanner {
    public DocumentScanner listener;
    public boolean external;

    // Opens the system id as a file.
    public SourceInfo resolve(ResourceId id) throws IOException {
        var source = new SourceInfo(id.systemId, new CharReader(new File(id.systemId)));
        // Set only after the file has been read, so a failed open leaves resolved unchanged.
        id.resolved = true;
        return source;
    }
}
