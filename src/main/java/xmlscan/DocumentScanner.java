/*
 * Holds the state shared while scanning around a DTD: the reader, an EntityScanner linked back to
 * this scanner, a DtdScanner acting as the DTD handler, validation flags and the doctype ids.
 * Unlike the fatal path in the prolog scanner, problems are only collected in errorReporter.
 * stateName gives labels for state numbers.
 */
package xmlscan;

import dispatch.ContentDispatcher;
import dtd.ResourceId;
import grammar.GrammarInfo;
import handlers.DtdHandler;
import java.util.ArrayList;
import java.util.List;

public class DocumentScanner {
    public ResourceId dtdDescription = new ResourceId();
    public ContentDispatcher contentDispatcher;
    public Dispatcher activeDispatcher;
    public EntityScanner entityScanner = new EntityScanner();
    public int scannerState, markupDepth;
    public boolean validation, dynamicValidation, standalone, externalDtd, checkStandalone;
    public GrammarInfo grammarInfo;
    public DtdHandler dtdHandler = new DtdScanner();
    public CharReader reader;
    public String doctypeName, publicId, systemId;
    public final ErrorReporter errorReporter = new ErrorReporter();

    public DocumentScanner(CharReader reader) {
        this.reader = reader;
        // The back-link means the entity scanner holds a reference to the scanner that owns it
        // from the moment construction ends.
        entityScanner.listener = this;
    }

    // An error (severity 1) is recorded and scanning goes on.
    public void reportError(String key, Object[] args) {
        errorReporter.report(CharReader.XML_DOMAIN, key, args, (short) 1, null);
    }

    /**
     * Only 5, 17, 18 and 19 have labels; 6, for example, gives UNKNOWN.
     */
    public String stateName(int state) {
        return switch (state) {
            case 5 -> "PROLOG";
            case 17 -> "DTD_INTERNAL_END";
            case 18 -> "DTD_EXTERNAL";
            case 19 -> "DTD_EXTERNAL_END";
            default -> "UNKNOWN";
        };
    }

    /**
     * Kept separate from the prolog scanner's reporter but built on the same record shape; reports
     * keeps arrival order.
     */
    public static class ErrorReporter {
        public record Report(String domain, String key, Object[] args, short severity, Exception cause) {}

        public final List<Report> reports = new ArrayList<>();

        public void report(String domain, String key, Object[] args, short severity, Exception cause) {
            reports.add(new Report(domain, key, args, severity, cause));
        }
    }
}
