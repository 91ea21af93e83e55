/*
 * A Unity activity that connects the game to the Whale SDK. onCreate registers the init and login
 * listeners and then initializes Whale, and a successful init sets isSdkInitFinish and starts a
 * guest login. Pause, resume, restart, stop and destroy forward to Whale only once that flag is
 * set, while onStart, onNewIntent and onActivityResult always forward. Game-side calls (exit
 * dialog, redeem, purchases, sound status) go to Whale, and purchase outcomes return to Unity
 * through UnitySendMessage to the SdkManagerAndroid object. The price lookups map in-app keys to
 * integers and give 0 for unknown keys.
 */
package com.ld.sdklib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixlavik.single.pack.Extend;
import com.ixlavik.single.pack.Whale;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

public class SkynetBaseUnityActivity extends UnityPlayerNativeActivity {
	private final static String TAG = "jump";

	/**
	 * Chained exact string matches: an unknown key is logged and yields 0, and a null key throws
	 * NullPointerException because equals is called on it.
	 */
	private static int getJumpProductPrice(String inAppKey) {
		if (inAppKey.equals("com.kimilab.jump.newGift")) {
			return 1;
		}
		if (inAppKey.equals("com.kimilab.jump.diamond60")) {
			return 6;
		}
		if (inAppKey.equals("com.kimilab.jump.diamond240")) {
			return 20;
		}
		if (inAppKey.equals("com.kimilab.jump.diamond360")) {
			return 30;
		}
		if (inAppKey.equals("com.kimilab.jump.resurgence")) {
			return 2;
		}
		if (inAppKey.equals("com.kimilab.jump.playGift")) {
			return 15;
		}
		if (inAppKey.equals("com.kimilab.jump.manGift")) {
			return 20;
		}
		if (inAppKey.equals("com.kimilab.jump.shendanGift")) {
			return 15;
		}
		if (inAppKey.equals("com.kimilab.jump.oneKeyUp")) {
			return 10;
		}
		if (inAppKey.equals("com.kimilab.jump.unLockMagnet")) {
			return 2;
		}
		if (inAppKey.equals("com.kimilab.jump.unLockSafe")) {
			return 4;
		}
		if (inAppKey.equals("com.kimilab.jump.buyPower")) {
			return 6;
		}
		Log.i("buck log", "can't find key::" + inAppKey);
		return 0;
	}

	private static int getAixiaoProductPrice(String inAppKey) {
		if (inAppKey.equals("com.kxg2.aixiao.unlock")) {
			return 5;
		}
		Log.i("buck log", "can't find key::" + inAppKey);
		return 0;
	}

	private static int getJellyProductPrice(String inAppKey) {
		if (inAppKey.equals("com.kx.jelly.Gems_10")) {
			return 1;
		}
		if (inAppKey.equals("com.kx.jelly.Gems_60")) {
			return 5;
		}
		if (inAppKey.equals("com.kx.jelly.Gems_150")) {
			return 10;
		}
		if (inAppKey.equals("com.kx.jelly.Gems_250")) {
			return 15;
		}
		Log.i("buck log", "can't find key::" + inAppKey);
		return 0;
	}

	private static int getIceProductPrice(String inAppKey) {
		if (inAppKey.equals("com.g2.icebubble.1yuan")) {
			return 1;
		}
		if (inAppKey.equals("com.g2.icebubble.5yuan")) {
			return 5;
		}
		if (inAppKey.equals("com.g2.icebubble.10yuan")) {
			return 10;
		}
		if (inAppKey.equals("com.g2.icebubble.15yuan")) {
			return 15;
		}
		Log.i("buck log", "can't find key::" + inAppKey);
		return 0;
	}

	/**
	 * Delegates to the icebubble table only, so "com.kx.jelly.Gems_10" falls through there, is
	 * logged as missing and returns 0.
	 */
	private static int getProductPrice(String inAppKey) {
		return getIceProductPrice(inAppKey);
	}

	/**
	 * Gates printDebugInfo; it starts true and nothing here changes it.
	 */
	private boolean isDebugMode = true;

	protected void printDebugInfo(final String message) {
		if (isDebugMode) {
			Log.d(TAG, message);
		}
	}

	/**
	 * onCreate replaces this with a main-looper Handler, so exitRunnable runs on the UI thread
	 * whichever thread showExit is called from.
	 */
	protected Handler mainThreadHandler = new Handler();

	/**
	 * Set true by a successful init or a successful login; until then, lifecycle forwarding to
	 * Whale is skipped.
	 */
	protected Boolean isSdkInitFinish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Whale.setInitListener(new Whale.WhaleCallBack() {

			@Override
			public void onSucceeded(String message) {
				// whaleInitSuccess插件初始化成功之后的操作
				isSdkInitFinish = true;
				loginInGuest();
			}

			@Override
			public void onFailed(int code, String message) {
				// whaleInitFail插件初始化失败之后的操作
			}

		});

		mainThreadHandler = new Handler(Looper.getMainLooper());

		// Login, logout and account switches reach mWhaleLoginListener.
		Whale.setWhaleLoginListener(mWhaleLoginListener);

		// Initialize comes after both listeners are set, so init and login results delivered
		// during it reach them.
		Whale.initialize(this);

		// mActivity is static and is assigned here; exitRunnable reads it, so showExit relies on
		// onCreate having run.
		mActivity = this;
	}

	protected void loginInGuest() {
		// 在这个方法中你可以调用游客登录。
		Whale.guestLogin(this);
	}

	protected void login() {
		Whale.login(this); // 弹出多账号登录界面
	}

	Runnable exitRunnable = new Runnable() {
		@Override
		public void run() {
			// Marks the exit dialog as showing: cancelling clears the flag, and confirming
			// finishes the activity.
			isShowExit = true;
			Whale.showExit(mActivity, new Whale.ExitCallback() {

				@Override
				public void onExitConfirmed() {
					finish();
				}

				@Override
				public void onExitCanceled() {
					isShowExit = false;
				}

			});
		}
	};
	boolean isShowExit = false;

	public void showExit(String str) {
		printDebugInfo("buck show exit");
		// The str argument is ignored, and posting moves the dialog onto the main thread.
		mainThreadHandler.post(exitRunnable);
	}

	public void redeem(String str) {
		Whale.showRedeemView(this, new Whale.WhaleCallBack() {
			@Override
			public void onSucceeded(String message) {
			}

			@Override
			public void onFailed(int code, String message) {
			}

		});
	}

	public boolean isMusicEnable() {
		// Defaults to enabled: only an initialized SDK reporting SOUND_STATUS_OFF turns music off,
		// and any other status keeps it on.
		boolean isMusicEnable = true;
		if (isSdkInitFinish) {
			int music_status = Whale.getSoundStatus(this);
			switch (music_status) {
			case Whale.SOUND_STATUS_OFF: // 音乐状态：禁止
				isMusicEnable = false;
				break;
			default:
				break;
			}
		}
		return isMusicEnable;
	}

	public boolean isOperatorVersion() {
		return Whale.isOperaterVersion(this);
	}

	public void sendUnityMessage(String methodName, String content) {
		// A null content is logged and dropped before it reaches Unity.
		if (content == null) {
			Log.e(TAG, "sendUnityMessage param is null");
			return;
		}
		UnityPlayer.UnitySendMessage("SdkManagerAndroid", methodName, content);
	}

	/**
	 * Starts true and has no setter here, so isTiShen always returns true.
	 */
	private boolean m_isTiShen = true;

	public boolean isTiShen() {
		return m_isTiShen;
	}

	/**
	 * Registered with Whale in onCreate: the game's login, logout and account switches end here.
	 */
	Whale.WhaleLoginListener mWhaleLoginListener = new Whale.WhaleLoginListener() {
		// 登录成功
		@Override
		public void onLoginSuccess(Whale.UserInfo userInfo) {
			// A successful login also counts as initialized, which enables lifecycle forwarding
			// even if the init callback never fired.
			isSdkInitFinish = true;
			printDebugInfo("login success: " + userInfo.username);
		}

		@Override
		public void onCancel() {
			printDebugInfo("login cancelled");
		}

		@Override
		public void onLoginFailed(int error, String message) {
			printDebugInfo("login failed: " + error + " " + message);
		}

		@Override
		public void onLoginOut() {
			printDebugInfo("logged out");
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// 游戏暂停时调用扩展功能100
	public void onGamePause() {
		// Extension 100 is called only when Whale reports it as supported, and its results are
		// ignored.
		if (Extend.isFunctionSupported(100)) {
			Extend.callFunction(this, 100, new Whale.WhaleCallBack() {
				@Override
				public void onSucceeded(String res) {

				}

				@Override
				public void onFailed(int error, String msg) {

				}
			});
		}
	}

	protected void logout() {
		Whale.logout(this);
	}

	public void purchaseProduct(final String productID) {

		Whale.dskyPay(this, productID, new PayResultListener() {

			@Override
			public void onPayNotify(PayResult result) {
				// Code 0 means success and -2 means cancel; -3 and every other code are reported
				// to Unity as a failure, each message carrying the product ID.
				if (result.code == 0) {
					sendUnityMessage(
							"callBackFunc_PurchaseSuccess", productID);
				} else if (result.code == -2) {
					sendUnityMessage("callBackFunc_PurchaseCancel",
							productID);
				} else if (result.code == -3) {
					sendUnityMessage("callBackFunc_PurchaseFailed",
							productID);
				} else {
					sendUnityMessage("callBackFunc_PurchaseFailed",
							productID);
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Whale.onNewIntent(this, intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		Whale.onStart(this);
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Superclass teardown runs first, and Whale is told only if init finished; pause, restart,
		// stop and resume follow the same order.
		super.onDestroy();
		if (isSdkInitFinish) {
			Whale.onDestroy(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isSdkInitFinish) {
			Whale.onPause(this);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (isSdkInitFinish) {
			Whale.onRestart(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isSdkInitFinish) {
			Whale.onStop(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isSdkInitFinish) {
			Whale.onResume(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to Whale even before init completes.
		Whale.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	static Activity mActivity;

}
