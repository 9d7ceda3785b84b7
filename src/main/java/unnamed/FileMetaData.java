/*
 * Describes one stored file: its name and MD5, plus an upload URL and that URL's expiry. parseJson
 * fills the URL and expiry from a JSON reply, clear empties them again, and isUrlValid checks the
 * URL before use.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMetaData {

    /**
     * Row key. A value of 0 makes the DAO insert assign a new id.
     */
    private int id;

    String fileName;

    long expiry;

    String url;

    String md5;

    public FileMetaData(String fileName, String md5){
        this.fileName=fileName;
        this.md5=md5;
    }

    /**
     * An empty object leaves the fields unchanged. Otherwise both "url" and "exp" must be present,
     * or a JSONException is thrown, possibly after url has already been set.
     */
    public void parseJson(final JSONObject json) throws JSONException {
        if(json.length()>0){
            url = json.getString("url");
            expiry = json.getLong("exp");
        }
    }

    public void clear(){
        url=null;
        expiry=0;
    }

    /**
     * Returns false for a null or empty URL and for text that does not match the platform's web
     * URL pattern.
     */
    public boolean isUrlValid(){
         return  !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    public String getFileName() {
        return fileName;
    }

    public long getExpiry() {
        return expiry;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public int getId() {
        return id;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(int id) {
        this.id = id;
    }
}
