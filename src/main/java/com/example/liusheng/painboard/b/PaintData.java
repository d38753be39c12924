package com.example.liusheng.painboard.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One recorded stroke: its path and the paints it was drawn with, in order.
 */
public class PaintData {
    private final Path path;
    private final Paint[] paints;

    public PaintData(Path path, Paint... paints) {
        this.path = path;
        this.paints = paints;
    }

    public void draw(Canvas canvas) {
        for (Paint paint : paints) {
            canvas.drawPath(path, paint);
        }
    }
}
