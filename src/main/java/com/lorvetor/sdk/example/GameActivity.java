/*
 * Example host: onCreate builds the plug-in on the application context, registers itself as its
 * listener, and runs onApplicationCreate and onUSDKInit before any button can call login, pay or
 * exit. The buttons build sample role and order data; results come back through the Listener
 * methods, which all write to one TextView. onResume and onPause are passed to the plug-in, and
 * the test shows its statistics calls following them.
 */
package com.lorvetor.sdk.example;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.plugin.XiWanSdkPlugin;

/**
 * Plays the game's part: starts the plug-in, has Login, Pay and Exit buttons and shows each result.
 */
public class GameActivity extends Activity implements AbsSDKPlugin.Listener {

    /**
     * Package-private so GameActivityTest can call the plug-in directly and read the result text.
     */
    XiWanSdkPlugin plugin;
    TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        plugin = new XiWanSdkPlugin(getApplicationContext());
        // Set before any plug-in call, so every notify has a listener to reach.
        plugin.setListener(this);
        plugin.onApplicationCreate(getApplication());
        // Loads the manifest meta-data into the plug-in's config, which login and pay read later.
        plugin.onUSDKInit();
        // The tests grant this permission on the shadow application instead of answering the
        // request; the plug-in's statistics wait on it.
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Login, Pay and Exit become children 0, 1 and 2, which the test's press() indexes; the
        // result view is added after them.
        addButton(root, "Login").setOnClickListener(v -> plugin.login(this));
        addButton(root, "Pay").setOnClickListener(v -> plugin.pay(this, sampleOrder()));
        // this::finish serves as the OnExitListener, so the activity finishes once the plug-in
        // reports exit.
        addButton(root, "Exit").setOnClickListener(v -> plugin.exit(this, withSampleRole(new RoleInfo()), this::finish));
        result = new TextView(this);
        root.addView(result);
        setContentView(root);
    }

    private Button addButton(LinearLayout root, String label) {
        Button button = new Button(this);
        button.setText(label);
        root.addView(button);
        return button;
    }

    /**
     * Generic, so sampleOrder gets the same filler back typed as PayInfo.
     */
    private <T extends RoleInfo> T withSampleRole(T role) {
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("10");
        role.setServerId("s1");
        role.setServerName("Server 1");
        return role;
    }

    private PayInfo sampleOrder() {
        PayInfo order = withSampleRole(new PayInfo());
        order.setBuyNum(1);
        order.setPrice(6);
        // The clock value makes ids differ from click to click, unless two clicks share a
        // millisecond.
        order.setOrderId("order-" + System.currentTimeMillis());
        order.setExt("60 gems");
        return order;
    }

    @Override
    protected void onResume() {
        super.onResume();
        plugin.onResume(this);
    }

    @Override
    protected void onPause() {
        // The plug-in hears the pause before the superclass runs, the opposite order to onResume.
        plugin.onPause(this);
        super.onPause();
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // The suffix appears only when the plug-in marks the user as new, which the test expects
        // on the first login.
        result.setText("Login: " + userInfo.getUserId() + (userInfo.isNewUser() ? " (new)" : ""));
    }

    @Override
    public void onLoginFailed(String errorMsg) {
        result.setText("Login failed: " + errorMsg);
    }

    @Override
    public void onPaySuccess() {
        result.setText("Pay: success");
    }

    @Override
    public void onPayFailed(String errorMsg) {
        result.setText("Pay failed: " + errorMsg);
    }

    @Override
    public void onPayCancel() {
        result.setText("Pay: cancelled");
    }
}
