package com.kx.jelly.stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.single.pack.Whale;
import com.ld.sdklib.SkynetBaseUnityActivity;
import com.s1.lib.internal.ApiHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: does the host's part and no more. Under Robolectric (the Android host) it
 * starts the app (its Application, then SkynetBaseUnityActivity through create, start and resume)
 * and the backend stand-in, then reads lines from standard input, each one what Unity or the
 * player does:
 * <ul>
 * <li>a public method of the activity with its string argument, for example
 * "purchaseProduct com.g2.icebubble.1yuan", "showExit x", "isMusicEnable", "login";</li>
 * <li>"tap TEXT": a tap on the button or view with that text, in the dialog on screen or else the
 * activity;</li>
 * <li>"type TEXT": text typed into the focused field (or the first field) on screen.</li>
 * <li>"box POSITION", "activity ID", "js JSON": the game's activities (see ActivityCommands).</li>
 * </ul>
 * With the argument "--storage-denied" the device has not granted the app storage access.
 * It runs the loopers after each line and prints each UnitySendMessage, each return value, and the
 * texts of each dialog, toast and activity that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    private final Deque<Activity> activities = new ArrayDeque<Activity>();
    private Activity current;
    private Dialog shownDialog;
    private int toastCount;
    private boolean finishedReported;

    public static void main(String[] args) {
        // A system property, since the run itself happens in Robolectric's class loader.
        if (java.util.Arrays.asList(args).contains("--storage-denied")) {
            System.setProperty("storage", "denied");
        }
        Result result = JUnitCore.runClasses(StartRunner.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installWechatApp();
        if ("denied".equals(System.getProperty("storage"))) {
            denyRequestedPermissions();
        }
        InputStream config = RuntimeEnvironment.getApplication().getAssets().open("whale/config");
        String serverUrl = new JSONObject(new Scanner(config, "UTF-8").useDelimiter("\\A").next()).getString("server_url");
        BackendServer backend = new BackendServer(BackendServer.portOf(serverUrl));
        backend.start();
        try {
            ActivityController<SkynetBaseUnityActivity> controller = Robolectric.buildActivity(SkynetBaseUnityActivity.class);
            current = controller.setup().get();
            settle(this::report);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    perform(line);
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                settle(this::report);
            }
        } finally {
            backend.stop();
        }
    }

    private void perform(String line) throws Exception {
        String[] parts = line.split(" ", 2);
        String argument = parts.length > 1 ? parts[1] : null;
        if (parts[0].equals("tap")) {
            if (!tap(current, argument)) {
                System.out.println("nothing on screen reads \"" + argument + "\"");
            }
            return;
        }
        if (parts[0].equals("type")) {
            View focused = root(current).findFocus();
            EditText field = focused instanceof EditText ? (EditText) focused : find(root(current), null, EditText.class);
            if (field == null) {
                System.out.println("no text field on screen");
            } else {
                field.setText(argument);
            }
            return;
        }
        if (ActivityCommands.perform(current, parts[0], argument)) {
            return;
        }
        Method method = argument == null ? findMethod(parts[0]) : findMethod(parts[0], String.class);
        method.setAccessible(true);
        Object result = argument == null ? method.invoke(current) : method.invoke(current, argument);
        if (method.getReturnType() != void.class) {
            System.out.println("= " + result);
        }
    }

    private Method findMethod(String name, Class<?>... types) throws NoSuchMethodException {
        for (Class<?> c = current.getClass(); c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static View root(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    /** The first view of the type, with that text when a text is given. */
    public static <T extends View> T find(View view, String text, Class<T> type) {
        if (type.isInstance(view) && view.isShown()
                && (text == null || view instanceof TextView && text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), into);
            }
        }
    }

    /**
     * Runs the main looper and waits for the background work (the API thread, HTTP replies) until
     * all is quiet for a while; the step runs after each pass.
     */
    public static void settle(Runnable step) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 600) {
            ThreadPoolExecutor requests = (ThreadPoolExecutor) ApiHelper.getExecutor();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || requests.getActiveCount() > 0
                    || !requests.getQueue().isEmpty() || HttpManager.getClient().dispatcher().runningCallsCount() > 0;
            shadowOf(Looper.getMainLooper()).idle();
            if (Whale.sApiHandler != null && Whale.sApiHandler.getLooper().getThread().isAlive()) {
                try {
                    shadowOf(Whale.sApiHandler.getLooper()).idle();
                } catch (IllegalStateException e) {
                    // the thread died of an uncaught exception, which it has printed
                }
            }
            if (busy) {
                quietSince = System.currentTimeMillis();
            }
            if (step != null) {
                step.run();
            }
            Thread.sleep(50);
        }
    }

    /**
     * Withdraws the manifest's storage and phone permissions, as on a device that has not granted
     * them yet. (Robolectric grants every requested permission, so they are taken off the list.)
     */
    public static void denyRequestedPermissions() {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        List<String> kept = new ArrayList<String>();
        for (String permission : info.requestedPermissions) {
            if (!permission.endsWith("_EXTERNAL_STORAGE") && !permission.endsWith("READ_PHONE_STATE")) {
                kept.add(permission);
            }
        }
        info.requestedPermissions = kept.toArray(new String[0]);
    }

    /** The device has the WeChat app (the WeChat stand-in answers for it). */
    public static void installWechatApp() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Taps the view with that text in the dialog on screen, or else in the activity. */
    public static boolean tap(Activity activity, String text) {
        View view = find(root(activity), text, View.class);
        if (view == null) {
            return false;
        }
        view.performClick();
        return true;
    }

    private void report() {
        ActivityCommands.report();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            List<String> lines = new ArrayList<String>();
            texts(dialog.getWindow().getDecorView(), lines);
            System.out.println("[dialog] " + String.join(" | ", lines));
        }
        if (ShadowToast.shownToastCount() > toastCount) {
            toastCount = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            open(started);
        }
        if (current.isFinishing() && !activities.isEmpty()) {
            System.out.println("[finished] " + current.getClass().getSimpleName());
            current = activities.pop();
        } else if (current.isFinishing() && activities.isEmpty() && !finishedReported) {
            System.out.println("[finished] " + current.getClass().getSimpleName());
            finishedReported = true;
        }
    }

    /** An activity of the app is started and shown; any other intent is only printed. */
    private void open(Intent intent) {
        Class<?> type = null;
        try {
            if (intent.getComponent() != null) {
                type = Class.forName(intent.getComponent().getClassName());
            }
        } catch (ClassNotFoundException e) {
            // not one of the app's activities
        }
        if (type == null || !Activity.class.isAssignableFrom(type)) {
            System.out.println("[activity] " + intent);
            return;
        }
        activities.push(current);
        current = (Activity) Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        List<String> lines = new ArrayList<String>();
        texts(current.getWindow().getDecorView(), lines);
        System.out.println("[activity] " + type.getSimpleName() + ": " + String.join(" | ", lines));
    }
}
