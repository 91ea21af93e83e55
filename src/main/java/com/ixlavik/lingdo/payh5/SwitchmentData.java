/*
 * Holds the JSON key names that SwitchPlugin uses for the order body, plus the header helper that
 * both of its requests call. getOAuthHeader reads consumer and token credentials from AppContext
 * and takes a fresh timestamp and nonce from SignUtils. It returns the string produced by
 * SignUtils.buildSignature, or an empty string if that call throws.
 */
package com.ixlavik.lingdo.payh5;

import com.s1.lib.auth.SignUtils;
import com.s1.lib.internal.AppContext;

import java.util.HashMap;
import java.util.Set;

public class SwitchmentData {

	/**
	 * 参数KEY，商户应用id
	 */
	public static final String  KEY_APPID = "appId";
	
	/**
	 * 参数KEY，用户id
	 */
	public static final String  KEY_UID = "uid";
	
	/**
	 * 参数KEY，应用版本
	 */
	public static final String  KEY_APP_VERSION = "appVersion";
	
	/**
	 * 参数KEY，sdk版本号
	 */
	public static final String  KEY_SDK_VERSION = "sdkVersion";

	/**
	 * 参数KEY，设备imei
	 */
	public static final String  KEY_IMEI = "imei";
	
	/**
	 * 参数KEY，设备imsi
	 */
	public static final String  KEY_IMSI = "imsi";

	/**
	 * 参数KEY，设备udid
	 */
	public static final String  KEY_UDID = "udid";

	/**
	 * 参数KEY，渠道id
	 */
	public static final String  KEY_CHANNELID = "channelId";

	/**
	 * 参数KEY，操作系统版本
	 */
	public static final String  KEY_OS_VERSION = "osVersion";

	/**
	 * 参数KEY，设备名字
	 */
	public static final String  KEY_DEVICE_NAME = "deviceName";
	
	/**
	 * 参数KEY，sim类型
	 */
	public static final String KEY_SIM_TYPE = "";

	/**
	 * 参数KEY，网络类型
	 */
	public static final String  KEY_NETWORK_TYPE = "netType";

	
	/**
	 * 回调地址
	 */
	public static final String KEY_CALLBACK_URL = "callbackUrl";

	/**
	 * 参数KEY，商户订单id
	 */
	public static final String KEY_OUT_ORDERNO = "outOrderNo";
	
	/**
	 * 参数KEY，商品id
	 */
	public static final String KEY_PRODUCT_ID = "productId";
	
	/**
	 * 参数KEY，商品数量
	 */
	public static final String KEY_QUANTITY = "quantity";
	
	/**
	 * 参数KEY，商品价格
	 */
	public static final String KEY_PRODUCT_PRICE = "price";
	
	/**
	 * 参数KEY，支付方式
	 */
	public static final String KEY_PAYMETHOD_ID = "payMethod";
	
	/**
	 * 参数KEY，平台订单id
	 */
	public static final String KEY_ORDER_NO = "orderNo";
	
	/**
	 * CP扩展参数
	 */
	public static final String KEY_EXTRA_INFO = "extraInfo";
	
	/**
	 * 商品名字
	 */
	public static final String KEY_PRODUCT_NAME = "productName";


	/**
	 * 签名
	 */
	public static final String KEY_SIGN = "sign";
	
	/**
	 * 签名类型
	 */
	public static final String KEY_SIGN_TYPE = "signType";
	public static final String SIGN_TYPE_MD5 = "";
	public static final String SIGN_TYPE_RSA = "RSA";
	
	// 获取oauth头信息
	@SuppressWarnings("unused")
	public static String getOAuthHeader(String method, String url, HashMap<String, ?> signParams) {
		// Starts empty so that a failure in buildSignature still returns a string, which callers
		// place in Authorization as is.
		String header = "";
		// 获取consumerKey
		String consumerKey = AppContext.getInstance().getConsumerKey();
		// 获取consumerSecret

		String consumerSecret =  AppContext.getInstance().getConsumerSecret();
		// 获取token
		String token =  AppContext.getInstance().getToken();
		// 获取tokenSecret
		String tokenSecret =  AppContext.getInstance().getTokenSecret();
		// 获取timestamp
		String timestamp = SignUtils.getTimestamp();
		// 获取nonce
		String nonce = SignUtils.getNonce();

		// OAuth 1.0 fields, naming HMAC-SHA1 as the signature method.
		HashMap<String, String> oauthParams = new HashMap<String, String>();
		oauthParams.put("oauth_consumer_key", consumerKey);
		oauthParams.put("oauth_token", token);
		oauthParams.put("oauth_signature_method", "HMAC-SHA1");
		oauthParams.put("oauth_timestamp", timestamp);
		oauthParams.put("oauth_nonce", nonce);
		oauthParams.put("oauth_version", "1.0");
		
		// getV2SignParams merges the OAuth fields with the request parameters, reusing this nonce.
		HashMap<String, String> v2params = getV2SignParams(nonce, signParams);
		try {
			header = SignUtils.buildSignature(new String[]{});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return header;
	}
	
	/**
	 * Builds the OAuth fields again with a newly read timestamp, then copies each non-null request
	 * key over them. A request parameter with an OAuth name therefore replaces that field. Values
	 * become strings through toString, and null values become empty strings; for example, a
	 * channel_id of 12 gives "12".
	 */
	private static HashMap<String, String> getV2SignParams( String nonce, HashMap<String, ?> v2params) {
		String consumerKey = AppContext.getInstance().getConsumerKey();
		String token =  AppContext.getInstance().getToken();
		String timestamp = SignUtils.getTimestamp();
		
		HashMap<String, String> oauthParams = new HashMap<String, String>();
		oauthParams.put("oauth_consumer_key", consumerKey);
		oauthParams.put("oauth_token", token);
		oauthParams.put("oauth_signature_method", "HMAC-SHA1");
		oauthParams.put("oauth_timestamp", timestamp);
		oauthParams.put("oauth_nonce", nonce);
		oauthParams.put("oauth_version", "1.0");
		
		// A null map yields the OAuth fields alone.
		if(v2params != null){
			Set<String> keys = v2params.keySet();
			for(String key: keys){
				if(key != null){
					String value = v2params.get(key) == null ? "" : v2params.get(key).toString();
					oauthParams.put(key, value);
				}
			}
		}
		return oauthParams;
	}
}
