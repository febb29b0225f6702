/*
 * A thread factory whose threads are numbered daemon threads.
 */
package core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names the shared pool's threads and keeps them from holding the process open. */
public final class PoolThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        // The atomic counter keeps names unique even when threads are created at once, starting
        // from shared-pool-1.
        Thread thread = new Thread(runnable, "shared-pool-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
