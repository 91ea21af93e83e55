/*
 * Builds four GET requests: game config, APK blacklist, single charge point config and multi
 * charge point config. Each starts from the app key and channel id, adds its own fixed fields,
 * copies the caller's map on top so caller keys win, and sends the request in mode 4353 to the
 * given listener. The game config and charge point parameter sets match the ones DskyPlugin and
 * MultiChargePointRequester build themselves.
 */
package com.dorribex.impl;

import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.udid.DeviceInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ServerRequests {

    private static void requestGameConfig(int i, Map<String, String> map, ResponseListener responseListener) {
        HashMap hashMap = new HashMap();
        hashMap.put("consumer_key", AppContext.getInstance().getAppKey());
        hashMap.put("channel_id", AppContext.getInstance().getChannelId());
        // The int is turned into a decimal string, for example 2 becomes "2".
        hashMap.put("source_type", i+"");
        if (map != null) {
            Set<String> keySet = map.keySet();
            for (String str : keySet) {
                hashMap.put(str, map.get(str));
            }
        }
        ApiHelper.request("GET", "game_config", hashMap, 4353, null, responseListener);
    }

    private static void requestApkBlacklist(Map<String, String> map, ResponseListener responseListener) {
        HashMap hashMap = new HashMap();
        hashMap.put("consumer_key", AppContext.getInstance().getAppKey());
        hashMap.put("channel_id", AppContext.getInstance().getChannelId());
        // sdk_valid is fixed at "1", but a caller entry with the same key replaces it.
        hashMap.put("sdk_valid", "1");
        if (map != null) {
            Set<String> keySet = map.keySet();
            for (String str : keySet) {
                hashMap.put(str, map.get(str));
            }
        }
        ApiHelper.request("GET", "games/apk_blacklist", hashMap, 4353, null, responseListener);
    }

    private static void requestChargePointConfig(Map<String, String> map, ResponseListener responseListener) {
        HashMap hashMap = new HashMap();
        hashMap.put("consumer_key", AppContext.getInstance().getAppKey());
        hashMap.put("channel_id", AppContext.getInstance().getChannelId());
        // The SIM card type is added to an empty string so the map stores it as a String.
        hashMap.put("sim_card_type", DeviceInfo.getSimCardType(AppContext.getInstance().getContext())+"");
        if (map != null) {
            Set<String> keySet = map.keySet();
            for (String str : keySet) {
                hashMap.put(str, map.get(str));
            }
        }
        ApiHelper.request("GET", "payments/spec_charge_point", hashMap, 4353, null, responseListener);
    }

    private static void requestMultiChargePoint(Map<String, Object> map, ResponseListener responseListener) {
        HashMap hashMap = new HashMap();
        hashMap.put("consumer_key", AppContext.getInstance().getAppKey());
        hashMap.put("channel_id", AppContext.getInstance().getChannelId());
        if (map != null) {
            Set<String> keySet = map.keySet();
            for (String str : keySet) {
                // Values must be Strings or null; any other type throws ClassCastException before
                // the request is sent.
                hashMap.put(str, (String) map.get(str));
            }
        }
        ApiHelper.request("GET", "payments/multi_charge_point", hashMap, 4353, null, responseListener);
    }
}
