/*
 * Builds a feedback form in code: a title label, a single-line contact field, a description field
 * that fills the remaining height, and a gray row with submit and cancel buttons. All texts are
 * looked up by key from the shared GamePlugin instance. A click on submit hands both fields to
 * FeedbackSubmitListener, which sends them, and cancel goes to CancelClickListener. The submit
 * button starts disabled.
 */
package com.dorribex.game.impl.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorribex.game.GamePlugin;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class FeedbackActivity extends Activity {

    private static final int VIEW_ID_INPUT = 801;
    static final int VIEW_ID_SUBMIT = 810;

    /**
     * Screen density factor, set in onCreate before the views are built and used only to scale the
     * button row padding into pixels.
     */
    private float density;

    GamePlugin plugin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        this.density = com.s1.lib.udid.DeviceInfo.getDensity(this);

        // Must be set before buildViewHierarchy runs, because every label and hint is read from
        // it.
        this.plugin = GamePlugin.getInstance();

        RelativeLayout rootLayout = new RelativeLayout(this);
        this.setContentView(rootLayout, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        // construct view hierarchy
        buildViewHierarchy(rootLayout);
	}

    /**
     * building view hierarchy of this screen
     *
     */
    private void buildViewHierarchy(RelativeLayout layout) {
        LinearLayout wrapperLayout = new LinearLayout(this);
        wrapperLayout.setOrientation(LinearLayout.VERTICAL);
        // A vertical wrapper that fills the root, so its children stack top to bottom in the order
        // they are added.
        layout.addView(wrapperLayout, new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));

        // add a label to show title
        TextView labelText = new TextView(this);
        labelText.setId(VIEW_ID_INPUT);

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);

        labelText.setTextColor(Color.WHITE);
        labelText.setTextSize(18);

        labelText.setText(plugin.getString("feed_title"));

        wrapperLayout.addView(labelText, labelParams);

        EditText contactText = new EditText(this);
        contactText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        contactText.setGravity(Gravity.LEFT | Gravity.TOP);
        contactText.setId(VIEW_ID_INPUT);
        // The contact field is single-line, and IME_ACTION_DONE puts a Done action on the keyboard
        // instead of a newline.
        contactText.setSingleLine(true);
        contactText.setHint(plugin.getString("hint_contact_empty"));

        // add after label
        wrapperLayout.addView(contactText, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        // setup input field

        EditText inputText = new EditText(this);
        inputText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputText.setGravity(Gravity.LEFT | Gravity.TOP);
        inputText.setId(VIEW_ID_INPUT);

        // add after label
        wrapperLayout.addView(inputText, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1.0f));

        inputText.addTextChangedListener(new FeedbackTextWatcher(this));

        // add buttons section
        LinearLayout buttonPane = new LinearLayout(this);
        buttonPane.setBackgroundColor(Color.GRAY);
        // Padding is in pixels: with density 1.5 it is 12 px left, top and right and 6 px at the
        // bottom, and the (int) casts truncate any fraction.
        buttonPane.setPadding((int) (8 * this.density), (int) (8 * this.density), (int) (8 * this.density), (int) (4 * this.density));
        wrapperLayout.addView(buttonPane, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        // add submit button
        Button submitButton = new Button(this);
        // disable submit button till user inputed something
        submitButton.setEnabled(false);
        submitButton.setId(VIEW_ID_SUBMIT);
        submitButton.setText(plugin.getString("confirm"));
        // A zero width with weight 1 on both buttons splits the row width evenly between submit
        // and cancel.
        buttonPane.addView(submitButton, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));

        // add listener
        submitButton.setOnClickListener(new FeedbackSubmitListener(this, inputText, contactText));

        // add cancel button
        Button cancelButton = new Button(this);
        cancelButton.setText(plugin.getString("cancel"));
        buttonPane.addView(cancelButton, new LinearLayout.LayoutParams(0, WRAP_CONTENT, 1.0f));

        // handle click event
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

} // end class
