/*
 * An Activity that receives WeChat SDK callbacks: each incoming intent is handed to an IWXAPI
 * built with weixin_app_id from AppContext, and the activity then finishes. Auth responses go to
 * WeixinLogin.handleAuthResponse. Every other response is treated as a share result, mapped to a
 * localised message and a PluginResult2 status, and passed to WeixinPlugin.onShareResult.
 */
package com.dorribex.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinShareAbstract extends Activity implements IWXAPIEventHandler {
	private static final String LOG_TAG = "WeixinShareAbstract";
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The translucent, title-less theme must be set before super.onCreate to take effect, so
		// the short-lived activity shows no visible frame.
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		this.api = WXAPIFactory.createWXAPI(this, AppContext.getInstance().getString("weixin_app_id"));
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent when an existing instance is
		// reused; the api created in onCreate handles it.
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests from WeChat are not handled; the activity simply closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (AppConfig.DEBUG) {
			Log.d(LOG_TAG, "onResp");
		}
		if (resp instanceof SendAuth.Resp) {// 登录
			WeixinLogin.getInstance().handleAuthResponse((SendAuth.Resp) resp);
		} else {// 分享
			// result stays empty when resourceManager is null, so the status is still reported but
			// without a message.
			String result = "";
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (WeixinPlugin.resourceManager != null) {
					result = WeixinPlugin.resourceManager.getString("weixin_share_status_success");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (WeixinPlugin.resourceManager != null) {
					result = WeixinPlugin.resourceManager.getString("weixin_share_status_cancel");
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (WeixinPlugin.resourceManager != null) {
					result = WeixinPlugin.resourceManager.getString("weixin_share_status_denied");
				}
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				if (WeixinPlugin.resourceManager != null) {
					result = WeixinPlugin.resourceManager.getString("weixin_share_status_unspported");
				}
				break;
			// ERR_COMM reuses the unsupported-share text.
			case BaseResp.ErrCode.ERR_COMM:
				if (WeixinPlugin.resourceManager != null) {
					result = WeixinPlugin.resourceManager.getString("weixin_share_status_unspported");
				}
				break;
			default:
				if (WeixinPlugin.resourceManager != null) {
					result = WeixinPlugin.resourceManager.getString("weixin_share_status_comman_error");
				}
				break;
			}
			if (AppConfig.DEBUG) {
				Log.d(LOG_TAG, "resp.errCode:" + resp.errCode + ",result:" + result);
			}
			// The status depends only on errCode: ERR_OK gives OK, ERR_USER_CANCEL gives CANCEL,
			// and every other code, including ERR_AUTH_DENIED, gives ERROR.
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				WeixinPlugin.onShareResult(WeixinShareAbstract.this, new PluginResult2(ResultStatus.OK, result));
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				WeixinPlugin.onShareResult(WeixinShareAbstract.this, new PluginResult2(ResultStatus.CANCEL, result));
			} else {
				WeixinPlugin.onShareResult(WeixinShareAbstract.this, new PluginResult2(ResultStatus.ERROR, result));
			}
		}
		// finish is called on both the auth and the share path.
		finish();

	}
}
