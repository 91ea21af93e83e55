/*
 * Holds one QQ share as a Runnable. run calls the shared static Tencent instance with the stored
 * activity and bundle, and reports through the shared static share listener.
 */
package com.dorribex.tencent.qq;

import android.app.Activity;
import android.os.Bundle;

final class ShareToQQRunnable implements Runnable
{

	final TencentUserPlugin plugin; 
	final Activity activity;         
	final Bundle bundle;				 

	ShareToQQRunnable(TencentUserPlugin plugin, Activity activity, Bundle bundle)
	{
		this.plugin = plugin;
		this.activity = activity;
		this.bundle = bundle;
	}

	public final void run()
	{
		TencentUserPlugin.tencent.shareToQQ(activity, bundle,
				TencentUserPlugin.shareListener);
	}

}
