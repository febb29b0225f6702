/*
 * FrameLayout params plus a public, mutable behaviour slot typed as Object, so any behaviour
 * object fits and readers must cast it.
 */
package coordinator;

import android.widget.FrameLayout;

/** Layout params of a CoordinatorLayout child, with the behaviour that drives it. */
public final class ChildLayoutParams extends FrameLayout.LayoutParams {
    public Object behavior;

    public ChildLayoutParams(int width, int height, int gravity) {
        super(width, height, gravity);
    }
}
