package com.s1.lib.plugin.interfaces;

import android.app.Activity;

/**
 * A plugin that the "normal" game plugin tells when the game's activity resumes.
 */
public interface OnResumeListener {
    /**
     * Gets the resumed activity itself, not the application context.
     */
    void onResume(Activity activity);
}
