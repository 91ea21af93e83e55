package com.dorribex.android.noui;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorribex.android.noui.impl.UserCredentialStore;
import com.dorribex.android.noui.impl.UserLoginPlugin;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.single.pack.Whale;
import com.kx.jelly.AppHarness;
import com.kx.jelly.stubs.BackendServer.Reply;
import com.kx.jelly.stubs.BackendServer.Route;
import com.kx.jelly.stubs.StartRunner;
import com.kx.jelly.stubs.UserRoutes;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The "user" plugin's jobs, from the start of the app, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Only the reset runs here. Each test calls start() itself, so it can change routes or
        // stored tokens before the app starts.
        AppHarness.reset();
    }

    /** Starts the app (init, then its guest login) as the start command does. */
    private void start() throws Exception {
        // The activity's setup runs init and then the guest login; settle lets both finish.
        activity = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup().get();
        AppHarness.settle();
    }

    private static UserLoginPlugin user() {
        return (UserLoginPlugin) PluginManager.getInstance(null).getPlugin("user");
    }

    /** Posts the action with the params (name, value, ...); the result it ends with. */
    private static PluginResult2 post(String action, Object... params) throws Exception {
        // params alternate name and value. An odd count throws ArrayIndexOutOfBoundsException on
        // params[i + 1], and a name that is not a String throws ClassCastException.
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < params.length; i += 2) {
            map.put((String) params[i], params[i + 1]);
        }
        // A one-element array, so the anonymous handler can hand its result out; it stays null if
        // no answer came before settle returned.
        final PluginResult2[] result = new PluginResult2[1];
        user().post(action, map, new PluginResultHandler2() {
            @Override
            public void onHandlePluginResult(PluginResult2 r) {
                result[0] = r;
            }
        });
        AppHarness.settle();
        // Returns null when the handler was never called.
        return result[0];
    }

    private static JSONObject ok(PluginResult2 result) throws Exception {
        // With a null result the message reads "null", and getStatus() then throws
        // NullPointerException.
        assertEquals(String.valueOf(result), PluginResult2.ResultStatus.OK, result.getStatus());
        // A null message gives null rather than a JSON parse error.
        return result.getMessage() == null ? null : new JSONObject(result.getMessage());
    }

    /** Counts the requests to the path. */
    private static AtomicInteger count(String path) throws Exception {
        final AtomicInteger count = new AtomicInteger();
        // route() returns the route it replaces. It is kept in an array because the lambda is
        // built before that return value exists.
        final Route[] original = new Route[1];
        original[0] = AppHarness.backend().route(path, call -> {
            count.incrementAndGet();
            // Every request is passed on to the previous route, so the backend answers as before
            // and is only counted.
            return original[0].answer(call);
        });
        return count;
    }

    private static List<ShadowLog.LogItem> activityLog() {
        return ShadowLog.getLogsForTag("jump");
    }

    @Test
    public void guestLoginAfterInitReachesTheOpenIdAndASecondStartReusesItsToken() throws Exception {
        // The counters are installed before start(), so the start's own requests are counted.
        AtomicInteger newTokens = count("oauth/request_token");
        AtomicInteger openIds = count("account/openid_sessionid");
        start();
        UserLoginPlugin user = user();
        assertTrue(user.isAuthorized());
        // One openid_sessionid request per start.
        assertEquals(1, openIds.get());
        String userId = (String) AppContext.getInstance().get("Userid");
        assertEquals(userId, ((UserLoginPlugin.User) user.getSkynetUser().getData()).userID);
        assertTrue(((String) AppContext.getInstance().get("GameUid")).matches("\\d+"));
        // the user info that the other plugins read, and the pay plugin told of the login
        assertEquals(1, user.getExtendValue("GRADE_ID"));
        assertEquals("1", user.getExtendValue("PLAYER_PAYMENT_GROUP"));
        assertEquals(32, ((String) user.getExtendValue("OPEN_ID")).length());
        assertFalse(user.getPrivacyInfo().has_password);
        assertEquals(userId, IxlavikCache.get().getAccount().userId);
        String token = new UserCredentialStore(activity).getToken();

        // After the reset the second start still finds the stored token. newTokens stays at 1,
        // openIds reaches 2, and the token is unchanged.
        AppHarness.reset();
        start();
        assertTrue(user().isAuthorized());
        assertEquals(1, newTokens.get());
        assertEquals(2, openIds.get());
        assertEquals(userId, AppContext.getInstance().get("Userid"));
        assertEquals(token, new UserCredentialStore(activity).getToken());
    }

    @Test
    public void nameAndPasswordLoginAndAWrongPasswordIsRefused() throws Exception {
        start();
        // Name and password login is type 2 and reports loginStatus 2; register reports 3 and
        // phone login 4.
        JSONObject login = ok(post("login", "type", 2, "username", "ann", "password", "pw1"));
        assertEquals("ann", login.getString("username"));
        assertEquals(2, login.getInt("loginStatus"));
        assertTrue(user().getAccountList().contains("ann"));

        PluginResult2 refused = post("login", "type", 2, "username", "ann", "password", "pw2");
        assertEquals(PluginResult2.ResultStatus.ERROR, refused.getStatus());
        assertTrue(refused.getMessage(), refused.getMessage().contains("login refused"));
    }

    @Test
    public void registerLogsTheNewAccountInOnce() throws Exception {
        start();
        JSONObject login = ok(post("register", "username", "bea", "password", "pw", "type", "1"));
        assertEquals("bea", login.getString("username"));
        assertEquals(3, login.getInt("loginStatus"));
        // Registering the same name a second time is refused.
        assertEquals(PluginResult2.ResultStatus.ERROR, post("register", "username", "bea", "password", "pw", "type", "1").getStatus());
        assertEquals("bea", ok(post("login", "type", 2, "username", "bea", "password", "pw")).getString("username"));
    }

    @Test
    public void phoneLoginWithTheCodeSentToItAndTheCaptcha() throws Exception {
        start();
        ok(post("getCode", "phone", "13900000001", "type", "login"));
        JSONObject login = ok(post("loginbyphone", "phone", "13900000001", "code", UserRoutes.codeSentTo("13900000001")));
        assertEquals(4, login.getInt("loginStatus"));
        assertEquals("13900000001", user().getExtendValue("PLAYER_PHONE_NUMBER"));

        final PluginResult2[] captcha = new PluginResult2[1];
        user().getVerifyCode(new PluginResultHandler2() {
            @Override
            public void onHandlePluginResult(PluginResult2 r) {
                captcha[0] = r;
            }
        });
        AppHarness.settle();
        assertTrue(ok(captcha[0]).getJSONObject("result").getString("code").matches("\\d{4}"));
    }

    @Test
    public void bindRealNameProfileAndOtherCallsOfTheLoggedInPlayer() throws Exception {
        start();
        ok(post("bindphone", "mobile", "13900000002"));
        ok(post("realnameauth", "real_name", "Li", "id_card", "110101199003074514"));
        ok(post("binduserinfo", "bind_type", "qq"));
        assertEquals("13900000002", user().getAccount().player.phone);
        assertEquals(1, user().getAccount().player.is_auth);
        assertEquals("qq", user().getAccount().player.bind_type);
        // bindphone without a mobile is refused.
        assertEquals(PluginResult2.ResultStatus.ERROR, post("bindphone").getStatus());

        final PluginResult2[] grade = new PluginResult2[1];
        user().get("game/v2/get_player_grade", new HashMap<String, Object>(), new PluginResultHandler2() {
            @Override
            public void onHandlePluginResult(PluginResult2 r) {
                grade[0] = r;
            }
        });
        AppHarness.settle();
        assertEquals(1, ok(grade[0]).getJSONObject("result").getInt("gradeId"));
    }

    /** Whale.login, switchAccount and logout, as the game calls them, reach the activity's listener. */
    @Test
    public void loginSwitchAndLogoutFromTheGameReachTheActivity() throws Exception {
        start();
        String guest = (String) AppContext.getInstance().get("Username");
        Whale.login(activity);
        AppHarness.settle();
        // The last "jump" log line is what the activity's listener heard.
        assertEquals("login success: " + guest, activityLog().get(activityLog().size() - 1).msg);

        ok(post("login", "type", 2, "username", "cid", "password", "pw"));
        // Type 3 with no further params is refused.
        assertEquals(PluginResult2.ResultStatus.ERROR, post("login", "type", 3).getStatus());
        // Both the guest and "cid" have logged in by now, so the switch list offers both and
        // tapping a name logs in as it.
        for (String name : new String[]{guest, "cid"}) {
            Whale.switchAccount(activity, null);
            AppHarness.settle();
            assertTrue(StartRunner.tap(activity, name));
            AppHarness.settle();
            assertEquals("login success: " + name, activityLog().get(activityLog().size() - 1).msg);
            assertEquals(name, AppContext.getInstance().get("Username"));
        }

        // The token is kept before logout and put back afterwards. The refused bindphone then
        // shows the token itself no longer works, not only that it was cleared.
        String token = AppContext.getInstance().getToken();
        Whale.logout(activity);
        AppHarness.settle();
        assertEquals("logged out", activityLog().get(activityLog().size() - 1).msg);
        assertEquals(null, new UserCredentialStore(activity).getLastUid());
        AppContext.getInstance().put("access_token", token);
        assertEquals(PluginResult2.ResultStatus.ERROR, post("bindphone", "mobile", "13900000003").getStatus());
    }

    /** A background login that fails is tried again when the network comes back. */
    @Test
    public void networkComingBackRetriesTheFailedLogin() throws Exception {
        start();
        // route() returns the working route, which is put back after the failed login so the later
        // retry can succeed.
        Route original = AppHarness.backend().route("account/verify_credentials", call -> new Reply(502, "bad gateway"));
        Whale.login(activity);
        AppHarness.settle();
        AppHarness.backend().route("account/verify_credentials", original);
        assertTrue(activityLog().get(activityLog().size() - 1).msg.startsWith("login failed"));
        assertFalse(user().isAuthorized());

        // The connectivity broadcast carries a CONNECTED Wi-Fi NetworkInfo under the "networkInfo"
        // extra.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", connected));
            AppHarness.settle();
        }
        assertTrue(user().isAuthorized());
        assertTrue(activityLog().get(activityLog().size() - 1).msg.startsWith("login success"));
    }

    /** A reply to the credentials check that is no account (a Wi-Fi sign-in page) fails the login. */
    @Test
    public void aReplyThatIsNoAccountFailsTheLogin() throws Exception {
        start();
        // A 200 status alone does not log in; the body must be an account.
        Route original = AppHarness.backend().route("account/verify_credentials", call -> new Reply(200, "<html>sign in</html>"));
        Whale.login(activity);
        AppHarness.settle();
        AppHarness.backend().route("account/verify_credentials", original);
        assertTrue(activityLog().get(activityLog().size() - 1).msg.startsWith("login failed"));
        assertFalse(user().isAuthorized());
    }

    /** A stored token the backend no longer knows is replaced by a new one; a given token logs in. */
    @Test
    public void anExpiredTokenFallsBackToANewLoginAndATokenLogsIn() throws Exception {
        // Saved on the application before start, so the start's login finds this token, which the
        // backend does not know.
        new UserCredentialStore(RuntimeEnvironment.getApplication()).saveToken("expired", "expired");
        start();
        assertTrue(user().isAuthorized());
        UserCredentialStore store = new UserCredentialStore(activity);
        assertNotEquals("expired", store.getToken());

        final PluginResult2[] result = new PluginResult2[1];
        // The token and secret that replaced "expired" log in and give the current Userid.
        user().requestUserInfo(store.getToken(), store.getSecret(), new PluginResultHandler2() {
            @Override
            public void onHandlePluginResult(PluginResult2 r) {
                result[0] = r;
            }
        });
        AppHarness.settle();
        assertEquals(AppContext.getInstance().get("Userid"), ok(result[0]).getString("userID"));
    }
}
