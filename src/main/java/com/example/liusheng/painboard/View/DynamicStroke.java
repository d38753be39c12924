package com.example.liusheng.painboard.View;

import android.graphics.Canvas;

/**
 * One stamp on DynamicSurfaceView, drawn again on every frame.
 */
public interface DynamicStroke {
    void draw(Canvas canvas);
}
