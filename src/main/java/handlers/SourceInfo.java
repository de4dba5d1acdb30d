/*
 * Pairs a system identifier with the reader for that source.
 */
package handlers;

import xmlscan.CharReader;

public record SourceInfo(String systemId, CharReader reader) {
}
