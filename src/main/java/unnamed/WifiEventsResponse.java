/*
 * Keeps the reply body as an unparsed string, which describeState returns.
 */
package unnamed;

public class WifiEventsResponse extends SyncTaskResponse {
    private String content;

    /**
     * The no-argument form is used after a server reply; the int form is used for fixed failure
     * codes.
     */
    WifiEventsResponse() {}
    public WifiEventsResponse(int statusCode) {
        super(statusCode);
    }

    @Override
    public void parseBody(String response) {
        try {
            content = response;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String describeState() {
        return content;
    }
}
