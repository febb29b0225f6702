/*
 * Wraps WindowInsets in an InsetsImpl and reads the top and bottom system-window insets in pixels.
 * Equality and hash follow the wrapped WindowInsets, so equal platform insets make equal states.
 */
package viewsupport;

import android.view.WindowInsets;

/** Window insets as the listeners see them. */
public final class InsetsState {
    public final InsetsImpl impl;

    public InsetsState(WindowInsets insets) {
        this.impl = new InsetsImpl(insets);
    }

    public int getTopInset() {
        return impl.insets.getSystemWindowInsetTop();
    }

    public int getBottomInset() {
        return impl.insets.getSystemWindowInsetBottom();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof InsetsState && impl.insets.equals(((InsetsState) obj).impl.insets);
    }

    @Override
    public int hashCode() {
        return impl.insets.hashCode();
    }
}
