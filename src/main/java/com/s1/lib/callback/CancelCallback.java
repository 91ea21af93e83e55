package com.s1.lib.callback;

/**
 * What the storage permission check reports: onCancel when init may go on (no dialog, or its
 * cancel button), onSetting when the user went to the settings page.
 */
public interface CancelCallback extends SettingDialogListener {
}
