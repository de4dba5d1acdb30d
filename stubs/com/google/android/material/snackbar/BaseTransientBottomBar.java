// Stand-in for Material Components' BaseTransientBottomBar: only the members this project calls.
package com.google.android.material.snackbar;

import android.view.View;
import android.view.ViewGroup;

public class BaseTransientBottomBar {
    public final View view;
    public int p; // bottom inset
    public int q; // left inset
    public int r; // right inset

    public BaseTransientBottomBar(View view) {
        this.view = view;
    }

    // Applies the stored insets as the view's bottom, left and right margins.
    public void f() {
        // Margins equal the bare insets here; Material adds them to the original margins.
        var params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = p;
        params.leftMargin = q;
        params.rightMargin = r;
        view.setLayoutParams(params);
    }
}
