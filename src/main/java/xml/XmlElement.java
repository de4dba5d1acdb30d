/*
 * Anything that can give its element's tag name.
 */
package xml;

public interface XmlElement {
    String tagName();
}
