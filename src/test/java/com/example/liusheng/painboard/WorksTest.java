/*
 * Follows saved pictures from the magic screen into the works list and the preview screen.
 * Pictures are saved through the save dialog and their paths read from the preview intent's extra.
 * The list is then opened, its items are tapped, and the preview is pinched and shared. A second
 * test starts the preview with no path and checks that it shows nothing, shares nothing and still
 * closes on back.
 */
package com.example.liusheng.painboard;

import static com.example.liusheng.painboard.TestSupport.follow;
import static com.example.liusheng.painboard.TestSupport.idle;
import static com.example.liusheng.painboard.TestSupport.open;
import static com.example.liusheng.painboard.TestSupport.pause;
import static com.example.liusheng.painboard.TestSupport.pinch;
import static com.example.liusheng.painboard.TestSupport.pressDialogButton;
import static com.example.liusheng.painboard.TestSupport.startApp;
import static com.example.liusheng.painboard.TestSupport.stroke;
import static com.example.liusheng.painboard.TestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.Activity.ImagePreviewActivity;
import com.example.liusheng.painboard.Activity.MagicActivity;
import com.example.liusheng.painboard.Activity.MainActivity;
import com.example.liusheng.painboard.Activity.WorksActivity;
import com.example.liusheng.painboard.utils.BitmapSaver;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorksTest {

    static String save(MagicActivity screen) {
        screen.findViewById(R.id.iv_save).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Returns the saved file's path rather than the decoded picture, since the works list is
        // checked by path.
        return shadowOf(screen).getNextStartedActivity().getStringExtra("key_preview_iamge_path");
    }

    @Test
    public void savedPicturesAreListedNewestFirstAndShared() {
        MainActivity main = startApp();
        WorksActivity empty = open(main, R.id.ll_works_layout, WorksActivity.class);
        // No picture has been saved yet, so the list opens empty.
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rv_pictures)).getAdapter().getItemCount());

        MagicActivity magic = open(main, R.id.ll_magic_layout, MagicActivity.class);
        // One stroke is drawn, and both saves below store this same drawing.
        stroke(magic.findViewById(R.id.surface_view), 50, 50, 100, 100, 150, 150);
        String older = save(magic);
        // Time passes between the saves, so the two files are apart in time for the newest-first
        // order.
        pause(5);
        String newer = save(magic);

        WorksActivity works = open(main, R.id.ll_works_layout, WorksActivity.class);
        RecyclerView list = works.findViewById(R.id.rv_pictures);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 holds the older picture; the intent from this tap is only inspected, not
        // started.
        tapItem(list, 1);
        Intent first = shadowOf(works).getNextStartedActivity();
        assertEquals(older, first.getStringExtra("key_preview_iamge_path"));
        tapItem(list, 0);
        ImagePreviewActivity preview = follow(works, ImagePreviewActivity.class);
        assertEquals(newer, preview.getIntent().getStringExtra("key_preview_iamge_path"));
        // The saved file lies directly in the directory BitmapSaver gives for pictures.
        assertEquals(BitmapSaver.getPicturesDir(preview), new File(newer).getParentFile());

        PhotoView photo = preview.findViewById(R.id.photo_view);
        assertNotNull(photo.getDrawable());
        // Spreads two fingers around (200, 200) along a 40 degree line from 100 px through 200 px
        // to 300 px; the scale check below expects this to zoom in.
        pinch(photo, 100, 300);
        idle();
        assertTrue(photo.getScale() > 1f);

        preview.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share is wrapped in a chooser whose extra carries the send intent; its stream URI
        // ends with the saved file's name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(picture.toString().endsWith(new File(newer).getName()));
    }

    @Test
    public void previewWithoutAPathShowsNothingAndShareKeepsRunning() {
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class).setup().get();
        // Started without an intent extra, so no path is given and the photo view stays empty.
        assertNull(((PhotoView) preview.findViewById(R.id.photo_view)).getDrawable());
        preview.findViewById(R.id.iv_share).performClick();
        // Share starts nothing and, as checked next, does not close the screen.
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.iv_back).performClick();
        assertTrue(preview.isFinishing());
    }
}
