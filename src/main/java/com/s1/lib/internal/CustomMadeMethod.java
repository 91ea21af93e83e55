/*
 * Keeps a process-wide registry that maps method names to public methods of registered plugin
 * objects, and calls them by name through reflection. registerPlugin scans a plugin's declared
 * methods and stores each public, non-bridge one together with its target object. invokeMethod
 * looks an action up by name and invokes it with the given arguments. hasMatchingSignature
 * compares a stored method's parameter type names against a caller's classes. Entries are keyed by
 * name alone, so overloads, or same-named methods from a later plugin, replace earlier entries in
 * the plain HashMap.
 */
package com.s1.lib.internal;

import android.util.Log;

import com.s1.lib.plugin.Plugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public final class CustomMadeMethod {
    /**
     * Zero-length array used only as the monitor object in getInstance.
     */
    private static byte[] lock = new byte[0];
    /**
     * volatile, so a thread that skips the lock sees a fully constructed instance once it has been
     * published.
     */
    private static volatile CustomMadeMethod instance = null;
    private String tag = "CustomMadeMethod";
    // 插件方法反射对象Map
    private Map<String, PluginMethod> methods = new HashMap();

    private static CustomMadeMethod getInstance() {
        // The null check is repeated inside the lock, so two threads cannot each create an
        // instance.
        if (instance == null) {
            synchronized (CustomMadeMethod.lock) {
                if (instance == null) {
                    instance = new CustomMadeMethod();
                }
            }
        }

        return instance;
    }

    /**
     * True only when a method is registered under this name and its parameter types match args
     * position by position, compared by class name. Example: a stored (String, int) against args
     * (String, int) passes every index and sets true at the last one; against (String, long) it
     * breaks at index 1 and returns false.
     */
    private boolean hasMatchingSignature(String method, Class<?>... args) {
        boolean ret = false;
        if (methods.containsKey(method)) {
            PluginMethod pluginMethod = methods.get(method);
            Class<?>[] expectArgs = pluginMethod.method.getParameterTypes();

            if (expectArgs.length != args.length) {
                return false;
            }

            // Zero parameters against zero args is a match; the loop below would never run, so it
            // could not set ret in this case.
            if (expectArgs.length == 0) {
                return true;
            }

            ret = false;
            for (int i = 0; i < expectArgs.length; i++) {
                if (expectArgs[i].getName().equals(args[i].getName())) {
                    if (i == expectArgs.length - 1) {
                        ret = true;
                    } else {
                        continue;
                    }
                }

                // Reached on a mismatch, or right after ret was set at the last index, so the loop
                // ends with ret already decided.
                break;
            }
        }

        return ret;
    }

    private void registerPlugin(Plugin plugin) {
        Class c = plugin.getClass();

        try {
            for (Method method : c.getDeclaredMethods()) {
                // Every public method is kept, public static or public final ones included; the
                // compiler's bridge methods are left out.
                if (Modifier.isPublic(method.getModifiers()) && !method.isBridge()) {
                    PluginMethod pluginMethod = new PluginMethod();
                    pluginMethod.target = plugin;
                    pluginMethod.method = method;

                    // A later method with the same name overwrites this entry, so only one
                    // overload per name survives.
                    methods.put(method.getName(), pluginMethod);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the invoked method's result, or null when the name is unknown, when invocation
     * throws, or when the method is void.
     */
    private Object invokeMethod(String action, Object... args) {
        if (methods.containsKey(action)) {
            PluginMethod pluginMethod = methods.get(action);
            try {
                Log.i(tag, "invoke " + action + "  paramsLength:" + args.length);

                return pluginMethod.method.invoke(pluginMethod.target, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Non-static inner class, so each instance also keeps a reference to the enclosing registry.
     */
    public final class PluginMethod {
        public Method method;
        public Object target;
    }

}
