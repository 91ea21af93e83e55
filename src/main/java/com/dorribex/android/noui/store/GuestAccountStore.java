package com.dorribex.android.noui.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The guest accounts of this device by name: the token and secret each one got from the guest
 * login, kept in the preferences "guest_accounts".
 */
public final class GuestAccountStore {
    private final SharedPreferences preferences;

    private GuestAccountStore(Context context) {
        // The application context is used, so the store holds no reference to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("guest_accounts", Context.MODE_PRIVATE);
    }

    /** The store of the context's app (the preferences are the one state). */
    public static GuestAccountStore getInstance(Context context) {
        return new GuestAccountStore(context);
    }

    /**
     * The "token" and "secret" saved under the name, or null when there are none.
     */
    public Map<String, String> getCredentials(String name) {
        // Keys are the name plus a suffix; for example, "guest1" is stored as "guest1.token" and
        // "guest1.secret".
        String token = preferences.getString(name + ".token", null);
        String secret = preferences.getString(name + ".secret", null);
        // If only one of the pair is present, the account counts as not saved.
        if (token == null || secret == null) {
            return null;
        }
        Map<String, String> credentials = new HashMap<String, String>();
        credentials.put("token", token);
        credentials.put("secret", secret);
        return credentials;
    }

    public void saveAccount(String name, String token, String secret) {
        // Putting a null value removes that key, after which getCredentials returns null; commit
        // writes synchronously.
        preferences.edit().putString(name + ".token", token).putString(name + ".secret", secret).commit();
    }
}
