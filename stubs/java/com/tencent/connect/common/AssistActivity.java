package com.tencent.connect.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.Tencent;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.UUID;

/**
 * Stand-in for QQ's open SDK (a sign-in and share service, not rebuilt here): the SDK's activity
 * that the app opens for a login or a share, playing QQ. A login signs in this device's QQ user of
 * the app: its open id is made from the app id and package, with a new access token for 90 days.
 * A share of text with a link needs a title and the link; an image share needs its local file.
 * The player goes along unless a test's own call to setAnswer says otherwise.
 */
public class AssistActivity extends Activity {
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_APP_ID = "appid";
    public static final String EXTRA_PACKAGE = "package";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_SHARE = "share";
    /** How the player answers: goes along, cancels, or QQ fails. */
    public static final int ANSWER_DONE = 0;
    public static final int ANSWER_CANCEL = 1;
    public static final int ANSWER_ERROR = 2;

    private static int answer = ANSWER_DONE;

    /** For tests only: how the next logins and shares are answered. */
    public static void setAnswer(int next) {
        answer = next;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        if (answer == ANSWER_CANCEL) {
            setResult(RESULT_CANCELED);
        } else if (answer == ANSWER_ERROR || TextUtils.isEmpty(request.getStringExtra(EXTRA_APP_ID))) {
            setResult(RESULT_OK, error(-1, "QQ failed"));
        } else {
            try {
                setResult(RESULT_OK, ACTION_LOGIN.equals(request.getStringExtra(EXTRA_ACTION)) ? login(request) : share(request));
            } catch (JSONException e) {
                setResult(RESULT_OK, error(-4, e.getMessage()));
            }
        }
        finish();
    }

    private static Intent login(Intent request) throws JSONException {
        // QQ gives each user their own open id; here it depends only on app id and package, so
        // every device gets the same one.
        String openId = DigestUtils.md5Hex(request.getStringExtra(EXTRA_APP_ID) + ":" + request.getStringExtra(EXTRA_PACKAGE)).toUpperCase();
        JSONObject response = new JSONObject().put("ret", 0).put("msg", "").put("openid", openId)
                .put("access_token", newToken()).put("expires_in", "7776000").put("pay_token", newToken())
                .put("pf", "desktop_m_qq-android").put("pfkey", newToken());
        return new Intent().putExtra(Tencent.KEY_RESPONSE, response.toString());
    }

    private static Intent share(Intent request) throws JSONException {
        Bundle params = request.getExtras();
        String image = params.getString("imageLocalUrl");
        if (params.getInt("req_type") == 5 ? image == null || !new File(image).isFile()
                : TextUtils.isEmpty(params.getString("title")) || TextUtils.isEmpty(params.getString("targetUrl"))) {
            return error(-6, "share params not valid");
        }
        return new Intent().putExtra(Tencent.KEY_RESPONSE, new JSONObject().put("ret", 0).toString());
    }

    private static Intent error(int code, String message) {
        return new Intent().putExtra(Tencent.KEY_ERROR_CODE, code).putExtra(Tencent.KEY_ERROR_MSG, message);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }
}
