/*
 * Extends MenuBuilder and answers getRootMenu with itself; SubMenuTree overrides this to climb to
 * its parent's root.
 */
package menu;

import android.content.Context;
import com.android.internal.view.menu.MenuBuilder;

// An android.view.Menu on the framework's own menu model; a plain tree is its own root.
public class MenuTree extends MenuBuilder {
    public MenuTree(Context context) {
        super(context);
    }

    @Override
    public MenuTree getRootMenu() {
        return this;
    }
}
