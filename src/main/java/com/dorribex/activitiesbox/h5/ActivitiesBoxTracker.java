/*
 * Builds pipe-separated event lines for the activity box and forwards each to the dlog plugin's
 * MutableFlow method as a one-entry map under KEY. One shared instance holds the game and user ids
 * read from PrefsStore plus the channel and sub-channel ids from AppContext. Every track method
 * first reloads the ids from preferences if either is empty, then appends fields in a fixed order
 * ending with the epoch second.
 */
package com.dorribex.activitiesbox.h5;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.udid.PrefsStore;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivitiesBoxTracker {
	/**
	 * Zero-length array used only as the monitor for instance creation.
	 */
	private static byte[] LOCK = new byte[0];
	private static volatile ActivitiesBoxTracker instance = null;
	private String gid = PrefsStore.getString("act_gid");
	private String uid = PrefsStore.getString("act_uid");
	/**
	 * Channel and sub-channel ids are read once at construction and never refreshed, unlike gid
	 * and uid.
	 */
	private String channelId = AppContext.getInstance().getChannelId();
	private String platformId = AppContext.getInstance().getSubChannel();

	public static ActivitiesBoxTracker getInstance() {
		// The instance field is volatile, so this double-checked lock publishes the whole tracker.
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new ActivitiesBoxTracker();
				}
			}
		}
		return instance;
	}

	public ActivitiesBoxTracker() {
	}

	private static Object invokePlugin(String plugin, String method,
			Class<?> paraTypes[], Object[] args) {
		return PluginManager.getInstance(null).getPlugin(plugin).invoke(method, paraTypes, args);
	}

	/**
	 * Line layout:
	 * MutableFlow|BaibaoBox|showActivityView|entranceId|gid|channelId|uid|platformId|seconds; a
	 * null field is written as the text null.
	 */
	public void trackShowView(String entranceId) {
		refreshIds();
		StringBuilder sb = new StringBuilder();
		sb.append("MutableFlow").append('|');
		sb.append("BaibaoBox").append('|');
		sb.append("showActivityView").append('|');
		sb.append(entranceId).append('|');
		sb.append(gid).append('|');
		sb.append(channelId).append('|');
		sb.append(uid).append('|');
		sb.append(platformId).append('|');
		sb.append(System.currentTimeMillis() / 1000L);
		
		sendLog(sb.toString());
	}

	/**
	 * Unlike the view line, this layout carries no uid:
	 * MutableFlow|BaibaoBox|showActivityEntrance|activityId|entranceName|sid|gid|channelId|platformId|seconds.
	 */
	private void trackShowEntrance(final long activityId,
			final String entranceName, final String sid) {
		refreshIds();
		StringBuilder sb = new StringBuilder();
		sb.append("MutableFlow").append('|');
		sb.append("BaibaoBox").append('|');
		sb.append("showActivityEntrance").append('|');
		sb.append(activityId).append('|');
		sb.append(entranceName).append('|');
		sb.append(sid).append('|');
		sb.append(gid).append('|');
		sb.append(channelId).append('|');
		sb.append(platformId).append('|');
		sb.append(System.currentTimeMillis() / 1000L);
		
		sendLog(sb.toString());
	}

	/**
	 * Shares the joinEvent tag with trackJoinEventCount, but the two lines differ in shape: this
	 * one has 13 fields, with stage after entranceId and logType, eventType and data before the
	 * time, against 10 there.
	 */
	private void trackJoinEvent(String logType, String entranceId,
			String stage, String eventType, String data) {
		refreshIds();

		StringBuilder sb = new StringBuilder();
		sb.append("MutableFlow").append('|');
		sb.append("BaibaoBox").append('|');
		sb.append("joinEvent").append('|');
		sb.append(entranceId).append('|');
		sb.append(stage).append('|');
		sb.append(gid).append('|');
		sb.append(channelId).append('|');
		sb.append(uid).append('|');
		sb.append(platformId).append('|');
		sb.append(logType).append('|');
		sb.append(eventType).append('|');
		sb.append(data).append('|');
		sb.append(System.currentTimeMillis() / 1000L);
		
		sendLog(sb.toString());
	}

	/**
	 * Layout:
	 * MutableFlow|BaibaoBox|joinEvent|entranceId|gid|channelId|uid|platformId|count|seconds.
	 */
	public void trackJoinEventCount(String entranceId, int count) {
		refreshIds();

		StringBuilder sb = new StringBuilder();
		sb.append("MutableFlow").append('|');
		sb.append("BaibaoBox").append('|');
		sb.append("joinEvent").append('|');
		sb.append(entranceId).append('|');
		sb.append(gid).append('|');
		sb.append(channelId).append('|');
		sb.append(uid).append('|');
		sb.append(platformId).append('|');
		sb.append(count).append('|');
		sb.append(System.currentTimeMillis() / 1000L);
		
		sendLog(sb.toString());
	}

	/**
	 * Both ids are reloaded together when either is blank, so values saved to preferences after
	 * construction are picked up on the next event.
	 */
	private void refreshIds() {
		if (TextUtils.isEmpty(gid) || TextUtils.isEmpty(uid)) {
			gid = PrefsStore.getString("act_gid");
			uid = PrefsStore.getString("act_uid");
		}
	}

	/**
	 * Each call wraps the single line in a new LinkedHashMap and looks the plugin up again.
	 */
	private static void sendLog(String logStr) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("KEY", logStr);

		if (AppConfig.DEBUG && logStr != null) {
			Log.i("Activity_h5_DstrackV2Proxy", logStr);
		}

		Class<?>[] types = new Class[] { Map.class };
		Object[] values = new Object[] { map };
		invokePlugin("dlog", "MutableFlow", types, values);
	}
}
