package unnamed;

import android.content.Context;

import androidx.work.Data;

/**
 * Интерфейс задачи, выполняемой через WorkManager
 */
public interface WorkTask {

    /**
     * Every implementation must call callback.complete exactly once, possibly from another thread.
     */
    void execute(Context context, Data data, TaskCallback callback);

    void stop();
}
