/*
 * Opens one activity's page. The constructor loads the activity's stored content JSON with Gson.
 * showActivity then either hands the activity to the activity_h5 plugin's own view, or builds a
 * PreloadTask web view with a CommonJs bridge and loads the content's h5_url with an extra_info
 * query. Results reach the caller's ActivityH5Callback on the UI thread through the post helpers,
 * which do nothing when the activity is null; PreloadTask reports code 2 through postCodeToUi when
 * it closes. Each early return of showActivity calls
 * DskyActivityPlugin.setShowActivityStatus(false).
 */
package com.dorribex.activity.v3;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.activity.v3.api.ActivityApi;
import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.config.ActivityConfigStore;
import com.dorribex.activity.v3.jsv2.CommonJs;
import com.dorribex.activity.v3.jsv2.WebBaseJs;
import com.dorribex.activity.v3.web.WebTask;
import com.dorribex.jo.api.ActivityV3Interface;
import com.google.gson.Gson;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.udid.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: ActivityH5Launcher
 * @Description: 活动H5处理逻辑：网络检查、埋点、页面预加载、调用H5等
 * 
 */
public final class ActivityH5Launcher{
	/** 日志TAG */
	private final String tag = "ActivityInternal";

	/**
	 * Keys the stored content and the page key, becomes the tracking event id as a decimal string,
	 * and is the activity id sent with the pay info post.
	 */
	private int activityId;
	Activity activity;
	ActivityContent activityContent;
	ActivityV3Interface.ActivityH5Callback h5Callback;
	JsCallbackListener jsCallbackListener;
	private int stateCode = -1;

	/**
	 * Only loads content; nothing is shown until showActivity, which depends on activityContent
	 * being set here.
	 */
	public ActivityH5Launcher(Activity activity, int activityId, int enType) {
		this.activityId = activityId;
		this.stateCode = -1;
		this.activity = activity;

		// If parsing fails, activityContent stays null and showActivity reports code -1 instead of
		// showing the page.
		String contentJsonString = ActivityConfigStore.getContent(activityId);
		try {
			activityContent = new Gson().fromJson(contentJsonString, ActivityContent.class);
		} catch (Exception e) {
			Log.e(tag, "parser activity content happened exception.");
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: parseContent
	 * @Description: 解析活动数据
	 * @param content
	 * @return void 返回类型
	 */
	private void parseContent(String content) {
		// If Gson throws, the assignment never happens, so activityContent keeps whatever it held
		// before instead of becoming null.
		try {
			activityContent = new Gson().fromJson(content, ActivityContent.class);
		} catch (Exception e) {
			Log.e(tag, "parser activity content happened exception.");
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: setH5Callback
	 * @Description: 设置H5活动状态回调
	 * @param callback
	 * @return void 返回类型
	 */
	public final void setH5Callback(ActivityV3Interface.ActivityH5Callback callback) {
		// Can be replaced at any time: the error paths of showActivity read the field when they
		// post, and PreloadTask.onClose reads it when the page closes.
		this.h5Callback = callback;
	}

	/**
	 * 
	 * @Title: setJsCallbackListener
	 * @Description: 设置JS交互监听器
	 * @param listener
	 * @return void 返回类型
	 */
	public final void setJsCallbackListener(JsCallbackListener listener) {
		this.jsCallbackListener = listener;
	}

	/**
	 * 
	 * @ClassName: JsCallbackListener
	 * 
	 */
	public static abstract class JsCallbackListener {

		/**
		 * @param pageUrl
		 *            当前页面URL
		 * @param status
		 *            状态
		 */
		public void onPageResult(String pageUrl, int status) {

		}

		/**
		 * 
		 * @Title: onJsRequest
		 * @Description: 处理js请求
		 * @param js
		 * @param requestObj
		 * @return void 返回类型
		 */
		public void onJsRequest(CommonJs js, Map<String, Object> requestObj) {

		}
	}

	/**
	 * 
	 * @Title: showActivity
	 * @Description: 显示活动（检查当前网络，有网显示，无网提示）
	 * @param extraInfo 活动额外参数
	 * @param version 协议版本
	 * @return void 返回类型
	 */
	public final void showActivity(Map<String, Object> extraInfo, int version) {
		final Activity activity = this.activity;
		// Content that could not be read ends the view like a failed show.
		if (this.activityContent == null) {
			// A null pageUrl and code -1 go to the callback through postResultToUi; no tracking or
			// page load happens.
			postResultToUi(this.h5Callback, null, -1, "activity content error");
			DskyActivityPlugin.setShowActivityStatus(false);
			return;
		}
		// 检查网络状态
		if (!DeviceInfo.isNetworkAvailable(activity)) {
			// The message is the localized NETWORK_ERROR string and the code is -75124;
			// custom_event_id fills the pageUrl slot of ResultRunnable, in the same argument order
			// postResultToUi uses.
			String errorMessage = ResourceManager2.getInstance(activity).getString("NETWORK_ERROR");
			final ActivityV3Interface.ActivityH5Callback callback = this.h5Callback;
			final String msg = this.activityContent.custom_event_id;
			if (activity != null) {
				activity.runOnUiThread(new ResultRunnable(this, callback, msg,
						-75124, errorMessage));
			}

			DskyActivityPlugin.setShowActivityStatus(false);
			return;
		}

		// Built before the type checks, so the height ratio below is applied even when a plugin
		// branch later shows its own view instead of this web view.
		final PreloadTask preloadTask = new PreloadTask(this, activity);
		// A ui_height_pro of 0 keeps the task's default height; any other value makes the task
		// apply its ratio after display metrics are read, and their return value is not kept here.
		if (this.activityContent.ui_height_pro != 0) {
			DeviceInfo.getDisplayMetrics(activity);
			preloadTask.applyHeightRatio();
		}

		String eventType = this.activityContent.type;
		// These three types skip tracking and the web page: the activity_h5 plugin shows its own
		// view with an empty close listener. Any exception from the lookup, the cast or the call
		// is printed and posted as code -1 with "see log.".
		if (eventType.equals("tencent_awards_bag")
		|| eventType.equals("yyb_lucky_draw_awards")
		|| eventType.equals("sim_type_bag")) {

			try {
				ActivityV3Interface v3 = (ActivityV3Interface) PluginManager
						.getInstance(null).getPlugin("activity_h5");
				v3.showActivityView(activity, activityId,
						new ActivityViewClosedListener() {
							@Override
							public void onClosed() {
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				ActivityV3Interface.ActivityH5Callback callback = this.h5Callback;
				String msg = this.activityContent.custom_event_id;
				if (activity != null) {
					activity.runOnUiThread(new ResultRunnable(this, callback,
							msg, -1, "see log."));
				}
			}
			// Reached after success and after failure alike.
			DskyActivityPlugin.setShowActivityStatus(false);
			return;
		} else if (eventType.equals("gbsg_wishPool")) {
			try {
				int wishTicketNum = (int) extraInfo.get("wishTicketNum");
				ActivityV3Interface v3 = (ActivityV3Interface) PluginManager
						.getInstance(null).getPlugin("activity_h5");
				v3.showActivityView(this.activity, this.activityId,
						wishTicketNum,
						new ActivityViewClosedListener() {
							@Override
							public void onClosed() {
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				ActivityV3Interface.ActivityH5Callback callback = this.h5Callback;
				String msg = this.activityContent.custom_event_id;
				if (activity != null) {
					activity.runOnUiThread(new ResultRunnable(this, callback,
							msg, -1, "not found wishTicketNum "));
				}
			}
			DskyActivityPlugin.setShowActivityStatus(false);
			return;
		}

		// Only the web page path is tracked; for activity 42 the event id is "42", sent with the
		// stored page key.
		String pageKey = ActivityConfigStore.getPageKey(this.activityId);// 活动埋点的pageKey
		String eventId = String.valueOf(activityId);
		ActivityTracker.getInstance().trackActivityView(eventId, pageKey);// 打开活动埋点

		String url = this.activityContent.h5_url;
		// extraJson is set only from a non-empty caller map, and before v and sdk_version are
		// added, so the pay report and user game data carry just the caller's keys, e.g.
		// {"gold":10}. A null map is replaced so the puts below work.
		String extraJson = null;
		if (extraInfo == null) {
			extraInfo = new HashMap<String, Object>();
		} else if (extraInfo.isEmpty()) {

		} else {
			extraJson = new Gson().toJson(extraInfo);
		}

		// 设置活动页面JS接口
		CommonJs baseJs = null;
		// Protocol 3 and above gets the caller's extras as user game data, an empty gold report
		// hook and an onLog that returns false. Both inline bridges return true from the two share
		// handlers, while the bridges from createJs return false.
		if (version >= 3) {
			baseJs = new CommonJs(activity, activityId, activityContent,
					preloadTask.getWebView(), preloadTask) {
				@Override
				protected void onUserGoldReported(Map<String, ?> resp,
						ServerError err) {
				}

				@Override
				public boolean onLog(String functionArgs) {
					return false;
				}

				@Override
				public boolean onShareSetting(String functionArgs) {
					return true;
				}

				@Override
				public boolean onOpenShareSetting(String functionArgs) {
					return true;
				}
			};
			baseJs.setUserGameData(extraJson);
		} else {
			baseJs = new CommonJs(activity, activityId, activityContent,
					preloadTask.getWebView(), preloadTask) {
				@Override
				public boolean onShareSetting(String functionArgs) {
					return true;
				}

				@Override
				public boolean onOpenShareSetting(String functionArgs) {
					return true;
				}

			};
		}

		// All three are set before loadUrl at the end, so the bridge and its listener are in place
		// when the page starts.
		baseJs.setJsListener(createJsCallback(preloadTask));
		preloadTask.setJs(baseJs);
		preloadTask.addJsInterfaces(baseJs, baseJs.getNativeJsInterfaces());
		// These two keys are always added, so the map is never empty at the check below and
		// extra_info is always appended.
		extraInfo.put("v", version);
		extraInfo.put("sdk_version", AppContext.getInstance().getSdkVersion());

		// 访问的URL加上参数
		if (extraInfo != null && extraInfo.size() != 0) {
			// If encoding throws, extraStr stays empty and the URL ends with a bare extra_info=;
			// UTF-8 is a charset every Java platform must support.
			String extraStr = "";
			try {
				extraStr = URLEncoder.encode(new Gson().toJson(extraInfo),
						"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (url.contains("?")) {
				url += "&extra_info=" + extraStr;
			} else {
				url += "?extra_info=" + extraStr;
			}

			// 判断是否报支付币提交
			if (version >= 3 && !TextUtils.isEmpty(extraJson)) {
				reportPayInfo(extraJson);
			}
		}
		if (AppConfig.DEBUG) {
			Log.i(tag, "show url:" + url);
		}
		preloadTask.loadUrl(url, null);
	}

	/**
	 * 
	 * @Title: reportPayInfo
	 * @Description: 报支付币
	 * @param extraJson
	 * @return void 返回类型
	 */
	private void reportPayInfo(String extraJson) {
		// game_money carries the caller's extras as one JSON string, e.g. {"gold":10}, and
		// event_key marks it as pay info; UserGameDataReporter only logs failures, and only in
		// debug builds.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("game_money", extraJson);
		params.put("event_key", "payinfo");
		ActivityApi.postUserData(activityId, params, new UserGameDataReporter(this));
	}

	/**
	 * 
	 * @Title: showWishPoolView
	 * @Description: 通过activity_h5插件显示许愿池活动
	 * @param extraInfo
	 * @return void 返回类型
	 */
	private void showWishPoolView(Map<String, Object> extraInfo) {
		// Same steps as the wish pool branch of showActivity, except that the show status is left
		// unchanged.
		try {
			int wishTicketNum = (int) extraInfo.get("wishTicketNum");
			ActivityV3Interface v3 = (ActivityV3Interface) PluginManager
					.getInstance(null).getPlugin("activity_h5");
			v3.showActivityView(this.activity, this.activityId,
					wishTicketNum,
					new ActivityViewClosedListener() {
						@Override
						public void onClosed() {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			ActivityV3Interface.ActivityH5Callback callback = this.h5Callback;
			String msg = this.activityContent.custom_event_id;
			if (activity != null) {
				activity.runOnUiThread(new ResultRunnable(this, callback,
						msg, -1, "not found wishTicketNum "));
			}
		}
	}

	/**
	 * 
	 * @Title: showNativeActivityView
	 * @Description: 通过activity_h5插件显示活动
	 * @return void 返回类型
	 */
	private void showNativeActivityView() {
		// Same steps as the three-type branch of showActivity, without the show status reset.
		try {
			ActivityV3Interface v3 = (ActivityV3Interface) PluginManager
					.getInstance(null).getPlugin("activity_h5");
			v3.showActivityView(activity, activityId,
					new ActivityViewClosedListener() {
						@Override
						public void onClosed() {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			ActivityV3Interface.ActivityH5Callback callback = this.h5Callback;
			String msg = this.activityContent.custom_event_id;
			if (activity != null) {
				activity.runOnUiThread(new ResultRunnable(this, callback,
						msg, -1, "see log."));
			}
		}
	}

	/**
	 * 
	 * @Title: createJs
	 * @Description: 创建提供给H5的交互接口对象，并设置JS监听器
	 * @param prepareTask
	 * @param extraUserGameDataJson
	 * @param version
	 * @return WebBaseJs 返回类型
	 */
	private WebBaseJs createJs(WebTask prepareTask,
			String extraUserGameDataJson, int version) {
		// 设置活动页面JS接口
		CommonJs js = null;
		// The returned bridge is not attached to the task, so the caller must still call setJs and
		// addJsInterfaces; unlike the inline bridges, these return false from both share handlers.
		if (version >= 3) {
			js = new CommonJs(activity, activityId, activityContent,
					prepareTask.getWebView(), prepareTask) {
				@Override
				protected void onUserGoldReported(Map<String, ?> resp,
						ServerError err) {
				}

				@Override
				public boolean onLog(String functionArgs) {
					return false;
				}

				@Override
				public boolean onShareSetting(String functionArgs) {
					return false;
				}

				@Override
				public boolean onOpenShareSetting(String functionArgs) {
					return false;
				}
			};
			js.setUserGameData(extraUserGameDataJson);
		} else {
			js = new CommonJs(activity, activityId, activityContent,
					prepareTask.getWebView(), prepareTask) {
				@Override
				public boolean onShareSetting(String functionArgs) {
					return false;
				}

				@Override
				public boolean onOpenShareSetting(String functionArgs) {
					return false;
				}
			};
		}

		js.setJsListener(createJsCallback(prepareTask));
		return js;
	}

	/**
	 * 
	 * @Title: createJsCallback
	 * @Description: 创建JS监听器的Native实现类
	 * @param prepareTask
	 * @return CommonJs.JsListener 返回类型
	 */
	private final CommonJs.JsListener createJsCallback(WebTask prepareTask) {
		// Each call makes a new H5JsListener bound to this launcher and the given task.
		return new H5JsListener(this, prepareTask);
	}

	/**
	 * 
	 * @Title: postStringToUi
	 * @Description: 在UI线程回调
	 * @param callback
	 * @param msg
	 * @return void 返回类型
	 */
	final void postStringToUi(final ActivityV3Interface.ActivityH5Callback callback,
			final String msg) {
		// All four post helpers drop the result when activity is null. Otherwise the runnable runs
		// on the UI thread: at once if already there, or later if called from another thread.
		if (activity != null) {
			activity.runOnUiThread(new StringRunnable(this,
					callback, msg));
		}
	}

	/**
	 * 
	 * @Title: postErrorToUi
	 * @Description: 在UI线程回调错误信息
	 * @param callback
	 * @param msg
	 * @return void 返回类型
	 */
	final void postErrorToUi(final ActivityV3Interface.ActivityH5Callback callback, final String msg) {
		if (activity != null) {
			activity.runOnUiThread(new ErrorRunnable(this, callback,
					msg));
		}
	}

	/**
	 * 
	 * @Title: postCodeToUi
	 * @Description: 在UI线程回调，传递状态码和msg
	 * @param callback
	 * @param code
	 * @param msg
	 * @return void 返回类型
	 */
	final void postCodeToUi(final ActivityV3Interface.ActivityH5Callback callback, final int code,
			final String msg) {
		// PreloadTask.onClose uses this with code 2 and an empty message.
		if (activity != null) {
			activity.runOnUiThread(new CodeRunnable(this, callback,
					msg, code));
		}
	}

	/**
	 * 
	 * @Title: postResultToUi
	 * @Description: 在UI线程回调结果
	 * @param callback
	 * @param pageUrl
	 * @param code
	 * @param value
	 * @return void 返回类型
	 */
	final void postResultToUi(final ActivityV3Interface.ActivityH5Callback callback,
			final String pageUrl, final int code, final String value) {
		if (activity != null) {
			activity.runOnUiThread(new ResultRunnable(this, callback,
					pageUrl, code, value));
		}
	}

}
