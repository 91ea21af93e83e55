package com.kx.jelly.wxapi;

import com.dorribex.weixin.WeixinShareAbstract;

/**
 * The activity WeChat answers a login or a share to ("&lt;package&gt;.wxapi.WXEntryActivity"): the
 * WeChat plugin's answer handling (WeixinShareAbstract) hands the answer on and closes.
 */
public class WXEntryActivity extends WeixinShareAbstract {
}
