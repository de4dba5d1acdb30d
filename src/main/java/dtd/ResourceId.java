/*
 * set fills only the four identifiers. rootName, possibleRoots and resolved keep whatever they
 * held, so a reused instance carries them over unless they are reset separately.
 */
package dtd;

// Identifies an external resource (e.g. a DTD's external subset); resolved once its source is opened.
public class ResourceId {
    public String publicId, systemId, baseSystemId, expandedSystemId, rootName;
    public String[] possibleRoots;
    public boolean resolved;

    public void set(String publicId, String systemId, String baseSystemId, String expandedSystemId) {
        this.publicId = publicId;
        this.systemId = systemId;
        this.baseSystemId = baseSystemId;
        this.expandedSystemId = expandedSystemId;
    }
}
