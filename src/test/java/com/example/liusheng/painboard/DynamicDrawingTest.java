/*
 * Robolectric tests with native graphics for the dynamic drawing screen, where each stroke leaves
 * RotatingShaderView stamps as children of the canvas. The first test walks the screen from the
 * menu: strokes, undo and redo, the shader strip, the colour panel and colourful switch, the
 * background, reset and save. The second builds a DynamicView directly and follows the spacing of
 * stamps and the UndoListener calls stroke by stroke. The third swaps the static shaderResIds for
 * a short list and puts it back afterwards, so later tests see the original list.
 */
package com.example.liusheng.painboard;

import static com.example.liusheng.painboard.TestSupport.idle;
import static com.example.liusheng.painboard.TestSupport.open;
import static com.example.liusheng.painboard.TestSupport.pressDialogButton;
import static com.example.liusheng.painboard.TestSupport.startApp;
import static com.example.liusheng.painboard.TestSupport.stroke;
import static com.example.liusheng.painboard.TestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.Activity.DynamicActivity2;
import com.example.liusheng.painboard.Activity.ImagePreviewActivity;
import com.example.liusheng.painboard.View.DynamicView;
import com.example.liusheng.painboard.View.RotatingShaderView;
import com.example.liusheng.painboard.drawing.AssetBitmapLoader;
import com.example.liusheng.painboard.fragments.ColorSelectFragment;
import com.example.liusheng.painboard.listener.UndoListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicDrawingTest {

    /**
     * Casts each child to RotatingShaderView, so any other child fails the test with a
     * ClassCastException.
     */
    static List<RotatingShaderView> stamps(ViewGroup canvas) {
        List<RotatingShaderView> stamps = new ArrayList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            stamps.add((RotatingShaderView) canvas.getChildAt(i));
        }
        return stamps;
    }

    /**
     * Each of red, green and blue must be within 11 of the expected value; alpha is not compared.
     * Expected (100, 150, 200) against (110, 150, 189) passes; red 112 fails.
     */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    @Test
    public void dynamicDrawingFromTheMenu() {
        // Storage read and write are granted before the screen opens, and the save at the end
        // writes a file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DynamicActivity2 screen = open(startApp(), R.id.ll_dynamic_layout, DynamicActivity2.class);
        DynamicView canvas = screen.findViewById(R.id.dynamic_view);
        View undo = screen.findViewById(R.id.iv_undo);
        View redo = screen.findViewById(R.id.iv_redo);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hlv_shader_selector).getVisibility());
        assertFalse(undo.isEnabled());

        // Two strokes, two stamps each; undo takes the last stroke away, redo brings it back.
        stroke(canvas, 50, 50, 100, 100, 150, 150);
        stroke(canvas, 150, 150, 200, 100, 250, 100);
        assertEquals(4, stamps(canvas).size());
        undo.performClick();
        assertEquals(2, stamps(canvas).size());
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertEquals(4, stamps(canvas).size());

        // A strip item other than the first draws with its own shader, and is the highlighted one.
        RecyclerView strip = screen.findViewById(R.id.hlv_shader_selector);
        // Tapping item 2 makes the next stroke's stamps, children 4 and 5, use shaderResIds[2].
        tapItem(strip, 2);
        stroke(canvas, 250, 100, 300, 150, 350, 200);
        for (RotatingShaderView stamp : stamps(canvas).subList(4, 6)) {
            assertEquals(DynamicView.shaderResIds[2], (Integer) stamp.getShaderResId());
        }
        idle();
        // The chosen item has a red background and the first item black; idle lets the strip
        // rebind before the backgrounds are read.
        assertEquals(Color.RED, ((ColorDrawable) strip.findViewHolderForAdapterPosition(2).itemView.getBackground()).getColor());
        assertEquals(Color.BLACK, ((ColorDrawable) strip.findViewHolderForAdapterPosition(0).itemView.getBackground()).getColor());

        // A colour cell colours the next stamps; a touch on the canvas hides the colour panel.
        TabLayout tabs = screen.findViewById(R.id.bottom_tab_layout);
        // Tab 1 shows ColorSelectFragment, found by its class name as tag, and hides the shader
        // strip.
        tabs.getTabAt(1).select();
        idle();
        ColorSelectFragment colors = (ColorSelectFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ColorSelectFragment.class.getName());
        assertFalse(colors.isHidden());
        assertEquals(View.GONE, screen.findViewById(R.id.hlv_shader_selector).getVisibility());
        tapItem((RecyclerView) screen.findViewById(R.id.colorlist_recyclerView), 3);
        // This stroke on the canvas both draws stamps 6 and 7 in the picked colour and hides the
        // colour panel.
        stroke(canvas, 250, 100, 250, 200, 250, 300);
        idle();
        assertTrue(colors.isHidden());
        for (RotatingShaderView stamp : stamps(canvas).subList(6, 8)) {
            assertEquals(Color.parseColor("#429DD5"), stamp.getmColor());
        }

        // The colourful switch gives the stamps random colours.
        Switch colorful = screen.findViewById(R.id.switch_opencolorful);
        colorful.setChecked(true);
        // A stroke of five moves gives several stamps, from child 8 on; more than one distinct
        // colour among them shows the colours vary.
        stroke(canvas, 250, 300, 50, 300, 50, 350, 100, 400, 150, 400, 200, 350);
        Set<Integer> colours = new HashSet<>();
        for (RotatingShaderView stamp : stamps(canvas).subList(8, stamps(canvas).size())) {
            colours.add(stamp.getmColor());
        }
        assertTrue(colours.size() > 1);
        // The switch is turned off so the later save test is not affected by random colours.
        colorful.setChecked(false);

        // Background entry 3 puts bg_image_3.jpeg behind the strokes.
        tabs.getTabAt(2).select();
        idle();
        tapItem((RecyclerView) screen.findViewById(R.id.hlv_bg_selector), 3);
        // The background's own pixel (5, 5) is compared, through near, with a rendered pixel near
        // the canvas's lower-left corner.
        int background = AssetBitmapLoader.load(screen, "bg_image_3.jpeg", false).getPixel(5, 5);
        assertTrue(near(background, TestSupport.render(canvas).getPixel(2, canvas.getHeight() - 3)));

        // Reset asks first: cancel keeps the stamps, confirm clears them.
        int drawn = stamps(canvas).size();
        screen.findViewById(R.id.iv_reset).performClick();
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(drawn, stamps(canvas).size());
        screen.findViewById(R.id.iv_reset).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, stamps(canvas).size());
        // The cleared strokes leave the history: undo is off, and undo and redo bring nothing back.
        assertFalse(undo.isEnabled());
        // Undo and redo are called directly here, after reset, since the undo button is disabled.
        canvas.undo();
        canvas.redo();
        assertEquals(0, stamps(canvas).size());

        // Save writes the strokes over the background, then offers the preview.
        stroke(canvas, 200, 350, 100, 150);
        RotatingShaderView stamp = stamps(canvas).get(0);
        screen.findViewById(R.id.iv_save).performClick();
        idle();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(preview.getStringExtra("key_preview_iamge_path"));
        assertNotNull(saved);
        // The saved picture starts at rl_all, so the canvas's offset from rl_all turns stamp
        // positions into file pixels: canvas at window y 200 and rl_all at 80 give an offset of
        // 120.
        int[] canvasAt = new int[2];
        canvas.getLocationInWindow(canvasAt);
        int[] rootAt = new int[2];
        screen.findViewById(R.id.rl_all).getLocationInWindow(rootAt);
        int x = canvasAt[0] - rootAt[0];
        int y = canvasAt[1] - rootAt[1];
        assertTrue(near(stamp.getmColor(), saved.getPixel(x + stamp.getLeft() + stamp.getWidth() / 2,
                y + stamp.getTop() + stamp.getHeight() / 2)));
        // The background pixel near the canvas's lower-left corner must also be in the file under
        // the strokes.
        assertTrue(near(background, saved.getPixel(x + 2, y + canvas.getHeight() - 3)));
    }

    @Test
    public void stampsKeepTheirSpacingAndEachStrokeIsOneUndoStep() {
        // Built without a screen, the canvas is fed strokes directly and reports only through the
        // listener.
        DynamicView canvas = new DynamicView(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        canvas.setOnUndoEnabledListener(new UndoListener() {
            @Override
            public void onUndoEnabled(boolean enabled) {
                calls.add("undo " + enabled);
            }

            @Override
            public void onRedoEnabled(boolean enabled) {
                calls.add("redo " + enabled);
            }

            @Override
            public void onCleared() {
                calls.add("cleared");
            }
        });
        // From the anchor (0,0), 30 away adds nothing, 35 away adds a stamp.
        stroke(canvas, 0, 0, 18, 24, 21, 28);
        assertEquals(1, canvas.getChildCount());
        // From (21, 28), the move to (80, 80) is about 79 px away and the one to (140, 140) about
        // 85, so this stroke adds 2 stamps, making 3.
        stroke(canvas, 21, 28, 80, 80, 140, 140);
        assertEquals(3, canvas.getChildCount());

        canvas.undo();
        canvas.undo();
        assertEquals(0, canvas.getChildCount());
        // The second-to-last call is expected to be "undo false", sent when the last stroke is
        // undone.
        assertEquals("undo false", calls.get(calls.size() - 2));
        canvas.redo();
        canvas.redo();
        assertEquals(3, canvas.getChildCount());
        // The same holds for redo: after both strokes return, "redo false" is the second-to-last
        // call.
        assertEquals("redo false", calls.get(calls.size() - 2));

        // Moves 10 px apart: a stamp only where the finger is more than 30 px from the last one.
        stroke(canvas, 140, 140, 150, 140, 160, 140, 170, 140, 180, 140, 190, 140, 200, 140, 210, 140, 220, 140);
        // From the down point at x = 140, x = 170 is only 30 away and adds nothing; 180 adds a
        // stamp, then 220, 40 past it, adds another: 3 + 2 = 5.
        assertEquals(5, canvas.getChildCount());

        // After an undo, a new stroke ends the redo history.
        canvas.undo();
        // The undo takes the 2 stamps of the last stroke; the new stroke's one move, 60 px away,
        // adds 1, so 4 remain and the following redo changes nothing.
        stroke(canvas, 220, 140, 280, 140);
        assertEquals("redo false", calls.get(calls.size() - 1));
        canvas.redo();
        assertEquals(4, canvas.getChildCount());
    }

    @Test
    public void randomShadersIncludeTheLastOne() {
        Integer[] shaders = DynamicView.shaderResIds;
        // Two entries only, so the last one, p_shader_4, has a fair chance of coming up in every
        // run.
        DynamicView.shaderResIds = new Integer[]{R.drawable.p_shader, R.drawable.p_shader_4};
        try {
            DynamicView canvas = new DynamicView(RuntimeEnvironment.getApplication());
            // 40 points (40, 40), (80, 80), up to (1600, 1600); each move is about 57 px, so each
            // of the 39 moves adds a stamp.
            float[] points = new float[80];
            for (int i = 0; i < points.length; i++) {
                points[i] = 40 * (i / 2) + 40;
            }
            stroke(canvas, points);
            Set<Integer> used = new HashSet<>();
            for (RotatingShaderView stamp : stamps(canvas)) {
                used.add(stamp.getShaderResId());
            }
            assertTrue(used.contains(R.drawable.p_shader_4));
        } finally {
            // The static list is put back even when the assertion fails, as other tests index it.
            DynamicView.shaderResIds = shaders;
        }
    }
}
