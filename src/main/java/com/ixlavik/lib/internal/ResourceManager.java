package com.ixlavik.lib.internal;

import android.content.Context;

import com.s1.lib.internal.ResourceManager2;

/**
 * The payment plugins' strings, read from asset tables at "dir/type/file" like the core's
 * ResourceManager2, under the names the plugins call.
 */
public class ResourceManager extends ResourceManager2 {

    public ResourceManager(Context context) {
        super(context);
    }

    public void addStringPath(String dir, String type, String file) {
        // Each call adds one file; add every path before commit.
        addSource(dir, type, new String[]{file});
    }

    public void commit() {
        // commit reads the sources added so far.
        load();
    }
}
