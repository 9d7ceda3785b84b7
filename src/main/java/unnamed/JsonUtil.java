package unnamed;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON text of a map or object.
 */
public class JsonUtil {

    public static String valueToJson(Object value) {
        if (value instanceof Map) {
            return new JSONObject((Map) value).toString();
        }
        // Anything other than a map is its string form; null gives "null".
        return String.valueOf(value);
    }
}
