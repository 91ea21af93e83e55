/*
 * WebView set up for the activity pages: JavaScript, app cache, database and DOM storage are on,
 * zoom controls are off, the background is transparent, long presses are swallowed and quick
 * repeated taps are dropped. Its two-argument loadUrl does not load at once; it registers a
 * DeferredUrlLoader that loads on a later global layout, and urlLoaded keeps that to one load per
 * view. release posts a ReleaseTask and removes that listener.
 */
package com.dorribex.activitiesbox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.Map;

public final class ActivityWebView extends WebView {

    /**
     * Holds the current loader so release can unregister it; null before any two-argument loadUrl
     * and after a successful release.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Set by DeferredUrlLoader just before it loads; once true, no DeferredUrlLoader on this view
     * loads again.
     */
    boolean urlLoaded = false;

    public ActivityWebView(Context context) {
        super(context);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setupWebView();
        configureSettings(context);
        // LongClickBlocker consumes long presses, so the WebView's default long-press handling
        // does not run.
        setOnLongClickListener(new LongClickBlocker(this));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(Context context) {
        WebSettings settings = getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        // The cache and database live under the app's private data directory; the cache is capped
        // at 5 * 1024 * 1024 = 5,242,880 bytes.
        settings.setAppCachePath("/data/data/" + context.getApplicationInfo().packageName + "/activity/cache");
        settings.setAppCacheMaxSize(5 * 1024 * 1024);

        settings.setDatabaseEnabled(true);
        settings.setDatabasePath("/data/data/" + context.getApplicationInfo().packageName + "/activity/database");

        settings.setBuiltInZoomControls(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 通过反射开启平滑过渡。
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // The method is looked up by reflection; where it does not exist, the exception is
                // logged and setup continues.
                Class.forName("android.webkit.WebSettings")
                        .getMethod("setEnableSmoothTransition", boolean.class)
                        .invoke(settings, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 设置是否开启 H5 本地 DOM 存储 API 功能。默认值是 false。
        settings.setDomStorageEnabled(true);
        // 设置 WebView 是否保存表单数据。默认值 true。
        settings.setSaveFormData(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 文件类使用from script时的同源策略
            try {
                // Turns off universal access from file URLs on API 16 and up; if the reflective
                // call fails, it is logged and the default setting stays.
                Class.forName("android.webkit.WebSettings")
                        .getMethod("setAllowUniversalAccessFromFileURLs", boolean.class)
                        .invoke(settings, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupWebView() {
        // Starts at 20 percent scale, alongside the wide viewport and overview mode set in
        // configureSettings.
        setInitialScale(20);
        setFocusable(true);
        requestFocus();
        setWebChromeClient(new WebChromeClient());
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Posts the release task and removes the pending ViewTreeObserver.OnGlobalLayoutListener.
     */
    public final void release() {
        // Teardown is queued on the view's thread first; the listener removal below runs right
        // away.
        post(new ReleaseTask(this));

        try {
            ViewTreeObserver viewTreeObserver = getViewTreeObserver();
            // removeOnGlobalLayoutListener is found by reflection; if the lookup or the call
            // fails, the error is logged and layoutListener keeps its value.
            Method removeOnGlobalLayoutListener = ViewTreeObserver.class.getDeclaredMethod("removeOnGlobalLayoutListener",
                    ViewTreeObserver.OnGlobalLayoutListener.class);
            removeOnGlobalLayoutListener.invoke(viewTreeObserver, layoutListener);
            layoutListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 屏蔽双击事件
     */
    long lastTouchTime = 0;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        // Only the up event is filtered; down and move events always go through. If the timeout
        // were 300 ms, ups at 1000 and 1200 would drop the second one, and an up at 1450 would
        // also be dropped, because lastTouchTime moved to 1200.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            long touchTime = System.currentTimeMillis();
            if (touchTime - lastTouchTime <= ViewConfiguration.getDoubleTapTimeout()) {
                lastTouchTime = touchTime;
                // Returning true marks the event as handled, so the page never receives this up.
                return result;
            }
            lastTouchTime = touchTime;
        }
        result = super.dispatchTouchEvent(ev);
        return result;
    }

    /**
     * 等到布局完成后再加载url, 只加载一次。
     */
    @Override
    public final void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Each call replaces layoutListener with a new loader; because of urlLoaded, only the
        // first load actually happens.
        layoutListener = new DeferredUrlLoader(this, url, additionalHttpHeaders);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Loads at once, skipping the deferral; DeferredUrlLoader uses this so it does not re-enter
     * the overridden loadUrl.
     */
    void superLoadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
    }

}
