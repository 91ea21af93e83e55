package com.ixlavik.lib.internal;

import android.content.Context;

import com.s1.lib.udid.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the text files the app ships in its assets (such as an operator's channel file).
 */
public final class ConfigFileReader {
    private final Context context;

    private ConfigFileReader(Context context) {
        // The application context is kept so that the reader does not hold an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ConfigFileReader getInstance(Context context) {
        // Each call makes a new reader, not a shared instance.
        return new ConfigFileReader(context);
    }

    /** The asset's text, trimmed, or null when the app has no such asset. */
    public String readFile(String asset) {
        try {
            InputStream in = context.getAssets().open(asset);
            try {
                // The text is read as UTF-8 and trimmed, so a trailing newline in the asset is
                // dropped.
                return new String(StreamUtils.readBytes(in), "UTF-8").trim();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing asset and a read error both give null.
            return null;
        }
    }
}
