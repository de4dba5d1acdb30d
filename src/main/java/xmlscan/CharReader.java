/*
 * Holds a whole text in memory together with a public pos cursor that both XML scanners advance.
 * peekChar, nextChar, skipChar, skipString and readThrough all read through charAt, which throws
 * EOFException past the end and ScanException for characters XML disallows. atEnd and skipSpaces
 * check bounds themselves and never throw. A file is decoded as UTF-8, and malformed bytes surface
 * as CharConversionException.
 */
package xmlscan;

import errors.ScanException;
import java.io.CharConversionException;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.CharacterCodingException;
import java.nio.file.Files;

// Reads the characters of a whole text (a String or a UTF-8 file) for both XML scanners.
public class CharReader {
    public static final String XML_DOMAIN = "http://www.w3.org/TR/1998/REC-xml-19980210";
    public final String text;
    public int pos;

    public CharReader(String text) {
        this.text = text;
    }

    public CharReader(File file) throws IOException {
        try {
            this.text = Files.readString(file.toPath());
        } catch (CharacterCodingException e) {
            // Rewrapped as CharConversionException, which is an IOException, with the file named
            // in the message.
            throw new CharConversionException(file + ": " + e);
        }
    }

    public boolean atEnd() {
        return pos >= text.length();
    }

    // The character at an index; past the end is EOF, a character XML forbids a ScanException.
    int charAt(int at) throws IOException {
        if (at >= text.length()) {
            throw new EOFException("End of input at " + at);
        }
        var c = text.charAt(at);
        // && binds tighter than ||, so this rejects control characters other than tab, LF and CR,
        // and also anything from 0xFFFE up; 0x01 and 0xFFFF throw, while surrogates pass as single
        // chars.
        if (c < 0x20 && c != '\t' && c != '\n' && c != '\r' || c >= 0xFFFE) {
            throw new ScanException(XML_DOMAIN, "InvalidChar", new Object[]{Integer.toHexString(c)});
        }
        return c;
    }

    public int peekChar() throws IOException {
        return charAt(pos);
    }

    public int nextChar() throws IOException {
        var c = charAt(pos);
        // pos advances only after a successful read, so a thrown error leaves it where it was.
        pos++;
        return c;
    }

    public boolean skipChar(int c) throws IOException {
        if (charAt(pos) != c) {
            return false;
        }
        pos++;
        return true;
    }

    public boolean skipString(String s) throws IOException {
        // All characters are compared before pos moves, so a mismatch leaves pos unchanged. A
        // match that would run past the end throws EOFException rather than returning false; with
        // only "PUB" left, skipString("PUBLIC") throws.
        for (var i = 0; i < s.length(); i++) {
            if (charAt(pos + i) != s.charAt(i)) {
                return false;
            }
        }
        pos += s.length();
        return true;
    }

    // Says whether any white space was skipped; the end of input just stops it.
    public boolean skipSpaces() {
        var start = pos;
        while (pos < text.length() && " \t\r\n".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
        return pos > start;
    }

    // Reads up to and through the end mark and gives the text before it.
    public String readThrough(String end) throws IOException {
        var out = new StringBuilder();
        // Tries the mark at each position and otherwise takes one character, so "a-b-->" yields
        // "a-b" with pos left after "-->"; a missing mark ends in EOFException.
        while (!skipString(end)) {
            out.append((char) nextChar());
        }
        return out.toString();
    }
}
