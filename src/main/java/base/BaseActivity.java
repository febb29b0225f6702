/*
 * A base activity that wires saved state, early listeners, back handling and fragment lookup.
 * onCreate restores the state registry before the context-ready listeners run, so they can read
 * restored values, and only then calls the platform onCreate. Listeners added after onCreate are
 * not run by it. A back press goes to the latest added callback or, when there are none, to the
 * default behaviour.
 */
package base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import state.StateRegistry;

/**
 * The activity base: a registry of saved-state providers, listeners run when the context is ready,
 * a back dispatcher and the dialog fragments.
 */
public abstract class BaseActivity extends Activity {
    public final SavedStateController savedStateController = new SavedStateController();
    private final List<ContextReadyListener> contextReadyListeners = new ArrayList<>();
    private final BackDispatcher backDispatcher = new BackDispatcher();

    public final void addContextReadyListener(ContextReadyListener listener) {
        contextReadyListeners.add(listener);
    }

    public final BackDispatcher getBackDispatcher() {
        return backDispatcher;
    }

    public final Fragments getFragments() {
        // Returns a new wrapper on each call, over the current fragment manager.
        return new Fragments(getFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restoring first is what lets ContextReadyListener consume the saved section in the loop
        // below.
        savedStateController.registry.restore(savedInstanceState);
        for (ContextReadyListener listener : contextReadyListeners) {
            listener.onContextReady();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved into the same bundle, after the platform's own state.
        savedStateController.registry.save(outState);
    }

    @Override
    public void onBackPressed() {
        if (backDispatcher.callbacks.isEmpty()) {
            super.onBackPressed();
        } else {
            // Only the last callback runs; earlier ones are not tried even if it does nothing.
            backDispatcher.callbacks.get(backDispatcher.callbacks.size() - 1).run();
        }
    }

    public static final class SavedStateController {
        public final StateRegistry registry = new StateRegistry();
    }

    /** Back presses go to the latest callback. */
    public static final class BackDispatcher {
        final List<Runnable> callbacks = new ArrayList<>();

        public void addCallback(Activity owner, Runnable callback) {
            callbacks.add(callback);
        }
    }

    /** The activity's fragment manager. */
    public static final class Fragments {
        public final FragmentManager manager;

        Fragments(FragmentManager manager) {
            this.manager = manager;
        }

        /** The fragment shown under the tag, or null. */
        public Fragment findByTag(String tag) {
            // Pending transactions run first, so a dialog that was just shown under a tag is
            // already found.
            manager.executePendingTransactions();
            return manager.findFragmentByTag(tag);
        }
    }
}
