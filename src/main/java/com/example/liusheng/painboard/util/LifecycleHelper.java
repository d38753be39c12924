package com.example.liusheng.painboard.util;

import android.app.Activity;
import android.util.Log;

import com.example.liusheng.painboard.common.BrushSettings;

/**
 * Hooks the screens call at their lifecycle steps: they log which screen runs in which mode.
 */
public class LifecycleHelper {
    private static final String TAG = "LifecycleHelper";

    public static void onActivityCreated(Activity activity) {
        Log.i(TAG, activity.getClass().getSimpleName() + " created in mode " + BrushSettings.mode);
    }

    public static void onActivityResumed(Activity activity) {
        Log.i(TAG, activity.getClass().getSimpleName() + " resumed, last choice " + BrushSettings.lastChoice);
    }
}
