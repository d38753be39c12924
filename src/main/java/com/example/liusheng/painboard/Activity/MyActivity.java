/*
 * Base of the app's screens, gathering helpers they call from onCreate: immersive mode, the
 * orientation read from the landscape setting, the picture grid layout and the undo and redo
 * button listener. onResume shows the banner when a subclass returns one. The dialog helpers all
 * go through showDialog, which maps the positive button to DismissListener.onConfirm and Cancel to
 * onDismiss. showSaveDialog wraps the caller's listener so that confirming first opens
 * ImagePreviewActivity on the saved path.
 */
package com.example.liusheng.painboard.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.listener.UndoListener;
import com.example.liusheng.painboard.permission2.PermissionHelper;
import com.example.liusheng.painboard.permission2.PermissionUtils;
import com.example.liusheng.painboard.util.ScreenUtil;
import com.wm.common.ad.banner.BannerLayout;

/**
 * The base of every screen: the banner, immersive mode, the kept orientation, and the dialogs the
 * drawing screens share.
 */
public class MyActivity extends AppCompatActivity {
    /**
     * The settings, kept through PermissionHelper: landscape or not, and the seal text (empty: no
     * seal).
     */
    public static final String KEY_LANDSCAPE = "settings_landscape";
    public static final String KEY_SEAL_TEXT = "settings_seal_text";
    /**
     * Request code given to PermissionUtils for the storage permission, so the result can be told
     * apart from other requests.
     */
    static final int REQUEST_STORAGE = 100;

    /**
     * Null unless a subclass sets it; onResume then skips showing the banner.
     */
    protected BannerLayout bannerLayout;

    /**
     * Each screen with a banner returns it; the stand-in banner shows no ad.
     */
    public BannerLayout getBannerLayout() {
        return bannerLayout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BannerLayout banner = getBannerLayout();
        if (banner != null) {
            banner.setVisibility(View.VISIBLE);
        }
    }

    public void setImmersiveMode() {
        // HIDE_NAVIGATION and FULLSCREEN hide both system bars. IMMERSIVE_STICKY lets a swipe
        // bring them back for a moment without clearing the flags.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public void updateOrientation() {
        // Portrait is the default when the setting was never saved.
        boolean landscape = (boolean) PermissionHelper.getParam(this, KEY_LANDSCAPE, false);
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Puts left and right dp of space around each tab.
     */
    public void setTabSpacing(TabLayout tabLayout, int left, int right) {
        // The TabLayout's first child is the strip that holds the tab views. The dp values are
        // converted to pixels by ScreenUtil.toPixels.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabStrip.getChildAt(i).getLayoutParams();
            params.leftMargin = ScreenUtil.toPixels(this, left);
            params.rightMargin = ScreenUtil.toPixels(this, right);
        }
        // The margins are changed in place on the existing params, so a layout pass is requested
        // for them to take effect.
        tabStrip.requestLayout();
    }

    public static void requestStoragePermission(FragmentActivity activity) {
        PermissionUtils.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE, null, false);
    }

    /**
     * The layout of the works screen and the pickers: its grid of pictures, three a row.
     */
    public RecyclerView setPictureListContent() {
        // This sets the content view, so callers must call it before looking up any view of
        // activity_picture_list, such as the tab layout.
        setContentView(R.layout.activity_picture_list);
        RecyclerView pictureList = findViewById(R.id.rv_pictures);
        pictureList.setLayoutManager(new GridLayoutManager(this, 3));
        return pictureList;
    }

    /**
     * After a save: the save dialog, or the toast that it failed.
     */
    public void showSaveResult(Uri uri) {
        if (uri != null) {
            // The Uri's path is what the preview opens. The null listener means nothing else runs
            // after the dialog closes.
            showSaveDialog(this, uri.getPath(), null, getString(R.string.save_question));
        } else {
            showToast(getString(R.string.save_failed));
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    /**
     * Keeps the undo and redo buttons enabled as the canvas reports; both start disabled.
     */
    public UndoListener undoRedoListener(final View undoButton, final View redoButton) {
        // Disabled before the canvas reports anything, so a fresh canvas offers neither undo nor
        // redo.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        return new UndoListener() {
            @Override
            public void onRedoEnabled(boolean enabled) {
                redoButton.setEnabled(enabled);
            }

            @Override
            public void onUndoEnabled(boolean enabled) {
                undoButton.setEnabled(enabled);
            }

            @Override
            public void onCleared() {
                // After a clear there is no history in either direction.
                undoButton.setEnabled(false);
                redoButton.setEnabled(false);
            }
        };
    }

    public static void showCleanDialog(FragmentActivity activity, String message, DismissListener listener) {
        // The listener must not be null, because showDialog calls it without a check.
        showDialog(activity, message, android.R.string.ok, listener);
    }

    /**
     * Says the picture is saved, asks the question, and offers to look at the picture.
     */
    public static void showSaveDialog(final FragmentActivity activity, final String path,
                                      final DismissListener listener, String question) {
        // The message is the saved text, a newline and then the question. The positive button
        // reads as the view-picture label.
        showDialog(activity, activity.getString(R.string.saved) + "\n" + question, R.string.view_picture,
                new DismissListener() {
                    @Override
                    public void onDismiss() {
                        // Unlike showCleanDialog, the caller's listener may be null here.
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    }

                    @Override
                    public void onConfirm() {
                        // The preview starts before the caller's own onConfirm runs.
                        activity.startActivity(new Intent(activity, ImagePreviewActivity.class)
                                .putExtra("key_preview_iamge_path", path));
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                });
    }

    private static void showDialog(FragmentActivity activity, String message, int confirmText,
                                   final DismissListener listener) {
        // Only the two buttons call the listener. Closing the dialog another way, such as back or
        // a tap outside, calls neither method.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDismiss();
                    }
                })
                .show();
    }

    /**
     * onConfirm answers the positive button and onDismiss answers Cancel.
     */
    public interface DismissListener {
        void onDismiss();

        void onConfirm();
    }
}
