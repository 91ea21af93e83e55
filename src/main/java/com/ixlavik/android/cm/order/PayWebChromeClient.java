package com.ixlavik.android.cm.order;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ixlavik.lib.utils.LogUtil;

/**
 * Drives the load progress bar and checks each page URL for a result.
 */
final class PayWebChromeClient extends WebChromeClient {
	final ProgressBar progressBar;
	final WebPayDialog payDialog;
	PayWebChromeClient(WebPayDialog payDialog, ProgressBar progressBar) {
		this.payDialog = payDialog;
		this.progressBar = progressBar;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// The bar shows while loading and hides once progress reaches 100.
		if (newProgress < 100) {
			this.progressBar.setVisibility(android.view.View.VISIBLE);
			this.progressBar.setProgress(newProgress);
		} else {
			this.progressBar.setVisibility(android.view.View.GONE);
		}

		// Runs on every progress tick; handleResult skips null and repeated URLs, so each URL is
		// checked only once.
		this.payDialog.handleResult(view.getUrl());
		LogUtil.i(this.payDialog.sTAG, "newProgress = " + newProgress);

	}
}
