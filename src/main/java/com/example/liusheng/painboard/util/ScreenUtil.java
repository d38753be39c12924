/*
 * Turns dp into pixels by rounding dp times density: 10 dp at 1.5 gives 15.
 */
package com.example.liusheng.painboard.util;

import android.content.Context;

public class ScreenUtil {

    public static int toPixels(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
