package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

/**
 * Stand-in for WeChat and its pay service (billing is not rebuilt here). WeChat counts as installed
 * when the device has its package "com.tencent.mm". A PayReq is answered as WeChat answers: it opens
 * the app's "&lt;package&gt;.wxapi.WXPayEntryActivity", whose handleIntent hands over a PayResp. The
 * answer is "not paid" (ERR_COMM) unless a test's own call to setPayAnswer says otherwise.
 * A login (SendAuth.Req) and a share (SendMessageToWX.Req) are answered the same way, through the
 * app's "&lt;package&gt;.wxapi.WXEntryActivity": a login with a new one-time code (the backend
 * stand-in, as WeChat's token server, trades it for a token), a share with success; a test's own
 * call to setLoginAnswer or setShareAnswer can make them answer cancel or an error.
 */
public class WXApiStandIn implements IWXAPI {
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The stand-in's API level: one that supports pay. */
    static final int SUPPORTED_API = 0x27000D00;
    private static final String EXTRA_COMMAND = "wx_command";
    private static final String EXTRA_ERR_CODE = "wx_err_code";
    private static final String EXTRA_PREPAY_ID = "wx_prepay_id";
    private static final String EXTRA_TRANSACTION = "wx_transaction";
    private static final String EXTRA_CODE = "wx_code";
    private static final String EXTRA_STATE = "wx_state";

    private static int payAnswer = BaseResp.ErrCode.ERR_COMM;
    private static int loginAnswer = BaseResp.ErrCode.ERR_OK;
    private static int shareAnswer = BaseResp.ErrCode.ERR_OK;
    private static BaseReq lastRequest;

    private final Context context;
    private String appId;

    WXApiStandIn(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    /** For tests only: how WeChat answers the next payments (BaseResp.ErrCode). */
    public static void setPayAnswer(int errCode) {
        payAnswer = errCode;
    }

    /** For tests only: how WeChat answers the next logins and shares (BaseResp.ErrCode). */
    public static void setLoginAnswer(int errCode) {
        loginAnswer = errCode;
    }

    public static void setShareAnswer(int errCode) {
        shareAnswer = errCode;
    }

    /** The last request WeChat took, or null. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return appId != null;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getWXAppSupportAPI() {
        return isWXAppInstalled() ? SUPPORTED_API : 0;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        // WeChat's SDK first runs the request's checkArgs, which refuses, for example, an
        // oversized thumbnail; here only a share without a message or content is refused.
        if (!isWXAppInstalled() || appId == null) {
            return false;
        }
        Intent answer = new Intent();
        if (req instanceof PayReq) {
            answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
            answer.putExtra(EXTRA_ERR_CODE, payAnswer);
            answer.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
        } else if (req instanceof SendAuth.Req) {
            answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            answer.putExtra(EXTRA_ERR_CODE, loginAnswer);
            answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            if (loginAnswer == BaseResp.ErrCode.ERR_OK) {
                answer.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
            }
        } else if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message != null
                && ((SendMessageToWX.Req) req).message.mediaObject != null) {
            answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
            answer.putExtra(EXTRA_ERR_CODE, shareAnswer);
        } else {
            return false;
        }
        lastRequest = req;
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        answer.putExtra(EXTRA_COMMAND, req.getType());
        answer.putExtra(EXTRA_TRANSACTION, req.transaction);
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        int command = intent == null ? 0 : intent.getIntExtra(EXTRA_COMMAND, 0);
        BaseResp resp;
        if (command == ConstantsAPI.COMMAND_PAY_BY_WX) {
            resp = new PayResp();
            ((PayResp) resp).prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
        } else if (command == ConstantsAPI.COMMAND_SENDAUTH) {
            resp = new SendAuth.Resp();
            ((SendAuth.Resp) resp).code = intent.getStringExtra(EXTRA_CODE);
            ((SendAuth.Resp) resp).state = intent.getStringExtra(EXTRA_STATE);
        } else if (command == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
