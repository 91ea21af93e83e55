package com.dorribex.weixin;

import android.content.Context;

import com.s1.lib.internal.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local template of the deprecated share, for when the server has none: the app's name as
 * title and text, and no link; and the state of the last template fetch (5: it failed).
 */
final class LocalTemplateManager {
    private static LocalTemplateManager instance;

    int state;

    private LocalTemplateManager() {
    }

    /**
     * One instance is shared by every caller; the context does not change it.
     */
    static synchronized LocalTemplateManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalTemplateManager();
        }
        return instance;
    }

    /** The template, in the server's form ({weixin_title, weixin_msg, weixin_msg_url}). */
    String getLocalTemplate(int type) {
        Context context = AppContext.getInstance().getContext();
        // The same name is used as title and text, and the link stays empty.
        String name = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        JSONObject template = new JSONObject();
        try {
            template.put("weixin_title", name);
            template.put("weixin_msg", name);
            template.put("weixin_msg_url", "");
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, so with these string values
            // this is not reached.
            throw new IllegalStateException(e);
        }
        return template.toString();
    }

    void updateState(int state) {
        this.state = state;
    }
}
