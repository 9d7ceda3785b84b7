package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * The driver's overall scores as the server sends them (drivers/{guid}/overall_score).
 */
public class ScoreData {

    public static class ScoreEntry {
        @SerializedName("title") public String title;
        @SerializedName("own_score") public int ownScore;
        @SerializedName("group") public int group;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ScoreEntry)) {
                return false;
            }
            ScoreEntry e = (ScoreEntry) o;
            // Must stay consistent with hashCode: same three fields.
            return ownScore == e.ownScore && group == e.group && (title == null ? e.title == null : title.equals(e.title));
        }

        @Override
        public int hashCode() {
            // Null titles count as 0.
            return (title == null ? 0 : title.hashCode()) * 31 + ownScore * 7 + group;
        }
    }

    @SerializedName("modification_date") public long modificationDate;
    @SerializedName("scores") public ScoreEntry[] scores = new ScoreEntry[0];

    /** The parsed data, or null when the text is empty or not score JSON. */
    public static ScoreData parse(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            ScoreData d = new Gson().fromJson(json, ScoreData.class);
            // A document without "scores" gets an empty array, so equals and hashCode never see
            // null.
            if (d != null && d.scores == null) {
                d.scores = new ScoreEntry[0];
            }
            return d;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public String toJson(Gson gson) {
        return gson.toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScoreData)) {
            return false;
        }
        ScoreData d = (ScoreData) o;
        // Arrays.equals compares entries with ScoreEntry.equals, in order.
        return modificationDate == d.modificationDate && Arrays.equals(scores, d.scores);
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of the date before the multiply.
        return (int) modificationDate * 31 + Arrays.hashCode(scores);
    }
}
