/*
 * Holds Entry objects in one public list.
 */
package registry;

import java.util.ArrayList;

import lifecycle.Entry;

public class EntryRegistry {
    // Code that changes the list synchronizes on it.
    public final ArrayList<Entry> entries = new ArrayList<>();
}
