/*
 * Gives read access to indexed attributes, plus lookup of a value by name.
 */
package attrs;

public interface AttributeView {
    String nameAt(int i);

    String getAttribute(int i);

    String nameOf(int i);

    String getValue(String name);

    String getLabel(int i);

    int size();
}
