package com.ixlavik.android.cm.order;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.utils.LogUtil;

/**
 * Catches navigation to the result URLs before the page loads them.
 */
final class PayWebViewClient extends WebViewClient {
	final WebPayDialog payDialog;

	PayWebViewClient(WebPayDialog payDialog) {
		this.payDialog = payDialog;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		LogUtil.i(this.payDialog.sTAG, "OverrideUrlLoading = " + url);
		LogUtil.i(this.payDialog.sTAG, "result =" + url);
		LogUtil.i(this.payDialog.sTAG, "shouldOverrideUrlLoading =" + this.payDialog.cmordersuccess.equals(url));
		if (url != null && this.payDialog.cmordersuccess.equals(url)) {
			this.payDialog.webview = null;
			if (this.payDialog.pluginResultHandler != null) {
				this.payDialog.mPayStatus = PluginResult.Status.OK;
			}
			this.payDialog.dialog.dismiss();
			// Consuming the success URL stops the WebView from loading it.
			return true;
		} else if (url != null && this.payDialog.cmorderfail.equals(url)) {
			this.payDialog.webview = null;
			if (this.payDialog.pluginResultHandler != null) {
				this.payDialog.mPayStatus = PluginResult.Status.ERROR;
			}

			this.payDialog.dialog.dismiss();
		}

		// The fail URL is not consumed here; super decides after the dialog is closed.
		return super.shouldOverrideUrlLoading(view, url);
	}
}
