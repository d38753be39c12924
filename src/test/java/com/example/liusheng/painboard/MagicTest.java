/*
 * Drives the magic drawing screen with strokes from TestSupport, saves through the save dialog,
 * and inspects the saved picture, whose path arrives in an extra of the preview screen's intent.
 * The tests check the undo and redo state, the spacing of stamps along a stroke, and that a
 * confirmed reset clears the strokes and their history while a cancelled one keeps them.
 */
package com.example.liusheng.painboard;

import static com.example.liusheng.painboard.TestSupport.open;
import static com.example.liusheng.painboard.TestSupport.pressDialogButton;
import static com.example.liusheng.painboard.TestSupport.startApp;
import static com.example.liusheng.painboard.TestSupport.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.Activity.MagicActivity;
import com.example.liusheng.painboard.View.DynamicSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicTest {

    /**
     * Whether a pixel near (x, y) is coloured, not white.
     */
    static boolean stampAt(Bitmap picture, int x, int y) {
        // Scans a 9 by 9 pixel window centred on (x, y), so the point must lie at least 4 px
        // inside the picture or getPixel throws.
        for (int i = x - 4; i <= x + 4; i++) {
            for (int j = y - 4; j <= y + 4; j++) {
                int pixel = picture.getPixel(i, j);
                // Coloured means the channel sum is below 705; for example (230, 230, 230) sums to
                // 690 and counts, while (250, 250, 250) sums to 750 and does not.
                if (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 3 * 255 - 60) {
                    return true;
                }
            }
        }
        return false;
    }

    static Bitmap save(MagicActivity screen) {
        screen.findViewById(R.id.iv_save).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Takes the intent queued by the save; if no screen was started this is null and the call
        // fails, and decodeFile gives null for an unreadable file.
        return BitmapFactory.decodeFile(shadowOf(screen).getNextStartedActivity().getStringExtra("key_preview_iamge_path"));
    }

    @Test
    public void magicDrawingFromTheMenu() {
        MagicActivity screen = open(startApp(), R.id.ll_magic_layout, MagicActivity.class);
        DynamicSurfaceView canvas = screen.findViewById(R.id.surface_view);
        View undo = screen.findViewById(R.id.iv_undo);
        View redo = screen.findViewById(R.id.iv_redo);
        assertFalse(undo.isEnabled());
        assertFalse(redo.isEnabled());
        stroke(canvas, 50, 50, 100, 100, 150, 150);
        stroke(canvas, 150, 150, 200, 100, 250, 100);
        assertTrue(undo.isEnabled());

        undo.performClick();
        assertTrue(redo.isEnabled());
        Bitmap picture = save(screen);
        assertTrue(stampAt(picture, 100, 100));
        // With the second stroke undone, its end point shows no stamp while the first stroke's
        // middle still does.
        assertFalse(stampAt(picture, 250, 100));
        redo.performClick();
        assertFalse(redo.isEnabled());
        picture = save(screen);
        assertTrue(stampAt(picture, 250, 100));
        // A point away from both strokes stays exactly white, so the saved picture has a white
        // background.
        assertEquals(Color.WHITE, picture.getPixel(300, 300));

        screen.findViewById(R.id.iv_reset).performClick();
        // The negative button cancels the reset and keeps the strokes.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(canvas.isStrokesEmpty());
        screen.findViewById(R.id.iv_reset).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(canvas.isStrokesEmpty());
        // The cleared strokes leave the history: undo is off, and undo and redo bring nothing back.
        assertFalse(undo.isEnabled());
        canvas.undo();
        canvas.redo();
        assertTrue(canvas.isStrokesEmpty());
    }

    @Test
    public void stampsKeepTheirSpacingAndANewStrokeEndsTheRedoHistory() {
        MagicActivity screen = open(startApp(), R.id.ll_magic_layout, MagicActivity.class);
        DynamicSurfaceView canvas = screen.findViewById(R.id.surface_view);
        // Moves 10 px apart: a stamp only where the finger is more than 30 px from the last one.
        stroke(canvas, 100, 100, 110, 100, 120, 100, 130, 100, 140, 100, 150, 100, 160, 100, 170, 100);
        Bitmap picture = save(screen);
        assertTrue(stampAt(picture, 110, 100));
        assertTrue(stampAt(picture, 150, 100));
        // Midway between the stamps found at 110 and 150 nothing is drawn, so the 10 px moves did
        // not each leave a stamp.
        assertFalse(stampAt(picture, 130, 100));

        screen.findViewById(R.id.iv_undo).performClick();
        // After an undo this new stroke empties the redo history, so the redo below brings nothing
        // back and only the new stroke at y 250 is saved.
        stroke(canvas, 100, 250, 150, 250, 200, 250);
        assertFalse(screen.findViewById(R.id.iv_redo).isEnabled());
        canvas.redo();
        picture = save(screen);
        assertTrue(stampAt(picture, 150, 250));
        assertFalse(stampAt(picture, 110, 100));
    }
}
