package com.dorribex.activity.v3.api;

import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.ResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity paths of the backend, signed with the user's token; the listener gets the reply's
 * body as text ({"result": ...}).
 */
public final class ActivityApi {
    public static final String PATH_CONTENT = "activity/get_content";
    public static final String PATH_USER_DATA = "activity/post_user_data";
    public static final String PATH_USER_INFO = "activity/get_user_info";

    /**
     * The params are copied, so the caller's map is left as it was. activity_id is put last and
     * replaces one in params, e.g. 12 is sent as "12".
     */
    private static Map<String, Object> withId(int activityId, Map<String, Object> params) {
        Map<String, Object> all = new HashMap<String, Object>();
        if (params != null) {
            all.putAll(params);
        }
        all.put("activity_id", String.valueOf(activityId));
        return all;
    }

    /** The activity's content: {"result": {custom_event_id, type, h5_url, ...}}. */
    public static void getContent(int activityId, ResponseListener listener) {
        ApiHelper.request("GET", PATH_CONTENT, withId(activityId, null), ApiHelper.FLAG_SIGN, listener);
    }

    /** Sends the player's data for the activity (its pay info, or what its page asks to save). */
    public static void postUserData(int activityId, Map<String, Object> params, ResponseListener listener) {
        ApiHelper.request("POST", PATH_USER_DATA, withId(activityId, params), ApiHelper.FLAG_SIGN, listener);
    }

    /** The player's info in the activity: {"result": {"ranking": {"my": {nickname, ...}}}}. */
    public static void getUserInfo(int activityId, ResponseListener listener) {
        ApiHelper.request("GET", PATH_USER_INFO, withId(activityId, null), ApiHelper.FLAG_SIGN, listener);
    }
}
