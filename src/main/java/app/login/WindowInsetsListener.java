/*
 * An insets listener that pads the root view it was built with, not the view the insets arrive on,
 * by the system-bar and keyboard insets.
 */
package app.login;

import android.view.View;

import com.talvolin.mizanseal.MainActivity;

import insets.InsetsPaddingListener;

import viewsupport.InsetsListener;
import viewsupport.InsetsState;

/** Kind 1: keeps the screen's root clear of the system bars and the keyboard. */
public final class WindowInsetsListener implements InsetsListener {
    public final View root;
    public final MainActivity activity;
    public final int kind;

    public WindowInsetsListener(View root, MainActivity activity, int kind) {
        this.root = root;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public InsetsState onApplyInsets(View view, InsetsState insets) {
        InsetsPaddingListener.pad(root, insets);
        // The insets go back unconsumed, so other views still receive them.
        return insets;
    }
}
