/*
 * Charges a product through the MM purchase SDK's SMS billing, calling much of the SDK by
 * reflection so that more than one SDK version can be loaded. onAppInit decodes the app id and key
 * from the payment frame config and starts SDK init; MMinitOnPurchaseListener then sets the static
 * mmInitialized flag, which isInitialized reports. isEnabled and shouldFilter decide whether the
 * channel is offered. pay reads the product map and may hand off to YJPay; otherwise it decodes
 * appId, appKey and payCode, registers an SMS-send receiver, builds an order id and places the
 * order. MMpayOnPurchaseListener then posts each billing result to a task on the UI thread.
 */
package com.ixlavik.android.mm;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lib.config.IxlavikPayConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.OnPauseListener;
import com.ixlavik.lib.plugin.interfaces.OnResumeListener;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameAbstract;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.OrderNumWorker;
import com.ixlavik.lib.utils.UtilTool;
import com.wf.plugin.API.WfAPI;
import com.yj.YJPay;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class SmsMmPlugin extends AbstractPaymentPlugin implements OnAppInitListener, OnPauseListener, OnResumeListener {
	private static final String logTag = "SmsMmPlugin";
	/**
	 * Id passed to the payment frame's getPayConfig in onAppInit to fetch the encoded appId and
	 * appKey.
	 */
	private static final int mmPayConfigId = 37;
	/**
	 * Both are read again from config on every pay: wfsdkConfig gates startwfPlugin and
	 * stopwfPlugin, and mmParamFixConfig decides whether OrderIdFactory supplies the order id.
	 */
	private String wfsdkConfig = null;
	private String mmParamFixConfig = null;
	
	/**
	 * Activity of the payment in progress, taken from the pay map and used as the SDK context.
	 */
	private Activity payActivity = null;
	
	/**
	 * Set by pay for the current product; productId and payMethodId also tag the timeout report in
	 * unregisterSmsReceiver.
	 */
	float price = 0.0f;
	String productId = "";
	String payMethodId = "";
	
	private BroadcastReceiver smsReceiver;
	
    /**
     * unregisterSmsReceiver reports a send timeout only while this still holds its initial value
     * and neither flag below is set.
     */
    int    smsSendStatus   = 888;
    boolean smsSendSucceeded = false;
    boolean smsSendFailed = false;
	
	/**
	 * Static, so it outlives plugin instances. Either onInitFinish sets it whatever the status
	 * code, so it means init finished, not that it succeeded.
	 */
	private static boolean mmInitialized = false;
	/**
	 * No work here; SDK init happens in onAppInit.
	 */
	@Override
	protected void onInitialize(Context paramContext) {
	}
	
	String orderId;
	
	/**
	 * Set by isEnabled and pay according to which SDK class loads. When true, shouldFilter hides
	 * this channel unless is_lysdk is "true".
	 */
	private boolean isLegacySmsSdk; // mm_sms 1.2.3 is true;
	
    /**
     * Installs the helper class at application start. initMMbyHelper casts ctx to Application
     * inside its try, so a wrong context type is only logged.
     */
    public static void onApplicationCreate(Context ctx) {
	try{
		    initMMbyHelper(ctx, Class.forName("com.secneo.mmb.Helper"));
	    } catch (ClassNotFoundException e) {
		    e.printStackTrace();
	}
    }
    
    /**
     * Same helper install as onApplicationCreate.
     */
    private static void mmhelper319(Context ctx) {
	try{
		initMMbyHelper(ctx, Class.forName("com.secneo.mmb.Helper"));
	    } catch (ClassNotFoundException e) {
		    e.printStackTrace();
	}
    }

    /**
     * Looks up a public install(Application) on the given class and invokes it with the class
     * object as receiver. Any failure is logged and swallowed, including a context that is not an
     * Application.
     */
    private static void initMMbyHelper(Context ctx, Class mmhelper) {
	Log.i(logTag, "MM Helper install ");
	try {
	    Method install = mmhelper.getMethod("install", Application.class);
	    install.invoke(mmhelper, (Application) ctx);
	    Log.i(logTag, "MM Helper install end  ");
	} catch(Exception e) {
	    Log.e(logTag, "MM Helper install fail");
	    e.printStackTrace();
	}
    }

	@Override
	public void pay(HashMap<String, Object> map,
			PluginResultHandler pluginResultHandler) {
		
		// The map must carry these keys with these types. price must be a Float: unboxing a null
		// throws NullPointerException.
		payActivity = (Activity) map.get("context");
		
		price = (Float) map.get("price");
		productId = (String) map.get("id");
		payMethodId = (String) map.get("methodid");
		
		// The click is reported before any check, so it is counted even when the payment ends as
		// not_supported.
		Count.onActionReportEventOne(productId, Count.MM_PAY_CLICK, payMethodId);
		
		wfsdkConfig = IxlavikCache.get().getConfig("is_wfsdk");
		mmParamFixConfig = IxlavikCache.get().getConfig("is_mmparam_fix");
		
		// with the YJ SDK ("is_lysdk", which shouldFilter lets through unchecked) the product's
		// "yjCode" is paid through it, as UnicomPlugin does
		String yjCode = (String) map.get("yjCode");
		// The YJ path is taken only when is_lysdk is exactly "true", yjCode is non-empty and
		// com.yj.YJPay loads. The MM SDK is then never called and no SMS receiver is registered.
		if ("true".equals(IxlavikCache.get().getConfig("is_lysdk")) && !TextUtils.isEmpty(yjCode) && isYJSDKEnabled()) {
			YJPay(payActivity, yjCode, pluginResultHandler);
			return;
		}
		
		String appIds = (String) map.get("appId");
		String appKeys = (String) map.get("appKey");
		String payCodes = (String) map.get("payCode");
		
		if (IxlavikPayConfig.LOG_ENABLE) {
			Log.i(logTag, "appIds=" + appIds + ", appKeys=" + appKeys + ", payCodes=" + payCodes);
		}

			// The decoder must be initialised with the activity before decode is called; onAppInit
			// runs the same init-then-decode pair.
			MmParamDecoder.init(payActivity);
			String appId = MmParamDecoder.decode(appIds);
			String appKey = MmParamDecoder.decode(appKeys);
			String payCode = MmParamDecoder.decode(payCodes);
			
			if (IxlavikPayConfig.LOG_ENABLE) {
				Log.i(logTag, "appId=" + appId + ", appKey=" + appKey + ", payCode=" + payCode);
			}			
		
		// A null or empty decoded value ends the payment with ERROR "not_supported". This happens
		// before the receiver is registered, so none is left behind.
		if(appId == null || appKey == null || payCode == null || appId.length() == 0 || appKey.length() == 0 || payCode.length() == 0) {
			if (pluginResultHandler != null) {
				pluginResultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not_supported"));
			}
			return;
		}
		
		//监听短信是否正常下发
		registerSmsReceiver();	
		// Order id precedence: start with the map's order.id. OrderIdFactory replaces it unless
		// is_mmparam_fix is "false", and a missing config also takes the factory. If the result is
		// still empty, OrderNumWorker.maker(16) supplies it.
		orderId = (String) map.get("order.id");
		if(!"false".equals(mmParamFixConfig)){
			orderId = OrderIdFactory.create();
		}
		if (TextUtils.isEmpty(orderId))
			orderId = OrderNumWorker.maker(16);

		LogUtil.d(logTag, "order_id:" + orderId);
		
		// The legacy class is probed first without initialising it. If neither class loads,
		// isLegacySmsSdk keeps its previous value.
		try {
			//mm_sms 1.2.3
			Class.forName("mm.sms.purchasesdk.SMSPurchase", false, getClass().getClassLoader());
			LogUtil.d(logTag, "load mm_sms 1.2.3 ok");
			isLegacySmsSdk = true;
		}  catch(Throwable ignored) {
			try {
				// mm_sms 3.1
				Class.forName("mm.purchasesdk.Purchase", false, getClass().getClassLoader());
				LogUtil.d(logTag, "load mm_sms 3.1 ok");
				isLegacySmsSdk = false;
			}  catch(Throwable ignored1) { }
		}
		getMMSmsSkin();
		
		// WfAPI is started only when is_wfsdk is "true"; startwfPlugin logs and swallows any
		// failure.
		startwfPlugin(payActivity);
		
    		Purchase.getInstance();
    		Class mmPurchase = null;
    		// The trade-id signature of order is tried first. If its lookup or call throws, the
    		// signature without a trade id is tried. A second failure is only logged, and the
    		// handler receives no result from this method.
    		try {
    			mmPurchase = Class.forName("mm.purchasesdk.Purchase");
    			LogUtil.i(logTag, "order by 3.5.4 or more new version");
    			try {
    			    	// A 64-character trade id, only used by the newer order signature.
    			    	String tradId = getTradId(64);
    			    	LogUtil.i(logTag, "tradId = " + tradId);
    			    	Method get = mmPurchase.getMethod("getInstance");
    			    	Object target = get.invoke(null);
    			    	
    			    	Method order = mmPurchase.getMethod("order", Context.class, String.class, String.class, int.class, String.class, boolean.class, OnPurchaseListener.class);
    			    	// The listener receives the activity, handler and decoded appId, so the
    			    	// billing result can reach the caller.
    			    	order.invoke(target, payActivity, payCode, tradId, 1, orderId, false,
    			    			new MMpayOnPurchaseListener(payActivity, pluginResultHandler, appId));
    			    } catch (Exception ex) {
    			    	ex.printStackTrace();
    			    	// older SDKs have no trade id parameter
    			    	try {
        			    	LogUtil.i(logTag, "order by 3.5.2 version");
        			    	Method get = mmPurchase.getMethod("getInstance");
        			    	Object target = get.invoke(null);
        			    	Method order = mmPurchase.getMethod("order", Context.class, String.class, int.class, String.class, boolean.class, OnPurchaseListener.class);
        			    	order.invoke(target, payActivity, payCode, 1, orderId, false,
        			    			new MMpayOnPurchaseListener(payActivity, pluginResultHandler, appId));
    			    	} catch (Exception ee) {
    			    		LogUtil.i(logTag, "pay Exception ee");
    			    		ee.printStackTrace();
    			    	}
    			    }
    		} catch (Exception e) {
    			LogUtil.i(logTag, "pay Exception e");
    			e.printStackTrace();
    		}
	}
	
	/**
	 * Builds the id from the current millis string followed by random picks from the alphabet.
	 * Example: tradeIdLength 64 with a 13-digit timestamp appends 51 characters. If the timestamp
	 * were longer than the requested length, the loop would run zero times and the id would be the
	 * timestamp alone.
	 */
	private static String getTradId(int tradeIdLength) {
		String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder tradeId = new StringBuilder();
		
		String requestTime = String.valueOf(System.currentTimeMillis());
		tradeId.append(requestTime);
		Random random = new Random();
		for (int i = 0; i < tradeIdLength - requestTime.length(); i++) {
			tradeId.append(characters.charAt(random.nextInt(characters.length())));
		}
		LogUtil.d(logTag, "TradId length = " + tradeId.toString().length());
		
		return tradeId.toString();
	}
	
	/**
	 * Calls WfAPI.startWf only when is_wfsdk is "true". Catching Throwable also covers a WfAPI
	 * class missing at runtime, which surfaces as an Error rather than an Exception.
	 */
	private void startwfPlugin(Activity act) {
		if (wfsdkConfig != null && "true".equals(wfsdkConfig)) {
		    	try {
				WfAPI.startWf(act, 1);
				LogUtil.i(logTag, "use WfAPI CM startWf ok");
			} catch (Throwable e) {
				LogUtil.i(logTag, "use WfAPI CM startWf fail");
				e.printStackTrace();
			}
		}  else {    
			LogUtil.i(logTag, "unsupport Wfsdk");
		}
	}
	
	/**
	 * Counterpart of startwfPlugin that also passes a result code and amount, with the same config
	 * gate. It is package-private and final, so other classes in this package can call it.
	 */
	final void stopwfPlugin(Activity act, int code, float amt) {
		if (wfsdkConfig != null && "true".equals(wfsdkConfig)) {
			try {
				WfAPI.stopWf(act, 1, code, amt);
				LogUtil.i(logTag, "use WfAPI CM stopWf ok");
			} catch (Throwable e) {
				LogUtil.i(logTag, "use WfAPI CM stopWf fail");
				e.printStackTrace();
			}
		}  else {    
			LogUtil.i(logTag, "unsupport Wfsdk");
		}
	}
	
	/**
	 * The skin defaults to 1. It is read from mm_sms_skin in the "mm" payment config, or from
	 * general config when that map is null or empty. A parse failure keeps 1; a missing key is one
	 * such case, since parseInt(null) throws.
	 */
	private int getMMSmsSkin() {
		int  smsSkin = 1;
		HashMap<String, String> tempMap = IxlavikCache.get().getPaymentConfig("mm");

		if (tempMap == null || tempMap.isEmpty()) {
			try {
				smsSkin = Integer.parseInt(IxlavikCache.get().getConfig("mm_sms_skin"));
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				smsSkin = Integer.parseInt(tempMap.get("mm_sms_skin"));
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		return smsSkin;
	}

	
	//短信广播
	private void registerSmsReceiver() {
	    // The receiver is created once and kept until unregisterSmsReceiver clears it. It is
	    // registered on the application context, so it does not depend on the payment activity's
	    // lifetime.
	    if (smsReceiver == null) {
	        smsReceiver = new SmsSendReceiver(this);
	    }
	    
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("aspire.iap.SMS_SEND_ACTIOIN");
	    getApplicationContext().registerReceiver(smsReceiver, filter);
	}

	/**
	 * Unregister errors, such as for a receiver that was never registered, are swallowed. The
	 * reference is cleared either way.
	 */
	final void unregisterSmsReceiver() {
	    if (smsReceiver != null) {
		try {
	    		getApplicationContext().unregisterReceiver(smsReceiver);
	        } catch(Exception e) {}
 
		smsReceiver = null;
	    }

	    // This check runs even when there was no receiver. It reports MM_PAY_SEND_MESSAGE_TIMEOUT
	    // for the current product when no send status arrived.
	    if(888 == smsSendStatus && !smsSendSucceeded && !smsSendFailed){
	    	Count.onActionReportEventOne(productId, Count.MM_PAY_SEND_MESSAGE_TIMEOUT, payMethodId);			//上报代码
	    }
	}
	
	@Override
	public void	onAppInit(Activity activity) {
		// Init is skipped only when is_carrier_version is not "true" and the SIM operator is the
		// telecom or unicom type. A carrier build therefore always initialises.
		if (!"true".equals(IxlavikCache.get().getConfig("is_carrier_version")) &&
				(UtilTool.OPERATOR_CHINA_TELECOM == UtilTool.getSimOperatorType(IxlavikCache.get().getApplicationContext())
				|| UtilTool.OPERATOR_CHINA_UNICOM == UtilTool.getSimOperatorType(IxlavikCache.get().getApplicationContext()))){
				LogUtil.d(logTag, "mm_sms by user sim filter");
		} else {
			Map<String, Object> param 
				= ((PaymentFrameAbstract) PluginManager.getInstance(activity).getFrame("payment")).getPayConfig(mmPayConfigId);
			String appIds = (String) param.get("appId");
			String appKeys = (String) param.get("appKey");
			if (IxlavikPayConfig.LOG_ENABLE) {
				Log.i(logTag, "appIds=" + appIds + ", appKeys=" + appKeys);
			}
			MmParamDecoder.init(activity);
			String appId = MmParamDecoder.decode(appIds);
			String appKey = MmParamDecoder.decode(appKeys);
			if (IxlavikPayConfig.LOG_ENABLE) {
				Log.i(logTag, "appId=" + appId + ", appKey=" + appKey);
			}			
			
			Purchase purchase = Purchase.getInstance();
    			try {
    				LogUtil.i(logTag, "init by 3.5.1 or more new version");
    				try {
    					// setAppInfo must run before init. The outcome arrives through
    					// MMinitOnPurchaseListener.onInitFinish, which sets mmInitialized.
    					purchase.setAppInfo(appId, appKey);
    					purchase.init(activity, new MMinitOnPurchaseListener());
    				} catch (Exception ex) {
					LogUtil.i(logTag, "onAppInit Exception e1");
    					ex.printStackTrace();
    				}
    			} catch (Exception e) {
    				LogUtil.i(logTag, "onAppInit Exception e");
    				e.printStackTrace();
    			} 

				// Both exceptions above are caught, so these run whether or not init could be
				// started.
				MmParamDecoder.afterSdkInit(activity);
				MmAgentHelper.onResume(activity);
		}	
	}
	
	
	/**
	 * Init-only listener. Just the two onInitFinish variants do work, one taking an int status and
	 * one a String status; both record completion before looking up a readable reason.
	 */
	private class MMinitOnPurchaseListener implements OnPurchaseListener {
		
		public MMinitOnPurchaseListener() {
			LogUtil.i(logTag, "MMinitOnPurchaseListener ");
		}

		public void onAfterApply() {
			
		}

		public void onAfterDownload() {
			
		}

		public void onBeforeApply() {
			
		}

		public void onBeforeDownload() {
			
		}


		public void onBillingFinish(String arg0, HashMap<String, Object> arg1) {
			
			
		}

		/**
		 * The status is recorded first, so a failed reflective getReason lookup only changes the
		 * logged text.
		 */
		public void onInitFinish(int statusCode) {
			mmInitialized = true;
			LogUtil.d(logTag, "Init finish, status code(315) = " + statusCode);
			String result = "初始化结果：";
			try {
				Class<?> clazz = Class.forName("mm.purchasesdk.Purchase");
				Method getReason = clazz.getMethod("getReason", String.class);
				result = "初始化结果(315)：" + getReason.invoke(clazz, statusCode);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
				
			LogUtil.d(logTag, result);
		}

		public void onQueryFinish(int arg0, HashMap arg1) {

		}

		public void onUnsubscribeFinish(int arg0) {

		}

		public void onBillingFinish(int arg0, HashMap map) {			
		}

		/**
		 * String-status counterpart of the int onInitFinish above, with the same order: record
		 * completion, then log the reason.
		 */
		public void onInitFinish(String arg) {
			mmInitialized = true;
			LogUtil.d(logTag, "Init finish, status code(317) = " + arg);
			String result = "初始化结果：";
			try {
				Class<?> clazz = Class.forName("mm.purchasesdk.Purchase");
				Method getReason = clazz.getMethod("getReason", String.class);
				result = "初始化结果(317)：" + getReason.invoke(clazz, arg);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			LogUtil.d(logTag, result);
		}

		public void onQueryFinish(String arg1, HashMap<String, Object> arg0) {
			
		}

		public void onUnsubscribeFinish(String arg) {
						
		}

	}

	
	/**
	 * MM SMS 支付回调
	 */
	class MMpayOnPurchaseListener implements OnPurchaseListener {
		/**
		 * Listener for a single order. It keeps the activity used to reach the UI thread and the
		 * handler that should receive the outcome.
		 */
		Activity activity;
		PluginResultHandler handler;
		String appId;
		
		/**
		 * Result codes read from PurchaseCode by reflection: int values here, String values in the
		 * _V317 fields. The first lookup that fails skips the rest, leaving that field and those
		 * after it at 0 or null.
		 */
		int ORDER_OK;
		int AUTH_OK;
		int WEAK_ORDER_OK;
		int BILL_CANCEL_FAIL;
		
		String BILL_ORDER_OK_V317;
		String AUTH_OK_V317;
		String WEAK_ORDER_OK_V317;
		String BILL_CANCEL_FAIL_V317;
		
		
		/**
		 * Both code sets are loaded on every construction; a failure in either is silent apart
		 * from the logged values.
		 */
		public MMpayOnPurchaseListener(Activity activity, PluginResultHandler handler, String appId) {
			this.activity = activity;
			this.handler = handler;
			this.appId = appId;
			initCode();
			initCode317();
			
			LogUtil.i(logTag, "ORDER_OK = " + ORDER_OK);
			LogUtil.i(logTag, "AUTH_OK = " + AUTH_OK);
			LogUtil.i(logTag, "WEAK_ORDER_OK = " + WEAK_ORDER_OK);
			LogUtil.i(logTag, "BILL_CANCEL_FAIL = " + BILL_CANCEL_FAIL);
			
			LogUtil.i(logTag, "BILL_ORDER_OK_V317 = " + BILL_ORDER_OK_V317);
			LogUtil.i(logTag, "AUTH_OK_V317 = " + AUTH_OK_V317);
			LogUtil.i(logTag, "WEAK_ORDER_OK_V317 = " + WEAK_ORDER_OK_V317);
			LogUtil.i(logTag, "BILL_CANCEL_FAIL_V317 = " + BILL_CANCEL_FAIL_V317);
		}
		
		/**
		 * Gives holders of this listener access to the enclosing plugin.
		 */
		SmsMmPlugin plugin() {
			return SmsMmPlugin.this;
		}
		
		private void initCode() {
			try {
				Class<?> clazz = Class.forName("mm.purchasesdk.core.PurchaseCode");
				ORDER_OK = getCodebyreflect(clazz, "ORDER_OK");
				AUTH_OK = getCodebyreflect(clazz, "AUTH_OK");
				WEAK_ORDER_OK = getCodebyreflect(clazz, "WEAK_ORDER_OK");
				BILL_CANCEL_FAIL = getCodebyreflect(clazz, "BILL_CANCEL_FAIL");
			} catch (ClassNotFoundException e) {
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		
		/**
		 * Reads the named field as an int; setAccessible allows non-public fields. getInt throws
		 * IllegalArgumentException when the field is not int-compatible or not static, and
		 * initCode catches that.
		 */
		private int getCodebyreflect(Class<?> cls, String logCodeFieldName) throws  IllegalAccessException,NoSuchFieldException{
			Field fild = cls.getDeclaredField(logCodeFieldName);
			fild.setAccessible(true);
			Integer value = (Integer) fild.getInt(cls);
			return value.intValue();
		}
		
		private void initCode317() {
			try {
				Class<?> clazz = Class.forName("mm.purchasesdk.core.PurchaseCode");
				BILL_ORDER_OK_V317 = getCode317byreflect(clazz, "BILL_ORDER_OK");
				AUTH_OK_V317 = getCode317byreflect(clazz, "AUTH_OK");
				WEAK_ORDER_OK_V317 = getCode317byreflect(clazz, "WEAK_ORDER_OK");
				BILL_CANCEL_FAIL_V317 = getCode317byreflect(clazz, "BILL_CANCEL_FAIL");
			} catch (ClassNotFoundException e) {
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		
		/**
		 * Same lookup as getCodebyreflect, but returns the field's value as a String for SDKs
		 * whose result codes are strings.
		 */
		private String getCode317byreflect(Class<?> cls, String logCodeFieldName) throws  IllegalAccessException,NoSuchFieldException{
			Field fild = cls.getDeclaredField(logCodeFieldName);
			fild.setAccessible(true);
			String value = (String) fild.get(cls);
			return value;
		}

		public void onAfterApply() {
			
		}

		public void onAfterDownload() {
			
		}

		public void onBeforeApply() {
			
		}

		public void onBeforeDownload() {
			
		}

		/**
		 * Both onBillingFinish variants move to the UI thread through the stored activity. The
		 * String form goes to BillingResultV317Task and the int form to BillingResultTask.
		 */
		public void onBillingFinish(String code, HashMap<String, Object> arg1) {
	    	activity.runOnUiThread(new BillingResultV317Task(this, code, arg1));
		}
		
		public void onInitFinish(String arg0) {
			
		}

		public void onQueryFinish(String arg1, HashMap<String, Object> arg0) {
			
		}

		public void onUnsubscribeFinish(String arg) {
			
		}

		public void onBillingFinish(int code, HashMap map) {
	    	activity.runOnUiThread(new BillingResultTask(this, code, map));
		}

		public void onInitFinish(int arg0) {
			
		}

		public void onQueryFinish(int arg0, HashMap arg1) {
			
		}

		public void onUnsubscribeFinish(int arg0) {
			
		}
	}
	
	@Override
	public boolean isEnabled() {
		// Available when either SDK class loads, trying the legacy one first. It also sets
		// isLegacySmsSdk, which shouldFilter reads, so that flag is only meaningful after this has
		// run.
		try {
			//mm_sms 1.2.3
			Class.forName("mm.sms.purchasesdk.SMSPurchase", false, getClass().getClassLoader());
			LogUtil.d(logTag, "load mm_sms 1.2.3 ok");
			isLegacySmsSdk = true;
			return true;
		}  catch(Throwable e) {}

		try {
			// mm_sms 3.1
			Class.forName("mm.purchasesdk.Purchase", false, getClass().getClassLoader());
			LogUtil.d(logTag, "load mm_sms 3.1 ok");
			isLegacySmsSdk = false;
			return true;
		}  catch(Throwable e) {}

		return false;
	}

	@Override
	public boolean isInitialized() {
		return mmInitialized;
	}

    /**
     * Returns true to hide the MM channel. is_lysdk "true" shows it before any other check.
     */
    @Override
    public boolean shouldFilter(HashMap<String, Object> paramHashMap) {
	
	    	String isLySdk = IxlavikCache.get().getConfig("is_lysdk");

		LogUtil.d(logTag, "shouldFilter isLySdk:" + isLySdk);
		
		if(isLySdk != null && "true".equals(isLySdk)) {
			return false;
		}

		boolean paramsUnusable;

		// whether the named payment plugin has finished initializing
		boolean pluginInitialized = true;
		try {
			pluginInitialized = PluginManager.getInstance(null).getPlugin((String) paramHashMap.get("pluginName")).isInitialized();
		} catch(Exception e) {
		}

		// Params count as usable only on the non-legacy SDK, with an "mm" sub-map holding appId,
		// appKey and payCode whose decoded values are all non-empty.
		if (!isLegacySmsSdk && paramHashMap != null && !paramHashMap.isEmpty() && paramHashMap.containsKey("mm")) {
			HashMap<String, String> tempMap = (HashMap<String, String>) paramHashMap.get("mm");
			if (tempMap != null && tempMap.containsKey("appId") && tempMap.containsKey("appKey") && tempMap.containsKey("payCode")) {
				String appId = MmParamDecoder.decode(tempMap.get("appId"));
				String appKey = MmParamDecoder.decode(tempMap.get("appKey"));
				String payCode = MmParamDecoder.decode(tempMap.get("payCode"));
				if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(payCode)) {
					paramsUnusable = false;
				} else {
					paramsUnusable = true;
				}	
			} else {
				paramsUnusable = true;
			}
		} else {
			paramsUnusable = true;
		}
		if (paramsUnusable) {
			LogUtil.d(logTag, "sms mm paycode do not use, by SelfFilter");
		}

		// Shown only when both conditions hold. Example: the plugin is initialised but payCode
		// decodes to empty, so paramsUnusable is true and the channel is filtered.
		if(pluginInitialized && !paramsUnusable)	
			return false;// 不过滤 mm 支付
		else
			return true;// 过滤 mm 支付
		
    }

    @Override
    public String getPayChannelId() {
	// The channel id comes from MmAgentHelper for whichever activity the cache reports as current.
	return MmAgentHelper.getChannelId(IxlavikCache.get().getCurrentActivity());
    }

	@Override
	public void onPause(Activity activity) {
		// MobileAgent.onPause(Context) is called reflectively so the class may be absent; any
		// error is only logged. onResume goes through MmAgentHelper instead.
		LogUtil.d(logTag, "onPause");
			try {
				Class<?> clazz = Class.forName("com.chinaMobile.MobileAgent");
				Method method = clazz.getDeclaredMethod("onPause", Context.class);
				method.invoke(null, activity);
			} catch (Throwable e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onResume(Activity activity) {
		LogUtil.d(logTag, "onResume");
			MmAgentHelper.onResume(activity);
	}
	
	public boolean isYJSDKEnabled() {
		boolean flag = false;
		
		try {
			// Checks that the class is present without initialising it. A missing class prints a
			// stack trace and yields false.
			Class.forName("com.yj.YJPay", false, getClass().getClassLoader());
			flag = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		LogUtil.i(logTag, "isYJSDKEnabled=" + flag);
		return flag;
	}
	
	public void YJPay(Activity activity, String payCode, PluginResultHandler pluginResultHandler) {
		// A fresh OrderNumWorker.maker(16) value serves as the sync parameter. YJPay.pay and
		// YJPayCallback receive the same value, and the callback also gets the activity and
		// handler.
		String syncParam = OrderNumWorker.maker(16);
		
		LogUtil.d(logTag, "YJPay params[activity:" + activity
				+ "|paycode:" + payCode
				+ "|iap:" + "MM"
				+ "|syncParam:" + syncParam
				+ "|"  + "MM"
				+ "|handler:" + pluginResultHandler
				+ "]"
		);
				
		YJPay.pay(activity, payCode, "MM", syncParam, new YJPayCallback(this, activity, syncParam, pluginResultHandler));
	}
}
