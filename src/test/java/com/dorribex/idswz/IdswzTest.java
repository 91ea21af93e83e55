package com.dorribex.idswz;

import com.idswz.plugin.PluginAPI;
import com.kx.jelly.AppHarness;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IdswzTest {

    @Before
    public void setUp() throws Exception {
        // Clears state left by earlier tests before this test's app starts.
        AppHarness.reset();
    }

    /** After a login the user plugin tells every login listener, as its notifier does; Idswz binds the id. */
    @Test
    public void loginBindsThePlayerId() throws Exception {
        Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup();
        AppHarness.settle();
        // Cleared after start-up, so the assertion sees only the id bound by the login below.
        PluginAPI.clear();
        // Set before the listeners are told. The bound id comes from AppContext, not from the null
        // passed to onUserLoggedIn.
        AppContext.getInstance().put("Userid", "u42");

        for (PluginInterface plugin : PluginManager.getInstance(null).getPlugins(OnLoginListener.class)) {
            ((OnLoginListener) plugin).onUserLoggedIn(null);
        }

        assertEquals(Collections.singletonList("u42"), PluginAPI.getBoundPlayerIds());
    }
}
