/*
 * Static, app-wide state shared by the screens: the current mode, the current brush type and a
 * short text note of the last user action. Each prepareFor method sets the mode, switches
 * AppState's colourful flag, which is on only for magic, and resets the brush to NORMAL and the
 * note to empty. The select and on methods then change just the brush or just the note.
 * DrawingActivity reads the mode and brush when it opens, so a prepare call must come before that
 * screen starts.
 */
package com.example.liusheng.painboard.common;

import android.content.Context;

import com.example.liusheng.painboard.drawing.AssetBitmapLoader.BrushType;
import com.example.liusheng.painboard.state.AppState;

/**
 * The mode and brush that the screens open with, and the user's last choice on them.
 */
public class BrushSettings {
    public static final String MODE_DRAWING = "drawing";
    public static final String MODE_COLORING = "coloring";
    public static final String MODE_LEARNING = "learning";
    public static final String MODE_DYNAMIC = "dynamic";
    public static final String MODE_MAGIC = "magic";

    public static String mode = MODE_DRAWING;
    public static BrushType brush = BrushType.NORMAL;
    /**
     * Written only in this class, and empty after every prepare or resetBrushes.
     */
    public static String lastChoice = "";

    public static void init(Context context) {
        prepareForDrawing(context);
    }

    public static void prepareForDrawing(Context context) {
        prepare(MODE_DRAWING, false);
    }

    public static void prepareForColoring() {
        prepare(MODE_COLORING, false);
    }

    public static void prepareForLearning() {
        prepare(MODE_LEARNING, false);
    }

    public static void prepareForDynamic(Context context) {
        prepare(MODE_DYNAMIC, false);
    }

    /**
     * Magic drawing stamps in random colours.
     */
    public static void prepareForMagic() {
        prepare(MODE_MAGIC, true);
    }

    /**
     * Each mode change also resets the brush and the note, so no choice carries over between
     * modes.
     */
    private static void prepare(String newMode, boolean colorful) {
        mode = newMode;
        AppState.colorfulEnabled = colorful;
        resetBrushes();
    }

    public static void resetBrushes() {
        // Resets the brush and the note but leaves the mode and the colourful flag as they are.
        brush = BrushType.NORMAL;
        lastChoice = "";
    }

    public static void selectNormalBrush() {
        brush = BrushType.NORMAL;
    }

    public static void selectFluoreBrush() {
        brush = BrushType.FLUORE;
    }

    public static void selectMarkBrush() {
        brush = BrushType.MARK;
    }

    public static void selectPixelBrush() {
        brush = BrushType.PIXEL;
    }

    public static void selectTanBrush() {
        brush = BrushType.TAN;
    }

    public static void selectTabHb() {
        lastChoice = "brush tab";
    }

    public static void selectTabYs() {
        lastChoice = "colour tab";
    }

    public static void selectTabBg() {
        lastChoice = "background tab";
    }

    public static void selectShader(int number) {
        // For example, selectShader(3) stores "shader 3".
        lastChoice = "shader " + number;
    }

    public static void onUndo() {
        lastChoice = "undo";
    }

    public static void onRedo() {
        lastChoice = "redo";
    }

    public static void prepareSave() {
        lastChoice = "save";
    }

    public static void prepareShare() {
        lastChoice = "share";
    }
}
