/*
 * A handler that records how a subset ended, including its standalone and external flags. Once
 * setSource has given it a source, finish copies the rest of that source's reader into
 * externalSubset, so setSource must come before finish.
 */
package xmlscan;

import handlers.DtdHandler;
import handlers.SourceInfo;
import java.io.IOException;

public class DtdScanner implements DtdHandler {
    public boolean ended, standalone, external;
    public SourceInfo source;
    public final StringBuilder externalSubset = new StringBuilder();

    public void endSubset(boolean standalone, boolean external) {
        ended = true;
        this.standalone = standalone;
        this.external = external;
    }

    public void setSource(SourceInfo source) {
        this.source = source;
    }

    // Reads the external subset from its source to its end.
    public void finish() throws IOException {
        var reader = source.reader();
        // Reads until atEnd, so an invalid character throws ScanException partway through and
        // leaves the partial text in externalSubset.
        while (!reader.atEnd()) {
            externalSubset.append((char) reader.nextChar());
        }
    }
}
