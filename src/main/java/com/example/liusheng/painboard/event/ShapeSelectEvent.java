package com.example.liusheng.painboard.event;

import com.example.liusheng.painboard.drawing.AssetBitmapLoader.BrushType;

/**
 * Posted when a shape is chosen in the shape strip.
 */
public class ShapeSelectEvent {
    public final String tag;
    public final BrushType brushType;

    public ShapeSelectEvent(String tag, BrushType brushType) {
        this.tag = tag;
        this.brushType = brushType;
    }
}
