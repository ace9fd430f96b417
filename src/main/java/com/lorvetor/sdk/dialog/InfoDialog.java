/*
 * Builds a dialog whose only view is a padded TextView showing the current user's id; the id is
 * read once, at construction.
 */
package com.lorvetor.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.UserInfo;

/**
 * Opened by the float button: shows the signed-in user's id.
 */
public class InfoDialog extends Dialog {

    public InfoDialog(Activity activity) {
        super(activity);
        UserInfo user = AbsSDKPlugin.getCurrentUser();
        TextView text = new TextView(activity);
        text.setPadding(48, 48, 48, 48);
        // With no user signed in, the label is followed by an empty string, not "null".
        text.setText("用户ID: " + (user == null ? "" : user.getUserId()));
        setContentView(text);
    }
}
