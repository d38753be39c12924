package com.example.liusheng.painboard.listener;

/**
 * Tells a screen when the canvas can undo or redo, and when its history was cleared.
 */
public interface UndoListener {
    void onUndoEnabled(boolean enabled);

    void onRedoEnabled(boolean enabled);

    void onCleared();
}
