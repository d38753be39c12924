package com.example.liusheng.painboard.drawable;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ViewBorderUtils {

    /**
     * Gives the view a filled background with its own radius at each corner, in pixels, and a
     * border of strokeWidth pixels.
     */
    public static void setRoundBackground(View view, float topLeft, float topRight, float bottomRight,
                                          float bottomLeft, int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        view.setBackground(drawable);
    }
}
