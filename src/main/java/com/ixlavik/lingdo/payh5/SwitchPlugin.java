/*
 * Runs an H5 payment flow for the plugin host: isSwatchPay asks the checkout server whether the
 * current channel may pay and reports OK or ERROR. pay builds an order, posts it to the order
 * server and opens the returned link in a browsable activity. pay stores the activity in mActivity
 * before createOrder runs, because initCreateOrderParams reads device details through it. The
 * order body is a JSON object of app, user, device and product fields, Base64-encoded and digested
 * into a sign. Both requests carry an Authorization header from SwitchmentData.getOAuthHeader, and
 * results reach the caller only through the PluginResultHandler2, from the HTTP callbacks.
 */
package com.ixlavik.lingdo.payh5;

import static com.ixlavik.lingdo.payh5.SwitchmentData.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.callback.GsonCallBack;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.callback.StringCallBack;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.google.gson.JsonObject;
import com.dorribex.jo.api.SwitchPayApi;
import com.google.gson.Gson;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.MarkerInterface;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.udid.DeviceInfo;
import com.s1.lib.util.DigestUtils;
import com.s1.lib.udid.UdidUtil;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SwitchPlugin extends Plugin implements SwitchPayApi, MarkerInterface {

	/**
	 * Activity from the latest pay call; it is set before createOrder so that
	 * initCreateOrderParams and the deep-link start both use it. It is null until pay is first
	 * called.
	 */
	Activity mActivity;
	String tag = "SwitchPlugin";
	@Override
	protected void onInitialize(Context context) {
		
	}

	/**
	 * Sends a GET to the checkout URL with channel_id as its one parameter. It reports OK only
	 * when the JSON reply holds result.status equal to 1. Any other status, an unparsable body, a
	 * missing result object or a transport error gives ERROR, delivered asynchronously through
	 * callback.
	 */
	@Override
	public void isSwatchPay(final PluginResultHandler2 callback) {
		if (AppConfig.DEBUG) {
			Log.d(tag, "isSwatchPay");
		}

		// the checkout server is the app's setting "h5pay_checkout_url"
		String url = AppContext.getInstance().getConfigValue("h5pay_checkout_url") + "channelCheckBeforePay";
		
		HashMap<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("channel_id", AppContext.getInstance().getChannelId());
		String oAuthHeader2 = SwitchmentData.getOAuthHeader("GET", url, bodyMap);
		Map<String, String> headers = new HashMap<String, String>();
		if (AppConfig.DEBUG) {
			Log.d(tag, "getOAuthHeader : "+oAuthHeader2);
		}
		headers.put("Authorization", oAuthHeader2);
		if (AppConfig.DEBUG) {
			Log.d(tag, "headers : "+headers.toString());
		}
		HttpManager.loadHttpRequest(HttpRequest.convert(url, bodyMap).method(HttpRequest.Method.GET).headers(headers), new StringCallBack() {

			@Override
			public void onResponse(String response, int id) {
				if (AppConfig.DEBUG) {
					Log.d(tag, "isSwatchPay run  onResponse："+response);
				}
				JSONObject data;
				PluginResult2 pr = null;
				try {
					data = new JSONObject(response);
					JSONObject result = data.getJSONObject("result");
					// getInt throws if status is missing or not numeric; that lands in the catch
					// below and reports ERROR.
					if(result.getInt("status")==1){
						pr = new PluginResult2(ResultStatus.OK);
						callback.onHandlePluginResult(pr);
					}else{
						pr = new PluginResult2(ResultStatus.ERROR);
						callback.onHandlePluginResult(pr);
					}
				} catch (Exception e) {
					pr = new PluginResult2(ResultStatus.ERROR);
					callback.onHandlePluginResult(pr);
					e.printStackTrace();
				}
				
				if (AppConfig.DEBUG) {
					Log.d("BasicCallback", "login response:" + response);
				}
			}

			@Override
			public void onError(BasicException response, int id) {
				PluginResult2 pr = new PluginResult2(ResultStatus.ERROR);
				callback.onHandlePluginResult(pr);
				if (AppConfig.DEBUG) {
					Log.d(tag, "isSwatchPay run  onError:"+response.getData()+"---desc:"+response.getDesc());
				}
			}
		});
	    
	  
		
	}
	/**
	 * Carries createOrder's HTTP reply back to pay: onResult gets the platform order number and
	 * the decoded payment link, and onFail gets a readable reason.
	 */
	interface OrderCallBack{
		public void onResult(String orderno, String paymentUrl);

		public void onFail(String message);
	}
	
	/**
	 * Builds the order with pay method 1001 and, once the server returns a link, starts an
	 * ACTION_VIEW intent in the BROWSABLE category for it. OK carries the order number, and ERROR
	 * carries a message from whichever step failed. params must hold a Float under price, and
	 * Strings under extra and name. A missing price throws a NullPointerException on unboxing, and
	 * another type throws a ClassCastException, both from initCreateOrderParams before any request
	 * is sent.
	 */
	@Override
	public void pay(Activity activity, Map<Object, Object> params, final PluginResultHandler2 callback) {
		// Stored first, because createOrder reads device data through mActivity synchronously.
		mActivity = activity;
		final OrderCallBack orderCallback = new OrderCallBack() {
			
			@Override
			public void onResult(String orderno, String url) {
				if (AppConfig.DEBUG) {
					Log.d(tag, "Order:" + orderno+"----url:"+url);
				}
				try {
					// DeepLink Start 
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(Uri.parse(url));
					
					// Throws ActivityNotFoundException when no installed app handles the link; the
					// catch turns that into onFail, so the caller still gets an ERROR.
					mActivity.startActivity(intent);
					// OK is reported once the link is handed off, not when payment completes.
					callback.onHandlePluginResult(new PluginResult2(ResultStatus.OK, orderno));
				} catch (Exception e) {
					if (AppConfig.DEBUG) {
						Log.d(tag, "");
					}
					e.printStackTrace();
					onFail("pay link not opened: " + e);
				}
			}

			@Override
			public void onFail(String message) {
				callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, message));
			}
		};
		// 1001 becomes the payMethod value in the order body.
		createOrder(params, 1001, orderCallback);


	}
	
	/**
	 * Posts the order as form data. data is the Base64 of the JSON body, and sign is the
	 * upper-cased digest of data followed by pubKey, URL-encoded. The reply's result.data is
	 * Base64 too. Once decoded, it is parsed as SwitchDataInfo, and its payInfo.deepLink is
	 * URL-decoded and handed to callback.onResult along with the order number.
	 */
	private void createOrder(Map<Object, Object> params, int paymethod, final OrderCallBack callback) {
		// the order server is the app's setting "h5pay_order_url"
		String url = AppContext.getInstance().getConfigValue("h5pay_order_url") + "app/createOrder";
		JsonObject body = initCreateOrderParams(params, paymethod);
		if (AppConfig.DEBUG) {
			Log.d(tag, "createOrder:" + body.toString());
		}

		String dataBase64 = null;
		try {
			// Base64 of the UTF-8 JSON; for example, the body {"a":1} becomes eyJhIjoxfQ==.
			byte[] encodeString = Base64.encodeBase64(body.toString().getBytes("UTF-8"));
			dataBase64 = new String(encodeString);
			if (AppConfig.DEBUG) {
				Log.d(tag, "dataBase64:"+dataBase64);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String sign = "";
		pubKey = "";
		String signSrc = dataBase64+pubKey;
		try {
	        // The digest text is upper-cased before URL-encoding; any failure here is only logged
	        // and leaves sign empty.
	        sign=URLEncoder.encode(DigestUtils.digest(signSrc).toUpperCase(), "UTF-8");
	        if (AppConfig.DEBUG) {
	        	Log.d(tag, "sign:"+sign);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		if (sign == null || TextUtils.isEmpty(sign)) {
			// an empty sign is not treated as an error; the order is still sent
		}
			
		HashMap<String, Object> bodyMap = new HashMap<String, Object>();
		bodyMap.put("data", dataBase64);
		bodyMap.put("sign", sign);
		bodyMap.put("signType", "");
		String oAuthHeader2 = SwitchmentData.getOAuthHeader("POST", url, bodyMap);
		Map<String, String> headers = new HashMap<String, String>();
		if (AppConfig.DEBUG) {
			Log.d(tag, "getOAuthHeader : "+oAuthHeader2);
		}
		headers.put("Authorization", oAuthHeader2);
		if (AppConfig.DEBUG) {
			Log.d(tag, "headers : "+headers.toString());
		}

		// GsonCallBack maps the reply JSON onto SwitchResultData before onResponse runs.
		HttpManager.loadHttpRequest(HttpRequest.convert(url, bodyMap).method(HttpRequest.Method.POST).headers(headers), new GsonCallBack<SwitchResultData>() {
			@Override
			public void onResponse(SwitchResultData response, int id) {
				

				             if (AppConfig.DEBUG) {
				             	Log.d(tag, "createOrder run  onResponse:"+response.getResult());
				             }
							// result.data is decoded from Base64 to JSON text using the platform
							// default charset.
							String result = response.getResult().getData();
							byte[] decodez = Base64.decodeBase64(result);
							String dataJsonStr = new String(decodez);
							if (AppConfig.DEBUG) {
								Log.d(tag, "createOrder run  dataJsonStr:"+dataJsonStr);
							}
					Gson jsonParser = new Gson();
					 SwitchDataInfo dataInfo = jsonParser.fromJson(dataJsonStr, SwitchDataInfo.class);
					 String deeplink = dataInfo.getPayInfo().getDeepLink();
					String url="";
					try {
						url = URLDecoder.decode(deeplink,"utf-8");
						if (AppConfig.DEBUG) {
							Log.d(tag, "createOrder onResult   dataJsonStr:"+dataInfo.getOrderNo()+"---deepLink/payment_url:url");
						}
						// onResult handles its own start failure by calling onFail, so this catch
						// sees only decode failures.
						callback.onResult(dataInfo.getOrderNo(), url);
					} catch (Exception e) {
					       e.printStackTrace();
					       callback.onFail("no pay link: " + e);
					}

			}

			@Override
			public void onError(BasicException response, int id) {
				if (AppConfig.DEBUG) {
					Log.d(tag, "createOrder run  onError:"+response.getMessage()+"---desc:"+response.getDesc());
				}
				// The exception's desc becomes the ERROR message seen by pay's caller.
				callback.onFail("order not created: " + response.getDesc());
			}
		});

	}
	
    /**
     * Appended to the Base64 body before digesting in createOrder, which reassigns it on each
     * call.
     */
    private String pubKey = null;

	/**
	 * Looks the key up in AppContext's value store first, then falls back to the application's
	 * manifest meta-data. A missing bundle or key throws inside the try, where it is only logged,
	 * so the method returns whatever the store gave. A meta-data value comes back through
	 * toString; for example, the integer 5 becomes "5".
	 */
	private String getGDPParam(String key) {
		String mGPDValue = (String) AppContext.getInstance().getValue(
				key);
		// 从manifest xml文件获取配置信息
		if (TextUtils.isEmpty(mGPDValue)) {
			try {
				// from manifest get params.
				if (AppConfig.DEBUG) {
					Log.d(tag, "throught manifest meta_data get the params");
				}
				PackageManager packageManager = AppContext.getInstance().getContext()
						.getPackageManager();
				ApplicationInfo applicationInfo = packageManager
						.getApplicationInfo(AppContext.getInstance().getContext()
										.getPackageName(),
								PackageManager.GET_META_DATA);
				Bundle bundle = applicationInfo.metaData;

				mGPDValue = bundle.get(key).toString();
			} catch (Exception e) {
				if (AppConfig.DEBUG) {
					Log.d(tag, "gdp params do not be set");
				}
				e.printStackTrace();
			}

		}
		return mGPDValue;

	}
	
	/**
	 * 初始化创建订单参数
	 */
	private JsonObject initCreateOrderParams(Map<Object, Object> params, int paymethod) {
		// Collects app ids, user id, versions and device data from AppContext, DeviceInfo and
		// UdidUtil through mActivity, then adds the order fields from params. The pay method is
		// passed in, and quantity is fixed at 1.
		if (AppConfig.DEBUG) {
			Log.d(tag, "initCreateOrderParams");
		}
		String appId = AppContext.getInstance().getString("jh_app_id");
		String uid = (String) AppContext.getInstance().getValue("Userid");
		String sdkVersion = AppContext.getInstance().getSdkVersion();
		String channelId = AppContext.getInstance().getChannelId();
		String deviceName = null;
		try {
			deviceName = android.os.Build.BRAND + " " + android.os.Build.MODEL;
			// Brand and model are URL-encoded, so spaces become plus signs: brand Acme and model X
			// 1 give Acme+X+1. On failure deviceName stays null and is written as JSON null.
			deviceName = URLEncoder.encode(deviceName, "UTF-8");
		} catch (Exception e) {
			deviceName = null;
			e.printStackTrace();
			if (AppConfig.DEBUG) {
				Log.d(tag, "prepareUploadParams exception:"+e.getMessage());
			}
		}
		
		String appVersion = DeviceInfo.getAppVersion(mActivity);
		String imei = DeviceInfo.getImei(mActivity);
		String imsi = DeviceInfo.getImsi(mActivity);
		String udid = UdidUtil.resolveUdid(mActivity);
		String networkType = DeviceInfo.getNetType(mActivity);
		String osVersion = android.os.Build.VERSION.RELEASE;
		String simType = String.valueOf(DeviceInfo.getSimType(mActivity));
		if (AppConfig.DEBUG) {
			Log.d(tag, "createDskyOrderBeforePaid params:\nappid:"+appId+"\nuid:"+uid+"\nappVersion:"+appVersion+"\nsdkVersion:"+sdkVersion+"\nimei:"+imei+"\nimsi:"+imsi+"\nudid:"+udid+"\nchannelId:"+channelId+"\nosVersion:"+osVersion+"\ndeviceName:\nsimType:"+simType+"\nnetType:"+networkType);
		}
		
		// String.valueOf turns a missing order.id into the text null rather than a null reference.
		String outOrderNo = String.valueOf(params.get("order.id"));
		String productId = "com.example.product";
		int quantity = 1;
		// The cast and unboxing throw on a missing or non-Float price, before any network call.
		float price = (Float)params.get("price");
		String payMethod = String.valueOf(paymethod);
		String extraInfo = (String)params.get("extra");
		String productName = (String)params.get("name");


		if (outOrderNo == null || TextUtils.isEmpty(outOrderNo) || productId == null || TextUtils.isEmpty(productId) || payMethod == null || TextUtils.isEmpty(payMethod)) {
			// missing values are not rejected here
		}
		HashMap<String, Object> bodyMap = new HashMap<String, Object>();

		JsonObject json = new JsonObject();
		// Keys come from SwitchmentData; null values, such as a missing uid, are written as JSON
		// null rather than dropped.
		json.addProperty(KEY_APPID, appId);
		json.addProperty(KEY_UID, uid);
		json.addProperty(KEY_APP_VERSION, appVersion);
		json.addProperty(KEY_SDK_VERSION, sdkVersion);
		json.addProperty(KEY_IMEI, imei);
		json.addProperty(KEY_IMSI, imsi);
		json.addProperty(KEY_UDID, udid);
		json.addProperty(KEY_CHANNELID, channelId);
		json.addProperty(KEY_OS_VERSION, osVersion);
		json.addProperty(KEY_DEVICE_NAME, deviceName);
		json.addProperty(KEY_SIM_TYPE, simType);
		json.addProperty(KEY_NETWORK_TYPE, networkType);

		json.addProperty(KEY_OUT_ORDERNO, outOrderNo);
		json.addProperty(KEY_PRODUCT_ID, productId);
		json.addProperty(KEY_QUANTITY, quantity);
		json.addProperty(KEY_PRODUCT_PRICE, price);
		json.addProperty(KEY_PAYMETHOD_ID, payMethod);
		json.addProperty(KEY_EXTRA_INFO, extraInfo);
		json.addProperty(KEY_PRODUCT_NAME, productName);
		

		for(int i = 0; i < bodyMap.size(); i++){
			Set keys = bodyMap.keySet();
			for(Iterator iter = keys.iterator(); iter.hasNext();){
				String key = (String) iter.next();
				String val= (String) bodyMap.get(key);
				json.addProperty(key, val);
			}
		}
		
		return json;

	}


	
}
