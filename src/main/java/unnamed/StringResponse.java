/*
 * Keeps a reply body as plain text, unparsed, and returns it from describeState.
 */
package unnamed;

public class StringResponse extends ApiResponse {

    private String value;

    public StringResponse(int richStatusCode) {
        super(richStatusCode);
    }

    /**
     * Package-private, so only code in this package creates an empty instance.
     */
    StringResponse(){
        super();
    }

    @Override
    public void parseBody(String body) {
        try {
            value = body;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String describeState() {
        return value;
    }

}
