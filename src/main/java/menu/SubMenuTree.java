/*
 * getRootMenu climbs the parent chain, so a sub menu of a sub menu of tree T returns T. The
 * context is taken from the parent.
 */
package menu;

import android.view.MenuItem;

// A sub menu opened from `item` of `parent`; its root is the parent's root.
public class SubMenuTree extends MenuTree {
    public final MenuTree parent;
    public final MenuItem item;

    public SubMenuTree(MenuTree parent, MenuItem item) {
        super(parent.getContext());
        this.parent = parent;
        this.item = item;
    }

    @Override
    public MenuTree getRootMenu() {
        return parent.getRootMenu();
    }
}
