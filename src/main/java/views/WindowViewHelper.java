/*
 * Holds a window's decor view together with an int kind, for the insets controllers.
 */
package views;

import android.view.View;

/** The window's decor view. */
public final class WindowViewHelper {
    public final View decorView;
    public final int kind;

    public WindowViewHelper(View decorView, int kind) {
        this.decorView = decorView;
        this.kind = kind;
    }
}
