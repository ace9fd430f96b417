/*
 * Shows a draggable floating button for the current Activity in an application-level window,
 * pinned to the left edge and half-slid off screen after three seconds without touches.
 * getInstance builds one FloatView per Activity; its constructor sets up window parameters,
 * inflates and measures the layout, and centres it vertically. show must add the layout to the
 * window before touches or deferred hide tasks update its position. A shared touch counter lets
 * each delayed EdgeHideTask tell whether a newer touch has happened since it was scheduled; only
 * the latest one moves the button.
 */
package com.lorvetor.sdk.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lorvetor.sdk.task.DelayedExecutor;
import com.lorvetor.sdk.dialog.InfoDialog;

public class FloatView {

    /**
     * The instance is bound to the Activity last passed to getInstance. A call with another
     * Activity replaces it with one bound to that Activity.
     */
    private static FloatView instance;
    //浮点按钮所在的布局
    private LinearLayout floatLayout;
    /**
     * Drag threshold in pixels, computed from screen density in initLayoutParams.
     */
    private int touchSlop;
    /**
     * Incremented on each ACTION_DOWN; EdgeHideTask compares its captured value with this to skip
     * stale hides.
     */
    private int touchCounter;
    /**
     * Guards show so the layout is added to the WindowManager at most once per instance.
     */
    private boolean added;
    private Activity activity;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    public static boolean sDebugEnabled = false;
    public static int sDisplayMode = 1;
    private ImageButton floatButton;

    private FloatView(Activity activity) {
        this.activity = activity;
        //初始化WindowManager
        initLayoutParams();
        //初始化浮层布局
        initViews();
        //浮点按钮位于屏幕高度一半的位置，3秒后靠边
        placeAndScheduleHide();
    }

    public static synchronized FloatView getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new FloatView(activity);
        }
        return instance;
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        // Ten density-independent pixels, so on a density-2.0 screen the slop is 20 px.
        touchSlop = (int) (10 * metric.density);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        floatLayout = (LinearLayout) inflater.inflate(R.layout.l_float, null);
        floatButton = floatLayout.findViewById(R.id.ibt);
        // Measuring with UNSPECIFIED specs fills getMeasuredWidth and getMeasuredHeight before the
        // view is attached, which placement and edge hiding rely on.
        floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        floatButton.setOnTouchListener(new View.OnTouchListener() {

            private int downRawX;
            private int downRawY;
            private boolean moved = false;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) { //触屏事件监听
                boolean handled = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchCounter++;
                        moved = false;
                        downRawX = (int) event.getRawX();
                        downRawY = (int) event.getRawY();
                        // 设置浮点的位置信息
                        layoutParams.x = 0;
                        windowManager.updateViewLayout(floatLayout, layoutParams);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves are ignored until the finger leaves the slop square around the
                        // down point, so a small jitter still counts as a tap on release.
                        if (Math.abs(event.getRawX() - downRawX) > touchSlop
                                || Math.abs(event.getRawY() - downRawY) > touchSlop) {
                            moved = true;
                            // Centres the button on the finger and shifts it up 75 px, clamped at
                            // 0; with rawY 500 and a measured height of 100, y is 500 - 50 - 75 =
                            // 375.
                            int y = (int) event.getRawY() - floatButton.getMeasuredHeight() / 2;
                            y = y - 75;
                            layoutParams.x = 0;
                            layoutParams.y = y < 0 ? 0 : y;
                            windowManager.updateViewLayout(floatLayout, layoutParams);
                        } else {
                            moved = false;
                        }
                        // Only a real drag consumes the event; down and sub-slop moves return
                        // false.
                        handled = moved;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release without a drag counts as a tap and opens the info dialog.
                        if (!moved) {
                            InfoDialog infoDialog = new InfoDialog(activity);
                            infoDialog.show();
                        } else {
                            moved = false;
                        }

                        // Each release schedules a new hide stamped with the current counter, so
                        // the button slides aside three seconds after the last touch.
                        DelayedExecutor.postDelayed(new EdgeHideTask(touchCounter), 3000);
                        break;
                    default:
                        break;
                }
                // 如果此处返回false就监听不到ACTION_MOVE和ACTION_UP了
                return handled;
            }

        });
    }

    private void placeAndScheduleHide() {
        // 浮点按钮垂直居中，靠最左边，3秒后靠边
        layoutParams.x = 0;
        // Vertically centres the layout; the hide scheduled here is dropped if the user touches
        // the button within three seconds.
        layoutParams.y = (ScreenUtils.getScreenSize(activity)[1] - floatLayout.getMeasuredHeight()) / 2;
        DelayedExecutor.postDelayed(new EdgeHideTask(touchCounter), 3000);
    }

    /**
     * 将浮点按钮添加到view上
     */
    public void show() {
        if (!added) {
            added = true;
            windowManager.addView(floatLayout, layoutParams);
        }
    }

    private class EdgeHideTask implements Runnable {

        private int touchCount;

        public EdgeHideTask(int count) {
            this.touchCount = count;
        }

        @Override
        public void run() {
            // A touch since scheduling raised touchCounter, so this task does nothing and the
            // newer task takes over.
            if (this.touchCount == touchCounter) {
                // 将floatLayout的ImageButton部分移出到屏幕之外
                layoutParams.x = -floatLayout.getMeasuredWidth() / 2;
                windowManager.updateViewLayout(floatLayout, layoutParams);
            }
        }

    }

}
