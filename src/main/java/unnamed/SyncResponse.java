/*
 * Base for replies that carry a raw data URL, a system_confirmed value and a sync interval. Its
 * own parseBody reads nothing, so subclasses fill these fields.
 */
package unnamed;

import org.json.JSONException;

public class SyncResponse extends ApiResponse {

    protected String rawDataUrl;
    protected int systemConfirmed;
    protected int syncIntervalSec;

    public SyncResponse(int richStatusCode) {
        super(richStatusCode);
    }

    public SyncResponse(){
        super();
    }

    @Override
    public void parseBody(String body) throws JSONException {

    }

    public String describeState() {
        return rawDataUrl;
    }

    public int getSystemConfirmed() {
        return systemConfirmed;
    }

    public int getSyncIntervalSec(){
        return syncIntervalSec;
    }

}
