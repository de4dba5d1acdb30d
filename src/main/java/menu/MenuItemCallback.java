/*
 * Called with the menu when an item is selected and when the menu is prepared.
 */
package menu;

import android.view.MenuItem;

public interface MenuItemCallback {
    boolean onMenuItemSelected(MenuTree menu, MenuItem item);
    void onPrepareMenu(MenuTree menu);
}
