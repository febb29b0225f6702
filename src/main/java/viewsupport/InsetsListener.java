/*
 * Callback that is given a view and its insets and returns an InsetsState in reply.
 */
package viewsupport;

import android.view.View;

public interface InsetsListener {
    InsetsState onApplyInsets(View view, InsetsState insets);
}
