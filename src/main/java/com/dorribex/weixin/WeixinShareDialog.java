package com.dorribex.weixin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * The deprecated share's choice: the share icon and two buttons, to a WeChat chat or to the
 * timeline, each sharing the server's template (sendSnsWeixinMessage); closing it cancels.
 */
final class WeixinShareDialog extends Dialog {
    private final WeixinPlugin plugin;
    private final ResourceManager2 resources;
    private final PluginResultHandler2 handler;

    WeixinShareDialog(WeixinPlugin plugin, Activity activity, ResourceManager2 resources, PluginResultHandler2 handler) {
        super(activity);
        this.plugin = plugin;
        this.resources = resources;
        this.handler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(resources.getDrawable("dgc_weixin_share_icon.png"));
        layout.addView(icon);
        // Type 2 goes to a chat and type 1 to the timeline, the shareType codes of WeixinMessage.
        layout.addView(button("分享给微信好友", 2));
        layout.addView(button("分享到朋友圈", 1));
        setContentView(layout);
        // Only a cancel answers the handler here; dismiss does not call the cancel listener, so
        // after a button the answer comes from sendSnsWeixinMessage.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.onHandlePluginResult(new PluginResult2(ResultStatus.CANCEL));
            }
        });
    }

    private Button button(String text, final int shareType) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the share starts, so the cancel listener is not called for this
                // choice.
                dismiss();
                plugin.sendSnsWeixinMessage(handler, shareType);
            }
        });
        return button;
    }
}
