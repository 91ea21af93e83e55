package com.s1.lib.udid;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.kx.jelly.AppHarness;
import com.kx.jelly.stubs.BackendServer;
import com.kx.jelly.stubs.CoreUtilRoutes;
import com.kx.jelly.stubs.StartRunner;
import com.s1.lib.callback.UdidCallback;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UdidUtilTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance(app);
        // The udid files live on the sd card, which outlives a test.
        new File(path("secureFilePath")).delete();
        new File(path("lingdoDirPath") + "LEDOU.bat").delete();
    }

    /**
     * Reads a private static String field of UdidUtil by name.
     */
    private static String path(String field) throws Exception {
        Field f = UdidUtil.class.getDeclaredField(field);
        f.setAccessible(true);
        return (String) f.get(null);
    }

    private String request() throws Exception {
        // A one-element array lets the callback hand back its result; it stays null if the
        // callback never runs.
        final String[] udid = new String[1];
        UdidUtil.requestUdid(app, null, new UdidCallback() {
            @Override
            public void onResult(String result) {
                udid[0] = result;
            }
        });
        AppHarness.settle();
        return udid[0];
    }

    @Test
    public void serverUdidIsKeptInTheAppFileAndReadFromIt() throws Exception {
        String udid = request();
        assertTrue(udid, udid.matches("[0-9a-f]{32}"));
        // The file holds exactly the udid as UTF-8 text, with no newline.
        assertEquals(udid, new String(Files.readAllBytes(new File(path("lingdoDirPath") + "LEDOU.bat").toPath()), "UTF-8"));
        // The second request must return the stored udid, not a new one.
        assertEquals(udid, request());
    }

    @Test
    public void withoutStorageTheServerUdidIsKeptInPrefs() throws Exception {
        // With storage permissions denied, the udid is kept in prefs under first_udid.
        StartRunner.denyRequestedPermissions();
        String udid = request();
        assertTrue(udid, udid.matches("[0-9a-f]{32}"));
        assertEquals(udid, PrefsStore.getString("first_udid"));
        assertEquals(udid, request());
    }

    @Test
    public void legacyUdidFileIsUsedAndAnAndroidIdChangeSendsTheUpdate() throws Exception {
        // With a device id and an Android id set, resolveUdid gives the generated udid.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String legacy = UdidUtil.resolveUdid(app);
        assertEquals(UdidUtil.generateUdid(app), legacy);
        assertEquals(legacy, request());

        // After the Android id changes, resolveUdid keeps the old udid. The update mapping old to
        // new reaches the backend later, hence up to 10 settles.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "d4e5f6");
        assertEquals(legacy, UdidUtil.resolveUdid(app));
        for (int i = 0; i < 10 && !CoreUtilRoutes.udidUpdates.containsKey(legacy); i++) {
            AppHarness.settle();
        }
        assertEquals(UdidUtil.generateUdid(app), CoreUtilRoutes.udidUpdates.get(legacy));
    }

    /** Without a MAC address the udid comes from the Android id; without phone or Wi-Fi access the file's udid stays. */
    @Test
    public void unreadableDeviceIdsKeepTheUdid() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // A Wi-Fi connection with a null MAC makes generateUdid fall back to the encoded Android
        // id.
        WifiInfo noMac = ShadowWifiInfo.newInstance();
        shadowOf(noMac).setMacAddress(null);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(noMac);
        assertEquals(UdidUtil.encodeUdid("a1b2c3"), UdidUtil.generateUdid(app));

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        String legacy = UdidUtil.resolveUdid(app);
        // Dropping both permissions from the package means neither phone nor Wi-Fi state can be
        // read; resolveUdid must still return the earlier udid.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> kept = new ArrayList<String>(Arrays.asList(info.requestedPermissions));
        kept.remove("android.permission.READ_PHONE_STATE");
        kept.remove("android.permission.ACCESS_WIFI_STATE");
        info.requestedPermissions = kept.toArray(new String[0]);
        assertEquals(legacy, UdidUtil.resolveUdid(app));
    }

    /** The server's player id may come as a number or as null. */
    @Test
    public void numericOrNullPlayerIdStillGivesAUdid() throws Exception {
        BackendServer.Route served = AppHarness.backend().route("account/getUdidByToken",
                call -> new BackendServer.Reply(200, "{\"result\":{\"player_id\":50001}}"));
        try {
            // The numeric player id 50001 becomes the udid text "50001".
            assertEquals("50001", request());
            // Without the stored file, the next request asks the backend again instead of reading
            // "50001".
            new File(path("lingdoDirPath") + "LEDOU.bat").delete();
            AppHarness.backend().route("account/getUdidByToken",
                    call -> new BackendServer.Reply(200, "{\"result\":{\"player_id\":null}}"));
            assertEquals(UdidUtil.generateUdid(app), request());
        } finally {
            AppHarness.backend().route("account/getUdidByToken", served);
        }
    }

    @Test
    public void serverDownGivesAGeneratedUdid() throws Exception {
        // Nothing answers on port 9; AppConfig.init in finally restores the configured server URL.
        AppConfig.serverUrl = "http://127.0.0.1:9/";
        try {
            assertEquals(UdidUtil.generateUdid(app), request());
        } finally {
            AppConfig.init(app);
        }
    }
}
