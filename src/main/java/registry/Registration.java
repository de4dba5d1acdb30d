/*
 * Records an owner object; Registry keeps a list of these.
 */
package registry;

public class Registration {
    public final Object owner;

    public Registration(Object owner) {
        this.owner = owner;
    }
}
