/*
 * Captures MainActivity's pending section as a Bundle holding nav and sub strings. With nothing
 * pending the Bundle is empty, so a restore finds no keys.
 */
package state;

import android.os.Bundle;

import com.talvolin.mizanseal.MainActivity;

/** Saves the pending section. */
public final class StateProvider {
    public final MainActivity activity;

    public StateProvider(MainActivity activity) {
        this.activity = activity;
    }

    public Bundle saveState() {
        Bundle state = new Bundle();
        if (activity.pendingNav != null) {
            state.putString("nav", activity.pendingNav.nav);
            state.putString("sub", activity.pendingNav.sub);
        }
        return state;
    }
}
