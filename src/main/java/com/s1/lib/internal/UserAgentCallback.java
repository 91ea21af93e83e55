/*
 * Completes device setup once a device id is available. buildUserAgent assembles a
 * semicolon-separated User-Agent string from platform, app, channel and device details. It stores
 * that string with both ids in the settings, saves them, and then signals the ResultCallback.
 * onFinish does nothing, so buildUserAgent is the only path here that reaches the callback.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.s1.lib.callback.UdidListener;
import com.s1.lib.callback.ResultCallback;
import com.s1.lib.config.AppConfig;
import com.s1.lib.udid.DeviceInfo;
import com.s1.lib.udid.StreamUtils;

import java.net.URLEncoder;

final class UserAgentCallback implements UdidListener {
    final AppContext settings;
    final Context context;
    /**
     * Id supplied when this callback was created; stored as udid next to the nudid given to
     * buildUserAgent.
     */
    final String udid;
    final ResultCallback callback;

    UserAgentCallback(AppContext settings, Context context, String udid, ResultCallback callback) {
        this.settings = settings;
        this.context = context;
        this.udid = udid;
        this.callback = callback;
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void buildUserAgent(String nudid) {
        if (AppConfig.DEBUG) {
            Log.d("SkynetCache", "第二步------");
        }
        // Initial capacity only; the builder grows if the string runs past 256 characters.
        StringBuilder builder = new StringBuilder(256);
        // The result has the form
        // SkyNet/2.0(android:<release>;channel:<id>;udid:<nudid>;...;encoded:true). network_type
        // is always left empty, getExtraInfo is appended directly after platform:1 with no label
        // of its own, and only game_name is URL-encoded.
        builder.append("SkyNet/2.0(android:").append(Build.VERSION.RELEASE).append(";channel:").append(settings.getChannelId())
                .append(";udid:").append(nudid).append(";app_version:").append(DeviceInfo.getAppVersion(context))
                .append(";package:").append(context.getPackageName()).append(";sdk_version:").append(settings.getSdkVersion())
                .append(";network_type:;game_version:").append(settings.getSetting("game_version")).append(";sim_type:")
                .append(DeviceInfo.getSimType(context)).append(";platform:").append(1).append(DeviceInfo.getExtraInfo(context))
                .append(";imei:").append(DeviceInfo.getImei(context)).append(";device_brand:").append(Build.BRAND)
                .append(";device_model:").append(Build.MODEL).append(";resolution:").append(DeviceInfo.getResolution(context))
                .append(";lang:").append(StreamUtils.getLanguage()).append(";cpu_freq:").append(DeviceInfo.getCpuFrequency())
                .append(";game_name:").append(URLEncoder.encode(DeviceInfo.getGameName(context))).append(";encoded:true")
                .append(")");

        if (AppConfig.DEBUG) {
            Log.i("SkynetCache", "User-Agent:" + builder.toString());
        }
        if (AppConfig.DEBUG) {
            Log.d("SkynetCache", "第三步------" + builder.toString());
        }
        // The udid slot takes the id this callback was built with, and the nudid slot takes the
        // value passed in to this call.
        settings.putSetting("udid", udid);
        settings.putSetting("nudid", nudid);
        settings.putSetting("user_agent", builder.toString());
        // All three values are put and saved before callback.onSuccess runs, so success is
        // signalled only after the save step.
        settings.saveSettings();
        callback.onSuccess();
    }
}
