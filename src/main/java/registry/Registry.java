/*
 * Copy-on-write, so iteration is unaffected by concurrent adds and removes.
 */
package registry;

import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {
    public final CopyOnWriteArrayList<Registration> registrations = new CopyOnWriteArrayList<>();
}
