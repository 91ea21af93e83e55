package com.s1.data.json;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of a result, in the order they are put; toString gives them as a JSON object.
 */
public class ResultData {
    /**
     * A LinkedHashMap keeps put order, so the JSON lists fields as added; a key put again keeps
     * its first place.
     */
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    @Override
    public String toString() {
        return new Gson().toJson(fields);
    }
}
