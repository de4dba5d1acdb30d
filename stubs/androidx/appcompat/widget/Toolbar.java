// Stand-in for AndroidX AppCompat's Toolbar: only the members this project calls.
package androidx.appcompat.widget;

import androidx.core.view.MenuProvider;
import java.util.concurrent.CopyOnWriteArrayList;
import menu.MenuItemCallback;
import widgets.OverflowPresenter;

/**
 * A plain object with no Context, unlike AppCompat's Toolbar, which is a ViewGroup.
 */
public class Toolbar {
    public MenuItemCallback P0;
    public final MenuView b0 = new MenuView();
    public final MenuHost H0 = new MenuHost();

    // The toolbar's menu view and its overflow presenter, null until one is made.
    public static class MenuView {
        public OverflowPresenter u0;
    }

    // The menu providers added to the toolbar.
    public static class MenuHost {
        public final CopyOnWriteArrayList<MenuProvider> b = new CopyOnWriteArrayList<>();
    }
}
