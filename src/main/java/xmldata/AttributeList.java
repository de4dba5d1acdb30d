/*
 * Keeps attribute names and values in two parallel lists that add keeps in step, with count
 * tracking their length; the index-based getters read the same position in both. Each name splits
 * at its first colon into a prefix and a local name.
 */
package xmldata;

import java.util.ArrayList;
import java.util.List;

// Attributes in document order: qualified name (prefix:local) and value.
public class AttributeList {
    public int count;
    private final List<String> names = new ArrayList<>(), values = new ArrayList<>();

    public void add(String name, String value) {
        names.add(name);
        values.add(value);
        count++;
    }

    public String nameAt(int i) {
        return names.get(i);
    }

    public String attributeAt(int i) {
        return values.get(i);
    }

    // The local name, without a prefix.
    public String nameOf(int i) {
        var name = names.get(i);
        // With no colon, indexOf gives -1, so the whole name comes back; "xml:lang" gives "lang".
        return name.substring(name.indexOf(':') + 1);
    }

    public String valueOf(String name) {
        // Matches the full qualified name; when a name was added twice, the first value added
        // wins.
        var i = names.indexOf(name);
        return i < 0 ? null : values.get(i);
    }

    // The prefix, or null when the name has none.
    public String labelAt(int i) {
        var name = names.get(i);
        var colon = name.indexOf(':');
        return colon < 0 ? null : name.substring(0, colon);
    }
}
