package com.example.liusheng.painboard.View;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A brush bitmap centred on its position that turns a step each frame, as RotatingShaderView
 * turns.
 */
public class BitmapStroke implements DynamicStroke {
    /**
     * Degrees a frame: a turn every 60 frames.
     */
    static final float STEP = 6;
    private final Bitmap bitmap;
    private float x;
    private float y;
    private float angle;

    public BitmapStroke(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(angle, x, y);
        canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f, null);
        canvas.restore();
        angle = (angle + STEP) % 360;
    }
}
