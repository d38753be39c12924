/*
 * Exercises storage permission handling on the dynamic drawing screen. Each test grants chosen
 * permissions before start and walks the background tab to the album entry. When RxPermissions has
 * a request pending in its headless fragment, the test answers it directly as the system would.
 * The tests then check what follows: the picture pick with storage, the permission dialog and its
 * settings button after a refusal, the tick that silences later refusals, the callback from
 * PermissionUtils, and cancel leaving the screen as it was.
 */
package com.example.liusheng.painboard;

import static com.example.liusheng.painboard.TestSupport.idle;
import static com.example.liusheng.painboard.TestSupport.open;
import static com.example.liusheng.painboard.TestSupport.render;
import static com.example.liusheng.painboard.TestSupport.startApp;
import static com.example.liusheng.painboard.TestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.Activity.DynamicActivity2;
import com.example.liusheng.painboard.permission.PermissionDialog;
import com.example.liusheng.painboard.permission.callback.PermissionCallback;
import com.example.liusheng.painboard.permission2.PermissionUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PermissionTest {

    static DynamicActivity2 openDynamic(String... granted) {
        // Grants only the listed permissions to the application; every other permission stays
        // denied for this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return open(startApp(), R.id.ll_dynamic_layout, DynamicActivity2.class);
    }

    /**
     * Background tab, first entry, then the album entry of the dialog it opens.
     */
    static void chooseAlbum(DynamicActivity2 screen) {
        ((TabLayout) screen.findViewById(R.id.bottom_tab_layout)).getTabAt(2).select();
        idle();
        tapItem((RecyclerView) screen.findViewById(R.id.hlv_bg_selector), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_dialog_album).performClick();
        idle();
    }

    /**
     * The system's answer to the pending permission request, if one is pending.
     */
    static void answer(DynamicActivity2 screen, boolean granted) {
        // The fragment RxPermissions adds under its tag holds the request; it is null if no
        // request was ever made.
        RxPermissions.PermissionsFragment request = (RxPermissions.PermissionsFragment)
                screen.getSupportFragmentManager().findFragmentByTag(RxPermissions.FRAGMENT_TAG);
        // With nothing pending, for instance when the permission was already granted, only the
        // looper is run.
        if (request != null && request.getPendingPermissions() != null) {
            // A single result value is passed, so this answers a request for one permission.
            request.onRequestPermissionsResult(RxPermissions.REQUEST_CODE, request.getPendingPermissions(),
                    new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        }
        idle();
    }

    /**
     * The storage request refused: the dialog shown then, if any.
     */
    static Dialog refuse(DynamicActivity2 screen) {
        chooseAlbum(screen);
        answer(screen, false);
        // This is whatever dialog was shown last: the album-pick dialog opened by chooseAlbum when
        // no permission dialog follows the refusal.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Whether the screen has started the system's picture pick.
     */
    static boolean pickStarted(DynamicActivity2 screen) {
        // Drains the queue of for-result intents, consuming each, until a content pick is found;
        // an empty queue gives false.
        for (ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
             started != null; started = shadowOf(screen).getNextStartedActivityForResult()) {
            if (Intent.ACTION_GET_CONTENT.equals(started.intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withStorageTheAlbumPickPutsThePictureBehindTheStrokes() throws Exception {
        // Both storage permissions are granted, so choosing the album starts the pick with no
        // request.
        DynamicActivity2 screen = openDynamic(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chooseAlbum(screen);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A 40 by 40 green PNG in the cache directory serves as the picked picture.
        File file = new File(screen.getCacheDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the pick's result with a file URI to the screen, as the system would on return.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        Bitmap shown = render(screen.findViewById(R.id.dynamic_view));
        // The view's top-left area shows the picture's green.
        assertEquals(Color.GREEN, shown.getPixel(5, 5));
    }

    @Test
    public void refusedStorageShowsTheDialogWhoseButtonOpensTheAppSettings() {
        // Reading is left denied, so choosing the album asks for it.
        DynamicActivity2 screen = openDynamic(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog dialog = refuse(screen);
        assertTrue(dialog instanceof PermissionDialog);
        String message = ((TextView) dialog.findViewById(R.id.messageTextView)).getText().toString();
        // The message text starts with the app's name; the message is passed to the assertion to
        // show on failure.
        assertTrue(message, message.startsWith(screen.getString(R.string.app_name)));
        // Back doesn't close it: only its buttons do.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        // Pressing OK with the box ticked is what the later refusal checks.
        dialog.findViewById(R.id.ok_button).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent names this app's package as a package URI.
        assertEquals("package:com.bjqlapp.bjql", settings.getDataString());
        assertFalse(dialog.isShowing());

        // The tick was kept: the next refusal shows no dialog and picks nothing.
        assertFalse(refuse(screen) instanceof PermissionDialog);
        assertFalse(pickStarted(screen));
    }

    @Test
    public void goingToTheSettingsReportsTheRefusal() {
        DynamicActivity2 screen = openDynamic(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final List<String> results = new ArrayList<>();
        // Calls the permission helper directly with request code 11; the callback records each
        // result as the success flag and the code joined by a space.
        PermissionUtils.requestPermission(screen, Manifest.permission.READ_EXTERNAL_STORAGE, 11, new PermissionCallback() {
            @Override
            public void onResult(boolean requestSuccess, int requestCode) {
                results.add(requestSuccess + " " + requestCode);
            }
        }, true);
        answer(screen, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        // Pressing the dialog's settings button after the refusal reports exactly one failed
        // result, for code 11.
        assertEquals(Arrays.asList("false 11"), results);
    }

    @Test
    public void cancelLeavesTheScreenAsItWasAndAsksAgainLater() {
        DynamicActivity2 screen = openDynamic(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog dialog = refuse(screen);
        assertTrue(dialog.findViewById(R.id.ll_notTip).isShown());
        // Cancel closes the dialog without starting the pick or finishing the screen.
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(pickStarted(screen));
        assertFalse(screen.isFinishing());

        // No tick was kept: the next refusal shows the dialog again.
        Dialog again = refuse(screen);
        assertTrue(again instanceof PermissionDialog);
        assertTrue(again.isShowing());
    }
}
