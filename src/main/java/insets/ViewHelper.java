/*
 * Adapts the platform insets listener to InsetsListener: incoming insets are wrapped in
 * InsetsState, and the platform insets inside the listener's result are returned. Setting it
 * replaces any earlier listener on the view.
 */
package insets;

import android.view.View;

import viewsupport.InsetsListener;
import viewsupport.InsetsState;

public final class ViewHelper {
    private ViewHelper() {
    }

    /** Hands the view's window insets to the listener and dispatches what it returns. */
    public static void setOnApplyWindowInsetsListener(View view, InsetsListener listener) {
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.onApplyInsets(v, new InsetsState(insets)).impl.insets);
    }
}
