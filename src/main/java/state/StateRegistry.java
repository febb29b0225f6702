/*
 * Gathers Bundles from the registered providers into one entry of the saved instance state, then
 * gives each back once after recreation. restore must run before consumeRestored, or every lookup
 * returns null.
 */
package state;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/** Saves each provider's Bundle under its key and hands the restored ones back. */
public final class StateRegistry {
    /**
     * Registration order is save order; registering the same key twice keeps the later provider.
     */
    private final Map<String, StateProvider> providers = new LinkedHashMap<>();
    private Bundle restored;

    public void register(String key, StateProvider provider) {
        providers.put(key, provider);
    }

    /** The Bundle saved under the key before the activity was recreated, or null. */
    public Bundle consumeRestored(String key) {
        Bundle state = restored == null ? null : restored.getBundle(key);
        // Removing the entry makes each Bundle one-shot: a second call for the same key returns
        // null.
        if (restored != null) restored.remove(key);
        return state;
    }

    public void restore(Bundle savedInstanceState) {
        restored = savedInstanceState == null ? null : savedInstanceState.getBundle("state_registry");
    }

    public void save(Bundle outState) {
        Bundle states = new Bundle();
        for (Map.Entry<String, StateProvider> entry : providers.entrySet()) {
            states.putBundle(entry.getKey(), entry.getValue().saveState());
        }
        outState.putBundle("state_registry", states);
    }
}
