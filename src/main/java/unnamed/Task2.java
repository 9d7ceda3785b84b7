package unnamed;

/**
 * A response to a request run as a background task.
 */
public abstract class Task2 extends ApiResponse {

    /**
     * Both constructors only forward to ApiResponse.
     */
    public Task2() {
        super();
    }

    public Task2(int state) {
        super(state);
    }
}
