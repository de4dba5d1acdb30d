// Stand-in for AndroidX CoordinatorLayout: only the members this project calls.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import viewcompat.InsetsCompat;

public class CoordinatorLayout extends ViewGroup {
    public InsetsCompat o0; // last insets applied
    public boolean p0; // a top inset is drawn

    public CoordinatorLayout(Context context) {
        super(context);
    }

    // Each child fills the layout.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each child simply fills the bounds; the real CoordinatorLayout lets a child's behavior
        // lay it out, else places it by gravity and margins.
        for (var i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public Behavior a; // the child's behavior, if any

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    // A child's behavior; by default it leaves the insets as they are.
    public static class Behavior {
        public InsetsCompat onApplyWindowInsets(CoordinatorLayout parent, View child, InsetsCompat insets) {
            return insets;
        }
    }
}
