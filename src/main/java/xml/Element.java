/*
 * A named element with an id; tagName returns the name given at construction.
 */
package xml;

public class Element implements XmlElement {
    public final String name;
    public final String id;

    public Element(String name, String id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String tagName() {
        return name;
    }
}
