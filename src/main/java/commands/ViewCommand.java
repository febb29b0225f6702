/*
 * A single-method contract that acts on a view and reports success as a boolean.
 */
package commands;

import android.view.View;

public interface ViewCommand {
    boolean perform(View view);
}
