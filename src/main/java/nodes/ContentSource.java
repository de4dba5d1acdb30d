/*
 * Gives indexed and identifier lookup over nodes, with insertion, removal and a size.
 */
package nodes;

public interface ContentSource {
    Node getItem(int i);

    Node lookup(String id);

    Node insert(Node node);

    Node remove(Node node);

    int size();
}
