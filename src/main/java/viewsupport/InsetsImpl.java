/*
 * Holds one platform WindowInsets for InsetsState and reports whether the system has marked it
 * consumed.
 */
package viewsupport;

import android.view.WindowInsets;

/** The platform insets behind an InsetsState. */
public final class InsetsImpl {
    public final WindowInsets insets;

    public InsetsImpl(WindowInsets insets) {
        this.insets = insets;
    }

    public boolean isConsumed() {
        return insets.isConsumed();
    }
}
