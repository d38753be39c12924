package com.example.liusheng.painboard.event;

/**
 * Posted when a background entry is chosen; position indexes the background strip.
 */
public class BgChangedEvent {
    public final String tag;
    public final int position;

    public BgChangedEvent(String tag, int position) {
        this.tag = tag;
        this.position = position;
    }
}
