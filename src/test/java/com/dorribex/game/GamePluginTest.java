package com.dorribex.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.dorribex.game.impl.ui.AboutActivity;
import com.dorribex.game.impl.ui.FeedbackActivity;
import com.dorribex.game.impl.ui.GuideActivity;
import com.dorribex.game.impl.ui.SplashActivity;
import com.ixlavik.single.pack.Whale;
import com.kx.jelly.AppHarness;
import com.kx.jelly.stubs.BackendServer.Reply;
import com.kx.jelly.stubs.BackendServer.Route;
import com.kx.jelly.stubs.GameRoutes;
import com.kx.jelly.stubs.StartRunner;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.OAuthFactory;
import com.s1.lib.internal.OAuthMachine;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.OnPauseListener;
import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "normal" game plugin's jobs, from the app's start as the device runs it. */
@RunWith(RobolectricTestRunner.class)
public class GamePluginTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
    }

    private static ActivityController<SkynetBaseUnityActivity> start() throws Exception {
        // setup() runs create, start and resume; settle lets the app's start finish.
        ActivityController<SkynetBaseUnityActivity> controller = Robolectric.buildActivity(SkynetBaseUnityActivity.class).setup();
        AppHarness.settle();
        return controller;
    }

    /** The plugin as Whale gets it. */
    private static GameInterface game() {
        // The (Context) cast picks the getInstance(Context) overload for the null.
        return (GameInterface) PluginManager.getInstance((Context) null).getPlugin("normal");
    }

    /**
     * Builds the activity the app last asked to start, from its own intent, so its views can be
     * checked. An unknown class fails the test.
     */
    private static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first in layout order, so get(0) is the first matching view on screen.
     */
    private static List<View> views(View view, Class<?> type, List<View> into) {
        if (type.isInstance(view)) {
            into.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), type, into);
        }
        return into;
    }

    private static String dialogMessage() {
        // android.R.id.message is the text view holding an AlertDialog's message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void exitFallsBackToTheGameDialogWhenThePaySdkFails() throws Exception {
        SkynetBaseUnityActivity activity = start().get();
        // With the pay plugin gone, exit falls back to the game's own dialog.
        Results.removePlugin("pay");

        activity.showExit("x");
        AppHarness.settle();
        assertEquals("Quit the game?", dialogMessage());
        assertTrue(StartRunner.tap(activity, "Cancel"));
        AppHarness.settle();
        // Cancel keeps the activity running.
        assertFalse(activity.isFinishing());

        activity.showExit("x");
        AppHarness.settle();
        assertTrue(StartRunner.tap(activity, "OK"));
        try {
            AppHarness.settle();
        } catch (NullPointerException dlogPluginNotInTheAppYet) {
            // Whale sends the "dlog" plugin its exit event after the game has been told.
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackPageSubmitsOnlyTypedText() throws Exception {
        start();
        game().showFeedbackPage();
        Activity page = next();
        assertTrue(page instanceof FeedbackActivity);
        View submit = page.findViewById(810);
        // In layout order the contact field is at 0 and the description at 1.
        List<View> fields = views(page.getWindow().getDecorView(), EditText.class, new ArrayList<View>());
        assertFalse(submit.isEnabled());
        ((EditText) fields.get(1)).setText("  ");
        assertFalse(submit.isEnabled());
        ((EditText) fields.get(1)).setText("The level 3 boss does not move");
        assertTrue(submit.isEnabled());
        ((EditText) fields.get(0)).setText("qq 12345");

        // The size taken before submitting, so the new entry is at index sent whatever earlier
        // tests left.
        int sent = GameRoutes.FEEDBACK.size();
        submit.performClick();
        AppHarness.settle();
        Map<String, String> feedback = GameRoutes.FEEDBACK.get(sent);
        assertEquals("The level 3 boss does not move", feedback.get("desc"));
        assertEquals("qq 12345", feedback.get("email"));
        assertTrue(page.isFinishing());
        assertEquals("Feedback sent, thank you!", ShadowToast.getTextOfLatestToast());

        // the plugin's own call: empty text is refused before any request
        Results results = new Results();
        // Empty text is refused before any request is made.
        game().postFeedback("", "", results);
        assertEquals("empty feedback content", results.await().getMessage());
        game().postFeedback("", "more coins please", results);
        assertEquals(PluginResult2.ResultStatus.OK, results.await().getStatus());
        assertEquals("more coins please", GameRoutes.FEEDBACK.get(sent + 1).get("desc"));
    }

    @Test
    public void savedGameComesBackByteForByte() throws Exception {
        start();
        // the user plugin's guest login, as it leaves the app
        final Object[] token = new Object[1];
        OAuthMachine machine = OAuthFactory.create(RuntimeEnvironment.getApplication(), 4);
        machine.setCallback(new OAuthMachine.AuthListener() {
            public void onAccessToken(String access, String secret) {
                token[0] = new String[]{access, secret};
            }

            public void onError(ServerError error) {
                token[0] = error;
            }
        });
        machine.start();
        AppHarness.settle();
        // If onError ran, token[0] is a ServerError and the String[] cast fails the test here.
        AppContext.getInstance().put("access_token", ((String[]) token[0])[0]);
        AppContext.getInstance().put("token_secret", ((String[]) token[0])[1]);

        // signed out (as the user plugin leaves it after a failed login): refused, not left waiting
        AppContext.getInstance().put("IsAuthorized", false);
        // Covers zero, high bytes, CR LF and "--", so any change to the data on its way shows in
        // assertArrayEquals.
        byte[] data = {0, 1, 2, (byte) 0x80, (byte) 0xff, 'h', 'i', '\r', '\n', '-', '-'};
        Results results = new Results();
        game().saveGameData("slot1", data, results);
        assertEquals("not authorized", results.await().getMessage());

        AppContext.getInstance().put("IsAuthorized", true);
        game().saveGameData("slot1", data, results);
        assertEquals(PluginResult2.ResultStatus.OK, results.await().getStatus());
        game().downloadGameData("slot1", results);
        assertArrayEquals(data, (byte[]) results.await().getData());

        // nothing saved under the key: an empty archive
        game().downloadGameData("slot2", results);
        // A key with nothing saved gives an empty array, not an error.
        assertArrayEquals(new byte[0], (byte[]) results.await().getData());
        game().saveGameData("slot1", new byte[0], results);
        // Empty data is refused before any request.
        assertEquals("empty params", results.await().getMessage());
        game().downloadGameData("", results);
        assertEquals("empty key", results.await().getMessage());

        // the archive's URL given, but its download fails
        Route archive = AppHarness.backend().route("players/game_archive", call -> new Reply(404, "{}"));
        try {
            game().downloadGameData("slot1", results);
            // A failed download gives false as the data, not an empty array.
            assertEquals(false, results.await().getData());
        } finally {
            AppHarness.backend().route("players/game_archive", archive);
        }
    }

    @Test
    public void splashShowsTheLogoThenStartsTheGameActivity() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHarness.settle();
        ImageView logo = (ImageView) ((ViewAnimator) views(splash.getWindow().getDecorView(), ViewAnimator.class,
                new ArrayList<View>()).get(0)).getChildAt(0);
        assertNotNull(logo.getBackground());
        assertFalse(splash.isFinishing());

        // 1500 ms of idle main looper covers the logo and the start of the game activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent game = shadowOf(splash).getNextStartedActivity();
        assertEquals(SkynetBaseUnityActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aboutGuideAndOperatorAnswers() throws Exception {
        start();
        GameInterface game = game();
        game.showAboutPage();
        Activity about = next();
        assertTrue(about instanceof AboutActivity);
        assertEquals("About", ((TextView) views(about.getWindow().getDecorView(), TextView.class, new ArrayList<View>()).get(0)).getText());
        game.showGuidePage();
        Activity guide = next();
        assertTrue(guide instanceof GuideActivity);
        assertEquals("Tap the screen to start, press back to pause or quit.",
                ((TextView) views(guide.getWindow().getDecorView(), TextView.class, new ArrayList<View>()).get(1)).getText());
        assertEquals("Feedback", ((Plugin) game).getString("feed_title"));

        // no operator edition: no more games, sound on
        assertFalse(game.isMoreGameEnabled());
        assertFalse(game.isOperaterVersion());
        assertTrue(game.isSoundEnabled());
        game.showMoreGames();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // China Mobile's edition (without its billing SDK in the app)
        AppContext.getInstance().put("pay", "CM");
        assertTrue(game.isMoreGameEnabled());
        assertTrue(game.isOperaterVersion());
        assertTrue(game.isSoundEnabled());
        game.showMoreGames();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://g.10086.cn/a/?utm=pl3", browser.getDataString());
        AppContext.getInstance().put("pay", "cu");
        assertFalse(game.isMoreGameEnabled());
        assertTrue(game.isOperaterVersion());
    }

    /** A plugin of the table that follows the game's activity. */
    public static class Follower extends Plugin implements OnResumeListener, OnPauseListener {
        static final List<String> calls = new ArrayList<String>();

        @Override
        protected void onInitialize(Context context) {
        }

        @Override
        public void onResume(Activity activity) {
            calls.add("resume " + activity.getClass().getSimpleName());
        }

        @Override
        public void onPause(Activity activity) {
            calls.add("pause " + activity.getClass().getSimpleName());
        }
    }

    @Test
    public void pauseAndResumeReachTheListeners() throws Exception {
        ActivityController<SkynetBaseUnityActivity> controller = start();
        // Added after the start, and calls are cleared after adding, so only the pause and resume
        // below are recorded.
        Results.addPlugin("follower", Follower.class);
        Follower.calls.clear();
        if (!Whale.sApiHandler.getLooper().getThread().isAlive()) {
            // its guest login died without the user plugin (not in this part of the app)
            Whale.sApiHandler = null;
        }
        controller.pause();
        AppHarness.settle();
        controller.resume();
        AppHarness.settle();
        List<String> expected = new ArrayList<String>();
        expected.add("pause SkynetBaseUnityActivity");
        expected.add("resume SkynetBaseUnityActivity");
        // Exactly these two calls, in this order.
        assertEquals(expected, Follower.calls);
    }
}
