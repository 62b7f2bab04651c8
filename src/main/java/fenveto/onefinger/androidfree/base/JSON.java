package fenveto.onefinger.androidfree.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers over org.json.
 */
public class JSON {

    /**
     * Returns null when json is null or not a JSON object.
     */
    public static JSONObject parse(String json) {
        if (json == null)
            return null;

        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when json is null or not a JSON array.
     */
    public static JSONArray parses(String json) {
        if (json == null)
            return null;

        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * JSON text of a JSONObject or JSONArray; null stays null.
     */
    public static String stringify(Object json) {
        return json == null ? null : json.toString();
    }

    /**
     * Whether some item of array has the same text as value. Example: [15, "a"] contains 15L and
     * "15".
     */
    public static boolean contains(JSONArray array, Object value) {
        String text = String.valueOf(value);
        for (int i = 0; i < array.length(); i++) {
            if (text.equals(array.optString(i)))
                return true;
        }
        return false;
    }

    /**
     * First object of array whose field key has the text value, or null. value may also be given
     * as a quoted JSON string: "15" and "\"15\"" both find {"id":"15"} and {"id":15}.
     */
    public static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null || !item.has(key))
                continue;

            String text = item.optString(key);
            if (value.equals(text) || value.equals(JSONObject.quote(text)))
                return item;
        }
        return null;
    }

}
