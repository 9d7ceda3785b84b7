/*
 * Reply type for payload uploads; it adds nothing to SyncResponse.
 */
package unnamed;

public class PayloadResponse extends SyncResponse {

    public PayloadResponse(int richStatusCode) {
        super(richStatusCode);
    }

    public PayloadResponse(){
        super();
    }

}
