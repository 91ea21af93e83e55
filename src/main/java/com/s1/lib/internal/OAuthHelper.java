package com.s1.lib.internal;

import android.content.Context;

/**
 * What the OAuth machines take from the SDK: the app's context, its channel and the Authorization
 * header of a request (ApiHelper's, with the consumer key and the user's token).
 */
public final class OAuthHelper {
    private OAuthHelper() {
    }

    public static Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public static String getChannelId() {
        return AppContext.getInstance().getChannelId();
    }

    public static String getAuthorization(String method, String url) {
        // Signs with ApiHelper.FLAG_SIGN. ApiHelper takes the url before the method, the reverse
        // of this method's parameters.
        return ApiHelper.buildAuthorization(url, ApiHelper.FLAG_SIGN, method);
    }
}
