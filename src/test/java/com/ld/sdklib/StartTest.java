package com.ld.sdklib;

import android.content.res.AssetManager;

import com.dorribex.game.Results;
import com.ixlavik.single.pack.Whale;
import com.kx.jelly.AppHarness;
import com.kx.jelly.stubs.StartRunner;
import com.s1.lib.internal.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    /** The start as it runs for real: without storage access the permission dialog comes first. */
    @Test
    public void startAsksForStorageThenRunsInitThroughModules() throws Exception {
        StartRunner.denyRequestedPermissions();
        SkynetBaseUnityActivity activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        AppHarness.settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(AppContext.getInstance().get("user_agent"));

        assertTrue(StartRunner.tap(activity, "取消"));
        AppHarness.settle();

        AppContext appContext = AppContext.getInstance();
        assertEquals("jelly_app_key", appContext.getConsumerKey());
        assertTrue(appContext.getString("user_agent").startsWith("SkyNet/2.0(android:"));
        assertNotNull(appContext.getNudid());
        assertEquals("true", appContext.get("is_activation_report_over"));
    }

    @Test
    public void grantedStorageSkipsTheDialog() throws Exception {
        Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup();
        AppHarness.settle();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("true", AppContext.getInstance().get("is_activation_report_over"));
    }

    @Test
    public void configWithoutAppKeyReportsFailure() throws Exception {
        AppContext.getInstance(RuntimeEnvironment.getApplication()).put("isCheckPermission", "false");
        Robolectric.buildActivity(NoKeyActivity.class).create();
        AppHarness.settle();
        // The activity's own listener ignores the failure; what shows is that no module started.
        assertNull(AppContext.getInstance().get("is_activation_report_over"));
        assertNull(AppContext.getInstance().get("consumer_key"));
    }

    /** Without the pay plugin (pay disabled) the game still pauses and resumes. */
    @Test
    public void pauseAndResumeWithoutThePayPlugin() throws Exception {
        ActivityController<SkynetBaseUnityActivity> game = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup();
        AppHarness.settle();
        Results.removePlugin("pay");

        game.pause().resume();
        AppHarness.settle();
        assertFalse(game.get().isFinishing());
    }

    /** The game may ask for the exit dialog without a callback; the answer then only closes the dialog. */
    @Test
    public void exitWithoutACallbackClosesTheDialog() throws Exception {
        SkynetBaseUnityActivity activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        AppHarness.settle();

        Whale.showExit(activity, null);
        AppHarness.settle();
        assertTrue(StartRunner.tap(activity, "确定"));
        AppHarness.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    /** The game's activity reading a config without "app_key". */
    public static class NoKeyActivity extends SkynetBaseUnityActivity {
        @Override
        public AssetManager getAssets() {
            try {
                return AppHarness.assetsWithConfig("{\"app_secret\":\"jelly_app_secret\"}");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
