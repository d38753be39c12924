/*
 * Carries a brush choice from the brush strip to subscribers such as
 * DrawingActivity.onBrushChanged, which reads brushType and, for BITMAP, position. All four fields
 * are final and set once in the constructor.
 */
package com.example.liusheng.painboard.event;

import com.example.liusheng.painboard.drawing.AssetBitmapLoader.BrushType;

/**
 * Posted when a brush is chosen in the brush strip.
 */
public class BrushChangedEvent {
    public final String tag;
    public final BrushType brushType;
    public final int iconRes;
    public final int position;

    public BrushChangedEvent(String tag, BrushType brushType, int iconRes, int position) {
        this.tag = tag;
        this.brushType = brushType;
        this.iconRes = iconRes;
        // Indexes the brush strip. DrawingActivity uses it, through setPattern, only when
        // brushType is BITMAP.
        this.position = position;
    }
}
