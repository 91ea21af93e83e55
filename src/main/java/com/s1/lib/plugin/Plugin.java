package com.s1.lib.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.s1.lib.plugin.interfaces.PluginInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Base of every plugin. The PluginManager makes each plugin once, hands it the application
 * context and calls onInitialize; the plugin then serves calls by name through invoke.
 */
public abstract class Plugin implements PluginInterface {
    private static final String TAG = "Plugin";
    /**
     * One main-thread handler serves all plugins, so their posted tasks run in posting order.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context applicationContext;
    private ProgressDialog loadingBar;

    protected abstract void onInitialize(Context context);

    protected final void attach(Context context) {
        // The context is stored before onInitialize, so the plugin can already use
        // getApplicationContext there.
        applicationContext = context;
        onInitialize(context);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** Runs the task on the main thread. */
    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void makeToast(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showLoadingBar(final Activity activity) {
        post(new Runnable() {
            @Override
            public void run() {
                // A bar still showing is kept, so repeated calls do not stack dialogs, and a later
                // call's activity is ignored meanwhile.
                if (loadingBar == null || !loadingBar.isShowing()) {
                    // The dialog is indeterminate and not cancelable, so only closeLoadingBar
                    // removes it.
                    loadingBar = ProgressDialog.show(activity, null, null, true, false);
                }
            }
        });
    }

    public void closeLoadingBar() {
        // This is posted on the same handler as showLoadingBar, so a close right after a show runs
        // after it.
        post(new Runnable() {
            @Override
            public void run() {
                if (loadingBar != null) {
                    loadingBar.dismiss();
                    loadingBar = null;
                }
            }
        });
    }

    public String getString(String key) {
        return null;
    }

    public Drawable getDrawable(String key) {
        return null;
    }

    /**
     * Calls the public method of that name, static or not, whose parameters take the given types
     * (null types mean no arguments). A plugin without such a method logs it and gives null, and
     * so does a method that throws.
     */
    @Override
    public Object invoke(String name, Class<?>[] parameterTypes, Object[] args) {
        Class<?>[] types = parameterTypes == null ? new Class<?>[0] : parameterTypes;
        // getMethods lists only public methods, inherited ones included. The first match in that
        // array wins, and its order is unspecified.
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), types)) {
                try {
                    method.setAccessible(true);
                    // Static methods are called without a receiver, and a void method gives null.
                    return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : this,
                            args == null ? new Object[0] : args);
                } catch (InvocationTargetException e) {
                    // The cause is logged rather than the wrapper, since it holds the method's own
                    // exception.
                    Log.e(TAG, getClass().getSimpleName() + "." + name + " failed", e.getCause());
                    return null;
                } catch (IllegalAccessException e) {
                    Log.e(TAG, getClass().getSimpleName() + "." + name + " not callable", e);
                    return null;
                }
            }
        }
        Log.d(TAG, getClass().getSimpleName() + " has no method " + name);
        return null;
    }

    private static boolean accepts(Class<?>[] declared, Class<?>[] given) {
        if (declared.length != given.length) {
            return false;
        }
        for (int i = 0; i < declared.length; i++) {
            boolean same = declared[i] == given[i];
            // A primitive parameter matches only the same class, so int.class matches int.class
            // but not Integer.class. A null given type matches nothing.
            if (!same && (declared[i].isPrimitive() || given[i] == null || !declared[i].isAssignableFrom(given[i]))) {
                return false;
            }
        }
        return true;
    }
}
