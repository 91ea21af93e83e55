package com.dorribex.android.noui.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.udid.DesCipher;

/**
 * In game player data store.
 * 
 */
public final class UserCredentialStore {

    private static final String TAG = "UserHelper";

    private static final String TOKEN_CIPHER_KEY;
    private static final String SECRET_CIPHER_KEY;

    /**
     * token key in SharedPreference.
     */
    static final String tokenKey = "tk";

    /**
     * secret key in sharepreference.
     */
    static final String secretKey = "se";
    static final String lastUsernameKey = "last_uname";
    static final String lastUidKey = "last_uid";

    static final String lastLoginTypeKey = "last_login_type";
    static final String isQuickKey = "is_quick";
    static final String quickPasswordKey = "quick_p";

    /**
     * game uid of the player.
     */
    static final String gameUidKey = "game_uid";
    /**
     * name that a quickly login user registers.
     */
    static final String quicklyLoginNameKey = "quickly_login_name";
    /**
     * whether this user upgrades account.
     */
    static final String upgradeAccountKey = "upgrade_account";
    
    static final String playerPhoneKey = "player_phone";

    private SharedPreferences preferences;

    static {
        // One builder is reused for both keys; setLength(0) empties it between them so the second
        // key does not carry the first as a prefix.
        StringBuilder cipherKeyBuilder = new StringBuilder();
        cipherKeyBuilder.append("TOKEN_CIPHER_KEY_PLACEHOLDER");
        TOKEN_CIPHER_KEY = cipherKeyBuilder.toString();
        cipherKeyBuilder.setLength(0);
        cipherKeyBuilder.append("SECRET_CIPHER_KEY_PLACEHOLDER");
        SECRET_CIPHER_KEY = cipherKeyBuilder.toString();
    }

    /**
     * @param context application context
     */
    public UserCredentialStore(Context context) {
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * Gets token.
     * @return token
     */
    public final String getToken() {
        // A null return means either nothing stored or the stored value failed to decrypt; the two
        // cases are not told apart.
        String ciphedToken = preferences.getString(tokenKey, null);
        String token = null;
        if (null != ciphedToken) {
            try {
                DesCipher cipher = new DesCipher(TOKEN_CIPHER_KEY);
                token = cipher.decrypt(ciphedToken);
            } catch (Exception e) {
                token = null;
            }
        }
        return token;
    }

    /**
     * Gets secret.
     * @return secret
     */
    public final String getSecret() {
        // Unlike getToken, a decryption failure here is not caught and reaches the caller.
        String ciphedSecret = preferences.getString(secretKey, null);
        String secret = null;
        if (null != ciphedSecret) {
            DesCipher cipher = new DesCipher(SECRET_CIPHER_KEY);
            secret = cipher.decrypt(ciphedSecret);
        }
        return secret;
    }

    /**
     * Get username of last login user.
     * @return username
     */
    public final String getLastUsername() {
        return preferences.getString(lastUsernameKey, null);
    }

    /**
     * In-game userId. If none is stored, the value is null.
     * @return uid
     */
    public final String getLastUid() {
        return preferences.getString(lastUidKey, null);
    }

    /**
     * Saves token and secret in SharedPreference after encryption.
     * @param token token
     * @param secret secret
     */
    public final void saveToken(String token, String secret) {
        // Both values are written in one commit, so token and secret are stored or replaced
        // together.
        DesCipher tokenCipher = new DesCipher(TOKEN_CIPHER_KEY);
        DesCipher secretCipher = new DesCipher(SECRET_CIPHER_KEY);
        String ciphedToken = tokenCipher.encrypt(token);
        String ciphedSecret = secretCipher.encrypt(secret);
        Editor editor = preferences.edit();
        editor.putString(tokenKey, ciphedToken);
        editor.putString(secretKey, ciphedSecret);
        editor.commit();
    }

    /**
     * Saves user in SharedPreference.
     * @param username username
     * @param playerPhone player phone
     * @param userId user(player) id
     * @param gameUid in-game userID
     */
    public final void saveUser(String username, String playerPhone, String userId, String gameUid) {
        if (AppConfig.debug) {
            Log.d(TAG, "saveUser userId:" + userId + ",gameUid:" + gameUid);
        }
        Editor editor = preferences.edit();
        editor.putString(lastUsernameKey, username);
        editor.putString(playerPhoneKey, playerPhone);
        editor.putString(lastUidKey, userId);
        editor.putString(gameUidKey, gameUid);
        editor.commit();
    }
    
    /**
     * saveLastLoginType: save last login type. <p>
     * 
     * @param logintype
     */
    private void saveLastLoginType(int logintype) {
        if (AppConfig.debug) {
            Log.d("UserHelp", "\u5f53\u524d\u767b\u5f55\u7c7b\u578b\u4e3a" + logintype);
        }
        Editor editor = preferences.edit();
        editor.putInt(lastLoginTypeKey, logintype);
        editor.commit();
    }
    
    /**
     * getLastLoginType: get last login type. <p>
     *
     * @return login type from shared preference
     */
    private int getLastLoginType() {
        // Defaults to login type 1 when none has been saved.
        return preferences.getInt(lastLoginTypeKey, 1);
    }

    /**
     * getQuickPassword: get quickly login password. <p>
     * @return if user already quickly login return password,else null
     */
    private String getQuickPassword() {
        String quickPassword = null;
        boolean isQuicklyLogined = preferences.getBoolean(isQuickKey, false);
        if (isQuicklyLogined) {
            // The flag is trusted alone; if it is set without a stored password, decrypt is handed
            // null.
            String quickp = preferences.getString(quickPasswordKey, null);
            DesCipher cipher = new DesCipher(SECRET_CIPHER_KEY);
            quickPassword = cipher.decrypt(quickp);
        }
        return quickPassword;
    }

    /**
     * getQuicklyLoginName: get quickly login name. <p>
     * 
     * @return if user already quickly login return name,else null
     */
    private String getQuicklyLoginName() {
        String quicklyLoginName = null;
        boolean isQuicklyLogined = preferences.getBoolean(isQuickKey, false);
        if (isQuicklyLogined) {
            quicklyLoginName = preferences.getString(quicklyLoginNameKey, null);
        }
        return quicklyLoginName;
    }

    /**
     * Saves quick login name and encrypted password in SharedPreference, or
     * removes them when not quickly logged in.
     * @param loginName last quickly login name
     * @param isQuicklyLogin last login type
     * @param loginPassword login password for quickly login
     */
    private void saveQuickLogin(String loginName, boolean isQuicklyLogin, String loginPassword) {
        Editor editor = preferences.edit();
        // Turning quick login off removes name, flag and password together, so getQuickPassword
        // and getQuicklyLoginName then return null.
        if (isQuicklyLogin) {
            editor.putString(quicklyLoginNameKey, loginName);
            editor.putBoolean(isQuickKey, isQuicklyLogin);
            DesCipher cipher = new DesCipher(SECRET_CIPHER_KEY);
            String ciphedPassword = cipher.encrypt(loginPassword);
            editor.putString(quickPasswordKey, ciphedPassword);
        } else {
            editor.remove(quicklyLoginNameKey);
            editor.remove(isQuickKey);
            editor.remove(quickPasswordKey);
        }
        editor.commit();
    }
    
    /**
     * saveQuicklyLoginName: save quickly login name. <p>
     * @param loginName login name
     */
    private void saveQuicklyLoginName(String loginName) {
        Editor editor = preferences.edit();
        editor.putString(quicklyLoginNameKey, loginName);
        editor.commit();
    }
    
    /**
     * saveUpgradeAccount: whether upgrade account. <p>
     * 
     * @param upgradeAccount whether upgrade account
     */
    private void saveUpgradeAccount(boolean upgradeAccount) {
        Editor editor = preferences.edit();
        editor.putBoolean(upgradeAccountKey, upgradeAccount);
        editor.commit();
    }
    
    /**
     * get whether want to upgrade account. <p>
     * 
     * @return want to upgrade account or not
     */
    private boolean isUpgradeAccount() {
        // Defaults to true, so a user with no saved choice counts as wanting the upgrade.
        return preferences.getBoolean(upgradeAccountKey, true);
    }

    /**
     * getPlayerPhone
     * @return player phone
     */
    public final String getPlayerPhone() {
        return preferences.getString(playerPhoneKey, null);
    }

    /**
     * Removes all stored user data.
     */
    public final void clearAll() {
        Editor editor = preferences.edit();
        // Clears every key in the "user" preferences, including token, secret and quick-login
        // data.
        editor.clear();
        editor.commit();
    }
}
