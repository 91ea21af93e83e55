package com.dorribex.impl;

import android.util.Log;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ApkSizeCheckTask implements Runnable {

    final UpdateCallback owner;
    final boolean reinstall;
    final String downloadUrl;
    final String localPath;
    final UpdateInfo info;
    final boolean force;

    ApkSizeCheckTask(UpdateCallback updateCallback, boolean flag, String url, String path, UpdateInfo updateInfo, boolean flag1) {
        owner = updateCallback;
        reinstall = flag;
        downloadUrl = url;
        localPath = path;
        info = updateInfo;
        force = flag1;
    }

    @Override
    public final void run() {
        boolean reinstallState = reinstall;

        try {
            HttpURLConnection conn = (HttpURLConnection) (new URL(downloadUrl)).openConnection();
            long download_file_length = conn.getContentLength();
            conn.disconnect();
            long local_file_length = (new File(localPath)).length();
            if (download_file_length != local_file_length) {
                if (AppConfig.debug) {
                    String s2 = "\u4e0b\u8f7d\u6587\u4ef6\u4e0e\u672c\u5730\u6587\u4ef6\u5927\u5c0f\u4e0d\u76f8\u540c\uff0c\u5220\u9664\u672c\u5730\u6587\u4ef6\uff0c\u91cd\u65b0\u4e0b\u8f7d";
                    if (s2 != null) {
                        Log.d("CheckCallbackImpl", s2.toString());
                    }
                }
                (new File(localPath)).delete();
                reinstallState = reinstallState ^ true;
            } else if (AppConfig.debug) {
                String s1 = "\u4e0b\u8f7d\u6587\u4ef6\u4e0e\u672c\u5730\u6587\u4ef6\u5927\u5c0f\u76f8\u540c\uff0c\u5b89\u88c5apk";
                if (s1 != null) {
                    Log.d("CheckCallbackImpl", s1.toString());
                }
            }
        } catch (MalformedURLException malformedurlexception) {
            malformedurlexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        if (reinstallState) {
            UpdateCallback.launchInstall(owner, info, localPath);
        } else {
            UpdateCallback.downloadApk(owner, force, downloadUrl, info);
        }
    }
}
