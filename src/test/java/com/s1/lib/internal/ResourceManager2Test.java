package com.s1.lib.internal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.kx.jelly.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ResourceManager2Test {
    /**
     * Base64 of the PNG image stored as drawable/logo.png.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        AppContext.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void serverErrorShowsTheCoreTexts() {
        assertEquals("网络连接超时，请稍后重试", ResponseParser.TIMEOUT.toString());
        assertEquals("数据错误，请稍后重试", ResponseParser.DATA_ALT.toString());
        ServerError error = new ServerError();
        error.err_code = 503;
        error.err_detail = "busy";
        // Code 503 shows a fixed busy text in place of the detail; code 404 shows the detail
        // itself.
        assertEquals("服务器繁忙，请稍后重试", error.toString());
        error.err_code = 404;
        assertEquals("busy", error.toString());
    }

    @Test
    public void pluginTablesAndDrawablesComeFromItsAssetFolders() throws Exception {
        final AssetManager assets = assets(
                "dorribex/game/string/values.xml", xml("<string name=\"EXIT\">退出</string><string name=\"OK\">确定</string>"),
                "dorribex/game/string-en_US/values.xml", xml("<string name=\"EXIT\">Exit</string>"),
                "dorribex/game/string-ja_JP/values.xml", xml("<string name=\"OK\">はい</string>"),
                "dorribex/game/drawable/logo.png", Base64.getDecoder().decode(PNG));
        // Assets come from the temporary apk instead of the app's own.
        ResourceManager2 resources = new ResourceManager2(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        resources.addSource("dorribex/game", "string", new String[]{"values.xml"});
        resources.addSource("dorribex/game", "string-en_US", new String[]{"values.xml"});
        resources.addSource("dorribex/game", "string-ja_JP", new String[]{"values.xml"});
        resources.setResourcePath("dorribex/game", new String[]{"drawable"});
        // Run after every source and path has been added.
        resources.load();

        // EXIT comes from the string-en_US table. OK is only in the base table and ja_JP, so the
        // base value wins.
        assertEquals("Exit", resources.getString("EXIT"));
        assertEquals("确定", resources.getString("OK"));
        assertNull(resources.getString("MISSING"));
        // Drawables are looked up by name without the extension; "none.png" gives null.
        assertNotNull(resources.getDrawable("logo"));
        assertNull(resources.getDrawable("none.png"));
    }

    private static byte[] xml(String body) throws Exception {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><resources>" + body + "</resources>").getBytes("UTF-8");
    }

    /**
     * Arguments alternate asset path and bytes. Each entry goes under assets/, the folder
     * AssetManager reads in an apk.
     */
    private static AssetManager assets(Object... pathsAndBytes) throws Exception {
        File apk = File.createTempFile("assets", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        for (int i = 0; i < pathsAndBytes.length; i += 2) {
            zip.putNextEntry(new ZipEntry("assets/" + pathsAndBytes[i]));
            zip.write((byte[]) pathsAndBytes[i + 1]);
            zip.closeEntry();
        }
        zip.close();
        // The AssetManager constructor and addAssetPath are not public API, hence reflection.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        return assets;
    }
}
