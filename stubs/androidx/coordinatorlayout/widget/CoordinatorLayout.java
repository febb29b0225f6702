/*
 * Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout: a frame that keeps the last
 * window insets and whether they have a top inset.
 */
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

import viewsupport.InsetsState;

/**
 * A plain FrameLayout here; the real class extends ViewGroup and lays children out by their
 * behaviors.
 */
public class CoordinatorLayout extends FrameLayout {
    public InsetsState lastInsets;
    public boolean hasTopInset;

    public CoordinatorLayout(Context context) {
        super(context);
    }
}
