package com.kx.jelly.stubs;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.dorribex.activity.v3.jsv2.WebBaseJs;
import com.dorribex.jo.api.ActivityV3Interface;
import com.dorribex.jo.api.OperatingInterface;
import com.s1.lib.plugin.PluginManager;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's lines for the game's activities (the host's part: the calls the game and
 * the page's script would make): "box POSITION" opens the activities box at that position,
 * "activity ID" opens that H5 activity, and "js JSON" is the page on screen calling its bridge's
 * action with that JSON. Each URL the page on screen loads (its address, then each answer the SDK
 * gives it as "javascript:...") is printed as "[page] ...", and what the game's listener hears as
 * "[box] ..." or "[activity] ...".
 */
public final class ActivityCommands {
    private static String lastUrl;

    static boolean perform(Activity activity, String command, String argument) throws Exception {
        if (command.equals("box")) {
            ((OperatingInterface) PluginManager.getInstance(null).getPlugin("activities_box"))
                    .showActivitiesBoxView(activity, argument, null, new OperatingInterface.ActivitiesBoxListener() {
                        @Override
                        public void onSuccess(Object data) {
                            System.out.println("[box] success " + data);
                        }

                        @Override
                        public void onError(int code, String message) {
                            System.out.println("[box] error " + code + " " + message);
                        }

                        @Override
                        public void onEmpty() {
                            System.out.println("[box] back to the game");
                        }
                    });
        } else if (command.equals("activity")) {
            ((ActivityV3Interface) PluginManager.getInstance(null).getPlugin("activity_h5"))
                    .showActivityView(activity, Integer.parseInt(argument), () -> System.out.println("[activity] closed"));
        } else if (command.equals("js")) {
            WebView page = page();
            if (page == null) {
                System.out.println("no page on screen");
            } else {
                pageCalls(page, argument);
            }
        } else {
            return false;
        }
        return true;
    }

    static void report() {
        WebView page = page();
        String url = page == null ? null : shadowOf(page).getLastLoadedUrl();
        if (url != null && !url.equals(lastUrl)) {
            System.out.println("[page] " + url);
        }
        lastUrl = url;
    }

    /** What the page's script does: calls its bridge's action (the box's or the activity's) with a JSON text. */
    public static void pageCalls(WebView page, String json) throws Exception {
        for (String name : new String[]{"activitiesbox_js_interface", WebBaseJs.JS_INTERFACE}) {
            Object bridge = shadowOf(page).getJavascriptInterface(name);
            if (bridge != null) {
                bridge.getClass().getMethod("action", String.class).invoke(bridge, json);
            }
        }
    }

    /** The web view of the dialog on screen, or null. */
    public static WebView page() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? StartRunner.find(dialog.getWindow().getDecorView(), null, WebView.class) : null;
    }
}
