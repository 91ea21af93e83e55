package com.dorribex.jo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.dsstate.v2.DsStateV2API;
import com.kx.jelly.AppHarness;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "dlog" plugin: started by the app's start, then called by name as the SDK's callers do. */
@RunWith(RobolectricTestRunner.class)
public class DlogTest {
    /**
     * Parameter types for the three-string methods; invoke finds a method by name and these types.
     */
    private static final Class<?>[] THREE = {String.class, String.class, String.class};
    private Activity activity;
    private Plugin dlog;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        AppHarness.settle();
        // Taken after start-up, so this is the plugin the start initialized.
        dlog = PluginManager.getInstance(null).getPlugin("dlog");
    }

    @Test
    public void eventsReachTheAnalyticsSdkWithTheirValues() throws Exception {
        // Start-up called initApi with the app key and the device model.
        assertTrue(DsStateV2API.getCalls().contains("initApi null,jelly_app_key,1000," + Build.MODEL + ",4.0"));
        // Cleared so only the calls made below are compared.
        DsStateV2API.clearCalls();
        AppContext appContext = AppContext.getInstance();
        appContext.put("Userid", "u1");
        appContext.put("openid", "o1");
        appContext.put("Gameid", "g1");
        appContext.put("GameUid", "gu1");

        dlog.invoke("onPlayerLogin", new Class[]{Context.class}, new Object[]{activity});
        dlog.invoke("PlayerRegister", THREE, new Object[]{"u2", "o2", "g2"});
        dlog.invoke("CustomEvent", THREE, new Object[]{"casualGuestLogin", "status", "success"});
        dlog.invoke("CustomEvent", new Class[]{String.class, String.class, String.class, String.class},
                new Object[]{"pay", "item", "1yuan", "wechat"});
        dlog.invoke("MutableFlow", new Class[]{Map.class}, new Object[]{Collections.singletonMap("KEY", "line")});
        dlog.invoke("onPause", new Class[]{Context.class}, new Object[]{activity});
        dlog.invoke("onPlayerLogout", new Class[]{Context.class}, new Object[]{activity});

        // Every call except MutableFlow and onPause is preceded by setGameUid with GameUid. Login
        // and logout take their ids from AppContext, while PlayerRegister uses its own arguments.
        // The three-string CustomEvent repeats its last value as the fourth.
        assertEquals(Arrays.asList("setGameUid gu1", "PlayerLogin u1,o1,g1,null",
                "setGameUid gu1", "PlayerRegister u2,o2,g2,null",
                "setGameUid gu1", "CustomEventFlow casualGuestLogin,status,success,success",
                "setGameUid gu1", "CustomEventFlow pay,item,1yuan,wechat",
                "MutableFlow", "onPause",
                "setGameUid gu1", "PlayerLogout u1,o1,g1,null"),
                DsStateV2API.getCalls().stream().map(c -> c.startsWith("MutableFlow") && c.contains("=line}") ? "MutableFlow" : c)
                        .collect(java.util.stream.Collectors.toList()));
    }

    /** Login and logout go out only for a known user; the four-part login fills empty ids from AppContext. */
    @Test
    public void loginIdsComeFromTheCallerOrAppContext() throws Exception {
        // With no Userid, neither login nor logout is recorded, not even setGameUid.
        AppContext.getInstance().put("Userid", null);
        DsStateV2API.clearCalls();
        dlog.invoke("onPlayerLogin", new Class[]{Context.class}, new Object[]{activity});
        dlog.invoke("onPlayerLogout", new Class[]{Context.class}, new Object[]{activity});
        assertEquals(Collections.emptyList(), DsStateV2API.getCalls());

        AppContext.getInstance().put("Userid", "u1");
        AppContext.getInstance().put("Gameid", "g1");
        // The empty user id and the null game id are filled from AppContext, "o9" is kept, and the
        // map's user_property becomes the fourth value.
        dlog.invoke("PlayerLogin", new Class[]{String.class, String.class, String.class, Map.class},
                new Object[]{"", "o9", null, Collections.singletonMap("user_property", "vip")});
        assertEquals(Collections.singletonList("PlayerLogin u1,o9,g1,vip"), DsStateV2API.getCalls());
    }
}
