package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Saves the reply's body as the file destFileName in destDir and hands the File to onResponse.
 */
public abstract class FileCallBack extends Callback<Object> {
    private final String destDir;
    private final String destFileName;

    public FileCallBack(String destDir, String destFileName) {
        this.destDir = destDir;
        this.destFileName = destFileName;
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        File dir = new File(destDir);
        // The result of mkdirs is ignored. If the directory cannot be made, FileOutputStream
        // throws and HttpManager reports -10000.
        dir.mkdirs();
        File file = new File(dir, destFileName);
        InputStream in = response.body().byteStream();
        // An existing file of that name is overwritten.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed even if the copy fails, leaving a partial file.
            out.close();
            in.close();
        }
        return file;
    }
}
