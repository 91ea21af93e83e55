package com.ixlavik.android.cm.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.LogUtil;

/**
 * Shows a full-screen WebView payment page in a Dialog and reports OK, ERROR or CANCEL to the
 * handler when it closes. The page signals its outcome by navigating to one of two fixed URLs.
 */
public final class WebPayDialog {
	Dialog dialog;
	private String hint;
	private String message;
	private String extra;
	private Activity activity;
	private String url;
	PluginResultHandler pluginResultHandler;
	WebView webview;
	AlertDialog warnDialog;
	/**
	 * Starts as CANCEL; only the success or fail URL changes it, and only when a handler is set.
	 */
	PluginResult.Status mPayStatus;
	/**
	 * Compared with equals against the whole URL, so an added query string or a missing slash
	 * means no match.
	 */
	protected CharSequence cmordersuccess = "http://cmordersuccess/";
	protected CharSequence cmorderfail = "http://cmorderfail/";
	String sTAG = "WebPayDialogUtil";
	/**
	 * Starts empty rather than null, so the first real URL passes the check in handleResult.
	 */
	String lastResult = "";
	ResourceManager rManager;

	private WebPayDialog(Activity activity) {
		this.activity = activity;
		this.dialog = null;
		this.hint = "";
		this.message = "";
		this.extra = "";
		this.mPayStatus = PluginResult.Status.CANCEL;
		this.rManager = new ResourceManager(activity);
		this.rManager.addStringPath("ixlavik/resouce", "string", "values.xml");
		this.rManager.commit();
	}

	/**
	 * Builds the dialog but does not show it; the caller must call show(). A null handler means no
	 * result is reported.
	 */
	public static Dialog createDialog(Activity activity, String url, String message, String hint,
									  PluginResultHandler pluginResultHandler, String extra) {
		WebPayDialog helper = new WebPayDialog(activity);
		helper.url = url;
		helper.pluginResultHandler = pluginResultHandler;
		helper.hint = hint;
		helper.message = message;
		helper.extra = extra;
		helper.webview = new WebView(helper.activity);
		final LinearLayout.LayoutParams mWebViewLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

		helper.webview.loadUrl(helper.url);
		helper.webview.requestFocus();
		helper.webview.setLayoutParams(mWebViewLp);
		WebSettings ws = helper.webview.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setPluginState(WebSettings.PluginState.OFF);
		ws.setBuiltInZoomControls(true);
		ProgressBar progressBar = new ProgressBar(helper.activity, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		LayerDrawable layerDrawable = (LayerDrawable) progressBar
				.getProgressDrawable();
		// Rebuilds the bar's layers by id: a white track and a blue clipped fill. A layer with any
		// other id stays null in the array.
		Drawable[] drawables = new Drawable[layerDrawable.getNumberOfLayers()];
		for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
			int id = layerDrawable.getId(i);
			switch (id) {
				case android.R.id.background:
					drawables[i] = new ColorDrawable(Color.WHITE);
					break;
				case android.R.id.progress:
					Drawable colorDrawable = new ColorDrawable(Color.parseColor("#0080FF"));
					ClipDrawable clipDrawable = new ClipDrawable(colorDrawable,
							Gravity.LEFT,
							ClipDrawable.HORIZONTAL);
					// Copies the current level (0 to 10000) so the new fill starts at the same
					// progress.
					clipDrawable.setLevel(layerDrawable.getDrawable(i).getLevel());
					drawables[i] = clipDrawable;
					break;
				case android.R.id.secondaryProgress:
					drawables[i] = new ColorDrawable(Color.WHITE);
					break;
			}

		}
		LayerDrawable ld = new LayerDrawable(drawables);
		progressBar.setProgressDrawable(ld);
		// Both clients point back to helper, so the URL checks can set mPayStatus and dismiss.
		helper.webview.setWebViewClient(new PayWebViewClient(helper));
		helper.webview.setWebChromeClient(new PayWebChromeClient(helper,progressBar));
		LinearLayout linearLayout = new LinearLayout(helper.activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(mWebViewLp);
		linearLayout.addView(helper.webview);
		linearLayout.addView(progressBar);
		// 设置Dialog样式

		helper.dialog = new Dialog(activity);
		helper.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		helper.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		helper.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		helper.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		helper.dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		helper.dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#57000000")));
		// requestWindowFeature must run before setContentView, or the platform throws.
		helper.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		helper.dialog.getWindow().setContentView(linearLayout);
		// Outside taps do nothing; only a confirmed back press or a result URL closes the dialog.
		helper.dialog.setCanceledOnTouchOutside(false);
		// 设置Dialog关闭监听
		helper.dialog.setOnDismissListener(new DialogDismissListener(helper));
		// 设置Dialog按返回键监听
		helper.dialog.setOnKeyListener(new DialogKeyListener(helper, activity));
		// 设置Dialog大小
		WindowManager.LayoutParams layoutParams = helper.dialog.getWindow().getAttributes();
		// 获取屏幕的宽和高
		Display display = activity.getWindowManager().getDefaultDisplay();
		// 移动端的宽和高等于屏幕宽和高
		layoutParams.height = (int) (display.getHeight() * 1.0F);
		// A factor of 1.0 gives the full display size, e.g. a 1080x1920 screen gives a 1080x1920
		// dialog.
		layoutParams.width = (int) (display.getWidth() * 1.0F);
		layoutParams.dimAmount = 0.8f;
		helper.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Size and dim take effect only once the attributes are written back to the window.
		helper.dialog.getWindow().setAttributes(layoutParams);
		return helper.dialog;
	}

	@SuppressWarnings("deprecation")
	private Dialog buildDialog(Activity activity, View view, float width, float height) {
		dialog = new Dialog(activity);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#57000000")));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		// 设置Dialog关闭监听
		dialog.setOnDismissListener(new DialogDismissListener(this));
		dialog.setOnKeyListener(new DialogKeyListener(this, activity));
		// 设置Dialog大小
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// 获取屏幕的宽和高
		Display display = activity.getWindowManager().getDefaultDisplay();
		// 移动端的宽和高等于屏幕宽和高
		layoutParams.height = (int) (display.getHeight() * 1.0F);
		layoutParams.width = (int) (display.getWidth() * 1.0F);
		layoutParams.dimAmount = 0.8f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setAttributes(layoutParams);

		return dialog;
	}

	@SuppressWarnings("deprecation")
	private void configureDialog(Activity activity, View view) {
		dialog = new Dialog(activity);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#57000000")));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		// 设置Dialog关闭监听
		dialog.setOnDismissListener(new DialogDismissListener(this));
		dialog.setOnKeyListener(new DialogKeyListener(this, activity));
	}

	void showConfirmDialog(Activity activity, String message) {

		warnDialog = (new AlertDialog.Builder(activity)).setTitle(rManager.getString("cmorder_web_title"))
				.setMessage(message)
				.setPositiveButton(rManager.getString("cmorder_web_certain"),new ConfirmClickListener(this))
				.setNegativeButton(rManager.getString("cmorder_web_cancel"), new NoopClickListener(this))
				.create();
		// Back and outside taps cannot close the alert, so one of its two buttons must be chosen.
		warnDialog.setCancelable(false);
		warnDialog.show();
	}

	public final String getResourceString(String name) {
		return rManager.getString(name);
	}

	private View createWebLayout() {

		webview = new WebView(activity);
		final LinearLayout.LayoutParams mWebViewLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		webview.loadUrl(url);
		webview.requestFocus();
		webview.setLayoutParams(mWebViewLp);
		WebSettings ws = webview.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(true);
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setPluginState(WebSettings.PluginState.OFF);
		ws.setBuiltInZoomControls(true);
		ProgressBar progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		LayerDrawable layerDrawable = (LayerDrawable) progressBar
				.getProgressDrawable();
		Drawable[] drawables = new Drawable[layerDrawable.getNumberOfLayers()];
		for (int i = 0; i < layerDrawable.getNumberOfLayers(); i++) {
			int id = layerDrawable.getId(i);
			switch (id) {
				case android.R.id.background:
					drawables[i] = new ColorDrawable(Color.WHITE);
					break;
				case android.R.id.progress:
					Drawable colorDrawable = new ColorDrawable(Color.parseColor("#0080FF"));
					ClipDrawable clipDrawable = new ClipDrawable(colorDrawable,
							Gravity.LEFT,
							ClipDrawable.HORIZONTAL);
					clipDrawable.setLevel(layerDrawable.getDrawable(i).getLevel());
					drawables[i] = clipDrawable;
					break;
				case android.R.id.secondaryProgress:
					drawables[i] = new ColorDrawable(Color.WHITE);
					break;
			}

		}
		LayerDrawable ld = new LayerDrawable(drawables);
		progressBar.setProgressDrawable(ld);
		webview.setWebViewClient(new PayWebViewClient(this));
		webview.setWebChromeClient(new PayWebChromeClient(this,progressBar));
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(mWebViewLp);
		linearLayout.addView(webview);
		linearLayout.addView(progressBar);
		return linearLayout;

	}
	void handleResult(String url) {
		// Progress fires many times per page, so a URL equal to the last one is skipped. Null
		// URLs, such as before the first load, are ignored.
		if (lastResult == null || url == null || lastResult.equals(url))
			return;
		LogUtil.i(sTAG, lastResult);
		// Recorded before matching, so a result URL cannot be handled twice by later progress
		// ticks.
		this.lastResult = url;
		LogUtil.i(sTAG, "result =" + url);
		LogUtil.i(sTAG, "checkPayState =" + cmordersuccess.equals(url));
		if (lastResult != null && cmordersuccess.equals(url)) {
			// Dropping webview marks the flow finished; dismiss then reports the status through
			// the dismiss listener.
			this.webview = null;
			if (this.pluginResultHandler != null) {
				WebPayDialog.this.mPayStatus = PluginResult.Status.OK;
			}
			this.dialog.dismiss();
		} else if (lastResult != null && cmorderfail.equals(url)) {
			this.webview = null;
			if (this.pluginResultHandler != null) {
				WebPayDialog.this.mPayStatus = PluginResult.Status.ERROR;
			}
			this.dialog.dismiss();
		}
	}
}
