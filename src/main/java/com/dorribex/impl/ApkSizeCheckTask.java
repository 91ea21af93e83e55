/*
 * Decides whether an already downloaded APK can be installed or must be fetched again by comparing
 * the server's reported content length with the local file's size. The comparison may flip the
 * reinstall flag. Control then goes either to UpdateCallback.launchInstall with the local path or
 * to UpdateCallback.downloadApk with the same URL, info and force flag.
 */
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

    ApkSizeCheckTask(UpdateCallback updateCallback, boolean downloaded, String url, String path, UpdateInfo updateInfo, boolean forced) {
        owner = updateCallback;
        reinstall = downloaded;
        downloadUrl = url;
        localPath = path;
        info = updateInfo;
        force = forced;
    }

    @Override
    public final void run() {
        // This is a working copy of the flag: a size mismatch inverts it, while a URL or IO
        // exception leaves it as passed in.
        boolean reinstallState = reinstall;

        try {
            HttpURLConnection conn = (HttpURLConnection) (new URL(downloadUrl)).openConnection();
            // getContentLength returns -1 when the server sends no length, and File.length is
            // never negative, so an unknown length always counts as a mismatch.
            long downloadFileLength = conn.getContentLength();
            conn.disconnect();
            long localFileLength = (new File(localPath)).length();
            // Example: if the server reports 2048 bytes and the local file holds 2048, the flag
            // stays as given; if the local file holds 1500 bytes, the file is deleted and the flag
            // flips.
            if (downloadFileLength != localFileLength) {
                if (AppConfig.debug) {
                    Log.d("CheckCallbackImpl", "\u4e0b\u8f7d\u6587\u4ef6\u4e0e\u672c\u5730\u6587\u4ef6\u5927\u5c0f\u4e0d\u76f8\u540c\uff0c\u5220\u9664\u672c\u5730\u6587\u4ef6\uff0c\u91cd\u65b0\u4e0b\u8f7d");
                }
                (new File(localPath)).delete();
                reinstallState = !reinstallState;
            } else if (AppConfig.debug) {
                Log.d("CheckCallbackImpl", "\u4e0b\u8f7d\u6587\u4ef6\u4e0e\u672c\u5730\u6587\u4ef6\u5927\u5c0f\u76f8\u540c\uff0c\u5b89\u88c5apk");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (reinstallState) {
            UpdateCallback.launchInstall(owner, info, localPath);
        } else {
            UpdateCallback.downloadApk(owner, force, downloadUrl, info);
        }
    }
}
