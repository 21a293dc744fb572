/*
 * Runs submitted tasks one at a time, in submission order, on top of another executor. Each task
 * is wrapped so that, once it finishes or throws, the next queued task is handed to the underlying
 * executor. The queue and the active slot are guarded by one lock.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    public final Executor executor;

    public final ArrayDeque<Task> tasks; 

    /**
     * Null when nothing is running, which lets the next execute start the chain again.
     */
    public volatile Runnable active;

    public final Object lock; 
    public static class Task implements Runnable {
        public final SerialExecutor serialExecutor;
        public final Runnable runnable;

        public Task(SerialExecutor serialExecutor, Runnable runnable) {
            this.serialExecutor = serialExecutor;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } finally {
                // Runs in finally so that a throwing task does not stall the queue.
                serialExecutor.scheduleNext();
            }
        }
    }

    public SerialExecutor(Executor executor) {
        this.executor = executor;
        tasks = new ArrayDeque<>();
        lock = new Object();
    }

    public boolean hasPending() {
        synchronized (lock) {
            return !tasks.isEmpty();
        }
    }

    public void scheduleNext() {
        synchronized (lock) {
            // Polling an empty queue leaves active null, which marks the chain idle.
            if ((active = tasks.poll()) != null) {
                executor.execute(active);
            }
        }
    }

    @Override
    public void execute(final Runnable runnable) {
        synchronized (lock) {
            tasks.add(new Task(this, runnable));
            if (active == null) {
                scheduleNext();
            }
        }
    }
}
