/*
 * Told of a selection in a menu and of menus closing.
 */
package menu;

public interface MenuPresenterCallback {
    boolean onMenuItemSelected(MenuTree menu);
    void onMenuClosed(MenuTree menu, boolean allMenusAreClosing);
}
