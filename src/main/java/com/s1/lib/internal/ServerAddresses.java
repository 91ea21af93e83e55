/*
 * Parses a server response into a set of endpoint URLs plus an expiry value. The fields are read
 * from the nested result object, then checked for emptiness, a positive expiry and an http prefix.
 * Any missing key, bad value or JSON error yields null rather than a partly filled object.
 */
package com.s1.lib.internal;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.AppConfig;

import org.json.JSONObject;

public final class ServerAddresses {
    public String feedUrl;
    public String serviceUrl;
    public int expiry;
    public String paymentUrl;
    public String secureUrl;
    public String snsFeedUrl;

    public static ServerAddresses parse(String json) {
        ServerAddresses deviceService = null;
        try {
            // A missing result object or missing key throws a JSONException, which the catch below
            // turns into null.
            JSONObject jsonObject = new JSONObject(json).getJSONObject("result");

            deviceService = new ServerAddresses();
            deviceService.feedUrl = jsonObject.getString("feed");
            deviceService.serviceUrl = jsonObject.getString("service");
            deviceService.secureUrl = jsonObject.getString("secure");
            deviceService.paymentUrl = jsonObject.getString("payment");
            deviceService.snsFeedUrl = jsonObject.getString("sns_feed");
            deviceService.expiry = jsonObject.getInt("exp");

            if (TextUtils.isEmpty(deviceService.feedUrl) || TextUtils.isEmpty(deviceService.serviceUrl)
                    || TextUtils.isEmpty(deviceService.secureUrl) || TextUtils.isEmpty(deviceService.paymentUrl)
                    || TextUtils.isEmpty(deviceService.snsFeedUrl) || deviceService.expiry <= 0) {
                // An expiry of zero or below is rejected along with empty URLs.
                return null;
            }

            // The prefix check accepts both http and https addresses.
            if (!(deviceService.feedUrl.startsWith("http") && deviceService.serviceUrl.startsWith("http")
                    && deviceService.secureUrl.startsWith("http") && deviceService.paymentUrl.startsWith("http")
                    && deviceService.snsFeedUrl.startsWith("http"))) {
                Log.d("", "invalid address");
                deviceService = null;
            }
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            deviceService = null;
        }
        return deviceService;
    }
}
