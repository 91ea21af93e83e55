package com.dorribex.weixin;

import android.app.Activity;
import android.content.Intent;

import com.dorribex.android.noui.impl.UserLoginPlugin;
import com.kx.jelly.AppHarness;
import com.kx.jelly.stubs.BackendServer.Reply;
import com.kx.jelly.stubs.BackendServer.Route;
import com.kx.jelly.stubs.WeixinRoutes;
import com.kx.jelly.wxapi.WXEntryActivity;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXApiStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WeChat plugin's jobs, from the app's start, with the WeChat and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class WeixinPluginTest {
    private Activity activity;
    private PluginResult2 result;
    /**
     * Keeps only the latest answer. Tests null it before a call, so a missing answer shows up as
     * null.
     */
    private final PluginResultHandler2 handler = r -> result = r;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        AppHarness.settle();
        // the template cache of an earlier test (its class needs the started app)
        AppHarness.set(TemplateManager.class, "instance", null);
        // Empties the queue of started activities, so the first one wechatAnswers reads comes from
        // WeChat, not the start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the start opened is not WeChat's
        }
    }

    private static UserLoginPlugin user() {
        return (UserLoginPlugin) PluginManager.getInstance(null).getPlugin("user");
    }

    private static WeixinPlugin weixin() {
        return (WeixinPlugin) PluginManager.getInstance(null).getPlugin("weixin");
    }

    /** WeChat's answer opens the app's entry activity, as the device would; false when WeChat was not asked. */
    private static boolean wechatAnswers() throws Exception {
        // Settles first so the plugin's request to WeChat has been sent.
        AppHarness.settle();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (answer == null) {
            return false;
        }
        // Any other activity started here fails the test rather than being skipped.
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The entry activity is built with WeChat's intent so it delivers the answer to the
        // plugin. The settle after it lets the result reach the handler.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        AppHarness.settle();
        return true;
    }

    private PluginResult2 socialLogin() throws Exception {
        result = null;
        user().socialLogin(activity, 1, new HashMap<String, Object>(), handler);
        // May still be null: a login that goes through WeChat answers only after wechatAnswers.
        // Callers therefore read the result field afterwards.
        return result;
    }

    @Test
    public void loginThroughTheUserPluginThenTheSavedTokenItsRefreshAndANewAuth() throws Exception {
        user().socialInit(activity, new HashMap<String, Object>());
        socialLogin();
        assertTrue(wechatAnswers());
        assertEquals(String.valueOf(result), ResultStatus.OK, result.getStatus());
        JSONObject login = new JSONObject(result.getMessage());
        assertEquals(6, login.getInt("loginStatus"));
        String userId = login.getString("userID");
        assertEquals(userId, AppContext.getInstance().get("Userid"));
        assertEquals("weixin", AppContext.getInstance().get("platform"));

        // the saved token, then a refreshed one, then WeChat asked again: the same WeChat user
        socialLogin();
        // False means the saved token was used and WeChat was not opened.
        assertFalse(wechatAnswers());
        assertEquals(userId, new JSONObject(result.getMessage()).getString("userID"));
        WeixinRoutes.expireTokens(false);
        socialLogin();
        assertFalse(wechatAnswers());
        assertEquals(userId, new JSONObject(result.getMessage()).getString("userID"));
        WeixinRoutes.expireTokens(true);
        socialLogin();
        assertTrue(wechatAnswers());
        // A fresh WeChat authorization still maps to the same game user.
        assertEquals(userId, new JSONObject(result.getMessage()).getString("userID"));
    }

    @Test
    public void aCancelledOrRefusedLoginReachesTheCaller() throws Exception {
        user().socialInit(activity, new HashMap<String, Object>());
        // Static: every later WeChat login in this test gets this answer until it is set again.
        WXApiStandIn.setLoginAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        socialLogin();
        wechatAnswers();
        assertEquals(ResultStatus.CANCEL, result.getStatus());
        WXApiStandIn.setLoginAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED);
        socialLogin();
        wechatAnswers();
        // A refused authorization is an ERROR with this message, not a CANCEL.
        assertEquals(ResultStatus.ERROR, result.getStatus());
        assertEquals("微信登录失败", result.getMessage());
    }

    @Test
    public void userInfoNeedsALogin() throws Exception {
        weixin().getWXUserInfo(handler);
        AppHarness.settle();
        assertEquals(ResultStatus.ERROR, result.getStatus());
        // Goes through WeChat; its message starts with the msdkLogin request path.
        weixin().getWeixinLoginAccessToken(handler);
        wechatAnswers();
        assertTrue(result.getMessage(), result.getMessage().startsWith("sns/msdkLogin?"));
        weixin().getWXUserInfo(handler);
        AppHarness.settle();
        assertEquals(ResultStatus.OK, result.getStatus());
        assertTrue(result.getMessage().contains("\"nickname\":\"wx_"));
    }

    private PluginResult2 share(Object... data) throws Exception {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Pairs of name and value. An odd count throws on data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            map.put((String) data[i], data[i + 1]);
        }
        result = null;
        weixin().sendWeixinMessage(map, handler);
        // Its return is ignored, because a share that fails before WeChat is opened still sets
        // result.
        wechatAnswers();
        return result;
    }

    private static SendMessageToWX.Req sent() {
        return (SendMessageToWX.Req) WXApiStandIn.getLastRequest();
    }

    @Test
    public void eachShareKindReachesWechatAndReportsOk() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("dorribex/weixin/drawable/dgc_weixin_share_icon.png");
        // Sized by available(), and the assert checks that one read filled the whole array.
        byte[] image = new byte[in.available()];
        assertEquals(image.length, in.read(image));

        assertEquals(ResultStatus.OK, share("msg_type", 1, "share_type", 1, "text", "hi").getStatus());
        assertEquals("hi", ((WXTextObject) sent().message.mediaObject).text);
        // As these asserts show, share_type 1 goes to the timeline and 2 to a chat.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent().scene);
        assertEquals(ResultStatus.OK, share("msg_type", 2, "share_type", 2, "imageBYTE", image).getStatus());
        assertEquals(image.length, ((WXImageObject) sent().message.mediaObject).imageData.length);
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent().scene);
        // A thumbnail is made from the shared image.
        assertTrue(sent().message.thumbData.length > 0);
        String icon = AppContext.getInstance().getConfig("server_url") + "Weixin/share_icon.png";
        assertEquals(ResultStatus.OK, share("msg_type", 3, "share_type", 2, "web_url", "http://a/b", "image_url", icon).getStatus());
        assertEquals("http://a/b", ((WXWebpageObject) sent().message.mediaObject).webpageUrl);
        assertTrue(sent().message.thumbData.length > 0);
        assertEquals(ResultStatus.OK, share("msg_type", 4, "share_type", 1, "desc", "d").getStatus());
        assertEquals("d", ((WXAppExtendObject) sent().message.mediaObject).extInfo);
        assertEquals("分享成功", result.getMessage());
    }

    @Test
    public void aCancelledOrFailedShareAndAShareWithoutContent() throws Exception {
        WXApiStandIn.setShareAnswer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(ResultStatus.CANCEL, share("msg_type", 1, "share_type", 2, "text", "hi").getStatus());
        WXApiStandIn.setShareAnswer(BaseResp.ErrCode.ERR_COMM);
        assertEquals(ResultStatus.ERROR, share("msg_type", 1, "share_type", 2, "text", "hi").getStatus());
        // Set back to OK so the failure below comes from the empty text, not from WeChat's answer.
        WXApiStandIn.setShareAnswer(BaseResp.ErrCode.ERR_OK);
        PluginResult2 empty = share("msg_type", 1, "share_type", 2, "text", "");
        assertEquals(ResultStatus.ERROR, empty.getStatus());
        assertEquals("分享失败", empty.getMessage());
    }

    @Test
    public void templateSharesByTypeAndByTagAndAnUnknownTag() throws Exception {
        weixin().sendWeixinMessage(2, new HashMap<String, Object>(), handler);
        assertTrue(wechatAnswers());
        assertEquals(String.valueOf(result), ResultStatus.OK, result.getStatus());
        assertEquals("Jelly", sent().message.title);
        assertTrue(((WXWebpageObject) sent().message.mediaObject).webpageUrl.contains("/Weixin/share?userId="));
        // the template's icon is kept for the next shares
        assertTrue(new File(AppConfig.STORAGE_PATH + "2_com.kx.jelly_share_icon").length() > 0);

        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("game_player_id", "p7");
        // The tag is given in uppercase, and game_player_id is put into the description.
        weixin().sendWeixinMessage(1, "INVITE", extra, handler);
        assertTrue(wechatAnswers());
        assertEquals(ResultStatus.OK, result.getStatus());
        assertEquals("玩家p7邀请你", sent().message.description);
        assertTrue(((WXWebpageObject) sent().message.mediaObject).webpageUrl.contains("sns_source=wechat"));

        result = null;
        // A null extra map is accepted. The unknown tag fails before WeChat is opened.
        weixin().sendWeixinMessage(1, "no_such_tag", null, handler);
        assertFalse(wechatAnswers());
        assertEquals(ResultStatus.ERROR, result.getStatus());
        assertEquals("分享失败", result.getMessage());
    }

    @Test
    public void anAuthorizedShareOfATemplateWithoutALinkFails() throws Exception {
        String message = "{\"title\":\"Jelly\",\"text\":\"hi\",\"link\":\"\",\"img_url\":\"\",\"share_type\":3}";
        // Serves a template with an empty link. The previous route is kept and put back in
        // finally, even when an assert fails.
        Route config = AppHarness.backend().route("sns/wechat_share_config", call -> new Reply(200,
                "{\"result\":{\"wt_friends\":" + message + ",\"wt_session\":" + message + "}}"));
        try {
            HashMap<String, Object> extra = new HashMap<String, Object>();
            extra.put("is_weixin_authorize", true);
            weixin().sendWeixinMessage(2, extra, handler);
            // WeChat is opened for the authorization; the share then fails for want of a link.
            assertTrue(wechatAnswers());
            assertEquals(String.valueOf(result), ResultStatus.ERROR, result.getStatus());
            // No share request reaches WeChat after the failure.
            assertFalse(wechatAnswers());
        } finally {
            AppHarness.backend().route("sns/wechat_share_config", config);
        }
    }

    @Test
    public void redPacketShareIsCounted() throws Exception {
        weixin().sendWXRedPackageMessage(1, 3, handler);
        assertTrue(wechatAnswers());
        assertEquals(String.valueOf(result), ResultStatus.OK, result.getStatus());
        // The second argument appears as the number of red packets in the description.
        assertEquals("3个红包等你来抢", sent().message.description);
        weixin().getWeixinShareCount(handler);
        AppHarness.settle();
        // The server's share count matches that number.
        assertEquals(3, new JSONObject(result.getMessage()).getJSONObject("result").getInt("count"));
    }

    @Test
    public void aFailedOrUnreadableRedPacketConfigEndsTheLoadingWithAnError() throws Exception {
        // A server error, a result that is an array, and no result at all.
        for (Reply answer : new Reply[]{new Reply(500, "{}"), new Reply(200, "{\"result\":[]}"), new Reply(200, "{}")}) {
            // The loop variable is effectively final, so the lambda can capture it.
            Route config = AppHarness.backend().route("sns/wechat_share_config", call -> answer);
            try {
                result = null;
                weixin().sendWXRedPackageMessage(1, 3, handler);
                assertFalse(wechatAnswers());
                assertEquals(answer.body, ResultStatus.ERROR, result.getStatus());
                // The loading dialog must be closed after each failure. This expects a dialog to
                // have been shown; a null getLatestDialog throws.
                assertFalse(answer.body, ShadowDialog.getLatestDialog().isShowing());
            } finally {
                // Restored each round, so the next replacement's returned route is the original
                // one again.
                AppHarness.backend().route("sns/wechat_share_config", config);
            }
        }
    }

    @Test
    public void oldTemplateShareFromTheDialog() throws Exception {
        assertTrue(shareFromDialog("分享到朋友圈"));
        assertEquals(ResultStatus.OK, result.getStatus());
        assertEquals("一起来玩吧", sent().message.description);
        // a second share within two days takes the kept template
        assertTrue(shareFromDialog("分享到朋友圈"));
        assertEquals(ResultStatus.OK, result.getStatus());
    }

    /** The old template share: the dialog's button for BUTTON is tapped; true if WeChat was asked. */
    private boolean shareFromDialog(String button) throws Exception {
        result = null;
        weixin().sendWeixinMessage(handler);
        AppHarness.settle();
        assertTrue(com.kx.jelly.stubs.StartRunner.tap(activity, button));
        return wechatAnswers();
    }

    @Test
    public void oldTemplateShareWhenTheServerFails() throws Exception {
        Route template = AppHarness.backend().route("get_weixin_template", call -> new Reply(500, "{}"));
        try {
            // With the template request failing, a share to a friend ends in ERROR before WeChat
            // is opened.
            assertFalse(shareFromDialog("分享给微信好友"));
            assertEquals(ResultStatus.ERROR, result.getStatus());
            // the timeline share takes the app's own template: its name
            assertTrue(shareFromDialog("分享到朋友圈"));
            assertEquals(ResultStatus.OK, result.getStatus());
            assertEquals("Jelly", sent().message.description);
        } finally {
            AppHarness.backend().route("get_weixin_template", template);
        }
    }

    @Test
    public void withoutWechatLoginAndShareAskForIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
        // Removing the package is what makes both checks false.
        assertFalse(weixin().isWXAppInstalled());
        assertFalse(weixin().isWeixinTimelineSupported());
        user().socialInit(activity, new HashMap<String, Object>());
        socialLogin();
        // Settles so the login's failure has reached the handler.
        AppHarness.settle();
        assertEquals(ResultStatus.ERROR, result.getStatus());
        assertEquals("请先安装微信客户端", result.getMessage());
        assertEquals(ResultStatus.ERROR, share("msg_type", 1, "share_type", 2, "text", "hi").getStatus());
        assertEquals("请先安装微信客户端", result.getMessage());
    }
}
