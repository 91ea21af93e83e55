/*
 * Adapts the host plugin framework's payment interface onto static calls of the Ixlavik class,
 * with one lazily created instance returned by getInstance. Most methods first call isEnable();
 * when the SDK classes are absent they return a fixed default (null, false or -1) or send the
 * caller's PluginResultHandler2 an ERROR result, except initDskyPay, which reports OK.
 * Asynchronous SDK results come back through listener objects built from this plugin plus the
 * caller's handler or PayResultListener, and those listeners can read logTag and call back into
 * package-private helpers such as submitSMS. Several newer SDK overloads are found by reflection,
 * and the older overload is used when they are missing.
 */
package com.dorribex.payment.charge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.IxlavikAccount;
import com.ixlavik.android.IxlavikSettings;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.dorribex.jo.api.FunctionApi;
import com.dorribex.jo.api.PaymentApi;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginInfo;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Payment plugin that forwards calls to the Ixlavik SDK. Most entry points first check isEnable(),
 * so the plugin can be packaged without the SDK: callbacks then get OK or an ERROR result instead
 * of a class-loading failure.
 */
public class ChargePlugin extends Plugin implements PaymentApi, OnLoginListener {

	/**
	 * Package-private so listener classes such as SdkInitListener log under the same tag.
	 */
	String logTag = "DefrayPlugin";
	private static ChargePlugin instance;
	/**
	 * The instance is created on the first call, and every later call returns that same object.
	 */
	public static ChargePlugin getInstance() {
		if (instance == null) {
			instance = new ChargePlugin();
		}
		return instance;
	}

	/**
	 * Nothing is set up here; the SDK is initialized in initDskyPay.
	 */
	@Override
	protected void onInitialize(Context ctx) {
	}

	/**
	 * Copies the logged-in account from AppContext into the SDK. The "Userid" and "Gameid" values
	 * are cast to String, so a stored value of another type throws ClassCastException, while a
	 * null value is passed on as null.
	 */
	@Override
	public void onUserLoggedIn(Activity ui) {
		if (isEnable()) {
			String username = AppContext.getInstance().getUserName();
			String nickname = AppContext.getInstance().getNickName();
			String userid = (String) AppContext.getInstance().getValue("Userid");
			
			String gameid = (String) AppContext.getInstance().getValue("Gameid");

			Log.e("DefrayPlugin", username + "," + nickname + "," + userid + "," + gameid);
			IxlavikAccount account = new IxlavikAccount(username, nickname, userid, gameid);
			Ixlavik.setAccountInfo(AppContext.getInstance().getActivity(), account);
		}

	}

	/**
	 * The consumer key, secret and channel come from AppContext for this activity, not from the
	 * consumerKey and consumerSecret parameters. With the SDK present, the handler hears OK only
	 * when SdkInitListener gets the completion callback. Without the SDK, OK is sent at once, so
	 * start-up code waiting on this handler still continues.
	 */
	@Override
	public void initDskyPay(Activity activity, String consumerKey, String consumerSecret, PluginResultHandler2 handler) {
		if (isEnable()) {
			String consumerKey2 = AppContext.getInstance(activity).getConsumerKey();
			String consumerSecret2 = AppContext.getInstance(activity).getConsumerSecret();
			String channelId = AppContext.getInstance(activity).getChannelId();
			if (AppConfig.DEBUG) {
				Log.d(logTag, "initDskyPay,  consumerKey: " + consumerKey2 + " channelId: " + channelId);
			}
			IxlavikSettings settings = new IxlavikSettings(consumerKey2, consumerSecret2, channelId);
			Ixlavik.initialize(activity, settings, new SdkInitListener(this, handler));

		} else {
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult2(ResultStatus.OK));
			}
		}
	}

	/**
	 * The SDK's current activity is set before the page opens, so the page uses AppContext's
	 * activity. Price -1 and a null coin name are passed, unlike the priced overload below.
	 */
	@Override
	public void showChargeView(String extraInfo, String outorderId, final PluginResultHandler2 handler) {
		Ixlavik.setCurrentActivity(AppContext.getInstance().getActivity());
		Ixlavik.showChargePage(-1, null, extraInfo, outorderId, 1, new PurchaseForwarder(this, handler));

	}

	@Override
	public void showChargeView(float price, String gameCoinName, String extraInfo, String outorderId, final PluginResultHandler2 handler) {

		
		Log.e("DefrayPlugin", "调用支付接口");
		Ixlavik.setCurrentActivity(AppContext.getInstance().getActivity());

		// Same flow as the unpriced overload, but the result goes through PricedChargeForwarder
		// and carries the caller's price and coin name.
		Ixlavik.showChargePage(price, gameCoinName, extraInfo, outorderId, 1, new PricedChargeForwarder(this, handler));

	}

	@Override
	public void purchaseProduct(String identifier, float count, String desc, String extraInfo, String outorderId, final PluginResultHandler2 handler) {

		Ixlavik.setCurrentActivity(AppContext.getInstance().getActivity());

		// Like the charge pages, this call does not check isEnable(); the result goes through
		// OnlinePurchaseForwarder.
		Ixlavik.purchaseProduct(identifier, count, desc, extraInfo, outorderId, 1, new OnlinePurchaseForwarder(this, handler));

	}
	
	/**
	 * The flag is kept locally as well as passed to the SDK, so getCharegeOnce answers from this
	 * field without calling Ixlavik.
	 */
	@Override
	public void setCharegeOnce(boolean once) {
		chargeOnce = once;
		Ixlavik.setCharegeOnce(once);
	}

	/**
	 * Starts false, so getCharegeOnce returns false until setCharegeOnce is called.
	 */
	private boolean chargeOnce = false;

	@Override
	public boolean getCharegeOnce() {
		
		return chargeOnce;
	}

	@Override
	public void setCharegeSuccess(boolean success) {

	}

	@Override
	public boolean getCharegeSuccess() {
		return false;
	}

	@Override
	public void orderCreated(String info) {

	}

	@Override
	public void onChargePageFinished() {

	}

	@Override
	public int getColor(String s) {
		return 0;
	}


	/** 退出对话框 **/
	@Override
	public void showExit(final Activity activity, final PluginResultHandler2 handler) {
		// The exit dialog is shown without an isEnable() check, and its outcome reaches the
		// handler through ShowExitCallback.
		Ixlavik.showExit(activity, new ShowExitCallback(this, handler));
	}

	@Override
	public void onApplicationCreate(final Context ctx) {
		if (isEnable()) {
			  Ixlavik.onApplicationCreate(ctx);
		}
		
	}

	/**
	 * The "openJointOperatePay" config value names a registered plugin. That plugin's class is
	 * loaded without running its static initializers, and its getPayMethod(Context) is called with
	 * a null receiver, so it must be static. The class and the returned PaymentMethod are then
	 * registered with the SDK. Any exception on this path, including one thrown inside
	 * getPayMethod, is logged as "not found". An empty config value skips everything.
	 */
	@SuppressWarnings("unchecked")
	private void jointOperatingPay(Context ctx) {
		String jointOperatingPayClass = AppContext.getInstance().getConfig("openJointOperatePay");
		if (TextUtils.isEmpty(jointOperatingPayClass) == false) {
			PluginInfo info = PluginManager.getInstance(null).getPluginInfo(jointOperatingPayClass);
			if (info != null) {
				try {
					Class<?> clzz = Class.forName(info.className, false, getClass().getClassLoader());
					Method m = clzz.getDeclaredMethod("getPayMethod", Context.class);
					m.setAccessible(true);

					PaymentMethod p = (PaymentMethod) m.invoke(null, ctx);
					Ixlavik.registerPaymentPlugin(AppContext.getInstance().getContext(), clzz, p);
				} catch (Exception e) {
					Log.e(logTag, "class [" + info.className + "] not found");
					e.printStackTrace();
				}

			} else {
				Log.e(logTag, "class [" + jointOperatingPayClass + "] not found");
			}

		}
	}

	/**
	 * Same account push as onUserLoggedIn, but the user id and game id come from the "user"
	 * plugin's "LAST_LOGIN_USER_ID" and "GID" extend values. A "user" plugin must therefore be
	 * registered.
	 */
	public void setAccountInfo() {
		// 充值统计同步用户
		if (isEnable()) {

			UserInterface user = (UserInterface) PluginManager.getInstance(AppContext.getInstance().getActivity()).getPlugin("user");

			String username = AppContext.getInstance().getUserName();
			String nickname = AppContext.getInstance().getNickName();

			String uid = (String) user.getExtendValue("LAST_LOGIN_USER_ID");
			String gid = (String) user.getExtendValue("GID");

			IxlavikAccount account = new IxlavikAccount(username, nickname, uid, gid);
			Ixlavik.setAccountInfo(AppContext.getInstance().getActivity(), account);
		}
	}

	/**
	 * With the SDK present, the result goes through PurchaseForwarder. Otherwise the handler gets
	 * ERROR, unlike initDskyPay, which reports OK.
	 */
	@Override
	public void purchaseProduct(Activity activity, String identifier, PluginResultHandler2 handler) {
		if (isEnable()) {
			Ixlavik.purchaseProduct(activity, identifier,2, new PurchaseForwarder(this, handler));

		
		} else {
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));
			}
		}

	}

	@Override
	public String getGivensForProduct(String identifier) {
		// With no SDK there is nothing to look up, so null stands for "no givens".
		if (isEnable() == false) {
			return null;
		}
		return Ixlavik.getGivensForProduct(identifier);
	}

	/**
	 * This and the other query methods below share one pattern: with the SDK present, the answer
	 * goes to the handler through a PaymentListenerRelay. Otherwise a non-null handler gets ERROR
	 * "pay sdk jar no found!" at once.
	 */
	@Override
	public void getGivensListForProduct(PluginResultHandler2 handler) {
		if (isEnable()) {
			Ixlavik.getGivensListForProduct(new PaymentListenerRelay(this, handler));
		} else {
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));
			}
		}
	}

	@Override
	public boolean isProductPurchased(String identifier) {
		// A missing SDK is reported as "not purchased".
		if (isEnable() == false) {
			return false;
		}

		return Ixlavik.isProductPurchased(identifier);

	}

	@Override
	public void setCurrentActivity(Activity activity) {
		if (isEnable()) {
			Ixlavik.setCurrentActivity(activity);
		}

	}

	@Override
	public void showRedeemView(Activity activity, PluginResultHandler2 handler) {
		if (isEnable()) {
			Ixlavik.showRedeemView(activity, new PaymentListenerRelay(this, handler));
		} else {
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));
			}
		}
	}

	@Override
	public void getRedeemResult(Activity activity, String redeemCode, PluginResultHandler2 handler) {
		if (isEnable()) {
			Ixlavik.getRedeemResult(activity, redeemCode, new PaymentListenerRelay(this, handler));
		} else {
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));
			}
		}
	}

	@Override
	public boolean isSoundEnabled() {
		if(isEnable()==false){
			return false;
		}
		return Ixlavik.isSoundEnabled();
	}

	/**
	 * -1 marks "SDK absent", so callers can tell it apart from any status the SDK returns.
	 */
	@Override
	public int getSoundStatus() {
		if(isEnable()==false){
			return -1;
		}else{
		return Ixlavik.getSoundStatus();
		}
	}

	@Override
	public boolean isOperaterVersion() {
		if(isEnable()==false){
			return false;
		}else{
		return Ixlavik.isOperaterVersion();
		}
	}

	@Override
	public void onResume(Activity activity) {
		
		if(isEnable()){
			Ixlavik.onResume(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		
		if(isEnable()){
			Ixlavik.onPause(activity);
		}
		
	}

	/**
	 * Whether the Ixlavik SDK classes are on the classpath.
	 */
	private boolean isEnable() {
		boolean have;
		// The class is loaded with initialize=false, so this only tests whether it is present; the
		// SDK's static initializers do not run here. Catching Throwable also covers
		// NoClassDefFoundError and other linkage errors. The check is not cached: it runs on every
		// guarded call and prints a stack trace each time the SDK is missing.
		try {
			Class.forName("com.ixlavik.android.Ixlavik", false, getClass().getClassLoader());
			have = true;
		} catch (Throwable e) {
			have = false;
			e.printStackTrace();
		}

		return have;
	}

	@Override
	public void getPredictPayment(final PluginResultHandler2 pluginResultHandler2) {
		if (isEnable()) {

			// Unlike the overload below, no identifier is passed, so the SDK picks what to predict
			// for.
			Ixlavik.getPredictPayment(new PaymentListenerRelay(this, pluginResultHandler2));
		} else {

			if (pluginResultHandler2 != null) {
				pluginResultHandler2.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

			}

		}

	}

	@Override
	public void getPredictPayment(String identifier, final PluginResultHandler2 pluginResultHandler2) {
		if (isEnable()) {
			// identifier: 道具标识
			Ixlavik.getPredictPayment(identifier, new PaymentListenerRelay(this, pluginResultHandler2));
		} else {

			if (pluginResultHandler2 != null) {
				pluginResultHandler2.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

			}

		}

	}

	@Override
	public void purchaseProduct(Activity activity, String identifier, int payid, float count, PluginResultHandler2 pluginResultHandler2) {
		if (isEnable()) {
			// Purchases with an explicit pay method id and count go through PurchaseForwarder,
			// like the two-argument purchase, not through PaymentListenerRelay.
			Ixlavik.purchaseProduct(activity, identifier, payid, count, new PurchaseForwarder(this, pluginResultHandler2));
		} else {
			if (pluginResultHandler2 != null) {
				pluginResultHandler2.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

			}

		}
	}

	@Override
	public void isAvailablePayment(Activity activity, int payId, PluginResultHandler2 pluginResultHandler2) {
		if (isEnable()) {
			Ixlavik.isAvailablePayment(activity, payId, new PaymentListenerRelay(this, pluginResultHandler2));
		} else {
			if (pluginResultHandler2 != null) {
				pluginResultHandler2.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

			}
		}

	}

	@Override
	public void getPayInfo(Activity activity, PluginResultHandler2 pluginResultHandler2) {
		if (isEnable()) {
			// The public name is getPayInfo, but the SDK method called is getPayPreInfo.
			Ixlavik.getPayPreInfo(activity, new PaymentListenerRelay(this, pluginResultHandler2));
		} else {
			{
				if (pluginResultHandler2 != null) {
					pluginResultHandler2.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

				}

			}

		}

	}
//	请求支持三方移动包月信息。
	@Override
	public void thirdpayAgreementQuery(int payId, PluginResultHandler2 pluginResultHandler2) {
		if (isEnable()) {
			// The four thirdpay methods below each pass the payId straight to the matching
			// thirdPay… call in the SDK, with a PaymentListenerRelay for the reply.
			Ixlavik.thirdPayAgreementQuery(payId, new PaymentListenerRelay(this, pluginResultHandler2));
		} else {
			{
				if (pluginResultHandler2 != null) {
					pluginResultHandler2.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

				}

			}

		}

	}
//	签约 
	@Override
	public void thirdpayAgreementSign(int payId, String phone, String agentId, PluginResultHandler2 pluginResultHandler2) {
		if (isEnable()) {
			Ixlavik.thirdPayAgreementSign(payId, phone, agentId, new PaymentListenerRelay(this, pluginResultHandler2));
		} else {
			{
				if (pluginResultHandler2 != null) {
					pluginResultHandler2.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

				}

			}

		}
	}
//	签约校验
	@Override
	public void thirdpaySignAckVerify(int payId, String ackcode, PluginResultHandler2 pluginResultHandler2) {
		if (isEnable()) {
			Ixlavik.thirdPaySignAckVerify(payId, ackcode, new PaymentListenerRelay(this, pluginResultHandler2));
		} else {
			{
				if (pluginResultHandler2 != null) {
					pluginResultHandler2.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

				}

			}

		}

	}
//	退订
	@Override
	public void thirdpayAgreementunsign(int payId, PluginResultHandler2 pluginResultHandler2) {
		if (isEnable()) {

			Ixlavik.thirdPayAgreementunsign(payId, new PaymentListenerRelay(this, pluginResultHandler2));
		} else {
			{
				if (pluginResultHandler2 != null) {
					pluginResultHandler2.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

				}

			}

		}

	}

//	是否支持短点付费
	@Override
	public void isSupportSms(String identifer, PluginResultHandler2 pluginResultHandler2) {
		if (isEnable()) {
			Ixlavik.isSupportSms(identifer, new PaymentListenerRelay(this, pluginResultHandler2));
		} else {
			{
				if (pluginResultHandler2 != null) {
					pluginResultHandler2.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

				}

			}

		}
	}

//	是否拥有道具
	@Override
	public void isOwnProudct(String playerid, String identifer, PluginResultHandler2 pluginResultHandler2) {
		if (isEnable()) {
			Ixlavik.isOwnProudct(playerid, identifer, new PaymentListenerRelay(this, pluginResultHandler2));
		} else {
			{
				if (pluginResultHandler2 != null) {
					pluginResultHandler2.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

				}

			}

		}
	}

	@Override
	public void createOrder(Activity activity, int payId, final String identifer, final String playerId, Map<String, Object> extensionParameters, final String gameId,
			float count, final PluginResultHandler2 pluginResultHandler2) {
		if (isEnable()) {
			// Any exception thrown synchronously by createOrder becomes the same ERROR result that
			// the missing-SDK branch sends. Order results otherwise arrive through
			// OrderCallbackRelay.
			try {
			Ixlavik.createOrder(activity, payId, identifer, playerId, extensionParameters, gameId, count, new OrderCallbackRelay(this, pluginResultHandler2));
			} catch (Exception e) {
				pluginResultHandler2.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));
			}
		} else {
			{
				if (pluginResultHandler2 != null) {
					pluginResultHandler2.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

				}

			}

		}
	}

	@Override
	public boolean isSmsUser(String identifier) {
		// These direct calls to Ixlavik have no isEnable() guard and fail if the SDK classes are
		// absent.
		return Ixlavik.isSmsUser(identifier);
	}

	@Override
	public void purchaseProduct(final Activity context, final String identifier, final PayResultListener listener) {
		if (AppConfig.DEBUG) {
			Log.d(logTag, "purchaseProduct(final Activity context, final String identifier, final PayResultListener listener)");
		}
		// The pay type 2 is fixed here. PurchaseOrderCallback also gets the activity and
		// identifier, so it has them when the purchase completes.
		Ixlavik.purchaseProduct(context, identifier,2, new PurchaseOrderCallback(this,context,identifier,listener));
	}

	@Override
	public void dskyPay(Activity activity, String identifier, int payId, float count, PayResultListener listener) {

		// No isEnable() check. PurchaseResultNotifier adapts the SDK callback to the caller's
		// PayResultListener.
		Ixlavik.purchaseProduct(activity, identifier, payId,count, new PurchaseResultNotifier(this, listener));
	}

	@Override
	public void subscription(final Activity activity, String idf, int PayId, final PluginResultHandler2 handler) {
		if (isEnable()) {
			
			// Opening a subscription reports through PurchaseForwarder, like a purchase. Closing
			// and querying it report through PaymentListenerRelay.
			Ixlavik.subscription(activity, idf,PayId, new PurchaseForwarder(this, handler));
		} else {

			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

			}
		}

	}

	@Override
	public void subscriptionclose(Activity activity, String idf, int PayId, PluginResultHandler2 handler) {

		if (isEnable()) {
			Ixlavik.subscriptionclose(activity, idf,PayId, new PaymentListenerRelay(this, handler));

		} else {
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

			}
		}
	}

	@Override
	public void subscriptionquery(Activity activity, String idf, int PayId, PluginResultHandler2 handler) {
		if (isEnable()) {
			Ixlavik.subscriptionquery(activity, idf,PayId, new PaymentListenerRelay(this, handler));

		} else {
			if (handler != null) {
				handler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "pay sdk jar no found!"));

			}
		}

	}

	@Override
	public boolean hasPaymentMethod(String idf) {
		return Ixlavik.hasPaymentMethod(idf);
	}

	@Override
	public void purchaseProductWithThirdPay(final Activity activity, final String idf, final PayResultListener listener) {
		if (AppConfig.DEBUG) {
			Log.d(logTag, "purchaseProductWithThirdPay(final Activity activity,final String idf, final PayResultListener listener)");
		}
		// ThirdPayOrderCallback receives the identifier and activity along with the listener.
		Ixlavik.purchaseProductWithThirdPay(activity, idf, new ThirdPayOrderCallback(this, listener, idf, activity));
	}

	@Override
	public void showCmExit(Activity activity) {

		// The method is found by reflection, so this also runs against SDK builds without
		// showCmExit. Each failure is printed and swallowed. Class.forName here uses the default
		// initializing load, unlike the probe in isEnable().
		try {
			Class clzz = Class.forName("com.ixlavik.android.Ixlavik");
			Method showCmExit = clzz.getMethod("showCmExit", Activity.class);
			showCmExit.invoke(null, activity);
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

	}

	@Override
	public boolean isNeedCTPayConfirm() {
		return Ixlavik.isNeedCTPayConfirm();
	}

	final void submitSMS(final Context context, final String identifier, final int payMethodId) {
		// The "jo" plugin must be registered, since its isFunctionSupported is called without a
		// null check. Only when it reports function 112 is the product price fetched and given to
		// SmsReportHandler, together with the pay method id, that plugin and the context.
		FunctionApi jo = (FunctionApi) PluginManager.getInstance(null).getPlugin("jo");
		if (jo.isFunctionSupported(112)) {
			getPrice(identifier, new SmsReportHandler(this, payMethodId, jo, context));
		}

	}

	@Override
	public void purchaseProduct(final Activity context, final String identifier, final String extraInfo, final PayResultListener listener) {
		Log.d(logTag, "purchaseProduct(final Activity context, final String identifier,final String extraInfo, final PayResultListener listener)");
		// If the SDK lacks the five-argument overload, the call falls back to the three-argument
		// purchase, and extraInfo is dropped.
		if (isSupportExtraInfoMethod()) {
			Ixlavik.purchaseProduct(context, identifier, extraInfo, 2,new ExtraInfoOrderCallback(this, context, identifier, listener));
		}else{
			purchaseProduct(context, identifier, listener);
		}
	}


	@Override
	public void purchaseProductWithThirdPay(final Activity activity,final String idf, final String extraInfo,final PayResultListener listener) {
		if (AppConfig.DEBUG) {
			Log.d(logTag, "purchaseProductWithThirdPay(final Activity activity, final String idf,final String extraInfo, final PayResultListener listener)");
		}
		// Same fallback rule: without the extraInfo overload in the SDK, the older call runs and
		// extraInfo is dropped.
		if (isSupportExtraInfoMethodThirdPay()) {
			Ixlavik.purchaseProductWithThirdPay(activity, idf,extraInfo,  new ThirdPayOrderCallback(this, listener, idf, activity));
		} else {
			purchaseProductWithThirdPay(activity, idf, listener);
		}
		
	}
	
	@Override
	public void getPrice(String identifier, final PluginResultHandler2 handler) {
		// The SDK's product info for the identifier is relayed to the handler; submitSMS uses this
		// to get a price.
		Ixlavik.getProductInfoByIdentifier(identifier, new PaymentListenerRelay(this, handler));
	}
	
	/**
	 * Returns null instead of throwing when no match is found. Class.getDeclaredMethod matches
	 * only methods declared on clz itself, not inherited ones, and parameter types must match
	 * exactly.
	 */
	private Method getDeclaredMethod(Class<?> clz, String name, Class<?>... parameterTypes) {
		Method method = null;
		try {
			method = clz.getDeclaredMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return method;
	}

	/**
	 * True only if Ixlavik declares purchaseProduct(Activity, String, String, int,
	 * PurchaseCallback), the overload used by the extraInfo purchase.
	 */
	private boolean isSupportExtraInfoMethod() {
		boolean ret = getDeclaredMethod(Ixlavik.class,
				"purchaseProduct", Activity.class, String.class,
				String.class, int.class, Ixlavik.PurchaseCallback.class) != null;
		if (AppConfig.DEBUG) {
			Log.i(logTag, "isSupportExtraInfoMethod  = " + ret);
		}
		return ret;
	}
	private boolean isSupportExtraInfoMethodThirdPay() {
		boolean ret = getDeclaredMethod(Ixlavik.class,
				"purchaseProductWithThirdPay", Activity.class, String.class,
				String.class, Ixlavik.PurchaseCallback.class) != null;
		if (AppConfig.DEBUG) {
			Log.i(logTag, "isSupportExtraInfoMethodThirdPay  = " + ret);
		}
		return ret;
	}
	
	/**
	 * Checks for purchaseProduct(Activity, String, int, String, PurchaseCallback), the overload
	 * that takes a custom order id. dskyPay with a customOrderId depends on it.
	 */
	private boolean isSupportPurchaseProduct() {
		boolean ret = getDeclaredMethod(Ixlavik.class, "purchaseProduct",
				Activity.class, String.class, int.class, String.class,
				Ixlavik.PurchaseCallback.class) != null;
		if (AppConfig.DEBUG) {
			Log.i(logTag, "isSupportPurchaseProduct  = " + ret);
		}
		return ret;
	}

	/**
	 * Class.getField finds public fields only, including inherited ones. So this returns true
	 * exactly when clz has a public field with that name, and false after a logged lookup failure.
	 */
	final boolean isResultHasOrderId(Class<?> clz, String fieldName) {
		Field field = null;
		try {
			field = clz.getField(fieldName);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return (field != null);
	}
	
	@Override
	public void dskyPay(Activity activity, String identifier, int payId,
			String customOrderId, PayResultListener listener) {
		// Without the custom-order-id overload, the call falls back to dskyPay with count 1, and
		// customOrderId is dropped.
		if (isSupportPurchaseProduct()) {
			Ixlavik.purchaseProduct(activity, identifier, payId, customOrderId,
					new PurchaseResultNotifier(this, listener));
		}else {
			dskyPay(activity, identifier, payId, 1, listener);
		}
		
	}
	
	@Override
	public void showCmExit(Activity activity, PluginResultHandler2 handler) {
		Log.d(logTag, "showCmExit");
		try {
			// The callback is built before the reflective lookup. If the lookup or the invoke
			// fails, the error is only printed, and the handler is never reached.
			CmExitCallback exitCallback = new CmExitCallback(this, handler);
			Class clzz = Class.forName("com.ixlavik.android.Ixlavik");
			Method showCmExit = clzz.getMethod("showCmExit", Activity.class,
					Ixlavik.ExitCallback.class);
			showCmExit.invoke(null, activity, exitCallback);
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
	}

}
