package com.dorribex.tencent.qq;

import android.app.Activity;
import android.content.Intent;

import com.dorribex.android.noui.impl.UserLoginPlugin;
import com.dorribex.game.Results;
import com.dorribex.tencent.qq.bean.TencentSession;
import com.google.gson.Gson;
import com.ixlavik.lib.internal.IxlavikCache;
import com.kx.jelly.AppHarness;
import com.kx.jelly.stubs.BackendServer.Route;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.udid.PrefsStore;
import com.tencent.connect.common.AssistActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QQ login, share and user info, from the start of the app, with QQ's SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TencentUserPluginTest {
    private Activity activity;

    /** Starts the app (init and its guest login), then the social plugins through the user plugin. */
    @Before
    public void setUp() throws Exception {
        // Clears what an earlier test left before the activity is built, so the app starts from
        // the reset state.
        AppHarness.reset();
        activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        // Lets the start's init and guest login finish; the guest Userid read in the first test
        // exists only after this.
        AppHarness.settle();
        user().socialInit(activity, new HashMap<String, Object>());
    }

    private static UserLoginPlugin user() {
        // The "user" plugin must be a UserLoginPlugin, or this cast throws.
        return (UserLoginPlugin) PluginManager.getInstance(null).getPlugin("user");
    }

    /** QQ answers the activity the SDK opened; the answer comes back to the game's activity. */
    private Intent answerQQ() throws Exception {
        // Settles first so the SDK has started its activity; otherwise the request below is null
        // and reading its intent throws.
        AppHarness.settle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Activity qq = Robolectric.buildActivity(AssistActivity.class, request.intent).setup().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
        return request.intent;
    }

    /** Counts the requests to the path. */
    private static AtomicInteger count(String path) throws Exception {
        final AtomicInteger count = new AtomicInteger();
        // A one-slot array, because the lambda needs an effectively final variable and the
        // previous route is known only once route returns.
        final Route[] original = new Route[1];
        // The wrapper counts the request, then passes it to the previous route, so replies are
        // unchanged. It stays in place for the rest of the test.
        original[0] = AppHarness.backend().route(path, call -> {
            count.incrementAndGet();
            return original[0].answer(call);
        });
        return count;
    }

    /**
     * With qqOpens false, the login must finish without QQ being opened, for example from a kept
     * session.
     */
    private PluginResult2 qqLogin(boolean qqOpens) throws Exception {
        Results results = new Results();
        user().socialLogin(activity, 0, new HashMap<String, Object>(), results);
        if (qqOpens) {
            answerQQ();
        }
        return results.await();
    }

    @Test
    public void qqLoginReachesTheCallerAndTheLoginListenersAndTheSessionIsKept() throws Exception {
        AtomicInteger msdk = count("sns/msdkLogin");
        String guest = (String) AppContext.getInstance().get("Userid");
        PluginResult2 result = qqLogin(true);
        assertEquals(result.toString(), ResultStatus.OK, result.getStatus());
        JSONObject login = new JSONObject(result.getMessage());
        assertEquals(6, login.getInt("loginStatus"));
        String userId = login.getString("userID");
        // The QQ login replaces the guest's user id.
        assertNotEquals(guest, userId);
        assertEquals(userId, IxlavikCache.get().getAccount().userId);
        // Exactly one msdkLogin call per QQ login.
        assertEquals(1, msdk.get());
        assertEquals("qq", AppContext.getInstance().get("platform"));

        // the QQ session is kept (for the 90 days QQ gives it): a login a day later opens QQ no
        // more and logs the same player in
        TencentSession session = new Gson().fromJson(PrefsStore.getString("KEY_TENCENT_CACHE"), TencentSession.class);
        // Moves the save time back one day: 24 × 3600 × 1000 = 86,400,000 ms. The long suffix
        // keeps the arithmetic in long.
        session.gotTime -= 24 * 3600 * 1000L;
        // Written back so the next login reads the aged session. Its toString must produce what
        // Gson reads above.
        PrefsStore.putString("KEY_TENCENT_CACHE", session.toString());
        PluginResult2 again = qqLogin(false);
        assertEquals(ResultStatus.OK, again.getStatus());
        // Null means QQ's activity was not started a second time.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(userId, new JSONObject(again.getMessage()).getString("userID"));
        // The kept session skips QQ but not the backend; msdkLogin is still called once more.
        assertEquals(2, msdk.get());
    }

    @Test
    public void aCancelledOrFailedQQLoginReachesTheCallerAsCancelOrError() throws Exception {
        // The answer is static and applies to every later QQ request in this test until it is set
        // again.
        AssistActivity.setAnswer(AssistActivity.ANSWER_CANCEL);
        PluginResult2 cancelled = qqLogin(true);
        assertEquals(ResultStatus.CANCEL, cancelled.getStatus());
        assertEquals("用户取消", cancelled.getMessage());
        AssistActivity.setAnswer(AssistActivity.ANSWER_ERROR);
        PluginResult2 failed = qqLogin(true);
        assertEquals(ResultStatus.ERROR, failed.getStatus());
        assertEquals("QQ failed", failed.getMessage());
        // Neither a cancel nor an error may switch the platform to qq.
        assertNotEquals("qq", AppContext.getInstance().get("platform"));
    }

    /** Shares through QQ with the params (name, value, ...); QQ's answer, and what QQ was given. */
    private PluginResult2 share(Intent[] request, Object... params) throws Exception {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Params come in name/value pairs. An odd count throws on params[i + 1], and a name that
        // is not a String throws on the cast.
        for (int i = 0; i < params.length; i += 2) {
            map.put((String) params[i], params[i + 1]);
        }
        Results results = new Results();
        // A new plugin instance each time works because the listener and the session read by these
        // tests are static.
        new TencentUserPlugin().sendQQShareMessage(activity, map, results);
        // The share must open QQ; one that fails before that leaves no request, and answerQQ
        // throws.
        request[0] = answerQQ();
        return results.await();
    }

    @Test
    public void aShareReportsOkAndACancelledOrFailedOneCancelOrError() throws Exception {
        Intent[] request = new Intent[1];
        assertEquals(ResultStatus.OK, share(request, "msg_type", 1, "share_to", 0, "title", "Jelly",
                "summary", "Come and play", "targetUrl", "http://127.0.0.1/jelly").getStatus());
        assertEquals("Come and play", request[0].getStringExtra("summary"));

        // an image is handed to QQ as a file of its own, gone once QQ has answered
        assertEquals(ResultStatus.OK, share(request, "msg_type", 5, "share_to", 1, "image", new byte[]{1, 2, 3}).getStatus());
        String image = request[0].getStringExtra("imageLocalUrl");
        // The image file is written under the app's cache directory and deleted once QQ has
        // answered.
        assertTrue(image, image.startsWith(activity.getCacheDir().getPath()));
        assertFalse(new File(image).exists());

        AssistActivity.setAnswer(AssistActivity.ANSWER_CANCEL);
        PluginResult2 cancelled = share(request, "msg_type", 1, "share_to", 0, "title", "t", "targetUrl", "http://127.0.0.1/");
        assertEquals(ResultStatus.CANCEL, cancelled.getStatus());
        assertEquals("用户取消", cancelled.getMessage());
        AssistActivity.setAnswer(AssistActivity.ANSWER_ERROR);
        PluginResult2 failed = share(request, "msg_type", 1, "share_to", 0, "title", "t", "targetUrl", "http://127.0.0.1/");
        assertEquals(ResultStatus.ERROR, failed.getStatus());

        // QQ may complete a share with no response at all
        Results results = new Results();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("msg_type", 1);
        params.put("share_to", 0);
        new TencentUserPlugin().sendQQShareMessage(activity, params, results);
        // Settles so the share has started and set the static listener before it is called
        // directly.
        AppHarness.settle();
        // A completion with a null response must still reach the caller as OK.
        TencentUserPlugin.shareListener.onComplete(null);
        assertEquals(ResultStatus.OK, results.await().getStatus());
    }

    @Test
    public void aTemplateShareNamesThePlayerAndTheTemplatesAreCached() throws Exception {
        AtomicInteger templates = count("SnsShare/tpl_config");
        String userId = (String) AppContext.getInstance().get("Userid");
        Intent[] request = new Intent[1];
        assertEquals(ResultStatus.OK, share(request, "msg_type", 6, "share_to", 0, "templetIdentifier", "invite").getStatus());
        // With no QQ login, the summary carries the guest's user id.
        assertEquals("Play Jelly with me, my id is " + userId, request[0].getStringExtra("summary"));
        String link = request[0].getStringExtra("targetUrl");
        assertTrue(link, link.contains("playerId=" + userId) && link.contains("channelId=1000") && link.contains("sns_source=QQ"));

        // The uppercase tag is served from the cached templates; the fetch count stays at 1.
        assertEquals(ResultStatus.OK, share(request, "msg_type", 6, "share_to", 0, "templetIdentifier", "INVITE").getStatus());
        assertEquals(1, templates.get());

        // a tag the server does not have is asked for again and reported
        Results results = new Results();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("msg_type", 6);
        params.put("templetIdentifier", "birthday");
        // No answerQQ here: an unknown tag fails before QQ is opened.
        new TencentUserPlugin().sendQQShareMessage(activity, params, results);
        PluginResult2 missing = results.await();
        assertEquals(ResultStatus.ERROR, missing.getStatus());
        assertTrue(missing.getMessage(), missing.getMessage().contains("birthday"));
        // The unknown tag triggers one more template fetch before the error is reported.
        assertEquals(2, templates.get());
    }

    @Test
    public void qqUserInfoNeedsALoginWhichTheAutoLoginFormMakes() throws Exception {
        Results results = new Results();
        new TencentUserPlugin().getQQUserInfo(results);
        PluginResult2 before = results.await();
        assertEquals(ResultStatus.ERROR, before.getStatus());
        // Before any QQ login, user info fails with this exact message.
        assertEquals("请先登录QQ", before.getMessage());

        AssistActivity.setAnswer(AssistActivity.ANSWER_CANCEL);
        // The auto-login form opens QQ; a cancelled login reaches the caller as CANCEL.
        new TencentUserPlugin().getQQUserInfoAutoLogin(activity, "", results);
        answerQQ();
        assertEquals(ResultStatus.CANCEL, results.await().getStatus());
        AssistActivity.setAnswer(AssistActivity.ANSWER_DONE);
        new TencentUserPlugin().getQQUserInfoAutoLogin(activity, "", results);
        answerQQ();
        String nickname = new JSONObject(results.await().getMessage()).getString("nickname");
        assertTrue(nickname, nickname.startsWith("QQ"));
        // A plain info call on a fresh instance now succeeds, because the session from the
        // auto-login is static.
        new TencentUserPlugin().getQQUserInfo(results);
        assertEquals(nickname, new JSONObject(results.await().getMessage()).getString("nickname"));

        new TencentUserPlugin().getSnsToken(activity, "extra", results);
        Map<?, ?> token = (Map<?, ?>) results.await().getData();
        // The token comes from the static session, and the extra string is passed back as
        // extra_info.
        assertEquals(TencentUserPlugin.session.access_token, token.get("access_token"));
        assertEquals("extra", token.get("extra_info"));
    }
}
