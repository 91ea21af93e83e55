/*
 * Downloads a share icon on a background thread and writes it to the given file as a JPEG at
 * quality 90. Only a successful download changes anything. It records the URL and the current time
 * under prefs keys built from the cache key prefix, and saveShareIcon later reads them to decide
 * whether the file is fresh.
 */
package com.dorribex.weixin;

import android.graphics.Bitmap;

import com.s1.lib.internal.ApiHelper;
import com.s1.lib.udid.PrefsStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class IconDownloadTask implements Runnable {
    final TemplateManager manager;
    final String iconUrl;
    final String cacheKeyPrefix;
    final File iconFile;

    IconDownloadTask(TemplateManager manager, String iconUrl, String cacheKeyPrefix, File iconFile) {
        this.manager = manager;
        this.iconUrl = iconUrl;
        this.cacheKeyPrefix = cacheKeyPrefix;
        this.iconFile = iconFile;
    }

    @Override
    public final void run() {
        Bitmap bitmap = (Bitmap) ApiHelper.downloadBitmap(iconUrl);
        // A null bitmap leaves the prefs and the file untouched, so the next saveShareIcon call
        // tries the download again.
        if (bitmap != null) {
            PrefsStore.putString(cacheKeyPrefix + "wechat_share_icon_url", iconUrl);
            PrefsStore.putLong(cacheKeyPrefix + "wechat_share_icon_save_time", System.currentTimeMillis());
            if (iconFile != null && iconFile.exists()) {
                iconFile.delete();
            }
            try {
                FileOutputStream outStream = new FileOutputStream(iconFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                outStream.flush();
                outStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
