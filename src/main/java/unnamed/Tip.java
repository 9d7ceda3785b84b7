package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A driving tip from the vocabulary.
 */
public class Tip {

    @SerializedName("title") private String title;
    @SerializedName("text") private String text;

    /**
     * Without a no-arg constructor, a field missing from the JSON stays null.
     */
    public Tip(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getTitle() { return title; }
    public String getText() { return text; }
}
