/*
 * Robolectric tests with native graphics that drive the drawing screens as a user would: they open
 * screens from the menu, tap views and list items, send strokes and gestures, then check pixels of
 * the canvas bitmaps or of rendered views. openDrawing is the common start for free drawing; it
 * sets the seal text through Settings and picks the colour cell that strokes are then checked
 * against as BLUE. pickTemplate is the start for colouring and learning, where a catalogue picture
 * is picked first. The assertions set out what undo and redo, the seal, the zoom limits and the
 * guide image are expected to do.
 */
package com.example.liusheng.painboard;

import static com.example.liusheng.painboard.TestSupport.follow;
import static com.example.liusheng.painboard.TestSupport.hasColour;
import static com.example.liusheng.painboard.TestSupport.idle;
import static com.example.liusheng.painboard.TestSupport.open;
import static com.example.liusheng.painboard.TestSupport.pinch;
import static com.example.liusheng.painboard.TestSupport.pressDialogButton;
import static com.example.liusheng.painboard.TestSupport.render;
import static com.example.liusheng.painboard.TestSupport.startApp;
import static com.example.liusheng.painboard.TestSupport.stroke;
import static com.example.liusheng.painboard.TestSupport.tapItem;
import static com.example.liusheng.painboard.TestSupport.twoFingers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.Activity.ColoringTemplateActivity;
import com.example.liusheng.painboard.Activity.DrawingActivity;
import com.example.liusheng.painboard.Activity.LearnTemplatePickActivity;
import com.example.liusheng.painboard.Activity.SettingsActivity;
import com.example.liusheng.painboard.View.MyDrawView;
import com.example.liusheng.painboard.View.MyNestedView;
import com.example.liusheng.painboard.View.VerticalSeekBar;
import com.example.liusheng.painboard.catalog.CategoryCatalog;
import com.example.liusheng.painboard.state.AppState;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
    /**
     * The colour that tapping colour cell 3 gives, as DynamicDrawingTest also checks; openDrawing
     * taps that cell, so every stroke checked here looks for this value.
     */
    static final int BLUE = Color.parseColor("#429DD5");

    /**
     * Opens the drawing screen from the menu, with the seal text typed in Settings, and picks the
     * light blue colour cell.
     */
    static DrawingActivity openDrawing(String sealText) {
        Activity main = startApp();
        main.findViewById(R.id.iv_settings).performClick();
        // Settings is built from the intent that the menu click started, so it runs as the app
        // opened it.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup();
        ((EditText) settings.get().findViewById(R.id.et_seal)).setText(sealText);
        // The seal text is typed before Settings pauses, and the seal test expects that text to be
        // in effect on the drawing screen opened next.
        settings.pause();
        DrawingActivity screen = open(main, R.id.ll_drawing_layout, DrawingActivity.class);
        // The colour button is clicked once to show the list and once more after the pick; idle is
        // called so the list exists before it is tapped.
        screen.findViewById(R.id.iv_color).performClick();
        idle();
        tapItem((RecyclerView) screen.findViewById(R.id.colorlist_recyclerView), 3);
        screen.findViewById(R.id.iv_color).performClick();
        idle();
        return screen;
    }

    static MyDrawView canvas(DrawingActivity screen) {
        return ((MyNestedView) screen.findViewById(R.id.nested_view)).getMyDrawView();
    }

    /**
     * The rows, at x = 120, where the picture has the stroke's colour.
     */
    static int thickness(Bitmap bitmap, int top, int bottom) {
        // Counts rows in [top, bottom) whose one-pixel box at x = 120 has the colour; a line
        // covering rows 418 to 422 there gives 5.
        int rows = 0;
        for (int y = top; y < bottom; y++) {
            rows += hasColour(bitmap, BLUE, 120, y, 121, y + 1) ? 1 : 0;
        }
        return rows;
    }

    @Test
    public void freeDrawingWithEachBrushAndShape() throws Exception {
        DrawingActivity screen = openDrawing("");
        MyDrawView canvas = canvas(screen);
        // Brush 0 is the one selected when the screen opens, so no strip item is tapped for it; 1
        // to 4 tap that position in the brush strip.
        int[] brushes = {0, 1, 2, 3, 4};
        for (int brush : brushes) {
            screen.findViewById(R.id.iv_brush).performClick();
            idle();
            if (brush > 0) {
                tapItem((RecyclerView) screen.findViewById(R.id.recycler_view), brush);
            }
            // Each brush draws on its own row, y = 30, 80, 130, 180, 230, and each check box (y -
            // 10 to y + 25) stays clear of the next row's stroke.
            int y = 30 + 50 * brush;
            stroke(canvas, 40, y, 80, y, 120, y, 160, y, 200, y);
            assertTrue("brush " + brush, hasColour(canvas.paintBitmap, BLUE, 100, y - 10, 140, y + 25));
        }
        // A point that each finished shape passes through: the rectangle's and circle's left side, the
        // line's middle.
        int[] shapes = {R.id.iv_rect, R.id.iv_circle, R.id.iv_line};
        int[] xs = {40, 40, 120};
        for (int i = 0; i < shapes.length; i++) {
            screen.findViewById(R.id.iv_shape).performClick();
            idle();
            screen.findViewById(shapes[i]).performClick();
            // Shapes start at y = 280 in steps of 60; each drag runs from top to top + 40, so each
            // 6 by 6 check box is centred on (xs[i], top + 20).
            int top = 280 + 60 * i;
            stroke(canvas, 40, top, 120, top + 20, 200, top + 40);
            assertTrue("shape " + i, hasColour(canvas.paintBitmap, BLUE, xs[i] - 3, top + 17, xs[i] + 3, top + 23));
        }

        // A larger size from the bar makes a wider line.
        int thin = thickness(canvas.paintBitmap, 395, 445);
        VerticalSeekBar sizeBar = screen.findViewById(R.id.vsb_paint_size);
        render(sizeBar);
        // thumbPos is private and read by reflection; the drag starts on the thumb and ends at the
        // bar's top edge, y = 0.
        Field thumbPos = VerticalSeekBar.class.getDeclaredField("thumbPos");
        thumbPos.setAccessible(true);
        stroke(sizeBar, sizeBar.getWidth() / 2f, (Integer) thumbPos.get(sizeBar), sizeBar.getWidth() / 2f, 0);
        // This stroke crosses x = 120 at y = 490, inside rows 450 to 539; with a thin width of 3
        // rows it must cover 7 or more.
        stroke(canvas, 40, 470, 120, 490, 200, 510);
        assertTrue(thickness(canvas.paintBitmap, 450, 540) > 2 * thin);

        // Undo takes the last line away, redo brings it back; clear asks, then empties.
        screen.findViewById(R.id.iv_undo).performClick();
        // The box around (120, 490) held only the undone stroke, so none of its colour may remain.
        assertFalse(hasColour(canvas.paintBitmap, BLUE, 110, 480, 130, 500));
        // The replay keeps the other strokes, the pixel pen's (brush 3) too.
        assertTrue(hasColour(canvas.paintBitmap, BLUE, 100, 170, 140, 205));
        assertTrue(screen.findViewById(R.id.iv_redo).isEnabled());
        screen.findViewById(R.id.iv_redo).performClick();
        assertTrue(hasColour(canvas.paintBitmap, BLUE, 110, 480, 130, 500));
        screen.findViewById(R.id.iv_reset).performClick();
        // Clear only empties the canvas after the dialog's positive button.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(hasColour(canvas.paintBitmap, BLUE, 0, 0, canvas.paintBitmap.getWidth(), canvas.paintBitmap.getHeight()));
        // Clearing also empties the history, so undo is off again.
        assertFalse(screen.findViewById(R.id.iv_undo).isEnabled());
    }

    @Test
    public void theSealOfSettingsIsOnTheScreenAndInTheSavedFile() {
        // Seal text "AB" is expected to show in red in the lower-right quarter, where the stroke
        // at y = 40 does not reach.
        DrawingActivity screen = openDrawing("AB");
        MyDrawView canvas = canvas(screen);
        stroke(canvas, 40, 40, 120, 40, 200, 40);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // render draws the view itself, so the seal is looked for in what is shown and not in
        // paintBitmap.
        assertTrue(hasColour(render(canvas), Color.RED, w / 2, h / 2, w, h));
        screen.findViewById(R.id.iv_save).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The save is confirmed, then the path of the written file is read from the intent the
        // screen started, under the key "key_preview_iamge_path".
        Bitmap saved = BitmapFactory.decodeFile(org.robolectric.Shadows.shadowOf(screen)
                .getNextStartedActivity().getStringExtra("key_preview_iamge_path"));
        // The same boxes as on screen are checked in the file: the stroke around (120, 40) and the
        // seal in the lower-right quarter.
        assertTrue(hasColour(saved, BLUE, 100, 30, 140, 50));
        assertTrue(hasColour(saved, Color.RED, w / 2, h / 2, w, h));

        // With an empty seal text, no red may appear anywhere on the rendered canvas.
        DrawingActivity unsealed = openDrawing("");
        MyDrawView plain = canvas(unsealed);
        assertFalse(hasColour(render(plain), Color.RED, 0, 0, plain.getWidth(), plain.getHeight()));
    }

    @Test
    public void undoAndRedoGoBackAndForthOneStrokeAtATime() {
        DrawingActivity screen = openDrawing("");
        MyDrawView canvas = canvas(screen);
        // Before any stroke both buttons start disabled.
        assertFalse(screen.findViewById(R.id.iv_undo).isEnabled());
        assertFalse(screen.findViewById(R.id.iv_redo).isEnabled());
        stroke(canvas, 40, 40, 120, 40, 200, 40);
        stroke(canvas, 40, 140, 120, 140, 200, 140);
        // Three undos for two strokes: the extra one finds nothing to undo and must leave the
        // canvas empty without failing.
        canvas.undo();
        canvas.undo();
        canvas.undo();
        assertTrue(canvas.isPaintEmpty());
        assertFalse(screen.findViewById(R.id.iv_undo).isEnabled());
        // One redo brings back only the first stroke, at y = 40; the one at y = 140 stays away,
        // and redo stays on for it.
        canvas.redo();
        assertTrue(hasColour(canvas.paintBitmap, BLUE, 110, 30, 130, 50));
        assertFalse(hasColour(canvas.paintBitmap, BLUE, 110, 130, 130, 150));
        assertTrue(screen.findViewById(R.id.iv_redo).isEnabled());

        // A new stroke ends the redo history: the second stroke can't come back over it.
        stroke(canvas, 40, 240, 120, 240, 200, 240);
        assertFalse(screen.findViewById(R.id.iv_redo).isEnabled());
        // With the redo history ended, this redo has nothing to restore.
        canvas.redo();
        assertFalse(hasColour(canvas.paintBitmap, BLUE, 110, 130, 130, 150));
    }

    @Test
    public void twoFingersZoomWithinLimitsAndTurnTheCanvas() {
        DrawingActivity screen = openDrawing("");
        MyNestedView nested = screen.findViewById(R.id.nested_view);
        // Fingers turned 30 degrees in three steps, sent through the window as the system sends
        // them: the canvas turns 30 degrees.
        int[] at = new int[2];
        nested.getLocationInWindow(at);
        // Coordinates are in the window because the gesture goes to the decor view; each pair
        // after the centre is a spread and an angle, the spread stays 200 while the angle goes 40,
        // 50, 60, 70.
        twoFingers(screen.getWindow().getDecorView(), at[0] + nested.getWidth() / 2f,
                at[1] + nested.getHeight() / 2f, 200, 40, 200, 50, 200, 60, 200, 70);
        assertEquals(30f, nested.getRotation(), 0.5f);

        // Each pinch widens the spread from 20 to 300, fifteen times over; after four the scale
        // rests at the upper limit, 5.
        for (int i = 0; i < 4; i++) {
            pinch(nested, 20, 300);
        }
        assertEquals(5f, canvas(screen).getScaleX(), 0.001f);
        // Narrowing four times the same way ends at the lower limit, 0.6.
        for (int i = 0; i < 4; i++) {
            pinch(nested, 300, 20);
        }
        assertEquals(0.6f, canvas(screen).getScaleX(), 0.001f);
    }

    /**
     * Opens the picker of the menu entry, taps its picture at position, and follows to the
     * drawing screen.
     */
    static DrawingActivity pickTemplate(int entry, Class<? extends Activity> pickerClass, int position) {
        // The picker opens from the menu entry, and follow moves on to the drawing screen that the
        // tap started.
        Activity picker = open(startApp(), entry, pickerClass);
        tapItem((RecyclerView) picker.findViewById(R.id.rv_pictures), position);
        return follow(picker, DrawingActivity.class);
    }

    @Test
    public void colouringShowsThePickedPictureUnderTheStrokes() {
        DrawingActivity screen = pickTemplate(R.id.ll_coloring_layout, ColoringTemplateActivity.class, 0);
        MyDrawView canvas = canvas(screen);
        Bitmap picture = BitmapFactory.decodeResource(screen.getResources(), CategoryCatalog.personBg[0]);
        // The canvas takes the picked picture's width, so picture and paint bitmap share
        // coordinates.
        assertEquals(picture.getWidth(), canvas.paintBitmap.getWidth());
        // The picture's centre colour is taken before drawing so it can be found again under the
        // strokes.
        int pictureColour = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        render(canvas);
        stroke(canvas, 10, 10, 60, 10, 110, 10);
        Bitmap shown = render(canvas);
        assertTrue(hasColour(shown, pictureColour, 0, 0, shown.getWidth(), shown.getHeight()));
        // The stroke is checked against AppState.selectedColor, not BLUE, since this path does not
        // go through openDrawing's colour pick.
        assertTrue(hasColour(shown, AppState.selectedColor, 0, 0, shown.getWidth(), 40));
    }

    @Test
    public void learningShowsTheGuideWhichADragMoves() {
        DrawingActivity screen = pickTemplate(R.id.ll_learn_layout, LearnTemplatePickActivity.class, 1);
        MyNestedView nested = screen.findViewById(R.id.nested_view);
        // The learning path shows a guide image besides the background.
        assertTrue(nested.hasImage());
        Bitmap background = BitmapFactory.decodeResource(screen.getResources(), CategoryCatalog.personBg[1]);
        // The canvas background is personBg[1], the picture at the tapped position 1.
        assertEquals(background.getPixel(0, 0), canvas(screen).backgroundBitmap.getPixel(0, 0));
        // The guide is taken as the nested view's last child.
        View guide = nested.getChildAt(nested.getChildCount() - 1);
        int left = guide.getLeft();
        int top = guide.getTop();
        // The drag starts 50 px inside the guide and ends 60 px right and 40 px down from where it
        // started, so the guide moves by that same amount.
        stroke(nested, left + 50, top + 50, left + 80, top + 70, left + 110, top + 90);
        assertEquals(left + 60, guide.getLeft());
        assertEquals(top + 40, guide.getTop());

        // A stroke from the canvas onto the guide is drawn to its end.
        MyDrawView canvas = canvas(screen);
        int x = guide.getLeft();
        int y = guide.getTop() + guide.getHeight() / 2;
        // The stroke starts 40 px left of the guide, on the canvas, and runs 40 px into it.
        stroke(nested, x - 40, y, x - 10, y, x + 20, y, x + 40, y);
        assertFalse(canvas.isPaintEmpty());
        assertTrue(screen.findViewById(R.id.iv_undo).isEnabled());

        // Fingers closing 1.2 times a step on the guide: it shrinks with them, to half its size at most.
        int width = guide.getWidth();
        // Each gesture starts with a spread of a quarter of the width and divides it by 1.2 twice,
        // 1.44 in all: a width of 400 gives 278, then 193, which is held at 200.
        float s = width / 4f;
        for (int i = 1; i <= 2; i++) {
            twoFingers(nested, guide.getLeft() + guide.getWidth() / 2f, guide.getTop() + guide.getHeight() / 2f,
                    s, 30, s / 1.2f, 30, s / 1.44f, 30);
            // The size is checked to within 2 px, as rounding to whole pixels allows.
            assertEquals(Math.max(width / Math.pow(1.44, i), width / 2.0), guide.getWidth(), 2);
        }
    }
}
