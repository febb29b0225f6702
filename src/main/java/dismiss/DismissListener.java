/*
 * A one-method callback that is told which view was dismissed.
 */
package dismiss;

import android.view.View;

public interface DismissListener {
    void onDismiss(View view);
}
