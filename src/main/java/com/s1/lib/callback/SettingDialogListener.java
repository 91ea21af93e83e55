package com.s1.lib.callback;

/**
 * The two answers of the storage permission dialog: open the app's settings, or go on without.
 */
public interface SettingDialogListener {
    /**
     * Both answers come from the same dialog; only one is given.
     */
    void onSetting();

    void onCancel();
}
