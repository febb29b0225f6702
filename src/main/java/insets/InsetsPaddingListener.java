/*
 * Applies the window's system insets as view padding, either as a listener on the view itself or
 * through the static pad for another view.
 */
package insets;

import android.view.View;
import android.view.WindowInsets;

import viewsupport.InsetsListener;
import viewsupport.InsetsState;

/** Kind 17: pads the view by the system bars. */
public final class InsetsPaddingListener implements InsetsListener {
    public final int kind;

    public InsetsPaddingListener(int kind) {
        this.kind = kind;
    }

    @Override
    public InsetsState onApplyInsets(View view, InsetsState insets) {
        pad(view, insets);
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }

    /** Pads the view by the system bars (and the keyboard, which the bottom inset holds while shown). */
    public static void pad(View view, InsetsState insets) {
        WindowInsets bars = insets.impl.insets;
        // All four sides are replaced, so any padding set earlier is lost.
        view.setPadding(bars.getSystemWindowInsetLeft(), bars.getSystemWindowInsetTop(),
                bars.getSystemWindowInsetRight(), bars.getSystemWindowInsetBottom());
    }
}
