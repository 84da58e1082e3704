package com.belsalix.xsdk.plugins;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.belsalix.xsdk.InterfaceShare;
import com.belsalix.xsdk.PluginWrapper;

import java.util.Hashtable;

/**
 * Shares through Android's share sheet: the text and siteUrl entries become the shared text and
 * title the subject. Reports 0 once the share sheet opens, 1 when there is nothing to share or no
 * app can take it.
 */
public class ShareAdapter implements InterfaceShare {
    private static final String PLUGIN_NAME = "system";
    private final Activity mActivity;

    public ShareAdapter(Context context) {
        mActivity = (Activity) context;
    }

    @Override
    public void share(Hashtable<String, String> info) {
        StringBuilder text = new StringBuilder();
        if (info.containsKey("text")) {
            text.append(info.get("text"));
        }
        if (info.containsKey("siteUrl")) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(info.get("siteUrl"));
        }
        if (text.length() == 0) {
            PluginWrapper.onActionResult(this, 1, "share content is empty");
            return;
        }
        String title = info.containsKey("title") ? info.get("title") : "";
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (!title.isEmpty()) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        try {
            mActivity.startActivity(Intent.createChooser(send, title));
            PluginWrapper.onActionResult(this, 0, "share success");
        } catch (ActivityNotFoundException e) {
            PluginWrapper.onActionResult(this, 1, "no app can share");
        }
    }

    @Override
    public String getPluginName() {
        return PLUGIN_NAME;
    }
}
