package unnamed;

/**
 * Why a request failed: HTTP code, server state, message and hint.
 */
public class ErrorInfo {

    private final int httpCode;
    private final String state;
    private final String message;
    private final String hint;

    public ErrorInfo(int httpCode, String state, String message, String hint) {
        this.httpCode = httpCode;
        this.state = state;
        this.message = message;
        this.hint = hint;
    }

    @Override
    public String toString() {
        // For logs; null fields print as "null".
        return "http:" + httpCode + ", state:" + state + ", msg:" + message + ", hint:" + hint;
    }
}
