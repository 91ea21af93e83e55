/*
 * Connects the host's plugin interface to the WeChat open SDK for sharing, login, reward
 * broadcasts and share-count queries. onInitialize must run first: it stores the context, creates
 * and registers the static IWXAPI once per process (guarded by the static initialized flag) and
 * loads the static resource manager that every user-facing message comes from. Share calls check
 * the client, SDK presence and network, then either fetch a template through TemplateManager and a
 * callback object that calls back into shareWeiXin or parserTemplate, or go straight to the
 * map-based sendWeixinMessage. That method builds a WeixinMessage and dispatches on msg_type to a
 * builder that calls wxApi.sendReq. Results reach handlers as PluginResultRunnable posts, and the
 * newest share handler is also kept in the static currentResultHandler.
 */
package com.dorribex.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dsstate.track.DsStateAPI;
import com.dorribex.weixin.bean.WeixinMessage;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.MarkerInterface;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.WeixinShareInterface;
import com.s1.lib.plugin.leisure.interfaces.WeixinAbstract;
import com.s1.lib.udid.DeviceInfo;
import com.s1.lib.udid.StreamUtils;
import com.s1.lib.udid.UdidUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * wxApi, initialized and resourceManager are static, so all instances share them: a second
 * instance's onInitialize skips registration but still rebuilds resourceManager for everyone.
 */
public class WeixinPlugin extends WeixinAbstract implements
		MarkerInterface, WeixinShareInterface {
	/**
	 * Set by onInitialize; the map-based sendWeixinMessage uses it for its Toast when the client
	 * is missing, so it is null before initialization.
	 */
	Context context;

	@Override
	public ResourceManager2 getResourceManager() {
		return resourceManager;
	}

	/**
	 * Created only in registerToWeixin, and only when the SDK class is present; every method that
	 * calls it assumes onInitialize has already run.
	 */
	private static IWXAPI wxApi;

	/**
	 * Makes registration and WeixinLogin.init happen once per process even when onInitialize is
	 * called again or on another instance.
	 */
	private static boolean initialized = false;

	/**
	 * Rebuilt on every onInitialize; getString reads from it, so every error message needs
	 * initialization first.
	 */
	protected static ResourceManager2 resourceManager = null;

	/**
	 * Optional; when it is set, showLoginView opens its loading bar and the early failure paths of
	 * login and the map-based share close it.
	 */
	Plugin userPlugin;

	public WeixinPlugin() {
	}

	public WeixinPlugin(Plugin userPlugin) {
		this.userPlugin = userPlugin;
	}

	/**
	 * 获取服务端返回的微信模板
	 */
	@Deprecated
	public void getServerWeixinMsgTemplate(int sendtype,
			ResponseListener lister) {
		// Cached templates live in the private preferences file "dgc_sms_template" under "weixin"
		// or "friends", with the fetch time under "time".
		SharedPreferences sharedPreferences = AppContext.getInstance().getContext().getSharedPreferences("dgc_sms_template", Context.MODE_PRIVATE);
		String result = null;
		// sendSnsWeixinMessage passes 5 for chat shares and 6 for timeline shares, so any value
		// other than 5 reads the "friends" entry.
		if (sendtype == 5) {
			result = sharedPreferences.getString("weixin", null);
		} else {
			result = sharedPreferences.getString("friends", null);
		}
		long time = System.currentTimeMillis();
		// A missing "time" entry defaults to now, so age is 0 and only a null template forces a
		// fetch.
		long freshTime = sharedPreferences.getLong("time", time);
		if (AppConfig.debug) { Log.d(LOG_TAG, "本地缓存微信模板:"+result+":"+freshTime); }
		// 缓存不存在或已超过两天时重新拉取
		if (result == null || time - freshTime >= 172800000L) {
			String gameId = (String) AppContext.getInstance().getProperty("Gameid");
			String chanelId = AppContext.getInstance().getChannelId();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("gid", gameId);
			params.put("cid", chanelId);
			params.put("type", sendtype);
			// The sign is computed over gid, cid and type before the put runs, so the signature
			// never covers its own value.
			params.put("sign", SignUtils.sign(params));
			// The callback gets the preferences and listener so it can store the new template and
			// answer; the cached path instead answers synchronously on the caller's thread.
			ApiHelper.request("GET", "get_weixin_template", params, 285212929, null, 5000,
					new TemplateLoadCallback(this, sendtype, sharedPreferences, lister));
		} else {
			lister.onSuccess(result);
		}
	}

	@Override
	public boolean isWXAppInstalled() {
		// Throws if called before onInitialize has created wxApi.
		return wxApi.isWXAppInstalled();
	}

	/**
	 * Handler of the latest share; template-based entry points overwrite it even with null, while
	 * the map-based share only stores non-null handlers.
	 */
	protected static PluginResultHandler2 currentResultHandler;

	/**
	 * Runs the result on the activity's UI thread through ShareResultRunnable; a null activity
	 * drops the result without any callback.
	 */
	public static void onShareResult(Activity activity, PluginResult2 result) {
		if (activity != null) {
			activity.runOnUiThread(new ShareResultRunnable(result));
		}
	}

	/**
	 * 微信分享
	 */
	@Override
	@Deprecated
	public void sendWeixinMessage(PluginResultHandler2 result) {

		// Checks run in order SDK presence, network and then installation; the report event fires
		// before the install check, so it is counted even when the client is missing.
		if (!isEnabled()) {
			result.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "libammsdk.jar not found"));
			return;
		}

		if (!DeviceInfo.isNetworkAvailable(AppContext.getInstance().getContext())) {
			makeToast(getString("weixin_share_network_error")); // "无可用网络"
			result.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR));
			return;
		}

		// 上报
		DsStateAPI.onActionReportEvent(120063);

		if (!wxApi.isWXAppInstalled()) {// 没安装微信
			makeToast(getString("weixin_share_install_weixin_client")); // "请先安装微信客户端"
			result.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR));
			return;
		}

		// From here on the dialog owns the handler and delivers the share result.
		WeixinShareDialog dialog = new WeixinShareDialog(this, AppContext.getInstance().getCurrentActivity(), resourceManager, result);
		dialog.show();
	}

	@Override
	public void getWXUserInfo(PluginResultHandler2 handler) {
		WeixinLogin.getInstance().getUserInfo(handler);
	}

	/**
	 * 微信登录
	 */
	@Override
	public void getWeixinLoginAccessToken(PluginResultHandler2 result) {
		// A null handler ends the call before any token request, with a log only in debug builds.
		if (result == null) {
			if (AppConfig.debug) { Log.e(LOG_TAG, "getWeixinLoginAccessToken()-> PluginResultHandler is null !"); }
			return;
		}
		WeixinLogin.getInstance().requestAccessToken(new WeixinOauthListener(this, result));
	}
	
	/**
	 * Turns a JSON login message into a relative request path for the handler. getString throws on
	 * the first missing field; the exception is caught and that field and all later ones stay
	 * empty, so the path is still built with blank values. For example
	 * {"pf":"a","openid":"o","openkey":"k","platform":"p","pfkey":"f","pay_token":"t"} yields
	 * "sns/msdkLogin?udid=…&openid=o&openkey=k&platform=p&pf=a&pf_key=f&paytoken=t". Values are
	 * concatenated as they are, without URL encoding.
	 */
	final void requestIdsOauth(String msg, PluginResultHandler2 result) {
		String pf = "";
		String user_id = "";
		String accesassToken = "";
		String platform = "";
		String pfKey_base64 = "";
		String payToken = "";
		try {
			JSONObject json_msg = new JSONObject(msg);
			pf = json_msg.getString("pf");
			user_id = json_msg.getString("openid");
			accesassToken = json_msg.getString("openkey");
			platform = json_msg.getString("platform");
			pfKey_base64 = json_msg.getString("pfkey");
			payToken = json_msg.getString("pay_token");

			if (AppConfig.debug) { Log.d(LOG_TAG, "requestIdsOauth() msg:/accesassToken:/user_id:" + msg + "///"+ pf + "/" + pfKey_base64 + "/" + payToken); }

		} catch (Exception e) {
			Log.d(LOG_TAG, "Json exception at requestIdsOauth:" + e);
		}
		Context context = AppContext.getInstance().getContext();
		String udid = DeviceInfo.getUdid(context);
		String nudid = UdidUtil.resolveUdid(context);
		String channel_id = AppContext.getInstance().getChannelId();
		String imei = DeviceInfo.getImei(context);
		if (AppConfig.debug) { Log.d(LOG_TAG, "pf/openid/openkey/platform/" + pf + "/" + user_id + "/" + user_id + "/" + accesassToken); }
		String request = "sns/msdkLogin?udid=" + udid + "&nudid=" + nudid + "&imei=" + imei + "&channel_id=" + channel_id +
						"&openid=" + user_id + "&openkey=" + accesassToken + "" +
						"&platform=" + platform + "&pf=" + pf + "&pf_key=" + pfKey_base64 + "&paytoken=" + payToken;
		
		// With a null handler the built path is discarded.
		if(result != null)
		{
			result.onHandlePluginResult(new PluginResult2(ResultStatus.OK, request));
		}
	}
	
	/**
	 * The install check comes first. With no handler it only shows a toast; with a handler it
	 * shows a Toast on the given activity and also posts an ERROR result carrying the same
	 * message.
	 */
	@Override
	public void login(Activity activity, String scope, PluginResultHandler2 result) {
		if (!wxApi.isWXAppInstalled()) {// 没安装微信
			if(userPlugin != null){
				userPlugin.closeLoadingBar();
			}
			if (result == null) {
				makeToast(getString("weixin_share_install_weixin_client")); // "请先安装微信客户端"
			} else {
				Toast.makeText(activity, getString("weixin_share_install_weixin_client"), Toast.LENGTH_LONG).show();
				PluginResult2 r2 = new PluginResult2(ResultStatus.ERROR, getString("weixin_share_install_weixin_client"));
				if(result != null){
					post(new PluginResultRunnable(this, result, r2));
				}
			}
			return;
		}
		
		// Reached only when the client is installed; a null handler closes the loading bar and
		// returns without requesting a token.
		if (result == null) {
			if(userPlugin != null){
				userPlugin.closeLoadingBar();
			}
			if (AppConfig.debug) { Log.e(LOG_TAG, "getWeixinLoginAccessToken()-> PluginResultHandler is null !"); }
			return;
		}
		
		WeixinLogin.getInstance().requestAccessToken(new WeixinOauthListenerWithLoading(this, result));
	}

	/**
	 * 微信朋友圈分享
	 *
	 * @param result
	 *            结果回调
	 * @param shareType
	 *            1：分享到微信朋友圈，其它：分享到微信对话
	 */
	@Deprecated
	public void sendSnsWeixinMessage(PluginResultHandler2 result, int shareType) {
		// Timeline shares (1) fetch template type 6 with ShareTemplateCallback, and all other
		// values fetch type 5 with WeixinTemplateCallback; only exceptions thrown synchronously
		// become an ERROR result.
		try {
			if (shareType == ShareConstants.SHARE_TO_TIMELINE) {
				getServerWeixinMsgTemplate(6, new ShareTemplateCallback(this, result, shareType));
			} else {
				getServerWeixinMsgTemplate(5, new WeixinTemplateCallback(this, result, shareType));
			}
		} catch (Exception e) {
			result.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR));
			e.printStackTrace();
		}
	}

	@Deprecated
	void inviteRewardGot() {
		// Asks the server for its time; SmsRewardCallback handles the reply.
		ApiHelper.request("GET", "get_server_time", null, 0, null, new SmsRewardCallback(this));
	}

	/**
	 * 发送带签名的微信奖励份数广播
	 */
	@Deprecated
	final void sendRewardsGotBroadcast(int sms_count) {
		if (AppConfig.debug) { Log.d("weixin", "发送微信份数：" + sms_count); }
		// The action string is the app's package name plus ".REWARDS.ACTION", so only receivers
		// registered for that package-specific action get it.
		Intent localIntent = new Intent(AppContext.getInstance().getContext().getPackageName() + ".REWARDS.ACTION");
		Bundle bundle = new Bundle();
		bundle.putInt("data", sms_count);
		bundle.putInt("type", 1);
		bundle.putLong("time", System.currentTimeMillis());
		bundle.putString("key", DeviceInfo.getSignKey(AppContext.getInstance().getContext()));

		// The bundle is signed while the device sign key is inside it, then the key is removed, so
		// receivers get data, type, time and sign but never the key.
		String sign = SignUtils.sign(bundle);
		bundle.remove("key");
		bundle.putString("sign", sign);
		localIntent.putExtras(bundle);
		AppContext.getInstance().getContext().sendBroadcast(localIntent);

	}

	/**
	 * @param data
	 *            <msg_type:分享类型,share_type:1：朋友圈,2：微信对话,title:分享标题,desc:分享描述,
	 *            text:分享内容文本,imageBYTE:分享大图二进制,web_url:分享URL,image_url:分享大图地址,
	 *            thumb:分享小图地址>
	 * @param callBack
	 */
	@Override
	public void sendWeixinMessage(HashMap<String, Object> data, PluginResultHandler2 callBack) {
        // data.toString() runs here, before the null check further down.
        CharSequence logMsg = "===> sendWeixinMessage data:" + data.toString();
		if(AppConfig.debug && logMsg != null) { Log.d(LOG_TAG, logMsg.toString()); }
		
		// Failure checks run in order installation, SDK presence, network (skipped when the app
		// context is null), installation again, then null data; each one reports once and returns.
		if (!wxApi.isWXAppInstalled()) {// 没安装微信
			if(userPlugin != null){
				userPlugin.closeLoadingBar();
			}
			if (callBack == null) {
				makeToast(getString("weixin_share_install_weixin_client")); // "请先安装微信客户端"
			} else {
				// Uses the field context stored by onInitialize, not the local declared below.
				Toast.makeText(context, getString("weixin_share_install_weixin_client"), Toast.LENGTH_LONG).show();
				PluginResult2 r2 = new PluginResult2(ResultStatus.ERROR, getString("weixin_share_install_weixin_client"));
				onCallBack(callBack, r2);
			}
			return;
		}
		
		if (!isEnabled()) {
			if (AppConfig.debug) {
				Log.e(LOG_TAG, "libammsdk.jar not found");
			}
			PluginResult2 r2 = new PluginResult2(ResultStatus.ERROR, getString("weixin_share_status_failure"));
			onCallBack(callBack, r2);
			return;
		}
		
		// This local shadows the field; a null app context skips the network check entirely.
		Context context = AppContext.getInstance().getContext();
		if (context != null && !DeviceInfo.isNetworkConnected(context)) {
			if (callBack == null) {
				makeToast(getString("weixin_share_network_error")); // "无可用网络"
			} else {
				PluginResult2 r2 = new PluginResult2(ResultStatus.ERROR, getString("weixin_share_network_error"));
				onCallBack(callBack, r2);
			}
			return;
		}

		if (!wxApi.isWXAppInstalled()) {// 没安装微信
			if (callBack == null) {
				makeToast(getString("weixin_share_install_weixin_client")); // "请先安装微信客户端"
			} else {
				PluginResult2 r2 = new PluginResult2(ResultStatus.ERROR, getString("weixin_share_install_weixin_client"));
				onCallBack(callBack, r2);
			}
			return;
		}

		if (data == null) {
			if (AppConfig.debug) {
				Log.e(LOG_TAG, "data is null");
			}
			PluginResult2 r2 = new PluginResult2(ResultStatus.ERROR, getString("weixin_share_status_failure"));
			onCallBack(callBack, r2);
			return;
		}

		WeixinMessage msg = new WeixinMessage();
		// msg_type and share_type must be Integer values, since any other type fails the cast with
		// ClassCastException; imageBYTE must be a byte array.
		msg.msgType = (Integer) data.get("msg_type");// 分享类型:1:文本，2：图片，3：网站 4 发送数据
		msg.shareType = (Integer) data.get("share_type");
		msg.title = (String) data.get("title");// 消息标题
		msg.description = (String) data.get("desc");// 消息描述
		msg.text = (String) data.get("text");
		msg.imageData = (byte[]) data.get("imageBYTE");
		msg.webUrl = (String) data.get("web_url");
		msg.thumbPath = (String) data.get("thumb");
		msg.imageUrl = (String) data.get("image_url");

		if (AppConfig.debug) {
			Log.d(LOG_TAG, "WeixinMsg:" + msg.toString());
		}
		
		// Checks use String.length(), so a 513-character title throws RuntimeException to the
		// caller instead of reaching the callback; the same holds for descriptions over 1024.
		if (msg.title != null && msg.title.length() > MAX_TITLE_LENGTH)
			throw new RuntimeException("msgTitle length can not bigger than " + MAX_TITLE_LENGTH + "bytes");

		if (msg.description != null && msg.description.length() > MAX_DESCRIPTION_LENGTH)
			throw new RuntimeException("msgDescription length can not bigger than " + MAX_DESCRIPTION_LENGTH + "bytes");

		// 微信分享上报.
		if (msg.shareType == ShareConstants.SHARE_TO_SESSION)
			// 分享给微信朋友
			DsStateAPI.onActionReportEvent(160060);
		else
			// 分享到朋友圈
			DsStateAPI.onActionReportEvent(160059);
		
		// Only timeline shares are version-gated; chat shares are sent whatever
		// getWXAppSupportAPI() returns.
		int currentVersion = wxApi.getWXAppSupportAPI();
		if (AppConfig.debug) {
			Log.d(LOG_TAG, "sendWeixinMessage Weixin currentVersion " + currentVersion
				+ ",TIMELINE_SUPPORTED_VERSION " + TIMELINE_SUPPORTED_VERSION);
		}
		
		if ((msg.shareType == ShareConstants.SHARE_TO_TIMELINE) && (currentVersion < TIMELINE_SUPPORTED_VERSION)) {
			if (callBack == null) {
				makeToast(getString("weixin_share_unspported")); // "您的微信版本不支持分享到朋友圈！"
			} else {
				PluginResult2 r2 = new PluginResult2(ResultStatus.ERROR, getString("weixin_share_unspported"));
				onCallBack(callBack, r2);
			}
		} else {
			// -1 is rejected here; any other value outside 1 to 4 is rejected by the final else
			// below, and both throw instead of using the callback.
			if (msg.msgType == -1) {
				throw new RuntimeException("please set msgType!");
			}

			// Skipping null keeps an earlier handler in place when a share is made without a
			// callback.
			if (callBack != null) {
				currentResultHandler = callBack;
			}

			// Text, image and webpage builders report their own input errors through callBack; the
			// app-data builder takes no handler and reports nothing.
			if (msg.msgType == ShareConstants.MSG_TYPE_TEXT) {
				// 文本分享
				sendTextToWeixin(msg, callBack);
			} else if (msg.msgType == ShareConstants.MSG_TYPE_IMAGE) {
				// 图片分享
				sendImageToWeixin(msg, callBack);
			} else if (msg.msgType == ShareConstants.MSG_TYPE_WEBPAGE) {
				// 网页URL分享
				sendWebpageUrlToWeixin(msg, callBack);
			} else if (msg.msgType == ShareConstants.MSG_TYPE_APPDATA) {
				// 发送数据
				sendAppDataToWeixin(msg);
			} else {
				throw new RuntimeException("invalid msgType!");
			}
		}

	}

	@Override
	public String getString(String key) {
		// Needs resourceManager, so it throws if onInitialize has not loaded resources.
		return resourceManager.getString(key);
	}

	/**
	 * @param msg
	 */
	private void sendAppDataToWeixin(WeixinMessage msg) {

		// 发送数据
		WXAppExtendObject appdata = new WXAppExtendObject();
		// The description goes both into the extension object and into the message description;
		// the thumbnail is built by ImageUtils.decodeThumbnail from the file at msg.thumbPath.
		appdata.extInfo = msg.description;
		WXMediaMessage message = new WXMediaMessage();
		message.setThumbImage(ImageUtils.decodeThumbnail(msg.thumbPath, 150, 150, true));// 缩略图
		message.title = msg.title;
		message.description = msg.description;
		message.mediaObject = appdata;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("appdata");// 请求标识
		req.message = message;
		// Only share type 2 selects the chat scene; 1 and every other value go to the timeline.
		// All the builders below follow the same rule.
		if (msg.shareType == ShareConstants.SHARE_TO_SESSION) {
			// 分享给微信对话
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			// 分享到朋友圈
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		wxApi.sendReq(req);
		if (AppConfig.debug) {
			Log.d(LOG_TAG, "sendAppDataToWeixin success: " + msg.toString());
		}
	}

	/**
	 * Returns before registration and before resource loading when the SDK class is absent,
	 * leaving wxApi and resourceManager as they were.
	 */
	private void initWXShare(Context context) {
		if (AppConfig.debug) { Log.d(LOG_TAG, "init反射成功"); }

		if (!isEnabled()) {
			if (AppConfig.debug) {
				Log.e(LOG_TAG, "libammsdk.jar not found");
			}
			return;
		}

		if (AppConfig.debug) { Log.d(LOG_TAG, "onInitialize"); }
		// 初始化微信库
		if (!initialized) {
			// Registration must come before WeixinLogin.init because init receives the wxApi it
			// creates.
			registerToWeixin(context);

			WeixinLogin.getInstance().init(wxApi
					, AppContext.getInstance().getConfig("weixin_app_id")
					, AppContext.getInstance().getConfig("weixin_app_key"));
			initialized = true;
		}

		// Resources come from "dorribex/weixin": the drawable directory and the strings in
		// values.xml. load() runs after both are declared.
		resourceManager = new ResourceManager2(context);
		resourceManager.loadDirectories("dorribex/weixin", new String[] { "drawable" });
		resourceManager.loadFiles("dorribex/weixin", "string", new String[] { "values.xml" });
		resourceManager.load();

		if (AppConfig.debug) { Log.e(LOG_TAG, "微信libammSDK初始化成功"); }
	}
	
	@Override
	protected void onInitialize(Context context) {
		// The context is stored before initialization so later Toasts can use it.
		this.context = context;
		initWXShare(context);
	}

	/**
	 * 注册到微信,在使用文本/图片/网页 3种分享方式之前,必须注册一次
	 * 
	 * @param context
	 */
	private void registerToWeixin(Context context) {
		// The same configured app id is used both to create the API object and to register the app
		// with the client.
		final String appIdFromWeixin = AppContext.getInstance().getConfig("weixin_app_id");
		if (AppConfig.debug) {
			Log.d(LOG_TAG, "registerToWeixin weixin_app_id: " + appIdFromWeixin);
		}
		wxApi = WXAPIFactory.createWXAPI(context, appIdFromWeixin);
		if (wxApi != null) {
			// 将该app注册到微信
			wxApi.registerApp(appIdFromWeixin);
		}
	}

	private void sendTextToWeixin(WeixinMessage msg, PluginResultHandler2 callBack) {
		if (AppConfig.debug) {
			Log.d(LOG_TAG, "sendTextToWeixin begin");
		}
		
		// A null or empty text posts a failure result when there is a handler; text longer than
		// MAX_TEXT_LENGTH (10240 chars) throws instead.
		if (msg.text == null || msg.text.length() == 0) {
			Log.e(LOG_TAG, "invalid fieldText");
			PluginResult2 r2 = new PluginResult2(ResultStatus.ERROR, getString("weixin_share_status_failure"));
			if(callBack != null){
				post(new PluginResultRunnable(this, callBack, r2));
			}
			return;
		}

		if (msg.text.length() > MAX_TEXT_LENGTH)
			throw new RuntimeException("fieldText length can not bigger than " + MAX_TEXT_LENGTH + "bytes");

		WXTextObject textObj = new WXTextObject();
		textObj.text = msg.text;

		WXMediaMessage mediaMessage = new WXMediaMessage();
		mediaMessage.mediaObject = textObj;
		mediaMessage.description = msg.description;
		mediaMessage.title = msg.title;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = mediaMessage;
		if (msg.shareType == ShareConstants.SHARE_TO_SESSION) {
			// 分享到微信对话
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else
			// 分享到微信朋友圈
			req.scene = SendMessageToWX.Req.WXSceneTimeline;

		wxApi.sendReq(req);

		if (AppConfig.debug) {
			Log.d(LOG_TAG, "sendTextToWeixin success");
		}
	}

	private void sendImageToWeixin(WeixinMessage msg, PluginResultHandler2 callBack) {

		if (AppConfig.debug) {
			Log.d(LOG_TAG, "sendImageToWeixin begin");
		}
		
		// A null or empty image posts a failure result and sends nothing.
		if (msg.imageData == null || msg.imageData.length == 0) {
			Log.e(LOG_TAG, "invalid fieldImage");
			PluginResult2 r2 = new PluginResult2(ResultStatus.ERROR, getString("weixin_share_status_failure"));
			if(callBack != null){
				post(new PluginResultRunnable(this, callBack, r2));
			}
			return;
		}
		
		byte[] bytes = msg.imageData;
		Log.i(LOG_TAG, "image.length:" + bytes.length);
		WXImageObject imageObj = new WXImageObject(bytes);

		WXMediaMessage mediaMessage = new WXMediaMessage();
		mediaMessage.mediaObject = imageObj;
		// Timeline shares on a client that supports them go without a thumbnail. Every other case
		// builds one: decode the image, re-encode it as JPEG quality 100, read its size with a
		// bounds-only decode, subsample, re-encode, and then shrink it with ImageUtils.compress
		// toward THUMB_LIMIT.
		if (msg.shareType == ShareConstants.SHARE_TO_TIMELINE && isWeixinTimelineSupported()) {
			// 分享到朋友圈时不设置缩略图
			mediaMessage.thumbData = null;
		} else {
			// 分享到微信朋友图片设置缩略图数据
			Bitmap bmp = null;
			if (bytes == null) {
				bmp = null;
			} else {
				bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, null);
			}

			long timeBegin = System.currentTimeMillis();

			if (AppConfig.debug) {
				Log.d(LOG_TAG, "compressImage thumb begin " + timeBegin);
			}
			
			byte[] dst = null;
			
			if (bmp == null) {
				dst = null;
			} else {
				ByteArrayOutputStream ss = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, ss);
				dst = ss.toByteArray();
			}

			// compress
			if (dst == null) {
				dst = null;
			} else {
				// 获取这个图片的宽和高
		        BitmapFactory.Options options = new BitmapFactory.Options();
		        options.inJustDecodeBounds = true;  
	            // With inJustDecodeBounds set, only outWidth and outHeight are filled in; they are
	            // -1 when the bytes cannot be decoded.
	            Bitmap bitmap = BitmapFactory.decodeByteArray(dst, 0, dst.length,options);
	            options.inJustDecodeBounds = false; 
	            int width = options.outWidth;
	            int height = options.outHeight;

				// Undecodable bounds leave dst null, which ends with thumbData set to null below.
				if (width == -1 || height == -1) {
					dst = null;
				} else {
					//zoom way
					float hh = 480f;
					if (width > height) {
						if (width > hh) {
							options.inSampleSize = (int) (options.outWidth / hh);
						} else {
							options.inSampleSize = 1;
						}
					} else if (width < height) {
						if (height > hh) {
							options.inSampleSize = (int) (options.outHeight / hh);
						} else {
							options.inSampleSize = 1;
						}
					} else {
						options.inSampleSize = 1;
					}
					
					if (options.inSampleSize <= 0) {
						options.inSampleSize = 1;
					}
					
					// Decode bitmap with inSampleSize set
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeByteArray(dst, 0, dst.length, options);
					ByteArrayOutputStream ss = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ss);
					byte[] s_dst = ss.toByteArray();
					
					
					// The result of the 480-based downscale is handed to ImageUtils.compress with
					// THUMB_LIMIT as the target.
					byte[] s_dst_compress = ImageUtils.compress(s_dst, 
							ImageUtils.THUMB_LIMIT);
					dst = s_dst_compress;
				}
			}
			
			long timeEnd = System.currentTimeMillis();
			
			if (AppConfig.debug) {
				Log.d(LOG_TAG, "compressImage thumb end " + timeEnd + ", consume " + (timeEnd - timeBegin) + "ms");
			}
			
			// 缩略图的大小不能超过32K
			if (dst != null && dst.length > ImageUtils.THUMB_LIMIT) {
				mediaMessage.thumbData = null;
			} else {
				mediaMessage.thumbData = dst;
			}
		}

		mediaMessage.description = msg.description;
		mediaMessage.title = msg.title;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = mediaMessage;
		if (msg.shareType == ShareConstants.SHARE_TO_SESSION) {
			// 分享至微信对话
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			// 分享至朋友圈
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		wxApi.sendReq(req);

		if (AppConfig.debug) {
			Log.d(LOG_TAG, "sendImageToWeixin success");
		}
	}
	
	/**
	 * Returns null for a null or blank URL or when the bitmap cannot be loaded; otherwise it
	 * returns the bitmap converted by ImageUtils.bitmapToBytes.
	 */
	public byte[] checkShareImage(String imageUrl) {
		if (imageUrl == null || "".equals(imageUrl.trim())) {
			return null;
		}

		Bitmap bm = (Bitmap) ApiHelper.loadBitmap(imageUrl);
		byte[] imageByte = null;
		if (bm != null) {
			imageByte = ImageUtils.bitmapToBytes(bm, true);
			if (AppConfig.debug) {
				Log.d(LOG_TAG, "===>imageByte is not exist:" + imageByte);
			}
		}

		return imageByte;
	}

	private void sendWebpageUrlToWeixin(WeixinMessage msg, PluginResultHandler2 callBack) {

		if (AppConfig.debug) {
			Log.d(LOG_TAG, "sendWebpageUrlToWeixin begin");
		}
		// Only a null URL is rejected; an empty string is still sent.
		if (msg.webUrl == null) {
			Log.e(LOG_TAG, "invalid fieldWebUrl");
			PluginResult2 r2 = new PluginResult2(ResultStatus.ERROR, getString("weixin_share_status_failure"));
			if(callBack != null){
				post(new PluginResultRunnable(this, callBack, r2));
			}
			return;
		}

		WXWebpageObject webpageObj = new WXWebpageObject();
		webpageObj.webpageUrl = msg.webUrl;

		WXMediaMessage mediaMessage = new WXMediaMessage(webpageObj);
		mediaMessage.title = msg.title;
		mediaMessage.description = msg.description;
		// A non-empty image_url wins, and its loaded bytes become the thumbnail; otherwise the raw
		// imageBYTE data is used as the thumbnail.
		if (msg.imageUrl != null && !TextUtils.isEmpty(msg.imageUrl)) {
			mediaMessage.thumbData = checkShareImage(msg.imageUrl);
		} else {
			mediaMessage.thumbData = msg.imageData;
		}

		// Oversized image or thumbnail data is only logged here; it is sent unchanged.
		if (msg.imageData != null) {

			if (msg.imageData.length > ImageUtils.THUMB_LIMIT) {
				Log.e(LOG_TAG, "image size:" + msg.imageData.length);
			} else {
				if (AppConfig.debug) {
					Log.d(LOG_TAG, "image size:" + msg.imageData.length);
				}
			}
		}

		if (mediaMessage.thumbData != null) {

			if (mediaMessage.thumbData.length > ImageUtils.THUMB_LIMIT) {
				Log.e(LOG_TAG, "msg.thumbData size:" + mediaMessage.thumbData.length);
			} else {
				if (AppConfig.debug) {
					Log.d(LOG_TAG, "msg.thumbData size:" + mediaMessage.thumbData.length);
				}
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = mediaMessage;
		if (msg.shareType == ShareConstants.SHARE_TO_SESSION) {
			// 分享给朋友
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			// 分享到朋友圈
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		wxApi.sendReq(req);

		if (AppConfig.debug) {
			Log.d(LOG_TAG, "sendWebpageUrlToWeixin success");
		}
	}

	/**
	 * The id is the type followed by the current milliseconds, such as "img" plus the time; a null
	 * type gives the milliseconds alone, so two calls in the same millisecond share an id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: (type + System.currentTimeMillis());
	}

	/**
	 * 当前微信版本是否支持分享到朋友圈
	 */
	@Override
	public boolean isWeixinTimelineSupported(){
		// Returns false when the SDK class is missing; otherwise it returns true only when the
		// client's support API is at least TIMELINE_SUPPORTED_VERSION.
		boolean result = false;
		if (!isEnabled()) {
			if (AppConfig.debug) {
				Log.e(LOG_TAG, "libammsdk.jar not found");
			}
		} else {
			int currentVersion = wxApi.getWXAppSupportAPI();
			if(currentVersion >= TIMELINE_SUPPORTED_VERSION){
				result = true;
			}	
		}
		
		return result;
	}

	/**
	 * 新的分享接口
	 * 
	 * @param type
	 * @param extra_info
	 * @param result
	 */
	@Override
	public void sendWeixinMessage(int type, Map<String, Object> extra_info, PluginResultHandler2 result) {

		// Once the client is installed, the handler is stored even when null, and
		// ConfigShareHandler receives the fetched or cached template.
		if (!wxApi.isWXAppInstalled()) {// 没安装微信
			if (result == null) {
				makeToast(getString("weixin_share_install_weixin_client"));  //"请先安装微信客户端"
			} else {
				PluginResult2 r2 = new PluginResult2(ResultStatus.ERROR, getString("weixin_share_install_weixin_client"));
				if(result != null){
					post(new PluginResultRunnable(this, result, r2));
				}
			}
			
			return;
		}
		
		currentResultHandler = result;
		TemplateManager.getInstance().fetchTemplateOrCached(type, new ConfigShareHandler(this, type, extra_info, result));
	}

	/**
	 * Builds share data from a template of the form
	 * {"result":{"wt_friends"|"wt_session":{title,text,link,share_type}}}. Type 1 uses wt_friends
	 * with share_type 1 (timeline); any other type uses wt_session with share_type 2 (chat). The
	 * template's share_type becomes msg_type, so a missing one gives 0, which sendWeixinMessage
	 * rejects with "invalid msgType!".
	 */
	final void shareWeiXin(int type, String sharejson, boolean isRedShare, Map<String, Object> extra_info, PluginResultHandler2 result) throws IOException, JSONException {
		if (AppConfig.debug) { Log.d(LOG_TAG, "最终获取微信模板：" + sharejson); }

		JSONObject json = (new JSONObject(sharejson)).optJSONObject("result");
		JSONObject innerObj = null;

		if (type == 1) {
			innerObj = json.optJSONObject("wt_friends");
		} else {
			innerObj = json.optJSONObject("wt_session");
		}

		String weixin_title = innerObj.optString("title");
		String weixin_msg = innerObj.optString("text");
		String weixin_msg_url = innerObj.optString("link");
		int weixin_msg_type = innerObj.optInt("share_type");

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("title", weixin_title);
		data.put("desc", weixin_msg);
		data.put("text", weixin_msg);
		data.put("msg_type", weixin_msg_type);
		if (type == 1) {
			data.put("share_type", 1);
		} else {
			data.put("share_type", 2);
		}

		// The icon file is read as the image bytes and its path is used as the thumbnail path; the
		// red-package icon is chosen when isRedShare is true. IOException reaches the caller.
		data.put("imageBYTE", StreamUtils.readBytes(new FileInputStream(isRedShare? TemplateManager.redShareIconPath : TemplateManager.shareIconPath)));
		data.put("thumb", isRedShare ? TemplateManager.redShareIconPath : TemplateManager.shareIconPath);

		// 分享链接
		if (!TextUtils.isEmpty(weixin_msg_url)) {
			if (!weixin_msg_url.contains("?")) {
				weixin_msg_url = weixin_msg_url + "?";
			} else {
				weixin_msg_url = weixin_msg_url + "&";
			}
			weixin_msg_url = weixin_msg_url+ "userId=" + AppContext.getInstance().getProperty("Userid");
			if (AppConfig.debug) { Log.d(LOG_TAG, "weixin_msg_url:" + weixin_msg_url); }
		}

		String extras_str = "";
		if (extra_info != null && !extra_info.isEmpty()) {
			// The authorize flag is control data and is kept out of the query. The other entries
			// are joined as key=value with '&', for example {a=1,b=2} gives "a=1&b=2", in map
			// iteration order, each value URL-encoded.
			for (String key : extra_info.keySet()) {
				if (key.equalsIgnoreCase("is_weixin_authorize")) {
					continue;
				}
				if (!TextUtils.isEmpty(extras_str)) {
					extras_str = extras_str + "&";
				}
				extras_str = extras_str + key + "=" + Uri.encode(String.valueOf(extra_info.get(key)));
			}

			// After userId the link always contains '?', so extras are joined with '&'. For
			// example extras {a=1} give "...?userId=5&a=1". If the authorize flag is the only
			// entry, the link ends in a bare '&'.
			if (!TextUtils.isEmpty(weixin_msg_url)) {
				if (!weixin_msg_url.contains("?")) {
					weixin_msg_url = weixin_msg_url + "?";
				} else {
					weixin_msg_url = weixin_msg_url + "&";
				}
				weixin_msg_url = weixin_msg_url + extras_str;
			}
			
			// The flag must be a Boolean. When it is true the data is sent without web_url, and
			// the link goes to the open-id flow instead.
			if (extra_info.containsKey("is_weixin_authorize")) {
				boolean isAuthorize = (Boolean) extra_info.get("is_weixin_authorize");
				if (isAuthorize) {
					sendWXMsgWithWXOpenId(weixin_msg_url, data, result);
					return;
				}
			}
		}

		data.put("web_url", weixin_msg_url);

		sendWeixinMessage(data, result);

		if (AppConfig.debug) { Log.d(LOG_TAG, "分享成功：" + data); }
	}

	/**
	 * Requests an access token first; OpenIdCallback receives the link, share data and handler to
	 * finish the share.
	 */
	private void sendWXMsgWithWXOpenId(final String url, final HashMap<String, Object> data, final PluginResultHandler2 handler) {
		WeixinLogin.getInstance().requestAccessToken(new OpenIdCallback(this, url, data, handler));
	}

	/**
	 * Message types 1 to 4 select the builder in sendWeixinMessage; share targets 1 and 2 select
	 * the timeline or chat scene.
	 */
	public static final class ShareConstants {

		/**
		 * 文本类型
		 */
		public static final int MSG_TYPE_TEXT = 1;
		/**
		 * 图片类型
		 */
		public static final int MSG_TYPE_IMAGE = 2;
		/**
		 * 网页类型
		 */
		public static final int MSG_TYPE_WEBPAGE = 3;
		/**
		 * APP数据
		 */
		public static final int MSG_TYPE_APPDATA = 4;

		/**
		 * 分享给朋友圈
		 */
		public static final int SHARE_TO_TIMELINE = 1;

		/**
		 * 分享给微信对话
		 */
		public static final int SHARE_TO_SESSION = 2;

		public String appKey;

		public String appName;

		public String appTag;

		public Bitmap appIcon;

		public int defaultMsgType = -1;

		public int defaultShareType = -1;

	}

	private static final String LOG_TAG = "WeixinPlugin";
	/**
	 * These limits are compared with String.length(), so they count characters.
	 */
	private static final int MAX_TITLE_LENGTH = 512;
	private static final int MAX_DESCRIPTION_LENGTH = 1024;
	private static final int MAX_TEXT_LENGTH = 10240;

	/**
	 * Minimum value of getWXAppSupportAPI() at which timeline shares are allowed.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * Returned by getLoginType.
	 */
	private static final int LOGIN_TYPE_WEIXIN = 5;

	/**
	 * Checks SDK presence and network, each failure posted to the handler when there is one, then
	 * asks TemplateManager for a red-package template with the send count; RedPackageShareHandler
	 * continues with it.
	 */
	@Override
	public void sendWXRedPackageMessage(int type, int sendCount, PluginResultHandler2 handler) {
		if (!isEnabled()) {
			if (AppConfig.debug) {
				Log.e(LOG_TAG, "libammsdk.jar not found");
			}

			PluginResult2 r2 = new PluginResult2(ResultStatus.ERROR, getString("weixin_share_status_failure"));
			if (handler != null) {
				post(new PluginResultRunnable(this, handler, r2));
			}
			
			return;
		}
		
		Context context = AppContext.getInstance().getContext();
		if (context != null && !DeviceInfo.isNetworkConnected(context)) {
			PluginResult2 r2 = new PluginResult2(ResultStatus.ERROR, getString("weixin_share_network_error"));
			if (handler != null) {
				post(new PluginResultRunnable(this, handler, r2));
			}
			return;
		}
		
		TemplateManager.getInstance().fetchRedPackageTemplate(type, sendCount, new RedPackageShareHandler(this, type, handler));
	}

	/**
	 * A null handler drops the result; otherwise the result is posted for later delivery rather
	 * than delivered inline.
	 */
	void onCallBack(PluginResultHandler2 callBack, PluginResult2 r2) {
		if(callBack != null){
			post(new PluginResultRunnable(this, callBack, r2));
		}
	}
	
	@Override
	public void getWeixinShareCount(PluginResultHandler2 result) {
		// Queries the share count with consumer key, channel id and v=2; PluginResultCallback
		// forwards the reply to the handler.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("consumer_key", AppContext.getInstance().getConsumerKey());
		params.put("channel_id", AppContext.getInstance().getChannelId());
		params.put("v", "2");
		ApiHelper.request("GET", "sns/wechat_redbag_count", params, 16777216, null, new PluginResultCallback(this, result));
	}

	/**
	 * Looks up the SDK interface by name without initializing it, using this class's loader; any
	 * Throwable, including a missing class, makes it return false. The lookup is repeated on every
	 * call.
	 */
	public boolean isEnabled() {
		boolean exists = false;
		try {
			Class.forName("com.tencent.mm.sdk.openapi.IWXAPI", false, getClass().getClassLoader());
			exists = true;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		return exists;
	}

	/**
	 * 新的分享接口
	 * @param type
	 * @param source
	 * @param extra_info
	 * @param result
	 */
	@Override
	public void sendWeixinMessage(int type, String source, Map<String, Object> extra_info, final PluginResultHandler2 result) {
		// Once the client is installed, the handler is stored, the extras are extended, and both
		// the original and the extended maps go to ShareTemplateHandler. When the caller's map is
		// non-null, addExtraInfo writes into it, so both references point to the same map.
		if (!wxApi.isWXAppInstalled()) {// 没安装微信
			if (result == null) {
				makeToast(getString("weixin_share_install_weixin_client"));  //"请先安装微信客户端"
			} else {
				PluginResult2 r2 = new PluginResult2(ResultStatus.ERROR, getString("weixin_share_install_weixin_client"));
				if(result != null){
					post(new PluginResultRunnable(this, result, r2));
				}
			}
			
			return;
		}

		currentResultHandler = result;
		
		final Map<String, Object> extra_info_aus = addExtraInfo(extra_info);
		TemplateManager.getInstance().getTemplateShare(type, source, new ShareTemplateHandler(this, result, extra_info, type, extra_info_aus));
	}
	
	/**
	 * Returns "" for a null template; otherwise it replaces every "#playerId#" with the player id.
	 * That id is the stored Userid when IsAuthorized is true and empty otherwise, and
	 * game_player_id in the extras overrides either.
	 */
	final String parserTemplate(Map<String, Object> extra_info, String sharejson) {
		if(sharejson == null){
			return "";
		}
		
		String playerId = "";
		boolean bIsAuthorized;
		Object objIsAuthorized = AppContext.getInstance().getProperty("IsAuthorized");
		if (objIsAuthorized != null) {
			bIsAuthorized = (Boolean) objIsAuthorized;
		} else {
			bIsAuthorized = false;
		}
		if (bIsAuthorized) {
			playerId = (String) AppContext.getInstance().getProperty("Userid");
		}
		
		if (extra_info != null && extra_info.containsKey("game_player_id")) {
			playerId = (String) extra_info.get("game_player_id");
		}

		String ret = sharejson.replaceAll("#playerId#", playerId);
		return ret;
	}
	
	//channelId, nudid, playerId, gameId, sns_source
	private Map<String, Object> addExtraInfo(Map<String, Object> extra_info) {
		
		// gameId and playerId come from app properties only when IsAuthorized is true, and
		// game_player_id overrides playerId. The five fixed keys then overwrite caller entries of
		// the same name. For example, unauthorized with {game_player_id="p1"} adds playerId "p1",
		// gameId "", channelId, nudid and sns_source "wechat".
		String gameId = "";
		String playerId = "";
		boolean isAuthorized;
		Object objIsAuthorized = AppContext.getInstance().getProperty("IsAuthorized");
		if (objIsAuthorized != null) {
			isAuthorized = (Boolean) objIsAuthorized;
		} else {
			isAuthorized = false;
		}	
		
		if (isAuthorized) {
			gameId = (String) AppContext.getInstance().getProperty("Gameid");
			playerId = (String) AppContext.getInstance().getProperty("Userid");
		}
		
		if (extra_info == null) {
			extra_info = new HashMap<String, Object>();
		}
		
		if (extra_info.containsKey("game_player_id")) {
			playerId = (String) extra_info.get("game_player_id");
		}
		
		extra_info.put("channelId", AppContext.getInstance().getChannelId());

		extra_info.put("nudid", AppContext.getInstance().getNudid());

		extra_info.put("playerId", playerId);
		extra_info.put("gameId", gameId);

		extra_info.put("sns_source", "wechat");
		
		return extra_info;
	}
	
	/**
	 * Appends '?' or '&', then "key=value&" for each entry with the value URL-encoded (null
	 * becomes "null") and the key left raw, and finally strips the last character. For example "u"
	 * with {a=1} becomes "u?a=1&" and then "u?a=1"; "u?x=1" with a null map becomes "u?x=1&" and
	 * then "u?x=1".
	 */
	final String mapToUrlParams(final String url, final Map<String, Object> extra_info) {
		String f_url = url;
		if (f_url.indexOf("?") == -1) {
			f_url = f_url + "?";
		} else {
			f_url = f_url + "&";
		}
		
		StringBuilder extraParams = new StringBuilder();
		if (extra_info != null) {
			Set<String> extra_keys = extra_info.keySet();
			Iterator<String> iterator = extra_keys.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = Uri.encode(String.valueOf(extra_info.get(key)));
				extraParams.append(key).append("=").append(value).append("&");
			}
		}
		String params = extraParams.toString();
		f_url += params;
		f_url = f_url.substring(0, f_url.length() - 1);

		if (AppConfig.debug) { Log.i(LOG_TAG, "link:" + f_url); }
		
		return f_url;
	}
	
	@Override
	public void showLoginView(Activity activity, String scope,
			PluginResultHandler2 handler) {
		if(userPlugin != null){
			userPlugin.showLoadingBar(activity);
		}
		
		// The loading bar is shown before login runs, so login's early failure paths close it
		// again.
		login(activity, scope, handler);
	}

	@Override
	public String getFollowersUrl() {
		return null;
	}

	@Override
	public String getFriendsUrl() {
		return null;
	}

	@Override
	public String getBilateralUrl() {
		return null;
	}

	@Override
	public int getLoginType() {
		return LOGIN_TYPE_WEIXIN;
	}

	@Override
	public boolean isSupport() {
		return false;
	}
}
