/*
 * Button listener for the reinstall dialog: it starts the system DELETE action for this app's own
 * package from the current activity, then kills the process as soon as startActivity returns.
 */
package com.dorribex.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import com.s1.lib.internal.AppContext;

final class UninstallClickListener implements DialogInterface.OnClickListener {
	final DskyPlugin plugin;

	UninstallClickListener(final DskyPlugin dskyPlugin) {
		this.plugin = dskyPlugin;
	}

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final Uri packageUri = Uri.parse("package:" + this.plugin.getApplicationContext().getPackageName());
        final Intent intent = new Intent("android.intent.action.DELETE");
        intent.setData(packageUri);
        AppContext.getInstance().getCurrentActivity().startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
