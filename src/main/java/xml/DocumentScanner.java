/*
 * Scans an XML prolog from a CharReader: names, comments, processing instructions, quoted literals
 * and the DOCTYPE declaration, all moving the reader's shared pos. Each markup scanner expects its
 * opening delimiter to be already consumed, and it lowers markupDepth by one once it reads the
 * closing delimiter. All errors pass through reportFatalError, which throws for every key except
 * PrematureEOF. scanDoctypeDecl leaves doctypeName, publicId and systemId in fields for the caller
 * to read afterwards.
 */
package xml;

import dtd.ResourceId;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import parsing.ParseException;
import xmlscan.CharReader;

// Scanner state for the prolog; a new one stands in the prolog (state 5).
public class DocumentScanner {
    public Dispatcher dtdDispatcher, contentDispatcher, dispatcher;
    /**
     * scannerState starts at 5; the scanners below only ever decrement markupDepth.
     */
    public int scannerState = 5, markupDepth;
    public boolean disallowDoctype, seenDoctype, nonStandalone, standalone, validation, loadExternalDtd;
    public Object dtdScanner;
    public DtdHandler documentHandler;
    public ResourceId externalSubset;
    public CharReader entityScanner;
    public String doctypeName, publicId, systemId;
    public final ErrorReporter errorReporter = new ErrorReporter();

    public DocumentScanner(CharReader entityScanner) {
        this.entityScanner = entityScanner;
    }

    // A fatal error ends the scan with a ParseException, which parseProlog's catch reports. Only
    // PrematureEOF, reported from parseProlog's EOF catch that then returns false, is just recorded.
    public void reportFatalError(String key, Object[] args) {
        if (!"PrematureEOF".equals(key)) {
            throw new ParseException(CharReader.XML_DOMAIN, key, args);
        }
        errorReporter.reportError(CharReader.XML_DOMAIN, key, args, (short) 2, null);
    }

    /**
     * Only letters, '_' and ':' may start a name; digits, '-', '.' and U+00B7 are accepted only
     * after the first character, in scanName.
     */
    public boolean isNameStartChar(int c) {
        return Character.isLetter(c) || c == '_' || c == ':';
    }

    /**
     * Takes high surrogates D800 to DB7F, which leaves out the private-use high surrogates DB80 to
     * DBFF.
     */
    public boolean isNameStartSurrogate(int c) {
        return c >= 0xD800 && c <= 0xDB7F;
    }

    /**
     * Returns null without moving pos when the first character can't start a name; otherwise it
     * consumes the longest run of name characters. Because peekChar runs first, empty input throws
     * EOFException rather than returning null. For example, at "root [" it returns "root" and
     * leaves pos on the space.
     */
    String scanName() throws IOException {
        var r = entityScanner;
        var start = r.pos;
        var c = r.peekChar();
        if (!isNameStartChar(c) && !isNameStartSurrogate(c)) {
            return null;
        }
        // The loop tests the first character again and reads text directly, so it stops at the end
        // of input instead of throwing, and it accepts a surrogate of either kind.
        while (!r.atEnd() && (isNameStartChar(c = r.text.charAt(r.pos)) || Character.isDigit(c)
                || c == '-' || c == '.' || c == 0xB7 || Character.isSurrogate((char) c))) {
            r.pos++;
        }
        return r.text.substring(start, r.pos);
    }

    // Reads the comment after "<!--" through "-->" and gives its text.
    public String scanComment() throws IOException {
        // If "-->" never appears, nextChar runs past the end and throws EOFException.
        var text = entityScanner.readThrough("-->");
        markupDepth--;
        return text;
    }

    // Reads the instruction after "<?" (target and data) through "?>" and gives its text.
    public String scanProcessingInstruction() throws IOException {
        // Only the first character of the target is checked; the rest of the target and the data
        // go unparsed into the returned text.
        var c = entityScanner.peekChar();
        if (!isNameStartChar(c) && !isNameStartSurrogate(c)) {
            // This throws, so readThrough is never reached when the target is missing.
            reportFatalError("PITargetRequired", null);
        }
        var text = entityScanner.readThrough("?>");
        markupDepth--;
        return text;
    }

    /**
     * Skips leading space, takes the opening quote and collects characters up to the same quote,
     * so the other quote kind may appear inside, as in "it's". If input ends before the closing
     * quote, nextChar throws EOFException.
     */
    String scanLiteral() throws IOException {
        entityScanner.skipSpaces();
        var quote = entityScanner.nextChar();
        if (quote != '"' && quote != '\'') {
            reportFatalError("QuoteRequired", null);
        }
        var out = new StringBuilder();
        for (int c; (c = entityScanner.nextChar()) != quote; ) {
            out.append((char) c);
        }
        return out.toString();
    }

    // Reads the name and an optional external id after "<!DOCTYPE"; true when an internal subset
    // follows ('[' is read), false when the declaration ended with '>'.
    public boolean scanDoctypeDecl() throws IOException {
        // At least one space must separate DOCTYPE from the name.
        if (!entityScanner.skipSpaces()) {
            reportFatalError("SpaceRequiredBeforeDoctypeName", null);
        }
        doctypeName = scanName();
        if (doctypeName == null) {
            reportFatalError("DoctypeNameRequired", null);
        }
        entityScanner.skipSpaces();
        // The ids are reset so that one from an earlier scan doesn't survive a declaration that
        // has none.
        publicId = systemId = null;
        // PUBLIC takes two literals, public then system, while SYSTEM takes one; PUBLIC "p"
        // "a.dtd" sets publicId to p and systemId to a.dtd. The space after the keyword is skipped
        // by scanLiteral.
        if (entityScanner.skipString("PUBLIC")) {
            publicId = scanLiteral();
            systemId = scanLiteral();
        } else if (entityScanner.skipString("SYSTEM")) {
            systemId = scanLiteral();
        }
        entityScanner.skipSpaces();
        // When '[' follows, markupDepth stays as it is, because the declaration is still open for
        // the internal subset.
        if (entityScanner.skipChar('[')) {
            return true;
        }
        if (!entityScanner.skipChar('>')) {
            reportFatalError("DoctypedeclUnterminated", new Object[]{doctypeName});
        }
        markupDepth--;
        return false;
    }

    /**
     * Collects each report in arrival order so that it can be read back from reports.
     */
    public static class ErrorReporter {
        public record Report(String domain, String key, Object[] args, short severity, Exception cause) {}

        public final List<Report> reports = new ArrayList<>();

        public void reportError(String domain, String key, Object[] args, short severity, Exception cause) {
            reports.add(new Report(domain, key, args, severity, cause));
        }
    }
}
