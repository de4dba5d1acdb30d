// Stand-in for AndroidX AppCompat's AppCompatDelegateImpl: only the members this project calls.
package androidx.appcompat.app;

import android.view.Window;
import menu.MenuTree;

public class a_2 {
    public final Window j0;
    public boolean E0; // an action bar is there
    public boolean P0; // the delegate is destroyed
    public Panel[] K0;
    private boolean closingActionMenu;

    public a_2(Window window) {
        j0 = window;
    }

    public static class Panel {
        public int a; // feature id
        public MenuTree h;
        public boolean open;
    }

    // Closes the action menu once (closing may call back here) and reports the panel closed.
    public void j(MenuTree menu) {
        if (closingActionMenu) {
            return;
        }
        closingActionMenu = true;
        menu.close();
        i(108, null, menu);
        closingActionMenu = false;
    }

    // Marks an open panel closed and tells the window callback; a panel already closed is left.
    public void i(int featureId, Panel panel, MenuTree menu) {
        if (panel != null) {
            if (!panel.open) {
                return;
            }
            panel.open = false;
            if (menu == null) {
                menu = panel.h;
            }
        }
        var callback = j0.getCallback();
        if (callback != null && !P0) {
            callback.onPanelClosed(featureId, menu);
        }
    }

    public void k(Panel panel, boolean doCallback) {
        if (doCallback) {
            i(panel.a, panel, null);
        }
        panel.open = false;
    }
}
