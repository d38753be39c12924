package com.example.liusheng.painboard.event;

/**
 * Posted when the colour changes; position is the palette entry, or -1 for colourful mode.
 */
public class ColorChangeEvent {
    public final String tag;
    public final int position;

    public ColorChangeEvent(String tag, int position) {
        this.tag = tag;
        this.position = position;
    }
}
