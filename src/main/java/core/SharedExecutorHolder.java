/*
 * Lazily creates one process-wide holder with double-checked locking on the class. The volatile
 * field makes other threads see a fully built instance.
 */
package core;

import java.util.concurrent.Executors;

public final class SharedExecutorHolder {

    public static volatile SharedExecutorHolder instance;

    public final Object lock;

    // Kind 1 builds a plain holder; any other kind wraps a kind-1 holder.
    public SharedExecutorHolder(int kind) {
        switch (kind) {
            case 1:
                lock = new Object();
                Executors.newFixedThreadPool(4, new PoolThreadFactory());
                return;
            default:
                lock = new SharedExecutorHolder(1);
                return;
        }
    }

    public static SharedExecutorHolder getInstance() {
        SharedExecutorHolder result = instance;
        // The unlocked read skips synchronisation once the instance exists. The locked re-check
        // stops two threads from both building one, and the instance built is always kind 0.
        if (result != null) return result;

        synchronized (SharedExecutorHolder.class) {
            if (instance == null) {
                instance = new SharedExecutorHolder(0);
            }
            return instance;
        }
    }
}
