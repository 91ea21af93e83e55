package com.dorribex.game;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.FileCallBack;
import okhttp3.Call;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Download callback that reads the saved file fully into memory and then passes the bytes to the
 * listener.
 */
final class ArchiveFileCallback extends FileCallBack {

    final GamePlugin plugin;
    final ResponseListener callback;

    ArchiveFileCallback(GamePlugin plugin, String destDir, String destFileName, ResponseListener callback) {
        super(destDir, destFileName);
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object response, int id) {
        // read file into an array
        this.readFile((File) response);
    }

    @Override
    public final void onError(Call request, Exception ex, int id) {
        // Every download failure reaches the listener as error code 400 with the exception message
        // as detail, whatever the real cause.
        ServerError serverex = new ServerError();
        serverex.err_code = 400;
        serverex.err_detail = ex.getMessage();
        this.callback.onFail(serverex);
    }

    /**
     * read file into an array of byte, then callback
     *
     * @param file the downloaded file
     */
    private void readFile(File file) {
        FileInputStream fis = null;
        ByteArrayOutputStream os = null;

        // If reading throws, the exception is logged in debug builds; a read error reaches the
        // listener as onFail, as a failed download does.
        try {
            fis = new FileInputStream(file);
            os = new ByteArrayOutputStream();

            int read = -1;

            // Reads in 1024-byte chunks. For example, a 2500-byte file takes three reads of 1024,
            // 1024 and 452 bytes.
            byte[] buf = new byte[1024];

            while ((read = fis.read(buf)) != -1) {
                os.write(buf, 0, read);
            }

            os.flush();

            // An empty file gives a zero-length array, which still counts as success.
            this.callback.onSuccess(os.toByteArray());
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
            if (ex instanceof IOException) {
                this.onError(null, ex, 0);
            }
        } finally {
            // Both streams are closed here. Exceptions during close are ignored.
            try {
                if (os != null) {
                    os.close();
                }

                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ex) {
            }
        }
    }

} // end class
