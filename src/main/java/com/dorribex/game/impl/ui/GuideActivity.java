package com.dorribex.game.impl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorribex.game.GamePlugin;

/**
 * Guide screen: the page title and the game's guide text.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GamePlugin must already exist, because both texts come from its strings.
        GamePlugin plugin = GamePlugin.getInstance();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);

        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(plugin.getString("guide_title"));
        layout.addView(title);

        TextView content = new TextView(this);
        // The guide text is shown as plain text in a TextView, with no scrolling added here.
        content.setText(plugin.getString("guide_content"));
        layout.addView(content);
    }
} // end class
