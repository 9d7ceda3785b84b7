package unnamed;

/**
 * Интерфейс на получение результат выполнения задач в очереди
 */
public interface TaskCallback {



    /**
     * The outcome a task reports to the queue that runs it.
     */
    enum Result2 {
        SUCCESS, FAILED, RETRY
    }

    void complete(Result2 result);

}
