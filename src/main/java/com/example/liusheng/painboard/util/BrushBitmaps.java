package com.example.liusheng.painboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BrushBitmaps {

    /**
     * Decodes a drawable and scales it to width x height.
     */
    public static Bitmap loadBitmap(Context context, int resId, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
