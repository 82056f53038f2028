/*
 * Reads an int from a Gson object without failing on a missing or JSON null key. A numeric string
 * such as "7" also reads as 7, while an object or array value throws.
 */
package com.sybetro.my_h5_sdk.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JsonUtil {

    /**
     * The int under key, or 0 when the key is missing or null.
     */
    public static int getJsonInt(JsonObject jsonObject, String key) {
        JsonElement element = jsonObject.get(key);
        if (element == null || element.isJsonNull()) {
            return 0;
        }
        return element.getAsInt();
    }
}
