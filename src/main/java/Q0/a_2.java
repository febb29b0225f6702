package Q0;

import android.view.View;

import kotlin.jvm.functions.Function0;

/** Click listener; kind 5 runs its action. */
public final class a_2 implements View.OnClickListener {
    public final int kind;
    public final Function0<?> action;

    public a_2(int kind, Function0<?> action) {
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
