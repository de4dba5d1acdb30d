/*
 * Writes one tagged value through MultiTypeHolder into an in-memory stream and prints the stream's
 * bytes as spaced lowercase hex. It then prints the cache file name built for a JSON URL.
 */
package app.example;

import app.multi.MultiTypeHolder;
import media.cache.CacheFileExtension;
import media.cache.TaggedHolder;

import java.io.ByteArrayOutputStream;

/**
 * Writes a small BER value and prints it in hex, then prints the cache file name of a URL.
 */
public class Example {
    public static void main(String[] args) {
        var out = new ByteArrayOutputStream();
        var writer = new MultiTypeHolder(0, out);
        // An OCTET STRING (tag 0x04) holding three bytes.
        writer.writeBytesField(0x04, true, new byte[]{1, 2, 3});
        var hex = new StringBuilder();
        for (var b : out.toByteArray()) {
            // The Formatter prints a negative byte as its unsigned value, so (byte) 0x80 shows as
            // 80, not ffffff80.
            hex.append(String.format("%02x ", b));
        }
        // trim drops the space left after the last byte.
        System.out.println(hex.toString().trim());
        System.out.println(TaggedHolder.buildCacheFileName("https://example.com/anim.json", CacheFileExtension.JSON, false));
    }
}
