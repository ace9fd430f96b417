/*
 * Reads the screen's width and height in pixels from the activity's resource display metrics.
 */
package com.lorvetor.sdk.floatview;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * @return {width, height} of the screen in pixels
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
