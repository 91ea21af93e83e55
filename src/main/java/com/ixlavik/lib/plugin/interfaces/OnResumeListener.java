package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;

/**
 * A payment plugin whose billing SDK hears when the game's activity resumes.
 */
public interface OnResumeListener {
    /**
     * Forward the game activity's resume to the billing SDK.
     */
    void onResume(Activity activity);
}
