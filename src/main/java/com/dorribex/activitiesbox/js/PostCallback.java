/*
 * Handles ActivitiesBoxApi.post responses. It first passes the raw text to the page callback, then
 * parses it as JSON and, if error_code is present, reports success or failure to the owner's
 * gameHandler and to the join tracker.
 */
package com.dorribex.activitiesbox.js;

import com.dorribex.activitiesbox.api.ApiClient.ResponseCallback;
import com.dorribex.activitiesbox.h5.ActivitiesBoxTracker;

import org.json.JSONException;
import org.json.JSONObject;

final class PostCallback extends ResponseCallback {
    final ActivitiesBoxJs owner;
    final String callbackName;

    @Override
    public final void onResponse(String content) {
        // The page is called before parsing, so it receives the response even when the text is not
        // valid JSON.
        owner.callJs(callbackName, content);

        try {
            JSONObject jsonObject = new JSONObject(content);
            // A response without error_code reaches only the page; neither gameHandler nor the
            // tracker is called.
            if (jsonObject.has("error_code")) {
                int error_code = jsonObject.getInt("error_code");
                // With {"error_code":0,"data":{"x":1}}, onSuccess gets {"x":1} and the tracker
                // records 0. With {"error_code":5,"msg":"m"}, onError gets (5,"m") and the tracker
                // records 1.
                if (error_code == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    owner.gameHandler.onSuccess(data.toString());
                    ActivitiesBoxTracker.getInstance().trackJoinEventCount(owner.enterId, 0);
                } else {
                    owner.gameHandler.onError(error_code, jsonObject.getString("msg"));
                    ActivitiesBoxTracker.getInstance().trackJoinEventCount(owner.enterId, 1);
                }
            }
        } catch (JSONException e) {
            // Invalid JSON, or a missing data or msg field, is reported as onError(-1, message)
            // with no tracker call.
            e.printStackTrace();
            owner.gameHandler.onError(-1, e.getMessage());
        }
    }

    PostCallback(ActivitiesBoxJs owner, String callbackName) {
        this.owner = owner;
        this.callbackName = callbackName;
    }
}
