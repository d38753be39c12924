package com.example.liusheng.painboard.permission2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept by key in the app's SharedPreferences: the permission dialog's tick box and the
 * settings.
 */
public class PermissionHelper {
    private static final String FILE_NAME = "params";

    /**
     * Keeps a Boolean as a boolean and anything else as its text.
     */
    public static void saveParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Returns the kept value in the type of defaultValue, or defaultValue when the key is not kept.
     */
    public static Object getParam(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        }
        return preferences.getString(key, String.valueOf(defaultValue));
    }
}
