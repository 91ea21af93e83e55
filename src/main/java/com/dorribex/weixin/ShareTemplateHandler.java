/*
 * Builds and sends a WeChat message from a WeChatTemplate.Msg delivered in a PluginResult2. On OK
 * with a non-null message, placeholders in its text are filled from parameters, its link is
 * combined with urlParams through mapToUrlParams, and img_url is read as a local file path for the
 * image bytes. A non-OK result or a null message is reported as ERROR with the share-failure text;
 * otherwise the caller's handler gets the outcome from sendWeixinMessage.
 */
package com.dorribex.weixin;

import com.dorribex.weixin.bean.WeChatTemplate;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.udid.StreamUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

	final class ShareTemplateHandler implements PluginResultHandler2 {

		final WeixinPlugin plugin;
		final PluginResultHandler2 callback;
		final Map parameters;
		final int shareType;
		final Map urlParams;

		ShareTemplateHandler(WeixinPlugin plugin, PluginResultHandler2 callback, Map parameters, int shareType, Map urlParams) {
			this.plugin = plugin;
			this.callback = callback;
			this.parameters = parameters;
			this.shareType = shareType;
			this.urlParams = urlParams;
		}

		@Override
		public final void onHandlePluginResult(PluginResult2 result) {
			if (result.getStatus() == ResultStatus.OK) {
				// getData must hold a WeChatTemplate.Msg; any other type fails this cast.
				WeChatTemplate.Msg msg = (WeChatTemplate.Msg) result.getData();
				if (msg == null) {
					this.plugin.onCallBack(this.callback,
							new PluginResult2(ResultStatus.ERROR, this.plugin
									.getString("weixin_share_status_failure")));
				} else {

					// 替换模板参数
					msg.text = this.plugin.parserTemplate(parameters, msg.text);
					// 组装微信发送参数
					HashMap<String, Object> msgData = new HashMap<String, Object>();
					// msg.text was overwritten in place above, so the template object itself now
					// holds the filled-in text.
					msgData.put("title", msg.title);
					msgData.put("desc", msg.text);
					msgData.put("msg_type", 3);
					// shareType 1 gives share_type 1; any other value gives 2.
					if (shareType == 1) {
						msgData.put("share_type", 1);
					} else {
						msgData.put("share_type", 2);
					}
					msgData.put("web_url", this.plugin.mapToUrlParams(msg.link, this.urlParams));
					// If the image file is missing or unreadable, the exception is only printed
					// and the message is sent without imageBYTE.
					try {
						msgData.put("imageBYTE", StreamUtils.toByteArray(new FileInputStream(msg.img_url)));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					this.plugin.sendWeixinMessage(msgData, this.callback);
				}
			} else {
				this.plugin.onCallBack(this.callback,
						new PluginResult2(ResultStatus.ERROR, this.plugin
								.getString("weixin_share_status_failure")));
			}
		}
	}
