package com.s1.lib.plugin;

import android.content.Context;
import android.util.Log;

import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.udid.StreamUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds plugins by name. The name-to-class table is the asset "whale/plugins", a JSON object in
 * the order the plugins are tried. Each plugin is made once, on first use: through its static
 * getInstance() where it has one, else its no-argument constructor; a class that is not in the
 * app gives null.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    private static PluginManager instance;

    private final Context context;
    /**
     * Keeps the order in which the table's keys were read; getPlugins answers in that order.
     */
    private final Map<String, PluginInfo> infos = new LinkedHashMap<String, PluginInfo>();
    /**
     * A plugin is stored only after it was made, so a failed make is tried again on the next call.
     */
    private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();

    private PluginManager(Context context) {
        // The application context outlives any activity passed in, and this singleton holds it for
        // good.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            InputStream in = this.context.getAssets().open("whale/plugins");
            JSONObject table = new JSONObject(new String(StreamUtils.readBytes(in), "UTF-8"));
            in.close();
            for (Iterator<String> names = table.keys(); names.hasNext(); ) {
                String name = names.next();
                infos.put(name, new PluginInfo(name, table.getString(name)));
            }
        } catch (Exception e) {
            Log.e(TAG, "plugin table whale/plugins not read: " + e);
        }
    }

    /**
     * The one manager; a null context means the one it was made with, or AppContext's.
     */
    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager(context != null ? context : AppContext.getInstance().getContext());
        }
        return instance;
    }

    public synchronized Plugin getPlugin(String name) {
        Plugin plugin = plugins.get(name);
        if (plugin != null) {
            return plugin;
        }
        PluginInfo info = infos.get(name);
        if (info == null) {
            Log.w(TAG, "no plugin named " + name);
            return null;
        }
        try {
            plugin = create(Class.forName(info.className));
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "plugin " + name + " is not in the app: " + info.className);
            return null;
        } catch (Exception e) {
            Log.e(TAG, "plugin " + name + " not made", e);
            return null;
        }
        // Stored before attach, so a plugin that asks for itself during attach gets this instance,
        // not a second one.
        plugins.put(name, plugin);
        plugin.attach(context);
        return plugin;
    }

    private static Plugin create(Class<?> type) throws Exception {
        try {
            // getMethod finds only public methods, inherited ones included.
            Method getInstance = type.getMethod("getInstance");
            // A getInstance that is not static, or returns a type that is not this class or a
            // subclass, falls through to the constructor.
            if (Modifier.isStatic(getInstance.getModifiers()) && type.isAssignableFrom(getInstance.getReturnType())) {
                return (Plugin) getInstance.invoke(null);
            }
        } catch (NoSuchMethodException e) {
            // made through its constructor below
        }
        Constructor<?> constructor = type.getDeclaredConstructor();
        // Lets a private no-argument constructor be used too.
        constructor.setAccessible(true);
        return (Plugin) constructor.newInstance();
    }

    /**
     * The same as getPlugin.
     */
    public Plugin loadPlugin(String name) {
        return getPlugin(name);
    }

    /** Every plugin of the table, in its order, whose class is of the given type. */
    public List<PluginInterface> getPlugins(Class<?> type) {
        List<PluginInterface> found = new ArrayList<PluginInterface>();
        for (PluginInfo info : new ArrayList<PluginInfo>(infos.values())) {
            try {
                // The class is checked before the plugin is made, so plugins of other types are
                // never created here.
                if (type.isAssignableFrom(Class.forName(info.className))) {
                    // This can still be null when making the plugin fails.
                    Plugin plugin = getPlugin(info.name);
                    if (plugin != null) {
                        found.add(plugin);
                    }
                }
            } catch (ClassNotFoundException e) {
                // not in the app
            }
        }
        return found;
    }

    /**
     * The table row, or null for an unknown name; the plugin itself is not made.
     */
    public PluginInfo getPluginInfo(String name) {
        return infos.get(name);
    }
}
