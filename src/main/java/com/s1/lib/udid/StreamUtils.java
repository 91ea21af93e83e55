package com.s1.lib.udid;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Stream and file helpers.
 */
public final class StreamUtils {

    /** Reads the stream to its end; the caller closes it. */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 4 KB per read, but the whole stream ends up in memory, so this suits small inputs.
        byte[] buffer = new byte[4096];
        int n;
        // read may fill less than the buffer, so only n bytes are written.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        return readBytes(in);
    }

    public static void copyFile(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            // The whole source is read into memory before anything is written.
            writeFile(to, readBytes(in));
        } finally {
            in.close();
        }
    }

    /** Writes the bytes over the file, making its folder first. */
    public static void writeFile(File file, byte[] data) throws IOException {
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; a failure shows as FileNotFoundException when the
        // file is opened below.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Truncates an existing file.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** The device language and country, for example "zh_CN". */
    public static String getLanguage() {
        // Without a country this is just the language, for example "en"; a script or variant is
        // appended, as in "zh_CN_#Hans".
        return Locale.getDefault().toString();
    }
}
