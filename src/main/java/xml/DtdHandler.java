/*
 * Receives the end of a document type declaration, with its augmentations passed as an Object.
 */
package xml;

public interface DtdHandler {
    void endDoctype(Object augmentations);
}
