package com.dorribex.activity.v3.config;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The activities' contents (the JSON of an ActivityContent, as the server gave it), kept by
 * activity id while the app runs.
 */
public final class ActivityConfigStore {
    /**
     * A ConcurrentHashMap takes no null value. A later fetch for the same id replaces the stored
     * content.
     */
    private static final Map<Integer, String> contents = new ConcurrentHashMap<Integer, String>();

    public static void putContent(int activityId, String contentJson) {
        contents.put(activityId, contentJson);
    }

    /** The activity's content JSON, or null when it was not fetched. */
    public static String getContent(int activityId) {
        return contents.get(activityId);
    }

    /** The page key of the activity's tracking events: its content's "page_key", or "". */
    public static String getPageKey(int activityId) {
        try {
            // For an id that was never fetched, the JSON parse of null throws and the catch gives
            // "", as for bad JSON. optString also gives "" when page_key is missing.
            return new JSONObject(contents.get(activityId)).optString("page_key");
        } catch (Exception e) {
            return "";
        }
    }
}
