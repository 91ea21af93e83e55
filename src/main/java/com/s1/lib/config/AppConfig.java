package com.s1.lib.config;

import android.content.Context;
import android.text.TextUtils;

import com.s1.lib.internal.AppContext;

import java.io.File;

/**
 * Build and environment settings, read from the app's config asset ("whale/config") through
 * AppContext: "debug" ("true" turns on the debug logs), "environment" (1 production, 2 staging,
 * 3 and 4 LAN) and "server_url", the backend's base URL ending in "/". The three debug flags and
 * the four URL fields each hold one value under the names the callers use.
 */
public class AppConfig {
    public static boolean DEBUG = false;
    public static boolean debug = false;
    public static boolean isDebug = false;
    public static int environment = 1;
    public static int ENVIRONMENT = 1;
    public static String serverUrl;
    public static String SERVER_URL;
    public static String BASE_URL;
    public static String baseUrl;
    /** Folders ending in "/": files the SDK keeps, cached downloads, and its private data. */
    public static String STORAGE_PATH;
    public static String CACHE_DIR;
    public static String dataDir;

    public static void init(Context context) {
        AppContext appContext = AppContext.getInstance(context);
        // Any value but "true", in any case, leaves debug off; a missing key reads as "" here.
        boolean on = "true".equalsIgnoreCase(appContext.getConfigValue("debug"));
        DEBUG = on;
        debug = on;
        isDebug = on;
        String env = appContext.getConfigValue("environment");
        // No environment key gives 1; a value that is not a number throws NumberFormatException
        // out of init.
        environment = TextUtils.isEmpty(env) ? 1 : Integer.parseInt(env.trim());
        ENVIRONMENT = environment;
        String url = appContext.getConfigValue("server_url");
        // The trailing "/" lets paths be appended straight on, as ApiHelper.buildUrl does; an
        // empty URL is kept as it is.
        if (!TextUtils.isEmpty(url) && !url.endsWith("/")) {
            url = url + "/";
        }
        serverUrl = url;
        SERVER_URL = url;
        BASE_URL = url;
        baseUrl = url;
        Context ctx = appContext.getContext();
        // Without a context the three folder fields stay unset.
        if (ctx != null) {
            File files = ctx.getFilesDir();
            STORAGE_PATH = new File(files, "skynet").getAbsolutePath() + File.separator;
            // mkdirs makes the folder and any parents, and does nothing when it exists.
            new File(STORAGE_PATH).mkdirs();
            CACHE_DIR = ctx.getCacheDir().getAbsolutePath() + File.separator;
            dataDir = files.getAbsolutePath() + File.separator;
        }
    }

    /** The same flag as skipGameUid: the user plugin skips the game uid check when it is set. */
    public static boolean isDebugMode() {
        return skipGameUid();
    }

    /** The game uid is always sent with the dlog events. */
    public static boolean skipGameUid() {
        return false;
    }

    /** Logged-in accounts are always kept in the account list. */
    public static boolean isSaveAccountEnabled() {
        return true;
    }
}
