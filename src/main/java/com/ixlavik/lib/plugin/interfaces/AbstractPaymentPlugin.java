package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginResultHandler;

import java.util.HashMap;

/**
 * Base of the payment plugins (WeChat, the operators' SMS billing). The SDK's plugin manager makes
 * each one once and attaches it to the app; Ixlavik then asks it whether it can pay (isEnabled, its
 * billing SDK is in the app; shouldFilter, it cannot serve this purchase now) and hands it the
 * purchase's parameters. The plugin answers the handler once.
 */
public abstract class AbstractPaymentPlugin {
    /** getCreateOrderPoint: Ixlavik creates the order on the server before pay. */
    public static final int ORDER_BEFORE_PAY = 1;
    /** getCreateOrderPoint: the plugin creates its order itself, inside pay. */
    public static final int ORDER_IN_PLUGIN = 4;

    /**
     * One main-thread handler serves all plugins, so makeToast can be called from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context applicationContext;

    public final void attach(Context context) {
        // The app context is kept and passed on, so a plugin's base never holds an activity;
        // PluginManager attaches each plugin once.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        onInitialize(applicationContext);
    }

    protected abstract void onInitialize(Context context);

    public abstract void pay(HashMap<String, Object> params, PluginResultHandler handler);

    /**
     * The defaults are enabled, never filtered, order created before pay, and initialized; a
     * plugin overrides whichever differ.
     */
    public boolean isEnabled() {
        return true;
    }

    public boolean shouldFilter(HashMap<String, Object> params) {
        return false;
    }

    public int getCreateOrderPoint(PaymentMethod method) {
        return ORDER_BEFORE_PAY;
    }

    public boolean isInitialized() {
        return true;
    }

    public String getPayChannelId() {
        return IxlavikCache.get().getChannelId();
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void makeToast(final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This needs attach to have run, since applicationContext is read when the toast
                // is shown, not when it is posted.
                Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
