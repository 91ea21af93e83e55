package com.dorribex.android.noui.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorribex.android.noui.bean.LedouAccounts;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.s1.lib.internal.AppContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The saved accounts, in the preferences "ledou_accounts": the account list (name, app key, open
 * id and token; the latest first, one entry a name) and, apart from it, the accounts saved on this
 * device with their token secret, by name.
 */
public final class LedouAccountStore {
    /**
     * The list and the per-device entries share one file. A per-device key is "local." plus the
     * name, so the name "accounts" maps to "local.accounts" and never overwrites the list.
     */
    private static final String LIST_KEY = "accounts";
    private static final String LOCAL_PREFIX = "local.";
    private static LedouAccountStore instance;
    private final Gson gson = new Gson();

    private LedouAccountStore() {
    }

    /**
     * The singleton holds only a Gson instance; preferences are read again on every call.
     */
    public static synchronized LedouAccountStore getInstance() {
        if (instance == null) {
            instance = new LedouAccountStore();
        }
        return instance;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("ledou_accounts", Context.MODE_PRIVATE);
    }

    /**
     * The account list; empty when none is saved.
     */
    public synchronized List<LedouAccounts> getAccounts() {
        // Reads through AppContext's context, so AppContext must exist; the per-device methods
        // take a context instead.
        String json = preferences(AppContext.getInstance().getContext()).getString(LIST_KEY, null);
        List<LedouAccounts> accounts = json == null ? null
                : gson.<List<LedouAccounts>>fromJson(json, new TypeToken<List<LedouAccounts>>() {}.getType());
        // A stored JSON null parses to null and also gives an empty list; malformed JSON throws.
        return accounts == null ? new ArrayList<LedouAccounts>() : accounts;
    }

    /**
     * Puts the account first in the list, in place of the entry of the same name.
     */
    public synchronized void addAccount(LedouAccounts account) {
        List<LedouAccounts> accounts = getAccounts();
        for (Iterator<LedouAccounts> it = accounts.iterator(); it.hasNext(); ) {
            String name = it.next().username;
            // Entries with a null username are never removed, and a new account with a null name
            // is still added at the front.
            if (name != null && name.equals(account.username)) {
                it.remove();
            }
        }
        // For example, list [b, a] plus a new a gives [a, b].
        accounts.add(0, account);
        // The whole list is rewritten each time, under this object's lock.
        preferences(AppContext.getInstance().getContext()).edit().putString(LIST_KEY, gson.toJson(accounts)).commit();
    }

    /**
     * The account of that name in the list, or null.
     */
    public LedouAccounts getOAuthAccount(String username) {
        for (LedouAccounts account : getAccounts()) {
            if (account.username != null && account.username.equals(username)) {
                return account;
            }
        }
        return null;
    }

    /**
     * Saves the account, with its secret, on this device.
     */
    public void saveAccount(Context context, LedouAccounts account) {
        // A null username is stored under "local.null".
        preferences(context).edit().putString(LOCAL_PREFIX + account.username, gson.toJson(account)).commit();
    }

    /**
     * The account of that name saved on this device, or null.
     */
    public LedouAccounts getAccount(Context context, String username) {
        String json = preferences(context).getString(LOCAL_PREFIX + username, null);
        return json == null ? null : gson.fromJson(json, LedouAccounts.class);
    }
}
