/*
 * Told when a menu changes state and asked when one opens.
 */
package menu;

public interface MenuCallback {
    void onMenuStateChange(MenuTree menu, boolean closing);
    boolean onMenuOpened(MenuTree menu);
}
