// Stand-in for AndroidX Core's MenuProvider: only the members this project calls.
package androidx.core.view;

import android.view.Menu;

public interface MenuProvider {
    // Prepares the menu before it is shown.
    void d(Menu menu);
}
