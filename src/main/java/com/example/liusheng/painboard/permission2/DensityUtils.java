/*
 * Converts dp to pixels by passing to ScreenUtil, with the arguments swapped.
 */
package com.example.liusheng.painboard.permission2;

import android.content.Context;

import com.example.liusheng.painboard.util.ScreenUtil;

public class DensityUtils {

    public static int dp2px(float dp, Context context) {
        return ScreenUtil.toPixels(context, dp);
    }
}
