package com.dorribex.game;

import com.kx.jelly.AppHarness;
import com.s1.lib.plugin.PluginInfo;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The answers a plugin call gave, and the plugin table as a test changes it. */
public class Results implements PluginResultHandler2 {
    /**
     * Synchronized so an answer added from another thread cannot race with the size check and the
     * remove in await.
     */
    public final List<PluginResult2> answers = Collections.synchronizedList(new ArrayList<PluginResult2>());

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        answers.add(result);
    }

    /** The one answer, once the app is quiet. */
    public PluginResult2 await() throws Exception {
        AppHarness.settle();
        // Up to 40 more settles while nothing has arrived; it stops at the first answer, so a slow
        // answer still counts but a missing one fails the assertion below.
        for (int i = 0; i < 40 && answers.isEmpty(); i++) {
            AppHarness.settle();
        }
        // Exactly one answer is expected. If the count is wrong, the message lists every answer.
        // Removing it lets the same Results serve the next call.
        assertEquals(String.valueOf(answers), 1, answers.size());
        return answers.remove(0);
    }

    /** A row added to the plugin table, as the asset whale/plugins would have it. */
    public static void addPlugin(String name, Class<?> type) throws Exception {
        Constructor<PluginInfo> row = PluginInfo.class.getDeclaredConstructor(String.class, String.class);
        // setAccessible lets the test build a row whatever the constructor's access.
        row.setAccessible(true);
        table("infos").put(name, row.newInstance(name, type.getName()));
    }

    /** The plugin taken out of the app. */
    public static void removePlugin(String name) throws Exception {
        table("infos").remove(name);
        // The name leaves both tables, so addPlugin afterwards puts in a fresh row for the same
        // name.
        table("plugins").remove(name);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> table(String field) throws Exception {
        Field f = PluginManager.class.getDeclaredField(field);
        f.setAccessible(true);
        // The tables belong to the shared manager instance; their keys are plugin names.
        return (Map<String, Object>) f.get(PluginManager.getInstance(null));
    }
}
