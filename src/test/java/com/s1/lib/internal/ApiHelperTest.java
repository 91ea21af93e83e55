package com.s1.lib.internal;

import android.os.Looper;

import com.kx.jelly.AppHarness;
import com.kx.jelly.stubs.BackendServer.Reply;
import com.kx.jelly.stubs.BackendServer.Route;
import com.s1.lib.http.HttpResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Server requests and the OAuth login, as the plugins call them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {

    /** The reply of account/getUdidByToken. */
    public static class Player {
        String player_id;
    }

    /** Every answer a listener got, and whether it came on the main thread. */
    static class Recorder implements ResponseListener, OAuthMachine.AuthListener {
        /**
         * Synchronized because answers may be recorded on a worker thread while await reads the
         * list on the test thread.
         */
        final List<Object> answers = Collections.synchronizedList(new ArrayList<Object>());
        /**
         * Starts true and is only ever ANDed, so one answer off the main thread leaves it false
         * for the rest of the test.
         */
        boolean onMain = true;

        public void onSuccess(Object result) {
            record(result);
        }

        public void onFail(ServerError error) {
            record(error);
        }

        public void onAccessToken(String token, String secret) {
            record(new String[]{token, secret});
        }

        public void onError(ServerError error) {
            record(error);
        }

        private void record(Object answer) {
            onMain &= Looper.myLooper() == Looper.getMainLooper();
            answers.add(answer);
        }

        /** The one answer, once it came; a second one fails the test. */
        Object await() throws InterruptedException {
            // Up to 200 rounds of 25 ms, about 5 s. Each round first runs what was posted to the
            // main looper, since answers delivered there would otherwise never run.
            for (int i = 0; i < 200 && answers.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            // Settled once more before counting, so a second answer that follows the first makes
            // the size check fail instead of going unseen.
            AppHarness.settle();
            assertEquals(1, answers.size());
            return answers.get(0);
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        // as Whale.initialize does with the app's key and secret
        AppContext appContext = AppContext.getInstance(RuntimeEnvironment.getApplication());
        appContext.put("consumer_key", "jelly_app_key");
        appContext.put("consumer_secret", "jelly_app_secret");
    }

    /** Runs the login machine of the kind as the user plugin does; its one answer. */
    private static Object loginAnswer(int kind, String... extras) throws InterruptedException {
        OAuthMachine machine = OAuthFactory.create(RuntimeEnvironment.getApplication(), kind);
        // Extras are name, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            machine.addExtraParameter(extras[i], extras[i + 1]);
        }
        Recorder recorder = new Recorder();
        machine.setCallback(recorder);
        machine.start();
        return recorder.await();
    }

    private static String[] login(int kind, String... extras) throws InterruptedException {
        Object answer = loginAnswer(kind, extras);
        // The answer's text is the failure message, so a ServerError shows what the login was
        // refused with.
        assertTrue(String.valueOf(answer), answer instanceof String[]);
        return (String[]) answer;
    }

    /**
     * Element 0 is the access token and element 1 the secret, in the order onAccessToken gives
     * them.
     */
    private static void useToken(String[] token) {
        AppContext.getInstance().put("access_token", token[0]);
        AppContext.getInstance().put("token_secret", token[1]);
    }

    /** The guest login's token signs later requests: the backend knows its player. */
    @Test
    public void guestLoginTokenSignsRequestsParsedOnTheMainThread() throws Exception {
        useToken(login(4));
        Recorder recorder = new Recorder();
        ApiHelper.request("GET", "account/getUdidByToken", null, 257, Player.class, recorder);
        Player player = (Player) recorder.await();
        assertTrue(player.player_id, player.player_id.matches("\\d+"));
        assertTrue(recorder.onMain);

        recorder = new Recorder();
        // With no class to parse into, the answer is the reply body as text.
        ApiHelper.requestWithTimeout("GET", "account/getUdidByToken", null, 257, null, 15000, recorder);
        assertEquals("{\"result\":{\"player_id\":\"" + player.player_id + "\"}}", recorder.await());
    }

    @Test
    public void failedRequestsReachOnFailWithAServerError() throws Exception {
        Recorder recorder = new Recorder();
        ApiHelper.request("GET", "no/such/path", null, 257, recorder);
        ServerError error = (ServerError) recorder.await();
        assertEquals(404, error.err_code);
        assertTrue(error.err_detail.contains("no such path"));
        assertTrue(recorder.onMain);

        // a 200 reply that is not the asked class's JSON
        recorder = new Recorder();
        // The reply is 200 but is not Player JSON. assertSame shows the parser hands back its
        // shared DATA_ALT instance, not a new error.
        ApiHelper.request("POST", "oauth/request_token", null, 1, Player.class, recorder);
        assertSame(ResponseParser.DATA_ALT, recorder.await());
    }

    @Test
    public void requestBuilderSendsSignedOnTheCallingThread() throws Exception {
        useToken(login(16, "phone", "13800000000", "code", "1234"));
        ApiHelper.RequestBuilder builder = new ApiHelper.RequestBuilder();
        builder.setPath("account/getUdidByToken");
        builder.setFlags(257);
        // execute runs on the calling thread and returns the response itself; no listener is
        // involved.
        Player player = (Player) new ResponseParser(builder.build().execute(ApiHelper.getClient())).parse(Player.class);
        assertTrue(player.player_id, player.player_id.matches("\\d+"));

        // The path is cleared so the builder uses the URL. Nothing listens on port 1, so the
        // parser yields its NETWORK constant.
        builder.setPath(null);
        builder.setUrl("http://127.0.0.1:1/closed");
        HttpResponse response = builder.build().execute(ApiHelper.getClient());
        assertSame(ResponseParser.NETWORK, new ResponseParser(response).parse());
    }

    @Test
    public void loginErrorsAreReportedOnceThroughOnError() throws Exception {
        // The right password logs in first, so the 401 below comes from the password alone.
        login(0, "login_name", "core_tester", "login_password", "secret1");
        ServerError refused = (ServerError) loginAnswer(0, "login_name", "core_tester", "login_password", "wrong");
        assertEquals(401, refused.err_code);
        assertTrue(refused.err_detail.contains("40103"));

        // the app-token machine without an open_id is refused in its own authorize step
        assertEquals(401, ((ServerError) loginAnswer(15, "app_key", "k", "access_token", "t")).err_code);

        // a 200 reply without the tokens
        Route original = AppHarness.backend().route("oauth/request_token", call -> new Reply(200, "{}"));
        // route returns the handler it replaced, and finally puts it back so later logins get the
        // normal reply.
        try {
            // With no tokens in the reply, the error detail is the reply body itself.
            assertEquals("{}", ((ServerError) loginAnswer(4)).err_detail);
        } finally {
            AppHarness.backend().route("oauth/request_token", original);
        }
    }

    @Test
    public void uploadPostsTheDataAsAFile() throws Exception {
        useToken(login(4));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyname", "slot1");
        Recorder recorder = new Recorder();
        // "level=3" is 7 bytes in UTF-8, hence size 7 in the reply.
        ApiHelper.upload("level=3".getBytes("UTF-8"), "players/upload_game_archive", 257, params, recorder);
        assertEquals("{\"result\":{\"keyname\":\"slot1\",\"size\":7}}", recorder.await());
    }
}
