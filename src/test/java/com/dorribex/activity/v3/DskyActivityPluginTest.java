package com.dorribex.activity.v3;

import android.app.Activity;
import android.webkit.WebView;

import com.dorribex.jo.api.ActivityV3Interface;
import com.dsstate.v2.DsStateV2API;
import com.kx.jelly.AppHarness;
import com.kx.jelly.stubs.ActivityCommands;
import com.kx.jelly.stubs.ActivityRoutes;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 activities ("activity_h5"), from the app's start, as the game opens them. */
@RunWith(RobolectricTestRunner.class)
public class DskyActivityPluginTest {
    private final List<String> closed = new ArrayList<String>();
    /**
     * Adds one entry per close, so "[closed]" means exactly one close reached the listener.
     */
    private final ActivityViewClosedListener listener = () -> closed.add("closed");
    private Activity activity;
    private ActivityV3Interface plugin;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        AppHarness.settle();
        plugin = (ActivityV3Interface) PluginManager.getInstance(null).getPlugin("activity_h5");
    }

    private static WebView page() {
        WebView page = ActivityCommands.page();
        assertNotNull(page);
        return page;
    }

    /** What the page's script does: calls its bridge's action with a JSON text. */
    private static void pageCalls(WebView webView, String json) throws Exception {
        ActivityCommands.pageCalls(webView, json);
        AppHarness.settle();
    }

    @Test
    public void activityOpensOnItsPageAndClosingTellsTheListener() throws Exception {
        // The id 7 appears in the state call as "7|page_7".
        plugin.showActivityView(activity, 7, listener);
        AppHarness.settle();
        WebView page = page();
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/activity/page\\.html\\?extra_info=.+"));
        // extra_info is the only query parameter, so everything after the first '=' is the
        // URL-encoded JSON.
        JSONObject extra = new JSONObject(URLDecoder.decode(url.substring(url.indexOf('=') + 1), "UTF-8"));
        assertEquals(3, extra.getInt("v"));
        assertTrue(DsStateV2API.getCalls().toString().contains("MutableFlow|BaibaoBox|showActivityView|7|page_7|"));

        // close hides the dialog and tells the listener once.
        pageCalls(page, "{\"actionName\":\"close\"}");

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[closed]", closed.toString());
        // The view is over, so the next one opens.
        plugin.showActivityView(activity, 8, listener);
        AppHarness.settle();
        assertTrue(shadowOf(page()).getLastLoadedUrl().contains("/activity/page.html"));
    }

    /** Content that cannot be read (an empty height share) ends the view, so the next one opens. */
    @Test
    public void unreadableContentEndsTheView() throws Exception {
        // An empty ui_height_pro makes the content unreadable; the view ends and the listener
        // hears closed without any page.
        ActivityRoutes.CONTENT_FIELDS.put("ui_height_pro", "");
        plugin.showActivityView(activity, 7, listener);
        AppHarness.settle();
        assertEquals("[closed]", closed.toString());

        // Cleared so the content for activity 8 reads normally.
        ActivityRoutes.CONTENT_FIELDS.clear();
        plugin.showActivityView(activity, 8, listener);
        AppHarness.settle();
        assertTrue(shadowOf(page()).getLastLoadedUrl().contains("/activity/page.html"));
    }

    /** The wish pool's tickets go to the page and, as the pay info, to the backend; one view at a time. */
    @Test
    public void wishTicketsAreReportedAndASecondViewWaits() throws Exception {
        // The fourth argument is the ticket count, 5. It reaches the page URL as wishTicketNum and
        // the backend as game_money under event_key "payinfo".
        plugin.showActivityView(activity, 9, 5, listener);
        AppHarness.settle();
        assertTrue(URLDecoder.decode(shadowOf(page()).getLastLoadedUrl(), "UTF-8").contains("\"wishTicketNum\":5"));
        assertEquals("payinfo", ActivityRoutes.USER_DATA.get("9").get("event_key").getAsString());
        assertEquals("{\"wishTicketNum\":5}", ActivityRoutes.USER_DATA.get("9").get("game_money").getAsString());

        // Dialogs are counted before the second show. The same count afterwards, with no USER_DATA
        // for "10", means the second view opened nothing and sent nothing.
        int dialogs = ShadowDialog.getShownDialogs().size();
        plugin.showActivityView(activity, 10, listener);
        AppHarness.settle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(null, ActivityRoutes.USER_DATA.get("10"));

        // Cancelling the dialog also ends the view and tells the listener.
        ShadowDialog.getLatestDialog().cancel();
        AppHarness.settle();
        assertEquals("[closed]", closed.toString());
    }

    /** The player's info page: its request goes to the backend with the caller's params and is answered. */
    @Test
    public void userInfoPageRequestIsPostedAndAnswered() throws Exception {
        final List<PluginResult2> results = new ArrayList<PluginResult2>();
        ((DskyActivityPlugin) plugin).showUserInfoView(activity, 3, Collections.<String, Object>singletonMap("score", "10"), results::add);
        AppHarness.settle();

        pageCalls(page(), "{\"actionName\":\"request\",\"nickname\":\"Ann\",\"callback\":\"onJoined\"}");

        assertEquals("Ann", ActivityRoutes.USER_DATA.get("3").get("nickname").getAsString());
        assertEquals("10", ActivityRoutes.USER_DATA.get("3").get("score").getAsString());
        // The page's callback gets the answer as a quoted JSON string, not as an object.
        assertTrue(shadowOf(page()).getLastLoadedUrl(), shadowOf(page()).getLastLoadedUrl().startsWith("javascript:onJoined(\"{"));
        // The caller's handler gets code 0.
        assertEquals(0, new JSONObject(results.get(0).getMessage()).getInt("code"));
    }

    /** The player's info is kept for its activity: another activity's page does not get it. */
    @Test
    public void keptUserInfoIsOnlyForItsActivity() throws Exception {
        DskyActivityPlugin dsky = (DskyActivityPlugin) plugin;
        // Null params and a null handler are accepted.
        dsky.showUserInfoView(activity, 3, null, null);
        AppHarness.settle();
        pageCalls(page(), "{\"actionName\":\"request\",\"nickname\":\"Ann\",\"callback\":\"onJoined\"}");
        pageCalls(page(), "{\"actionName\":\"close\"}");
        // Activity 3 opens again with Ann in its URL, because the info kept for it is passed on.
        dsky.showUserInfoView(activity, 3, null, null);
        AppHarness.settle();
        assertTrue(URLDecoder.decode(shadowOf(page()).getLastLoadedUrl(), "UTF-8").contains("Ann"));
        pageCalls(page(), "{\"actionName\":\"close\"}");

        // Activity 4 must not get activity 3's kept info.
        dsky.showUserInfoView(activity, 4, null, null);
        AppHarness.settle();
        assertFalse(URLDecoder.decode(shadowOf(page()).getLastLoadedUrl(), "UTF-8").contains("Ann"));
    }
}
