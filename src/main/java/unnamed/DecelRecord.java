/*
 * Holds five long timing values of one deceleration event and writes them as one JSON object whose
 * keys repeat the @SerializedName names, so Gson reflection and writeJson give the same field
 * names.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DecelRecord {
    @SerializedName("decel_start_TSF")
    long decelStartTsf;
    @SerializedName("decel_end_TSF")
    long decelEndTsf;
    @SerializedName("timer_fire_TSD")
    long timerFireTsd;
    @SerializedName("timer_fire_loc_TSF")
    long timerFireLocTsf;
    @SerializedName("timer_fire_loc_TSD")
    long timerFireLocTsd;
    
    /**
     * The keys here must change together with the annotations above, and the writer must be at a
     * point where a value is allowed.
     */
    public void writeJson(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("decel_start_TSF").value(decelStartTsf);
        writer.name("decel_end_TSF").value(decelEndTsf);
        writer.name("timer_fire_TSD").value(timerFireTsd);
        writer.name("timer_fire_loc_TSF").value(timerFireLocTsf);
        writer.name("timer_fire_loc_TSD").value(timerFireLocTsd);
        writer.endObject();
    }
}
