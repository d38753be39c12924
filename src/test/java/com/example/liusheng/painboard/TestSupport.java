package com.example.liusheng.painboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.example.liusheng.painboard.Activity.MainActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does and acts as a user: taps, strokes, dialog buttons.
 */
public class TestSupport {

    public static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Taps the view of the given id on from, checks that it starts screen, and starts it.
     */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
        from.findViewById(viewId).performClick();
        return follow(from, screen);
    }

    /**
     * Starts the screen that from has just asked for, which must be of the given class.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return started;
    }

    /**
     * Runs the main looper until Glide's threads and posted work have settled.
     */
    public static void idle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pause(5);
        }
    }

    /**
     * One finger down at the first point, through the others, up at the last. The pause after
     * down lets the moves pass the views' tap timeout.
     */
    public static void stroke(View view, float... points) {
        long downTime = SystemClock.uptimeMillis();
        touch(view, downTime, MotionEvent.ACTION_DOWN, points[0], points[1]);
        pause(150);
        for (int i = 2; i < points.length; i += 2) {
            touch(view, downTime, MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
        }
        touch(view, downTime, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
    }

    /**
     * Lets time pass on the real clock and on Robolectric's.
     */
    public static void pause(long millis) {
        SystemClock.sleep(millis);
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Presses a button of the dialog shown last.
     */
    public static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /**
     * Taps the item at position of a laid-out list.
     */
    public static void tapItem(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Whether a mostly opaque pixel close to colour lies in the rectangle.
     */
    public static boolean hasColour(Bitmap bitmap, int colour, int left, int top, int right, int bottom) {
        for (int x = Math.max(left, 0); x < Math.min(right, bitmap.getWidth()); x++) {
            for (int y = Math.max(top, 0); y < Math.min(bottom, bitmap.getHeight()); y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) > 128 && Math.abs(Color.red(pixel) - Color.red(colour)) < 30
                        && Math.abs(Color.green(pixel) - Color.green(colour)) < 30
                        && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 30) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * What the view shows, drawn into a bitmap.
     */
    public static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Two fingers on a diagonal, moving from one spread to another in two steps.
     */
    public static void pinch(View view, float from, float to) {
        twoFingers(view, 200, 200, from, 40, (from + to) / 2, 40, to, 40);
    }

    /**
     * Two fingers around (x, y), each step a spread and the angle in degrees of the line between
     * them: down at the first step, a move to each of the others with a frame between, then up.
     */
    public static void twoFingers(View view, float x, float y, float... steps) {
        long downTime = SystemClock.uptimeMillis();
        int last = steps.length - 2;
        view.dispatchTouchEvent(twoFingers(downTime, MotionEvent.ACTION_DOWN, 1, x, y, steps[0], steps[1]));
        view.dispatchTouchEvent(twoFingers(downTime, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, steps[0], steps[1]));
        pause(150);
        for (int i = 2; i <= last; i += 2) {
            view.dispatchTouchEvent(twoFingers(downTime, MotionEvent.ACTION_MOVE, 2, x, y, steps[i], steps[i + 1]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        view.dispatchTouchEvent(twoFingers(downTime, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, steps[last], steps[last + 1]));
        view.dispatchTouchEvent(twoFingers(downTime, MotionEvent.ACTION_UP, 1, x, y, steps[last], steps[last + 1]));
    }

    private static MotionEvent twoFingers(long downTime, int action, int count, float x, float y, float spread, float degrees) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            float side = i == 0 ? -spread / 2 : spread / 2;
            coords[i].x = x + side * (float) Math.cos(Math.toRadians(degrees));
            coords[i].y = y + side * (float) Math.sin(Math.toRadians(degrees));
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }
}
