package com.example.liusheng.painboard.state;

import android.graphics.Color;

import java.util.Random;

/**
 * The colour state that the colour panel sets and the drawing views read for each stroke.
 */
public class AppState {
    public static boolean colorfulEnabled = false;
    public static int selectedColor = Color.RED;
    public static boolean initialized = false;
    private static final Random random = new Random();

    /**
     * The colour of the next stroke: a random opaque one while colourful mode is on, else the
     * selected colour.
     */
    public static int nextColor() {
        if (colorfulEnabled) {
            return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        }
        return selectedColor;
    }

    public static int getColor() {
        return nextColor();
    }
}
