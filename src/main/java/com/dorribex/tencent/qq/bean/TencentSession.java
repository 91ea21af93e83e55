/*
 * Plain data holder for session values such as access token, openid and payment keys; toString
 * serialises every public field to JSON with a new Gson instance.
 */
package com.dorribex.tencent.qq.bean;

import com.google.gson.Gson;
import com.s1.lib.internal.PlaceholderClass;

public class TencentSession extends PlaceholderClass {
	public String access_token;
	public String expires_in;
	public long gotTime;
	public String openid;
	public String pay_token;
	public String pf;
	public String pfkey;
	public String msg;
	public String app_id;

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
