/*
 * Requests the game ad type for the app key and passes the parsed GameAdControlBean response to a
 * GameAdTypeCallback for the given activity. DskyPlugin.initialize sends the same request itself.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.PlaceholderClass;

import java.util.HashMap;

public final class GameAdAction {

    public static void requestGameAdType(Activity activity) {
        final HashMap<String, Object> params = new HashMap();
        params.put("app_key", AppContext.getInstance().getAppKey());
        ApiHelper.request("GET", "promotion/get_game_ad_type", params, 4352, GameAdControlBean.class, new GameAdTypeCallback(activity));
    }

    public class GameAdControlBean extends PlaceholderClass {
        public int ad_type;
        public String block_id;
        public boolean open;

        private GameAdControlBean() {
        }
    }
}
