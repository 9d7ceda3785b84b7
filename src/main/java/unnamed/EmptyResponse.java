/*
 * ApiResponse for calls whose body is ignored, because parseBody does nothing and only the status
 * is kept.
 */
package unnamed;

public class EmptyResponse extends ApiResponse {

    public EmptyResponse(int status) {
        super(status);
    }

    public EmptyResponse() {
        super();
    }

    @Override
    public void parseBody(String apiResponse) {

    }
}
