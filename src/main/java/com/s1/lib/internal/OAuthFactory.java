package com.s1.lib.internal;

import android.content.Context;

/**
 * Makes the OAuth login machine of a kind: 0 a login name and password (extras login_name,
 * login_password, verifycode), 4 a guest, 15 an app's token (app_key, access_token, open_id),
 * 16 a phone number and its code (phone, code).
 */
public final class OAuthFactory {
    private OAuthFactory() {
    }

    public static OAuthMachine create(Context context, int kind) {
        // The kind is passed on unchanged, and OAuthMachine.create decides which machine answers
        // it.
        return OAuthMachine.create(context, kind);
    }
}
