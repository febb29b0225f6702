package Q0;

import android.view.View;

/** Click listener; kind 5 runs its action. */
public final class a_2 implements View.OnClickListener {
    public final int kind;
    public final p1.a_2 action;

    public a_2(int kind, p1.a_2 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (kind == 5) {
            action.a();
        }
    }
}
