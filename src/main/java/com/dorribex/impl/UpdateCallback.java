package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.impl.bean.UpdateInfo;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.FileCallBack;
import com.s1.lib.callback.SettingDialogListener;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.udid.DeviceInfo;
import com.s1.lib.udid.UdidUtil;

import java.io.File;

import okhttp3.Call;

/**
 * Shows the SDK's update to the player. For the start's check (no callback): after the storage
 * permission, an update package already downloaded is checked for size and offered for install,
 * else the update dialog asks to download it. For the game's check (callback set): the download
 * dialog, then the install dialog. The game-driven update downloads at once and answers the
 * callback with the file's path.
 */
final class UpdateCallback implements PluginUpdateChecker.UpdateListener {

    final DskyPlugin host;
    PluginResultHandler2 callback;
    /** Set for the game-driven update, whose download's outcome goes to the game. */
    UpdateRequestHolder request;

    UpdateCallback(DskyPlugin host) {
        this.host = host;
    }

    @Override
    public void setCallback(PluginResultHandler2 handler) {
        callback = handler;
    }

    @Override
    public void onUpdateInfo(UpdateInfo info) {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // Nothing is shown for the latest version, for an answer without a package URL, or with no
        // activity in front.
        if (info.is_latest || TextUtils.isEmpty(info.url) || activity == null) {
            return;
        }
        // The game's check goes straight to the dialog; storage permission is asked only on the
        // start's path.
        if (callback != null) {
            activity.runOnUiThread(new CheckUpdateDialogRunnable(this, activity, info));
        } else if (hasStoragePermission(activity)) {
            resumeDownload(info);
        } else {
            showPermissionDialog(activity, info, new PermissionUpdateListener(this, activity, info));
        }
    }

    @Override
    public void onUpdateError(ServerError error) {
        // The error is reported on its own thread every time. The game hears the network error
        // only if it asked for the check.
        new ErrorReportThread(this, error).start();
        if (callback != null) {
            host.post(new NetworkErrorTask(this));
        }
    }

    /** The game-driven update's download (storage permission asked before). */
    void startDownload(UpdateInfo info) {
        // Cancelable unless forced; the progress dialog is always shown.
        downloadApk(this, info.is_force, info.url, info);
    }

    /** The start's update after the storage permission: an earlier download, or the update dialog. */
    void resumeDownload(UpdateInfo info) {
        File apk = apkFile(info.url);
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (apk.exists()) {
            // A file of the same name from an earlier download is size-checked off the main thread
            // before it is offered.
            ApiHelper.getExecutor().execute(new ApkSizeCheckTask(this, true, info.url, apk.getPath(), info, info.is_force));
        } else if (activity != null) {
            activity.runOnUiThread(new UpdateDialogRunnable(this, activity, info));
        }
    }

    /** Asks for storage access: the settings, or exit (forced update) or going on without. */
    void showPermissionDialog(final Activity activity, final UpdateInfo info, final SettingDialogListener listener) {
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                // Not cancelable, so the player must pick the settings or the other button.
                new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setTitle(host.getString("TIPS"))
                        .setMessage(host.getString("permission_storage"))
                        .setPositiveButton(host.getString("permission_setting"), new PermissionSettingListener(activity, listener))
                        .setNegativeButton(host.getString(info.is_force ? "EXIT" : "cancel"), new ExitOrCancelListener(info.is_force, listener))
                        .show();
            }
        });
    }

    static boolean hasStoragePermission(Context context) {
        // Both permissions are required; either one alone counts as no permission.
        return UdidUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                && UdidUtil.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
    }

    /** Where the update package of that URL is downloaded: its file name on the external storage. */
    static File apkFile(String url) {
        // The name is the last path segment without its query: "a/b/game.apk?v=3" gives
        // "game.apk". Two URLs ending in the same name share one file.
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.indexOf('?') >= 0) {
            name = name.substring(0, name.indexOf('?'));
        }
        // An empty name, as from a URL ending in "/", becomes "update.apk" in the external storage
        // root.
        return new File(Environment.getExternalStorageDirectory(), TextUtils.isEmpty(name) ? "update.apk" : name);
    }

    /** The install prompt of a downloaded update; a forced update's other button exits. */
    static void launchInstall(UpdateCallback callback, UpdateInfo info, String apkPath) {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new InstallPromptRunnable(callback, activity, apkPath, info));
        }
    }

    /** The install dialog after the game's check. */
    static void installApkFile(UpdateCallback callback, UpdateInfo info, String apkPath) {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new InstallDialogRunnable(callback, activity, apkPath));
        }
    }

    /** Downloads the package (a forced update's download cannot be cancelled), then prompts to install. */
    static void downloadApk(final UpdateCallback callback, final boolean force, final String url, final UpdateInfo info) {
        final Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null) {
            // Nothing is downloaded when no activity is in front.
            callback.host.post(new Runnable() {
                public final void run() {
                    // The cancelable flag is the inverse of force, and progress is always shown.
                    new DownloadInstallCallback(callback, activity, url, !force, true, info).start();
                }
            });
        }
    }

    static void onDownloadClicked(UpdateCallback callback) {
        if (AppConfig.DEBUG) {
            Log.d(PluginUpdateChecker.TAG, "update download chosen");
        }
    }

    static boolean isNetworkAvailable(UpdateCallback callback) {
        return DeviceInfo.isNetworkAvailable(callback.host.getApplicationContext());
    }

    static String buildUpdateMessage(UpdateCallback callback, UpdateInfo info) {
        // The version fills the "update_msg" format; a text with no placeholder is shown as it is.
        return String.format(callback.host.getString("update_msg"), info.version);
    }

    /** The update text on a connection other than wifi, where the download costs mobile data. */
    static String getNoNetworkMessage(UpdateCallback callback) {
        return callback.host.getString("update_msg_not_wifi");
    }

    static void requestStoragePermission(Context context) {
        // Only opens the app's settings; the player grants access there, not through a runtime
        // request.
        UdidUtil.openAppSettings(context);
    }

    /**
     * One download of an update package to its file (apkFile), on the HTTP thread; the outcome comes
     * on the main thread. With a progress dialog, which a cancelable download can close.
     */
    abstract class UpdateDownloader {
        final Activity activity;
        final String url;
        final boolean cancelable;
        final boolean showProgress;
        private final File file;
        private ProgressDialog progress;
        private boolean dismissed;

        UpdateDownloader(Activity activity, String url, boolean cancelable, boolean showProgress) {
            this.activity = activity;
            this.url = url;
            this.cancelable = cancelable;
            this.showProgress = showProgress;
            // The target file is fixed from the URL when the download is created.
            this.file = apkFile(url);
        }

        void start() {
            if (showProgress) {
                progress = new ProgressDialog(activity);
                // Back does not close the progress; only the cancel button does, and only on a
                // cancelable download.
                progress.setCancelable(false);
                progress.setMessage(host.getString("downloading"));
                if (cancelable) {
                    progress.setButton(DialogInterface.BUTTON_NEGATIVE, host.getString("cancel"), new DismissClickListener(this));
                }
                progress.show();
            }
            // Both outcomes go through finish, which reposts them with host.post.
            OkHttpUtils.get().url(url).build().execute(new FileCallBack(file.getParent(), file.getName()) {
                @Override
                public void onResponse(Object response, int id) {
                    finish(true);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    finish(false);
                }
            });
        }

        private void finish(final boolean downloaded) {
            host.post(new Runnable() {
                public final void run() {
                    // After a cancel or an earlier outcome, a late result is dropped, so a
                    // download reports at most once.
                    if (dismissed) {
                        return;
                    }
                    // Closed before the outcome is handed on; this also marks it dismissed.
                    dismiss();
                    if (downloaded) {
                        onDownloaded(file.getPath());
                    } else {
                        onDownloadError();
                    }
                }
            });
        }

        /** The game-driven update hears the file's path. */
        void onDownloaded(String path) {
            // Without request (the check paths) no one is told the path here.
            if (request != null) {
                host.post(new OkStringReplyTask(request.checker, path, callback));
            }
        }

        protected void onDownloadError() {
            if (request != null) {
                host.post(new ErrorResultRunnable(request));
            } else {
                // The check paths have no game handler, so the player only sees a toast.
                host.makeToast(host.getString("update_failed"));
            }
        }

        File getFile() {
            return file;
        }

        /** Closes the progress; a download still running is then ignored. */
        void dismiss() {
            // Set first, so a posted outcome is dropped even if closing the dialog throws.
            dismissed = true;
            if (progress != null) {
                try {
                    // The dialog's window may already be gone with its activity; a failure to
                    // close is ignored.
                    progress.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }
}
