package com.dorribex.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import com.dorribex.game.Results;
import com.kx.jelly.AppHarness;
import com.kx.jelly.stubs.BackendServer.Reply;
import com.kx.jelly.stubs.BackendServer.Route;
import com.kx.jelly.stubs.GameRoutes;
import com.kx.jelly.stubs.StartRunner;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;
import com.s1.lib.udid.DesCipher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The init plugin ("dsky") and its update check, from the app's start as the device runs it. */
@RunWith(RobolectricTestRunner.class)
public class DskyPluginTest {
    private File apk;
    /**
     * The first route each path had before this test replaced it; restoreRoutes puts these back.
     */
    private final Map<String, Route> replaced = new HashMap<String, Route>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        apk = new File(Environment.getExternalStorageDirectory(), "jelly-2.0.apk");
        // Deleted so no package from an earlier test counts as an earlier download.
        apk.delete();
    }

    @After
    public void restoreRoutes() throws Exception {
        // no answer of this test may reach the next one's app
        AppHarness.settle();
        // Each path gets back its first original, however often the test replaced it.
        for (Map.Entry<String, Route> route : replaced.entrySet()) {
            AppHarness.backend().route(route.getKey(), route.getValue());
        }
    }

    private InitializeInterface start() throws Exception {
        activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        // Start-up work finishes before the plugin is taken from the table.
        AppHarness.settle();
        return (InitializeInterface) PluginManager.getInstance((Context) null).getPlugin("dsky");
    }

    private void answer(String path, Route route) throws Exception {
        // route returns the route it displaces. Only the first one per path is kept, so a second
        // answer for the same path still restores the original.
        Route original = AppHarness.backend().route(path, route);
        if (!replaced.containsKey(path)) {
            replaced.put(path, original);
        }
    }

    private static String dialogMessage() {
        // Only the newest dialog is read; earlier ones are not checked.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private Intent installer() {
        // Robolectric's getNextStartedActivity takes the intent off the queue, so each installer
        // call checks one start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(apk.getPath(), intent.getData().getPath());
        return intent;
    }

    private static JSONObject json(PluginResult2 result) throws Exception {
        return new JSONObject(result.getMessage());
    }

    /** A plugin of the table that waits for the app's init. */
    public static class InitListener extends Plugin implements OnAppInitListener {
        /**
         * Static because the plugin manager makes the instance. Nothing clears it, so it keeps the
         * last activity told.
         */
        static Activity told;

        @Override
        protected void onInitialize(Context context) {
        }

        @Override
        public void onAppInit(Activity activity) {
            told = activity;
        }
    }

    @Test
    public void initializeTellsListenersSavesServerConfigAndOffersTheUpdate() throws Exception {
        InitializeInterface dsky = start();
        // Added after start but before initialize, so the init reaches it.
        Results.addPlugin("init_listener", InitListener.class);
        dsky.initialize(activity, "jelly_app_key", "jelly_app_secret", null, false);
        AppHarness.settle();

        assertSame(activity, InitListener.told);
        File config = new File(activity.getFilesDir(), "server_config.data");
        // The saved config is stored as text that DesCipher keyed "initconfig" decrypts to JSON.
        String saved = new DesCipher("initconfig").decrypt(new String(Files.readAllBytes(config.toPath()), "UTF-8"));
        assertFalse(new JSONObject(saved).getBoolean("fake"));
        assertFalse(((GameAdAction.GameAdControlBean) AppContext.getInstance().get("game_ad_type")).open);

        // the update the backend offers: download, then the installer
        assertEquals("You are not on Wi-Fi: the update is downloaded over mobile data. Go on?", dialogMessage());
        // tap is true only if a button with that text was found.
        assertTrue(StartRunner.tap(activity, "Download"));
        AppHarness.settle();
        installer();
        // The downloaded file holds exactly the bytes GameRoutes serves.
        assertArrayEquals(GameRoutes.UPDATE_PACKAGE, Files.readAllBytes(apk.toPath()));
    }

    /** The user plugin as the init plugin sees it: its login state and background login. */
    public static class User extends Plugin implements UserInterface {
        /**
         * Static because the manager makes the instance. Both fields are reset by the test that
         * uses them.
         */
        static boolean authorized;
        static PluginResultHandler2 loggingIn;

        @Override
        protected void onInitialize(Context context) {
        }

        public boolean isAuthorized() {
            return authorized;
        }

        public PluginResult2 getSkynetUser() {
            return new PluginResult2(PluginResult2.ResultStatus.OK, "player 10001");
        }

        public Object getExtendValue(String key) {
            return null;
        }

        public void backgroundLogin(PluginResultHandler2 handler) {
            loggingIn = handler;
        }
    }

    @Test
    public void initializeWithoutLoginScreenLogsInInTheBackground() throws Exception {
        InitializeInterface dsky = start();
        // Removed first, so the table's own user plugin gives way to this class under the same
        // name.
        Results.removePlugin("user");
        Results.addPlugin("user", User.class);
        User.authorized = false;
        User.loggingIn = null;
        Results results = new Results();
        // With the last argument true and the user not authorized, initialize hands the handler to
        // backgroundLogin and does not answer it itself.
        dsky.initialize(activity, "jelly_app_key", "jelly_app_secret", results, true);
        assertSame(results, User.loggingIn);

        User.authorized = true;
        // Now that the user is authorized, the handler is answered with getSkynetUser's message.
        dsky.initialize(activity, "jelly_app_key", "jelly_app_secret", results, true);
        assertEquals("player 10001", results.await().getMessage());
    }

    @Test
    public void startUpdateChecksAnEarlierDownloadAndForcedUpdateExits() throws Exception {
        InitializeInterface dsky = start();
        // an earlier download that broke off: downloaded again, then the install prompt
        Files.write(apk.toPath(), "jelly".getBytes("UTF-8"));
        dsky.initialize(activity, "jelly_app_key", "jelly_app_secret", null, false);
        AppHarness.settle();
        assertArrayEquals(GameRoutes.UPDATE_PACKAGE, Files.readAllBytes(apk.toPath()));
        assertEquals("The update is downloaded. Install it now?", dialogMessage());
        assertTrue(StartRunner.tap(activity, "Install"));
        AppHarness.settle();
        installer();

        // a forced update without storage access: asked first, then exit is the only way out
        apk.delete();
        // The offer points at the local backend's port, so the download stays inside the test.
        final String forced = "{\"result\":{\"version\":\"2.0\",\"url\":\"http://127.0.0.1:" + AppHarness.backend().port()
                + "/download/jelly-2.0.apk\",\"msg\":\"Please update\",\"is_force\":true}}";
        answer("version/checkupdate", call -> new Reply(200, forced));
        // Permissions requested from here on are denied.
        StartRunner.denyRequestedPermissions();
        dsky.initialize(activity, "jelly_app_key", "jelly_app_secret", null, false);
        AppHarness.settle();
        assertEquals("Downloading the update needs storage access; please allow it in the settings.", dialogMessage());
        assertTrue(StartRunner.tap(activity, "Exit"));
        AppHarness.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oldDeviceGoesOnToTheUpdateFromThePermissionDialog() throws Exception {
        InitializeInterface dsky = start();
        // Android 4.0 has no READ_EXTERNAL_STORAGE yet: storage is the install's WRITE_EXTERNAL_STORAGE
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Copied into an ArrayList because the list from Arrays.asList cannot shrink.
        List<String> kept = new ArrayList<String>(Arrays.asList(info.requestedPermissions));
        kept.remove("android.permission.READ_EXTERNAL_STORAGE");
        info.requestedPermissions = kept.toArray(new String[0]);
        // SDK_INT is static and would leak into later tests, so it is put back in the finally
        // block.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
        try {
            dsky.initialize(activity, "jelly_app_key", "jelly_app_secret", null, false);
            AppHarness.settle();
            assertEquals("Downloading the update needs storage access; please allow it in the settings.", dialogMessage());
            // Settings here leads on to the Wi-Fi question, not to an exit.
            assertTrue(StartRunner.tap(activity, "Settings"));
            AppHarness.settle();
            assertEquals("You are not on Wi-Fi: the update is downloaded over mobile data. Go on?", dialogMessage());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The game's own update asked before any activity of the app has started. */
    @Test
    public void gameDrivenUpdateWithoutActivity() throws Exception {
        // No start(): the plugin is used before any activity of the app exists.
        InitializeInterface dsky = (InitializeInterface) PluginManager.getInstance((Context) null).getPlugin("dsky");
        AppContext.getInstance().put("is_use_custom_update", "true");
        Results results = new Results();
        dsky.versionUpdateCheck(null, results);
        assertEquals("2.0", json(results.await()).getString("version"));
        dsky.versionUpdate(null, results);
        // Without an activity the download answers code -100.
        assertEquals(-100, json(results.await()).getInt("code"));
    }

    @Test
    public void gameCheckShowsTheUpdateThenTheInstallDialog() throws Exception {
        InitializeInterface dsky = start();
        Results results = new Results();
        dsky.checkUpdate(null, results);
        AppHarness.settle();
        assertEquals("Version 2.0 is out. Download the update?", dialogMessage());
        assertTrue(StartRunner.tap(activity, "Download"));
        AppHarness.settle();
        assertEquals("The update is downloaded. Please install the new version.", dialogMessage());
        assertTrue(StartRunner.tap(activity, "Install"));
        AppHarness.settle();
        installer();
        // The dialog path answers the handler with nothing.
        assertTrue(results.answers.isEmpty());

        // A game version of "2.0.0" against the offered "2.0" counts as the latest.
        AppContext.getInstance().put("game_version", "2.0.0");
        dsky.checkUpdate(null, results);
        assertEquals("This is the latest version", results.await().getMessage());

        // A 500 from the check answers with the failure message.
        answer("version/checkupdate", call -> new Reply(500, "{}"));
        dsky.checkUpdate(null, results);
        assertEquals("The update check or download failed", results.await().getMessage());
    }

    @Test
    public void gameDrivenUpdateChecksThenDownloads() throws Exception {
        InitializeInterface dsky = start();
        AppContext.getInstance().put("is_use_custom_update", "true");
        Results results = new Results();
        dsky.versionUpdate(null, results);
        // versionUpdate before any versionUpdateCheck answers -200.
        assertEquals(-200, json(results.await()).getInt("code"));

        dsky.versionUpdateCheck(null, results);
        JSONObject info = json(results.await());
        assertEquals("2.0", info.getString("version"));
        assertFalse(info.getBoolean("is_latest"));
        dsky.versionUpdate(null, results);
        // A finished download answers with the package's path.
        assertEquals(apk.getPath(), results.await().getMessage());
        assertArrayEquals(GameRoutes.UPDATE_PACKAGE, Files.readAllBytes(apk.toPath()));
        assertEquals("The update is downloaded. Install it now?", dialogMessage());

        // the package gone from the server
        answer("download/jelly-2.0.apk", call -> new Reply(404, "{}"));
        // A 404 for the package answers -100.
        dsky.versionUpdate(null, results);
        assertEquals(-100, json(results.await()).getInt("code"));

        // 2.1 is newer than the offered 2.0, so the check answers code 0.
        AppContext.getInstance().put("game_version", "2.1");
        dsky.versionUpdateCheck(null, results);
        assertEquals(0, json(results.await()).getInt("code"));
        // An offer of 2.2, above the 2.1 on hand, that carries only a version answers -101.
        answer("version/checkupdate", call -> new Reply(200, "{\"result\":{\"version\":\"2.2\"}}"));
        dsky.versionUpdateCheck(null, results);
        assertEquals(-101, json(results.await()).getInt("code"));
    }

    @Test
    public void gameConfigAndChargePointsAreAskedOnceThenCached() throws Exception {
        InitializeInterface dsky = start();
        final AtomicInteger asked = new AtomicInteger();
        // An array, so the lambda can reach the original route that route() returns; the wrapper
        // counts calls and then delegates to it.
        final Route[] config = new Route[1];
        config[0] = AppHarness.backend().route("game_config", call -> {
            asked.incrementAndGet();
            return config[0].answer(call);
        });
        // Put straight into replaced because answer() would record the wrapper's original only
        // once anyway; the original comes back after the test.
        replaced.put("game_config", config[0]);
        Results results = new Results();
        dsky.getGameConfig(3, null, results);
        assertEquals("3", new JSONObject(results.await().getMessage()).getString("source_type"));
        dsky.getGameConfig(3, null, results);
        assertEquals("3", new JSONObject(results.await().getMessage()).getString("source_type"));
        // The second identical request was served without asking the backend.
        assertEquals(1, asked.get());

        dsky.getChargePointConfigInfos(null, results);
        String points = results.await().getMessage();
        assertTrue(points, points.contains("com.g2.icebubble.1yuan"));
        dsky.getMultiChargePointConfig(null, results);
        String multi = results.await().getMessage();
        assertTrue(multi, multi.contains("com.g2.icebubble.15yuan"));

        // the server gone: the cached answers stay, a config never had reports the failure
        answer("payments/spec_charge_point", call -> new Reply(500, "{}"));
        answer("payments/multi_charge_point", call -> new Reply(500, "{}"));
        dsky.getChargePointConfigInfos(null, results);
        assertEquals(points, results.await().getMessage());
        dsky.getMultiChargePointConfig(null, results);
        assertEquals(multi, results.await().getMessage());
        // The cached game config is dropped so the next request must reach the failing server.
        com.s1.lib.internal.ResponseCache.getInstance().remove("skynet_plugin_game_config");
        answer("game_config", call -> new Reply(503, "{}"));
        dsky.getGameConfig(3, null, results);
        PluginResult2 failed = results.await();
        assertEquals(PluginResult2.ResultStatus.ERROR, failed.getStatus());
    }
}
