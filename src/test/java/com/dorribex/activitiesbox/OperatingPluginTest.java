package com.dorribex.activitiesbox;

import android.app.Activity;
import android.webkit.WebView;

import com.dorribex.jo.api.OperatingInterface;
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

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activities box, from the app's start, as the game opens it through the plugin manager. */
@RunWith(RobolectricTestRunner.class)
public class OperatingPluginTest {
    private final List<String> heard = new ArrayList<String>();
    private Activity activity;
    private OperatingInterface box;

    @Before
    public void setUp() throws Exception {
        // Reset comes before the activity is built, because the activity's setup starts the app
        // and that start must see the fresh harness.
        AppHarness.reset();
        activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        AppHarness.settle();
        // The plugin is looked up only after settle, once the app's start has run.
        box = (OperatingInterface) PluginManager.getInstance(null).getPlugin("activities_box");
    }

    private final OperatingInterface.ActivitiesBoxListener listener = new OperatingInterface.ActivitiesBoxListener() {
        @Override
        public void onSuccess(Object data) {
            heard.add("success " + data);
        }

        @Override
        public void onError(int code, String message) {
            heard.add("error " + code + " " + message);
        }

        @Override
        public void onEmpty() {
            heard.add("empty");
        }
    };

    private WebView open(String position) throws Exception {
        // The "role" value here is the one the tests later find in the page URL as role=r1.
        box.showActivitiesBoxView(activity, position, Collections.<String, Object>singletonMap("role", "r1"), listener);
        // Settle before reading the page, so the view opened by the call above is in place when
        // ActivityCommands.page() looks for it.
        AppHarness.settle();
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
    public void boxOpensOnTheBackendsPageAndThePagesPostAnswersBackIntoIt() throws Exception {
        WebView page = open("main");
        String url = shadowOf(page).getLastLoadedUrl();
        // The page comes from a local server on whatever port it got, hence the \d+, under
        // bbx_activity/box.html.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/bbx_activity/box\\.html\\?.*"));
        assertTrue(url, url.contains("position=main") && url.contains("role=r1"));
        // The page's own query (its entry) keeps its value; the SDK's params follow after an "&".
        assertEquals(new HashSet<String>(Arrays.asList("entry=main", "position=main", "role=r1")),
                new HashSet<String>(Arrays.asList(new URL(url).getQuery().split("&"))));
        // The page's script may not reach other origins from file URLs.
        assertFalse(page.getSettings().getAllowUniversalAccessFromFileURLs());
        // Opening the box is reported to the state API with its position, here "main".
        assertTrue(DsStateV2API.getCalls().toString().contains("MutableFlow|BaibaoBox|showActivityView|main|"));

        // The post names a callback, and the answer comes back to the page as a javascript: URL
        // that calls it.
        pageCalls(page, "{\"actionName\":\"post\",\"url\":\"bbx_activity/updateUserinfo\",\"data\":{\"nickname\":\"Ann\"},\"callback\":\"onSaved\"}");

        String answer = shadowOf(page).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:onSaved({"));
        // Drops "javascript:onSaved(" and the closing ")" to leave the JSON argument; an
        // error_code of 0 is success.
        assertEquals(0, new JSONObject(answer.substring("javascript:onSaved(".length(), answer.length() - 1)).getInt("error_code"));
        JSONObject saved = new JSONObject(ActivityRoutes.BOX_SAVED.get("bbx_activity/updateUserinfo").toString());
        assertEquals("Ann", saved.getString("nickname"));
        // The SDK adds its consumer key and channel to what the page sent; the values are the
        // harness's.
        assertEquals("jelly_app_key", saved.getString("consumer_key"));
        assertEquals("1000", saved.getString("channel_id"));
        // The first thing the game heard is onSuccess, carrying the saved data.
        assertEquals("Ann", new JSONObject(heard.get(0).substring("success ".length())).getString("nickname"));
        assertTrue(DsStateV2API.getCalls().toString().contains("|joinEvent|main|"));

        // onReturnGame closes the box's dialog and tells the game onEmpty, the second thing heard.
        pageCalls(page, "{\"actionName\":\"onReturnGame\"}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("empty", heard.get(1));
    }

    /** Each position opens its own page, also after another position's page was fetched and kept. */
    @Test
    public void eachPositionOpensItsOwnPage() throws Exception {
        // The main page is closed before shop opens, so the shop URL must carry entry=shop and not
        // the kept main page's entry.
        pageCalls(open("main"), "{\"actionName\":\"onReturnGame\"}");

        String url = shadowOf(open("shop")).getLastLoadedUrl();
        assertTrue(url, url.contains("entry=shop"));
    }

    /** The server's clock moved after the box synced with it: error 10017, a resync, one retry. */
    @Test
    public void postWithTheClockOffIsRetriedOnceAfterAResync() throws Exception {
        WebView page = open("main");
        // Moves the backend clock by an hour after the box synced with it, so the first try of the
        // next post gets error 10017.
        ActivityRoutes.clockOffsetSeconds = 3600;

        pageCalls(page, "{\"actionName\":\"post\",\"url\":\"bbx_callback/modifyContact\",\"data\":{\"phone\":\"123\"},\"callback\":\"onSaved\"}");

        // error_code 0 on the page means the retry after the resync went through.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("\"error_code\":0"));
        assertEquals("123", ActivityRoutes.BOX_SAVED.get("bbx_callback/modifyContact").get("phone").getAsString());
    }

    @Test
    public void failuresReachTheGameAsErrors() throws Exception {
        // An empty position with null params fails before any page opens, as error -1.
        box.showActivitiesBoxView(activity, "", null, listener);
        AppHarness.settle();
        assertEquals("[error -1 get h5 url failed]", heard.toString());

        WebView page = open("main");
        // bbx_activity/none has no route on the backend, so it answers 404.
        pageCalls(page, "{\"actionName\":\"post\",\"url\":\"bbx_activity/none\",\"data\":{},\"callback\":\"onSaved\"}");
        // A failed request reaches the page and the game in the server's error shape.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:onSaved({\"error_code\":404"));
        assertTrue(heard.get(1), heard.get(1).startsWith("error 404 "));
    }

    /** The plugin's own requests: the POST body encrypted, the reply decrypted; the GET plain. */
    @Test
    public void pluginPostThenGetThroughTheActivitiesApi() throws Exception {
        final List<PluginResult2> results = new ArrayList<PluginResult2>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("nickname", "Bo");
        // Each call settles before the next, so results holds the post at index 0 and the get at
        // index 1.
        box.post("bbx_activity/updateUserinfo", params, results::add);
        AppHarness.settle();
        box.get("bbx_luckydraw/userinfo", null, results::add);
        AppHarness.settle();

        assertEquals(PluginResult2.ResultStatus.OK, results.get(0).getStatus());
        assertEquals("Bo", new JSONObject(results.get(0).getMessage()).getJSONObject("data").getString("nickname"));
        // The get returns the nickname just posted, which shows the encrypted post reached the
        // backend.
        assertEquals("Bo", new JSONObject(results.get(1).getMessage()).getJSONObject("data").getString("nickname"));
    }
}
