package com.dorribex.impl;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;

/**
 * Keeps the game's ad type from the server in AppContext ("game_ad_type"); without an answer the
 * game runs with no ad type.
 */
final class GameAdTypeCallback implements ResponseListener {
    final Activity activity;

    GameAdTypeCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast holds because requestGameAdType names GameAdControlBean as the response type.
        GameAdAction.GameAdControlBean bean = (GameAdAction.GameAdControlBean) result;
        AppContext.getInstance().put("game_ad_type", bean);
        if (AppConfig.DEBUG) {
            Log.d("SkynetPlugin", "game ad type " + bean.ad_type + ", block " + bean.block_id + ", open " + bean.open);
        }
    }

    @Override
    public final void onFail(ServerError serverError) {
        // A failure stores nothing and logs only in debug builds, so "game_ad_type" is left as it
        // was.
        if (AppConfig.DEBUG) {
            Log.w("SkynetPlugin", "game ad type not had: " + serverError);
        }
    }
}
