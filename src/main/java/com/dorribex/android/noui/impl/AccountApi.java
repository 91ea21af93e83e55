/*
 * Builds account requests and hands each one to ApiHelper.request along with an HTTP method, a
 * path, a parameter map, a numeric flag and the bean class the reply is parsed into. The caller's
 * ResponseListener receives the outcome. Every method is static and keeps no state, so the calls
 * can be made in any order. Methods that take no parameters pass null for the map.
 */
package com.dorribex.android.noui.impl;

import android.text.TextUtils;

import com.dorribex.android.noui.bean.PlayerGroup;
import com.dorribex.android.noui.bean.PrivacyInfo;
import com.dorribex.android.noui.bean.SocialLoginId;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.ResponseListener;

import java.util.HashMap;
import java.util.Map;

/**
 * API for account-related calls
 */
public final class AccountApi {

    /**
     * 合作 - 获取用户openid，sessionid
     */

    public static void requestOpenIdSession(final String playerId, final String extraInfo, final ResponseListener listener) {
        // Only non-empty extra info is sent as "extraInfo"; null or "" omits the key.
        final Map<String, String> extra = new HashMap<String, String>();
        extra.put("player_id", playerId);
        if (!TextUtils.isEmpty(extraInfo)) {
            extra.put("extraInfo", extraInfo);
        }
        // sign_version is fixed at "0", the same value ChannelVerifyCredentialsTask sends.
        extra.put("sign_version", "0");

        // The reply is parsed as SocialLoginId and then given to listener.
        ApiHelper.request("POST", "account/openid_sessionid", extra,
                4353, SocialLoginId.class, listener);

    }


    public static void requestPrivacy(ResponseListener listener) {
        ApiHelper.request("POST", "accounts/getPrivacy", null,
                 4353, PrivacyInfo.class, listener);
    }

    @SuppressWarnings("unused")
    private static void requestPlayerGroup(ResponseListener listener) {
        ApiHelper.request("GET", "/get_player_payment_group", null,
                4353, PlayerGroup.class, listener);
    }

    /**
     * Uses flag 257 instead of the 4353 used by the other account calls here, and parses into
     * UserLoginPlugin.Grade.
     */
    public static void requestPlayerGrade(ResponseListener listener) {
        ApiHelper.request("GET", "game/v2/get_player_grade", null,
                 257, UserLoginPlugin.Grade.class, listener);
    }

    /**
     * 获取短信验证码
     * 
     * @param listener
     */
    @SuppressWarnings("unused")
    private static void requestPhoneCode(String phone, String scene, ResponseListener listener) {
        // phone and scene go out as the "phone" and "type" parameters, and no bean class is given
        // for the reply.
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("phone", phone);
        extra.put("type", scene);
        ApiHelper.request("GET", "accounts/getCode", extra,
                256, null, listener);
    }

}
