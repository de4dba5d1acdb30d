/*
 * Callback that takes a view and its wrapped insets and returns wrapped insets.
 */
package viewcompat;

import android.view.View;

public interface InsetsListener {
    InsetsCompat applyWindowInsets(View v, InsetsCompat insets);
}
