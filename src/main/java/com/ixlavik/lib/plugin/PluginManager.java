package com.ixlavik.lib.plugin;

import android.content.Context;
import android.util.Log;

import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameAbstract;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment SDK's own plugins, one per payment type, named by class: those whose class is in the
 * app are used. Each is made once, on first use, through its static getInstance() where it has one
 * (so the WeChat answer reaches the same instance), else its no-argument constructor, and then
 * attached. It also holds the payment frame ("payment").
 */
public class PluginManager {
    private static final String TAG = "IxlavikPluginManager";
    /**
     * This maps each type to its class name, and this order is the order getPlugins returns
     * plugins in.
     */
    private static final String[][] PAYMENT_PLUGINS = {
            {"weixin", "com.ixlavik.android.wechat.WechatPayPlugin"},
            {"mm", "com.ixlavik.android.mm.SmsMmPlugin"},
            {"cu", "com.ixlavik.android.cu.UnicomPlugin"},
            {"cm", "com.ixlavik.android.cm.order.CMOrderPlugin"},
    };
    private static PluginManager instance;

    private final Context context;
    private final Map<String, String> classNames = new LinkedHashMap<String, String>();
    private final Map<String, AbstractPaymentPlugin> plugins = new HashMap<String, AbstractPaymentPlugin>();
    private final PaymentFrame frame = new PaymentFrame();

    private PluginManager(Context context) {
        // The application context is kept so that no activity is held for the life of the manager.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (String[] plugin : PAYMENT_PLUGINS) {
            classNames.put(plugin[0], plugin[1]);
        }
    }

    /** The one manager; a null context means the one it was made with, or the SDK's app context. */
    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            // The context matters only on the first call; later calls return the first manager
            // whatever they pass.
            instance = new PluginManager(context != null ? context : IxlavikCache.get().getApplicationContext());
        }
        return instance;
    }

    /** The payment plugin of that type, or null when its class is not in the app. */
    public synchronized AbstractPaymentPlugin getPlugin(String name) {
        AbstractPaymentPlugin plugin = plugins.get(name);
        // An unknown type gives null without a class lookup.
        if (plugin != null || !classNames.containsKey(name)) {
            return plugin;
        }
        try {
            plugin = create(Class.forName(classNames.get(name)));
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            Log.e(TAG, "payment plugin " + name + " not made", e);
            return null;
        }
        // The plugin is stored before attach, so a getPlugin call from inside onInitialize gets
        // this instance instead of making another.
        plugins.put(name, plugin);
        plugin.attach(context);
        return plugin;
    }

    private static AbstractPaymentPlugin create(Class<?> type) throws Exception {
        try {
            Method getInstance = type.getMethod("getInstance");
            // getInstance counts only when it is static and returns this class or a subtype;
            // otherwise the constructor is used.
            if (Modifier.isStatic(getInstance.getModifiers()) && type.isAssignableFrom(getInstance.getReturnType())) {
                return (AbstractPaymentPlugin) getInstance.invoke(null);
            }
        } catch (NoSuchMethodException e) {
            // made through its constructor below
        }
        Constructor<?> constructor = type.getDeclaredConstructor();
        // setAccessible lets a private constructor be used.
        constructor.setAccessible(true);
        return (AbstractPaymentPlugin) constructor.newInstance();
    }

    /** Every payment plugin whose class is in the app. */
    public List<AbstractPaymentPlugin> getPlugins() {
        List<AbstractPaymentPlugin> found = new ArrayList<AbstractPaymentPlugin>();
        // A copy of the names is iterated, and each getPlugin call takes the lock on its own.
        for (String name : new ArrayList<String>(classNames.keySet())) {
            AbstractPaymentPlugin plugin = getPlugin(name);
            if (plugin != null) {
                found.add(plugin);
            }
        }
        return found;
    }

    public synchronized void register(String name, Class<?> type) {
        // A made instance is dropped so the next getPlugin makes the new class; nothing here tells
        // the old instance.
        classNames.put(name, type.getName());
        plugins.remove(name);
    }

    public PaymentFrameAbstract getFrame(String name) {
        // Only "payment" names a frame; any other name gives null.
        return "payment".equals(name) ? frame : null;
    }

    public PaymentFrame getPaymentFrame() {
        return frame;
    }

    /** Hands the app's start to the plugins that have a static onApplicationCreate(Context). */
    public void onApplicationCreate(Context context) {
        for (String className : classNames.values()) {
            try {
                // The method must be static, since invoke with a null target throws on an instance
                // method and that failure is only logged.
                Class.forName(className).getMethod("onApplicationCreate", Context.class).invoke(null, context);
            } catch (ClassNotFoundException e) {
                // not in the app
            } catch (NoSuchMethodException e) {
                // nothing to do at the app's start
            } catch (Exception e) {
                Log.e(TAG, className + ".onApplicationCreate failed", e);
            }
        }
    }
}
