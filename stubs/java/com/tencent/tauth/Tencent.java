package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.AssistActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for QQ's open SDK (a sign-in and share service, not rebuilt here). As the real SDK,
 * login and share open an activity for a result (here the SDK's AssistActivity, which plays QQ);
 * its answer comes back to the app's onActivityResult, which hands it to onActivityResultData
 * with the listener to tell.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void logout(Context context) {
        token.setAccessToken(null, null);
        token.setOpenId(null);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent request = request(activity, AssistActivity.ACTION_LOGIN);
        request.putExtra("scope", scope);
        activity.startActivityForResult(request, REQUEST_LOGIN);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent request = request(activity, AssistActivity.ACTION_SHARE);
        request.putExtras(params);
        activity.startActivityForResult(request, REQUEST_QQ_SHARE);
    }

    private Intent request(Activity activity, String action) {
        Intent request = new Intent(activity, AssistActivity.class);
        request.putExtra(AssistActivity.EXTRA_ACTION, action);
        request.putExtra(AssistActivity.EXTRA_APP_ID, token.getAppId());
        request.putExtra(AssistActivity.EXTRA_PACKAGE, activity.getPackageName());
        return request;
    }

    /** Tells the listener QQ's answer to a login or share: done, cancelled or an error. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.getIntExtra(KEY_ERROR_CODE, 0) != 0) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, 0),
                    data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
        } else {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad answer", e.getMessage()));
            }
        }
        return true;
    }
}
