package unnamed;

/**
 * Интерфейс на получение результат выполнения задач в очереди
 */
public interface TaskCallback {



    /**
     * The outcome a task reports to the queue that runs it.
     */
    enum Outcome {
        SUCCESS, FAILED, RETRY
    }

    void complete(Outcome result);

}
