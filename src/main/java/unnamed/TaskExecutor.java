/*
 * Lazily created process-wide singleton wrapping an unbounded cached thread pool that
 * RequestRunner uses for background requests.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static TaskExecutor instance;

    private ExecutorService executor;

    public static final String TAG = "hq";

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    private TaskExecutor() {
        createExecutor();
    }

    private void createExecutor() {
        executor = Executors.newCachedThreadPool();
    }

    /**
     * Null runnables are ignored; synchronized so a missing pool is created at most once.
     */
    public synchronized void execute(Runnable runnable) {
        if (executor == null) {
            createExecutor();
        }
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
