package com.dorribex.jo.api;

import android.app.Activity;

import com.dorribex.activity.v3.ActivityViewClosedListener;

/**
 * The "activity_h5" plugin: shows an activity's H5 page over the game and tells the listener when
 * it is closed.
 */
public interface ActivityV3Interface {
    /**
     * activityId picks the page. The listener hears when the player closes it.
     */
    void showActivityView(Activity activity, int activityId, ActivityViewClosedListener listener);

    /**
     * As above, also passing a count of wish tickets to the page.
     */
    void showActivityView(Activity activity, int activityId, int wishTicketNum, ActivityViewClosedListener listener);

    /**
     * What an activity's page reports, delivered on the UI thread: a page result (the page or
     * event, a code and a value), a success or error text, and a code with a text (2 when the page
     * is closed).
     */
    interface ActivityH5Callback {
        void onResult(String page, int code, String value);

        void onSuccess(String message);

        void onError(String message);

        /**
         * A code of 2 means the page was closed.
         */
        void onCode(int code, String message);
    }
}
