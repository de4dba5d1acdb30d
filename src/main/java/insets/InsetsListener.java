/*
 * Gets a view and its insets and returns the insets to use.
 */
package insets;

import android.view.View;
import viewcompat.InsetsCompat;

public interface InsetsListener {
    InsetsCompat onApplyInsets(View view, InsetsCompat windowInsets);
}
