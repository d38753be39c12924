/*
 * Checks the main menu: each entry starts its screen, and back must be pressed twice to leave. A
 * landscape choice made in settings is applied by screens opened afterwards and by a new main
 * screen, and a landscape device shows the landscape background. Screens are started from the
 * intents that main queues, through Robolectric's controllers.
 */
package com.example.liusheng.painboard;

import static com.example.liusheng.painboard.TestSupport.idle;
import static com.example.liusheng.painboard.TestSupport.open;
import static com.example.liusheng.painboard.TestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.Activity.ColoringTemplateActivity;
import com.example.liusheng.painboard.Activity.DrawingActivity;
import com.example.liusheng.painboard.Activity.DynamicActivity2;
import com.example.liusheng.painboard.Activity.LearnTemplatePickActivity;
import com.example.liusheng.painboard.Activity.MagicActivity;
import com.example.liusheng.painboard.Activity.MainActivity;
import com.example.liusheng.painboard.Activity.SettingsActivity;
import com.example.liusheng.painboard.Activity.WorksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity main = startApp();
        // The two arrays are parallel: the entry at an index must start the screen at the same
        // index, so entries are added or removed in pairs.
        int[] entries = {R.id.ll_drawing_layout, R.id.ll_coloring_layout, R.id.ll_learn_layout,
                R.id.ll_dynamic_layout, R.id.ll_magic_layout, R.id.ll_works_layout, R.id.iv_settings};
        Class<?>[] screens = {DrawingActivity.class, ColoringTemplateActivity.class, LearnTemplatePickActivity.class,
                DynamicActivity2.class, MagicActivity.class, WorksActivity.class, SettingsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // Main stays in front, so each click queues one intent and getNextStartedActivity
            // takes exactly that one.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = startApp();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed without finishing and only shows the exit toast; the second,
        // sent right after, finishes the screen.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(main.isFinishing());
    }

    @Test
    public void landscapeChosenInSettingsReachesTheScreensOpenedAfter() {
        MainActivity main = startApp();
        main.findViewById(R.id.iv_settings).performClick();
        // Settings is started from the very intent main queued, as the system would start it.
        ActivityController<SettingsActivity> settings =
                Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        settings.get().findViewById(R.id.rb_landscape).performClick();
        settings.get().findViewById(R.id.iv_back).performClick();
        assertTrue(settings.get().isFinishing());
        // Pausing settings runs its onPause before the next screens are opened, as happens when it
        // finishes and leaves the screen.
        settings.pause();

        DrawingActivity drawing = open(main, R.id.ll_drawing_layout, DrawingActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, drawing.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                open(main, R.id.ll_magic_layout, MagicActivity.class).getRequestedOrientation());
        // A newly launched main screen also starts in landscape, not only the screens opened from
        // the running menu.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, startApp().getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeMenuShowsTheLandscapeBackground() {
        MainActivity main = startApp();
        // Lets the background image load before it is read.
        idle();
        // Fails with a ClassCastException if the background view holds anything but a
        // BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_bg)).getDrawable()).getBitmap();
        Bitmap landscape = BitmapFactory.decodeResource(main.getResources(), R.drawable.sy_bg_transverse);
        // Only the top-left pixel is compared with the landscape resource.
        assertEquals(landscape.getPixel(0, 0), shown.getPixel(0, 0));
    }
}
