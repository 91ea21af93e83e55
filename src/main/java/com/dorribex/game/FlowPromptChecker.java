/*
 * Shows a one-time prompt whose text comes from an asset file, unless the user has already agreed.
 * A check sets the context, reads the asset text and looks up the agree flag in PrefsStore. If the
 * flag is unset, PromptRunnable shows the dialog on the UI thread; if it is set, agreeListener is
 * called with null. In the dialog, AgreeClickListener saves the flag when the box is ticked, and
 * ExitClickListener ends the process.
 */
package com.dorribex.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.s1.lib.config.AppConfig;
import com.s1.lib.udid.DeviceInfo;
import com.s1.lib.udid.PrefsStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FlowPromptChecker {

    private static final String TAG = "FlowPromptChecker";

    /**
     * The PrefsStore key that both the check and AgreeClickListener use.
     */
    static final String AGREE_FLAG_KEY = "flow_prompt_agree_flag";

    /**
     * Filled by readAssetText before the dialog is built; it is an empty string if the asset can't
     * be read.
     */
    String promptContent;

    View.OnClickListener agreeListener;

    /**
     * Replaced each time a dialog or prompt view is built; AgreeClickListener reads it when the
     * button is clicked.
     */
    CheckBox agreeBox;

    private Context context;

    /**
     * 对话框
     */
    void showPromptDialog(Context context) {
        // The dialog can't be dismissed by back or outside taps, so it ends only through its exit
        // or agree button.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("\u7cfb\u7edf\u63d0\u793a").setIcon(
                        android.R.drawable.ic_dialog_info);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        TextView prompt = new TextView(context);
        float density = DeviceInfo.getDensity(context);
        // The density is cast before the multiply, so a density of 1.5 gives 5 pixels of padding
        // and 3.0 gives 15.
        prompt.setPadding((int) density * 5, 0, (int) density * 5, 0);
        prompt.setText(this.promptContent);
        container.addView(prompt);
        agreeBox = new CheckBox(context);
        agreeBox.setText("\u4e0d\u518d\u663e\u793a\u63d0\u9192");
        agreeBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        container.addView(agreeBox);
        // The positive button runs ExitClickListener, and the negative button runs
        // AgreeClickListener.
        dialog.setView(container)
                .setPositiveButton("\u9000\u51fa", new ExitClickListener(this))
                .setNegativeButton("\u540c\u610f", new AgreeClickListener(this))
                .setCancelable(false).show();

    }

    /**
     * 检测用户资费信息提示
     */
    private void runPromptCheck(Activity activity) {
        // The context must be set before readAssetText, which opens the asset through it.
        this.context = activity.getApplicationContext();
        promptContent = readAssetText("skynet/flow_prompt_content.dat");
        boolean agree = PrefsStore.getBoolean(FlowPromptChecker.AGREE_FLAG_KEY);

        if (AppConfig.DEBUG) {
            Log.d(TAG, "flow_prompt_agree_flag: " + agree);
        }
        if (AppConfig.DEBUG) {
            Log.d(TAG, "flow_prompt_content.dat: " + promptContent);
        }
        // With the flag unset, the dialog is posted to the UI thread; with it set, the listener is
        // called with null in place of the checkbox.
        if (!agree) {
            if (activity != null) {
                activity.runOnUiThread(new PromptRunnable(this, activity));
            }
        } else if (this.agreeListener != null) {
            this.agreeListener.onClick(null);
        }

    }

    private void runPromptCheckWithListener(Activity activity, View.OnClickListener listener) {
        // Unlike runPromptCheck, this initializes PrefsStore before reading the flag, and it
        // stores the listener first so the agreed path can call it.
        PrefsStore.init(activity);

        this.agreeListener = listener;
        this.context = activity.getApplicationContext();
        promptContent = readAssetText("skynet/flow_prompt_content.dat");
        boolean agree = PrefsStore.getBoolean(FlowPromptChecker.AGREE_FLAG_KEY);

        if (AppConfig.DEBUG) {
            Log.d(TAG, "flow_prompt_agree_flag: " + agree);
        }
        if (AppConfig.DEBUG) {
            Log.d(TAG, "flow_prompt_content.dat: " + promptContent);
        }
        if (!agree) {
            if (activity != null) {
                activity.runOnUiThread(new PromptRunnable(this, activity));
            }
        } else if (this.agreeListener != null) {
            this.agreeListener.onClick(null);
        }

    }

    /**
     * 对话框
     */
    private View createPromptView(Context context) {
        // Builds the same text and checkbox layout as showPromptDialog, but returns it without a
        // dialog or buttons.
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        TextView prompt = new TextView(context);
        float density = DeviceInfo.getDensity(context);
        prompt.setPadding((int) density * 5, 0, (int) density * 5, 0);
        prompt.setText(this.promptContent);
        container.addView(prompt);
        agreeBox = new CheckBox(context);
        agreeBox.setText("\u4e0d\u518d\u663e\u793a\u63d0\u9192");
        agreeBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        container.addView(agreeBox);
        return container;
    }

    /**
     * 读取内容
     */
    private String readAssetText(String assetName) {
        String result = "";
        // A null or empty name returns "" without touching the assets.
        if (TextUtils.isEmpty(assetName)) {
            return result;
        }
        InputStream inputStream = null;
        ByteArrayOutputStream byteOut = null;
        try {
            inputStream = this.context.getAssets().open(assetName);
            byte[] buffer = new byte[1024];
            int bytesRead = inputStream.read(buffer);
            byteOut = new ByteArrayOutputStream(1024);
            // read returns -1 at the end of the stream, which stops the loop; each chunk of up to
            // 1024 bytes is appended.
            while (bytesRead > 0) {
                byteOut.write(buffer, 0, bytesRead);
                bytesRead = inputStream.read(buffer);
            }
            // The bytes are decoded with the platform's default charset.
            result = byteOut.toString();
        } catch (IOException e) {
            // Any read error gives an empty prompt, not an exception.
            result = "";
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // Eat
                }
            }
            if (byteOut != null) {
                try {
                    byteOut.close();
                } catch (IOException e) {
                    // Eat
                }
            }
        }
        return result;
    }
}
