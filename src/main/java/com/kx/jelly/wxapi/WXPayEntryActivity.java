package com.kx.jelly.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlavik.android.wechat.WechatPayPlugin;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The activity WeChat answers a payment to ("&lt;package&gt;.wxapi.WXPayEntryActivity"): hands the
 * answer's error code to the WeChat pay plugin and closes.
 */
public class WXPayEntryActivity extends Activity implements com.tencent.mm.sdk.openapi.IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat app id the plugin saved when it started the payment.
        api = WXAPIFactory.createWXAPI(this, getSharedPreferences("ixlavik_p", 0).getString("wechatappid", null));
        // An intent that is not a WeChat answer closes the activity at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent() return the newest answer.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a payment answer reaches the plugin. Any other answer just closes the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WechatPayPlugin.getInstance().onPayResult(resp.errCode);
        }
        finish();
    }
}
