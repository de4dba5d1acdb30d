/*
 * Holds one retained flag; EntryRegistry keeps a list of these.
 */
package lifecycle;

public class Entry {
    public boolean retained;
}
