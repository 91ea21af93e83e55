package com.dorribex.jo.api;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.Map;

/**
 * The "pay" plugin: the payment SDK's start, purchases, the exit and redeem views, and the
 * payment queries.
 */
public interface PaymentApi {
    void onApplicationCreate(Context context);

    /**
     * Takes the consumer key and secret; the handler hears how the start went.
     */
    void initDskyPay(Activity activity, String consumerKey, String consumerSecret, PluginResultHandler2 handler);

    boolean hasPaymentMethod(String identifier);

    /**
     * The purchase overloads differ in how the outcome comes back: a PayResultListener or a
     * PluginResultHandler2.
     */
    void purchaseProduct(Activity activity, String identifier, PayResultListener listener);

    void purchaseProduct(Activity activity, String identifier, String extraInfo, PayResultListener listener);

    void purchaseProduct(Activity activity, String identifier, PluginResultHandler2 handler);

    void purchaseProduct(Activity activity, String identifier, int payId, float count, PluginResultHandler2 handler);

    /**
     * The only purchase without an Activity; the game passes its own order id as outorderId.
     */
    void purchaseProduct(String identifier, float count, String desc, String extraInfo, String outorderId, PluginResultHandler2 handler);

    void purchaseProductWithThirdPay(Activity activity, String identifier, PayResultListener listener);

    void purchaseProductWithThirdPay(Activity activity, String identifier, String extraInfo, PayResultListener listener);

    void dskyPay(Activity activity, String identifier, int payId, float count, PayResultListener listener);

    void dskyPay(Activity activity, String identifier, int payId, String customOrderId, PayResultListener listener);

    /**
     * Paired with onResume; each takes the activity concerned.
     */
    void onPause(Activity activity);

    void onResume(Activity activity);

    void showRedeemView(Activity activity, PluginResultHandler2 handler);

    void getRedeemResult(Activity activity, String redeemCode, PluginResultHandler2 handler);

    boolean isProductPurchased(String identifier);

    void showExit(Activity activity, PluginResultHandler2 handler);

    void showCmExit(Activity activity);

    void showCmExit(Activity activity, PluginResultHandler2 handler);

    /**
     * The same sound setting as a boolean; getSoundStatus gives it as an int.
     */
    boolean isSoundEnabled();

    int getSoundStatus();

    boolean isOperaterVersion();

    void showChargeView(String extraInfo, String outorderId, PluginResultHandler2 handler);

    void showChargeView(float price, String gameCoinName, String extraInfo, String outorderId, PluginResultHandler2 handler);

    /**
     * Paired with getCharegeOnce.
     */
    void setCharegeOnce(boolean once);

    boolean getCharegeOnce();

    /**
     * Paired with getCharegeSuccess.
     */
    void setCharegeSuccess(boolean success);

    boolean getCharegeSuccess();

    void orderCreated(String info);

    void onChargePageFinished();

    int getColor(String name);

    String getGivensForProduct(String identifier);

    void getGivensListForProduct(PluginResultHandler2 handler);

    /**
     * Sets the activity the payment views use.
     */
    void setCurrentActivity(Activity activity);

    void getPredictPayment(PluginResultHandler2 handler);

    void getPredictPayment(String identifier, PluginResultHandler2 handler);

    void isAvailablePayment(Activity activity, int payId, PluginResultHandler2 handler);

    void getPayInfo(Activity activity, PluginResultHandler2 handler);

    void getPrice(String identifier, PluginResultHandler2 handler);

    void thirdpayAgreementQuery(int payId, PluginResultHandler2 handler);

    void thirdpayAgreementSign(int payId, String phone, String agentId, PluginResultHandler2 handler);

    void thirdpaySignAckVerify(int payId, String ackCode, PluginResultHandler2 handler);

    void thirdpayAgreementunsign(int payId, PluginResultHandler2 handler);

    void isSupportSms(String identifier, PluginResultHandler2 handler);

    void isOwnProudct(String playerId, String identifier, PluginResultHandler2 handler);

    void createOrder(Activity activity, int payId, String identifier, String playerId, Map<String, Object> extensionParameters,
                     String gameId, float count, PluginResultHandler2 handler);

    boolean isSmsUser(String identifier);

    boolean isNeedCTPayConfirm();

    void subscription(Activity activity, String identifier, int payId, PluginResultHandler2 handler);

    void subscriptionclose(Activity activity, String identifier, int payId, PluginResultHandler2 handler);

    void subscriptionquery(Activity activity, String identifier, int payId, PluginResultHandler2 handler);
}
