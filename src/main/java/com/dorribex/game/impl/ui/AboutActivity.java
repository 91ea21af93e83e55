package com.dorribex.game.impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorribex.game.GamePlugin;
import com.s1.lib.udid.DeviceInfo;

/**
 * About screen: the page title, the game's name and its version.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GamePlugin must already exist, because its strings are read right away.
        GamePlugin plugin = GamePlugin.getInstance();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);

        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(plugin.getString("about_title"));
        layout.addView(title);

        TextView version = new TextView(this);
        // No space goes between "about_version" and the version name. For example, "Demo",
        // "Version " and "1.2" give "Demo Version 1.2", so the string must carry its own spacing.
        version.setText(DeviceInfo.getGameName(this) + " " + plugin.getString("about_version")
                + DeviceInfo.getVersionName(this));
        layout.addView(version);
    }
} // end class
