package unnamed;

/**
 * A response to a request run as a background task.
 */
public abstract class SyncTaskResponse extends ApiResponse {

    public SyncTaskResponse() {
        super();
    }

    public SyncTaskResponse(int state) {
        super(state);
    }
}
