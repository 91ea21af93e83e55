package com.s1.lib.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A plugin's strings, colours and drawables, read from assets laid out like Android resources:
 * tables at "dir/type/file" (a type of "string" or "color", or one with a locale such as
 * "string-en_US", which is read only on a device of that locale and then wins over the plain one)
 * and drawables in the folders given by setResourcePath. The loader methods are one under the
 * names their callers use.
 */
public class ResourceManager2 {
    private static final String TAG = "ResourceManager2";
    private static ResourceManager2 core;

    private final Context context;
    private final List<String[]> tables = new ArrayList<String[]>();
    private final List<String> drawableFolders = new ArrayList<String>();
    private final Map<String, String> values = new HashMap<String, String>();

    public ResourceManager2(Context context) {
        this.context = context;
    }

    /**
     * The core's own table, with the error texts that ServerError shows.
     */
    public static synchronized ResourceManager2 forContext(Context context) {
        // Only the first caller's context is kept, and later calls get the same instance whatever
        // context they pass.
        if (core == null) {
            core = new ResourceManager2(context);
            core.addSource("s1/lib", "string", new String[]{"values.xml"});
            core.load();
        }
        return core;
    }

    public static ResourceManager2 getInstance(Context context) {
        return forContext(context);
    }

    public void addSource(String dir, String type, String[] files) {
        for (String file : files) {
            // Each file becomes its own table entry. Tables are read only by load, so sources
            // added afterwards stay unread until load runs again.
            tables.add(new String[]{dir, type, file});
        }
    }

    public void addResources(String dir, String type, String[] files) {
        addSource(dir, type, files);
    }

    public void addResourceBundle(String dir, String type, String[] files) {
        addSource(dir, type, files);
    }

    public void loadFiles(String dir, String type, String[] files) {
        addSource(dir, type, files);
    }

    public void setResourcePath(String dir, String[] types) {
        for (String type : types) {
            // Folders are searched in the order they were added, and the first one holding the
            // file wins.
            drawableFolders.add(dir + "/" + type);
        }
    }

    public void loadDirectories(String dir, String[] types) {
        setResourcePath(dir, types);
    }

    /** Reads the tables: the plain ones first, then those of the device's locale. */
    public void load() {
        // Locale.toString gives forms such as "en_US". A type "string-en_US" therefore matches
        // exactly, while "string-en" never matches that locale.
        String locale = Locale.getDefault().toString();
        for (int pass = 0; pass < 2; pass++) {
            for (String[] table : tables) {
                int dash = table[1].indexOf('-');
                // Pass 0 reads the plain types and pass 1 only those whose suffix equals the
                // locale. A later put replaces an earlier value of the same name, which is how
                // locale tables win.
                if (pass == 0 ? dash < 0 : dash >= 0 && table[1].substring(dash + 1).equals(locale)) {
                    read(table[0] + "/" + table[1] + "/" + table[2]);
                }
            }
        }
    }

    public void parse() {
        load();
    }

    public void init() {
        load();
    }

    private void read(String path) {
        try {
            InputStream in = context.getAssets().open(path);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    // Any start tag with a name attribute counts, whatever the tag is. nextText
                    // throws on an element that holds more than text, which stops the rest of that
                    // file.
                    if (event == XmlPullParser.START_TAG && parser.getAttributeValue(null, "name") != null) {
                        String name = parser.getAttributeValue(null, "name");
                        values.put(name, parser.nextText());
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A missing or broken file is logged and skipped, and the values read before the error
            // are kept.
            Log.w(TAG, "resource table " + path + " not read: " + e);
        }
    }

    /** The text of that name, or null. */
    public String getString(String name) {
        return values.get(name);
    }

    /** The colour of that name, or 0 (transparent) when there is none. */
    public int getColor(String name) {
        String value = values.get(name);
        // Color.parseColor throws IllegalArgumentException on a value it cannot read; 0 is
        // returned only for a missing name.
        return value == null ? 0 : Color.parseColor(value.trim());
    }

    /** The image file of that name (".png" is added when it has no extension), or null. */
    public Drawable getDrawable(String fileName) {
        // A dot anywhere counts as an extension, so "icon" becomes "icon.png" but "a.b" is used as
        // it is.
        String name = fileName.indexOf('.') < 0 ? fileName + ".png" : fileName;
        for (String folder : drawableFolders) {
            try {
                InputStream in = context.getAssets().open(folder + "/" + name);
                try {
                    return Drawable.createFromStream(in, name);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                // not in this folder
            }
        }
        return null;
    }
}
