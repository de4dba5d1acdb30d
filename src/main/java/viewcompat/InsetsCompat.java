/*
 * Reads the four system-window insets of a framework WindowInsets, one getter per side. Equality
 * and hashing both delegate to the wrapped object, so two wrappers match only when their
 * WindowInsets are equal.
 */
package viewcompat;

import android.view.WindowInsets;

// Wraps the framework's WindowInsets; two are equal when their insets are.
@SuppressWarnings("deprecation")
public class InsetsCompat {
    public final WindowInsets impl;

    public InsetsCompat(WindowInsets impl) {
        this.impl = impl;
    }

    public int bottom() {
        return impl.getSystemWindowInsetBottom();
    }

    public int left() {
        return impl.getSystemWindowInsetLeft();
    }

    public int right() {
        return impl.getSystemWindowInsetRight();
    }

    public int getTopInset() {
        return impl.getSystemWindowInsetTop();
    }

    @Override
    public boolean equals(Object o) {
        // The pattern match fails for null and for other types, so those are never equal.
        return o instanceof InsetsCompat other && impl.equals(other.impl);
    }

    @Override
    public int hashCode() {
        return impl.hashCode();
    }
}
