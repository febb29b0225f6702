/*
 * Forwards a view click to a stored action, but only when the kind given at construction is 5;
 * with any other kind a click does nothing.
 */
package app.login;

import android.view.View;

import kotlin.jvm.functions.Function0;

/** Click listener; kind 5 runs its action. */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0<?> action;

    public ActionClickListener(int kind, Function0<?> action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (kind == 5) {
            action.invoke();
        }
    }
}
