/*
 * Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout: a frame that keeps the last
 * window insets (s) and whether they have a top inset (t).
 */
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

import viewsupport.InsetsState;

public class CoordinatorLayout extends FrameLayout {
    public InsetsState s;
    public boolean t;

    public CoordinatorLayout(Context context) {
        super(context);
    }
}
