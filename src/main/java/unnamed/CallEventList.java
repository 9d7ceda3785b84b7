/*
 * Wraps a list of call events so that it serializes under the single JSON key call_events; the
 * setter stores the list as given.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CallEventList {

    public void setCallEvents(List<CallEvent> callEvents) {
        this.callEvents = callEvents;
    }

    @Expose
    @SerializedName("call_events")
    private List<CallEvent> callEvents;
}
