package com.dorribex.activity.v3;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.udid.PrefsStore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 活动埋点管理类
 */
public final class ActivityTracker {

	/** 锁 */
	private static byte LOCK[] = new byte[0];
	/**
	 * Lazily created with double-checked locking. The field is volatile, so the instance is seen
	 * whole.
	 */
	private static volatile ActivityTracker instance = null;

	private String userId = "", gameId = "", channel = "", subChannel = "";

	public static ActivityTracker getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new ActivityTracker();
				}
			}
		}
		return instance;
	}

	/**
	 * Identity is read once, when the instance is created. Empty values are refilled from prefs by
	 * ensureIdentity.
	 */
	public ActivityTracker() {
		// 获取游戏id、uid、渠道、子渠道
		userId = (String) AppContext.getInstance().getValue("Userid");
		gameId = (String) AppContext.getInstance().getValue("Gameid");
		channel = AppContext.getInstance().getChannel();
		subChannel = AppContext.getInstance().getSubChannel();
	}

	/**
	 * 
	 * @Title: trackActivityEntrance
	 * @Description: 埋入显示活动入口
	 * @param activityId
	 * @param pageName
	 * @param buttonName
	 * @return void 返回类型
	 */
	public final void trackActivityEntrance(long activityId, String pageName,
			String buttonName) {
		ensureIdentity();
		// The event is a pipe-joined string. Field order is the format, so do not reorder it. The
		// time is in seconds.
		String pageView = "MutableFlow|BaibaoBox|showActivityEntrance";
		long time = System.currentTimeMillis() / 1000;
		pageView = pageView + "|" + activityId + "|" + pageName + "|"
				+ buttonName + "|" + this.gameId + "|" + this.channel + "|"
				+ this.subChannel + "|" + time;
		logEvent(pageView);

	}
	
	/**
	 * 获取用户信息
	 */
	private void ensureIdentity() {
		// Refills each empty id from prefs. The channels are never refilled.
		if (TextUtils.isEmpty(gameId)){
			gameId = PrefsStore.getString("act_gid");
		}
		if (TextUtils.isEmpty(userId)){
			userId = PrefsStore.getString("act_uid");
		}
	}
	
	/**
	 * 
	 * @Title: trackActivityView
	 * @Description: 埋入显示活动
	 * @param activityKey
	 * @param pageKey
	 * @return void 返回类型
	 */
	public final void trackActivityView(String activityKey, String pageKey) {
		ensureIdentity();
		String pageView = "MutableFlow|BaibaoBox|showActivityView";
		long time = System.currentTimeMillis() / 1000;
		// Unlike the entrance event, this one includes userId, placed after channel.
		pageView = pageView + "|" + activityKey + "|" + pageKey + "|"
				+ this.gameId + "|" + this.channel + "|" + this.userId + "|"
				+ this.subChannel + "|" + time;
		logEvent(pageView);
	}

	/**
	 * 
	 * @Title: trackJoinEvent
	 * @Description: 埋入参与活动
	 * @param activityKey
	 * @param eventRoundId
	 * @param eventName
	 * @param pageKey
	 * @param protocolVersion
	 * @param eventRoundState
	 * @param eventStepID
	 * @param result
	 * @return void 返回类型
	 */
	public final void trackJoinEvent(String activityKey, String eventRoundId,
			String eventName, String pageKey, String protocolVersion,
			int eventRoundState, String eventStepID, String result) {
		ensureIdentity();
		String pageView = "MutableFlow|BaibaoBox|joinEvent";
		long time = System.currentTimeMillis() / 1000;
		// The long form puts activityKey, protocolVersion and eventRoundState after subChannel.
		pageView = pageView + "|" + eventRoundId + "|" + eventName + "|"
				+ this.gameId + "|" + this.channel + "|" + this.userId + "|"
				+ this.subChannel + "|" + activityKey + "|" + pageKey + "|"
				+ protocolVersion + "|" + eventRoundState + "|" + eventStepID
				+ "|" + result + "|" + time;
		logEvent(pageView);
	}

	/**
	 * 
	 * @Title: trackJoinEventShort
	 * @Description: 埋入参与活动（短格式）
	 * @param pageKey
	 * @param eventRoundId
	 * @param eventName
	 * @param eventStepID
	 * @param result
	 * @return void 返回类型
	 */
	private void trackJoinEventShort(String pageKey, String eventRoundId,
			String eventName, String eventStepID, String result) {
		ensureIdentity();
		String pageView = "MutableFlow|BaibaoBox|joinEvent";
		long time = System.currentTimeMillis() / 1000;
		// The short form drops activityKey, protocolVersion and eventRoundState. Consumers must
		// tell the two forms apart by field count.
		pageView = pageView + "|" + eventRoundId + "|" + eventName + "|"
				+ this.gameId + "|" + this.channel + "|" + this.userId + "|"
				+ this.subChannel + "|" + pageKey + "|" + eventStepID + "|"
				+ result + "|" + time;
		logEvent(pageView);
	}

	/**
	 * 
	 * @Title: logEvent
	 * @Description: 分发埋点
	 * @param event
	 * @return void 返回类型
	 */
	private static void logEvent(String event) {
		// The dlog plugin receives a one-entry map whose KEY is the whole pipe string.
		Map info = new LinkedHashMap();
		info.put("KEY", event);

		if (AppConfig.DEBUG && event != null) {
			Log.i("Activity_h5_DstrackV2Proxy", event);
		}
		Class[] parameterTypes = { Map.class };
		Object[] values = new Object[] { info };

		invokePlugin("dlog", "MutableFlow", parameterTypes, values);
	}

	/**
	 * 
	 * @Title: invokePlugin
	 * @Description: 调用插件方法
	 * @param pluginName
	 * @param action
	 * @param parameterTypes
	 * @param values
	 * @return Object 返回类型
	 */
	private static Object invokePlugin(String pluginName, String action,
			Class<?>[] parameterTypes, Object[] values) {
		// Throws if the named plugin is not registered. No catch here, so the exception propagates
		// to the tracking call.
		return PluginManager.getInstance(null)
				.getPlugin(pluginName).invoke(action, parameterTypes, values);
	}
}
