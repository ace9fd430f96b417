/*
 * Robolectric tests drive GameActivity through its buttons and check the result text, the window
 * manager and the debug logs that the library stubs write under XiWanSDK, GDTAction, TeaAgent and
 * EventUtils. Config is changed by editing the shadow package's meta-data, and permission is
 * granted on the shadow application. Both must happen before start(), because onCreate reads them.
 * Static state, namely AbsSDKPlugin's current user and XiWanSDK's paid flag, and the channel's
 * stored account stay in place across activities in one test. That is why the second login is not
 * new, and why paid is reset in finally.
 */
package com.lorvetor.sdk.example;

import static android.Manifest.permission.READ_PHONE_STATE;
import static java.util.Arrays.asList;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.floatview.R;
import com.xiwan.sdk.api.XiWanSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Child indexes of the three buttons in GameActivity's vertical layout, in the order it adds
     * them.
     */
    private static final int LOGIN = 0, PAY = 1, EXIT = 2;
    /**
     * SDK_PARAMS template with three slots, filled in order as toutiaoAppId, isuploadtoutiao and
     * AppSecretKey; the other fields are fixed.
     */
    private static final String PARAMS = "{\"toutiaoAppId\":\"%s\",\"toutiaoAppName\":\"sample\","
            + "\"isuploadtoutiao\":\"%s\",\"UserActionSetID\":\"1100001\",\"AppSecretKey\":\"%s\"}";

    /**
     * Writes a private static field by reflection; the value survives the test, so callers must
     * restore it themselves.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Edits the installed package's meta-data Bundle in place, so later start() calls see the
     * change through onUSDKInit. Earlier edits in the same test stay. This needs the manifest to
     * already carry meta-data, or metaData is null and putString throws.
     */
    private static void config(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /**
     * Affects activities started afterwards and the next resume of running ones, as
     * statisticsFollowResumeAndPermission shows.
     */
    private static void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
    }

    /**
     * setup() takes a new activity through create, start and resume; the application, its
     * preferences and static fields are shared with earlier activities.
     */
    private static GameActivity start() {
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * Finds the buttons as siblings of the result view and clicks the one at the given index.
     */
    private static void press(GameActivity activity, int button) {
        ((ViewGroup) activity.result.getParent()).getChildAt(button).performClick();
    }

    private static String text(GameActivity activity) {
        return activity.result.getText().toString();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Throws IndexOutOfBoundsException, failing the test, when nothing was logged under the tag.
     */
    private static String last(String tag) {
        List<String> messages = logs(tag);
        return messages.get(messages.size() - 1);
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time and event time are both 0, and x and y reach the view as given.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void initReadsChannelConfigIntoXiWanAndGdt() {
        GameActivity activity = start();

        assertEquals(10001, activity.plugin.getAppId());
        assertEquals(asList("init appId=10001 orientation=1"), logs("XiWanSDK"));
        assertEquals(asList("init userActionSetId=1100001"), logs("GDTAction"));
    }

    @Test
    public void initParamsDecideGdtAndStatistics() {
        grantPhoneState();
        // An empty AppSecretKey keeps GDT from initialising.
        config("SDK_PARAMS", String.format(PARAMS, "160001", "1", ""));
        start();
        assertEquals(Collections.emptyList(), logs("GDTAction"));

        // Clearing the log separates the second start's messages from the first start's.
        ShadowLog.clear();
        // A non-numeric toutiaoAppId leaves TeaAgent uninitialised while XiWanSDK still
        // initialises, and GDT stays silent too.
        config("SDK_PARAMS", String.format(PARAMS, "abc", "1", "sample-secret"));
        start();
        assertEquals(asList("init appId=10001 orientation=1"), logs("XiWanSDK"));
        assertEquals(Collections.emptyList(), logs("GDTAction"));
        assertEquals(Collections.emptyList(), logs("TeaAgent"));
    }

    @Test
    public void exitCopiesRoleAndFinishes() {
        GameActivity activity = start();

        press(activity, EXIT);

        assertEquals("exit role=r1/Hero/10 server=s1/Server 1", last("XiWanSDK"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginReachesGameAndShowsFloatButton() {
        grantPhoneState();
        GameActivity activity = start();

        press(activity, LOGIN);
        UserInfo user = AbsSDKPlugin.getCurrentUser();
        assertTrue(user.isNewUser());
        assertFalse(user.getToken().isEmpty());
        assertEquals("Login: " + user.getUserId() + " (new)", text(activity));
        assertNotNull(floatLayout(activity));
        assertEquals(asList("register method=mobile success=true", "login method=mobile success=true"),
                logs("EventUtils"));
        assertEquals("logAction REGISTER", last("GDTAction"));

        // A second login reuses the stored account, so the user is not new, only the login event
        // is logged and GDT logs nothing.
        ShadowLog.clear();
        press(activity, LOGIN);
        assertEquals("Login: " + user.getUserId(), text(activity));
        assertFalse(AbsSDKPlugin.getCurrentUser().isNewUser());
        assertEquals(asList("login method=mobile success=true"), logs("EventUtils"));
        assertEquals(Collections.emptyList(), logs("GDTAction"));
        activity.finish();
        // A restarted activity gets its own float layout, and floatLayout matches only views of
        // that activity.
        activity = start();
        press(activity, LOGIN);
        assertNotNull(floatLayout(activity));

        // With an empty APP_KEY the channel refuses login, and a failed login event is logged.
        config("APP_KEY", "");
        activity = start();
        press(activity, LOGIN);
        assertEquals("Login failed: empty app key", text(activity));
        assertEquals("login method=mobile success=false", last("EventUtils"));
    }

    /**
     * Finds the window view that holds the float button and belongs to this activity; returns null
     * when there is none.
     */
    private static View floatLayout(GameActivity activity) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        for (View view : windowManager.getViews()) {
            if (view.findViewById(R.id.ibt) != null && view.getContext() == activity) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void floatButtonHidesDragsAndOpensInfo() {
        GameActivity activity = start();
        press(activity, LOGIN);
        View layout = floatLayout(activity);
        View button = layout.findViewById(R.id.ibt);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) layout.getLayoutParams();
        // Minus half the measured width: the x the layout takes when tucked half off the left
        // edge.
        int hidden = -layout.getMeasuredWidth() / 2;
        assertTrue(hidden < 0);
        assertEquals(0, params.x);
        // The layout starts at the left edge, centred vertically: y = (screen height − layout
        // height) / 2.
        assertEquals((activity.getResources().getDisplayMetrics().heightPixels - layout.getMeasuredHeight()) / 2,
                params.y);
        // After three idle seconds on the main looper, the layout slides half off screen.
        ShadowLooper.idleMainLooper(3000, MILLISECONDS);
        assertEquals(hidden, params.x);

        // A touch down brings it fully back to x = 0.
        touch(button, MotionEvent.ACTION_DOWN, 10, 200);
        assertEquals(0, params.x);
        // A move keeps x at 0 and sets y from the touch: 300 minus half the button height minus a
        // fixed 75.
        touch(button, MotionEvent.ACTION_MOVE, 80, 300);
        assertEquals(0, params.x);
        assertEquals(300 - button.getMeasuredHeight() / 2 - 75, params.y);
        // A release after a move counts as a drag, so no dialog opens.
        touch(button, MotionEvent.ACTION_UP, 80, 300);
        assertNull(ShadowDialog.getLatestDialog());

        // Three seconds after the drag's release, with a finger down again, the layout is still
        // not hidden.
        ShadowLooper.idleMainLooper(2000, MILLISECONDS);
        touch(button, MotionEvent.ACTION_DOWN, 10, 300);
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertEquals(0, params.x);
        // A press and release without a move counts as a tap and opens InfoDialog, which shows the
        // user id.
        touch(button, MotionEvent.ACTION_UP, 10, 300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView info = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(info.getText().toString().endsWith(AbsSDKPlugin.getCurrentUser().getUserId()));
    }

    @Test
    public void payOutcomesReachGame() throws Exception {
        grantPhoneState();
        GameActivity activity = start();

        press(activity, PAY);
        assertEquals("Pay: cancelled", text(activity));
        assertTrue(last("XiWanSDK").startsWith("pay money=600 buyNum=1 orderId=order-"));
        assertTrue(last("XiWanSDK").endsWith(" role=r1/Hero/10 server=s1/Server 1 ext=60 gems"));
        assertEquals("logAction COMPLETE_ORDER", last("GDTAction"));

        // With no price and no order id, the order fails as invalid, and the purchase event is
        // logged with success=false and amount 0.
        PayInfo order = new PayInfo();
        order.setBuyNum(3);
        activity.plugin.pay(activity, order);
        assertEquals("Pay failed: invalid order", text(activity));
        assertEquals("purchase number=3 success=false amount=0", last("EventUtils"));
        assertEquals("logAction COMPLETE_ORDER", last("GDTAction"));

        // At price 30 with paid switched on, the order succeeds: money=3000, the purchase amount
        // is 30 (in yuan) and GDT logs PURCHASE.
        order.setPrice(30);
        order.setOrderId("o-30");
        // paid is static, and the finally block restores it even if pay throws, so other tests
        // still get unpaid answers.
        setStatic(XiWanSDK.class, "paid", true);
        try {
            activity.plugin.pay(activity, order);
        } finally {
            setStatic(XiWanSDK.class, "paid", false);
        }
        assertEquals("Pay: success", text(activity));
        assertTrue(last("XiWanSDK").startsWith("pay money=3000 buyNum=3 orderId=o-30"));
        assertEquals("purchase number=3 success=true amount=30", last("EventUtils"));
        assertEquals("logAction PURCHASE", last("GDTAction"));
    }

    @Test
    public void statisticsFollowResumeAndPermission() {
        // Before the grant, setup initialises GDT but calls TeaAgent not at all and logs no
        // START_APP.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        assertEquals(Collections.emptyList(), logs("TeaAgent"));
        assertFalse(logs("GDTAction").contains("logAction START_APP"));

        grantPhoneState();
        // After the grant, the first pause logs nothing for TeaAgent. The next resume initialises
        // TeaAgent and logs onResume; each resume logs GDT START_APP, and only the later pause
        // logs onPause.
        controller.pause().resume().pause().resume();
        assertEquals(asList("init appName=sample channel=xiwan aid=160001", "onResume GameActivity",
                "onPause GameActivity", "onResume GameActivity"), logs("TeaAgent"));
        assertEquals(asList("init userActionSetId=1100001", "logAction START_APP", "logAction START_APP"),
                logs("GDTAction"));

        ShadowLog.clear();
        // With isuploadtoutiao set to "2", TeaAgent stays silent while GDT still logs START_APP.
        config("SDK_PARAMS", String.format(PARAMS, "160001", "2", "sample-secret"));
        start();
        assertEquals(Collections.emptyList(), logs("TeaAgent"));
        assertEquals("logAction START_APP", last("GDTAction"));
    }
}
