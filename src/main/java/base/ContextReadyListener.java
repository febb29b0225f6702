/*
 * Runs during onCreate to take the state saved under androidx:appcompat from the registry and
 * rebuild the pending section, which the main WebView client opens once app.html loads.
 */
package base;

import android.os.Bundle;

import com.talvolin.mizanseal.MainActivity;

import link.StoreLink;

/** Puts the pending section back from the state saved before the activity was recreated. */
public final class ContextReadyListener {
    public final MainActivity activity;

    public ContextReadyListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onContextReady() {
        Bundle state = activity.savedStateController.registry.consumeRestored("androidx:appcompat");
        if (state != null && state.containsKey("nav")) {
            // A missing sub key gives a null sub-tab.
            activity.pendingNav = new StoreLink(state.getString("nav"), state.getString("sub"));
        }
    }
}
