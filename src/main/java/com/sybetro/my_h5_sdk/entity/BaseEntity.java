/*
 * Turns a subclass's declared fields into form fields through Gson, so each field name becomes the
 * posted key unchanged. HttpRequest reads this map before it posts.
 */
package com.sybetro.my_h5_sdk.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

/**
 * A request's form fields.
 */
public abstract class BaseEntity {

    /**
     * Field name to text; null fields are left out.
     */
    public Map<String, String> getRequestFiledMap() {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(this).getAsJsonObject().entrySet()) {
            // Numbers come out as text, so pid 101 gives "101".
            map.put(field.getKey(), field.getValue().getAsString());
        }
        return map;
    }
}
