// Stand-in for the image picker library's entry point. It opens the system's own gallery pick or
// camera capture (see PictureSelectionModel) and turns that result into a one-item list.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    // The last activity given to create(); used to find a cache dir for a camera thumbnail.
    private static WeakReference<Activity> lastActivity;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        lastActivity = new WeakReference<>(activity);
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    /**
     * Reads the result of the system pick or capture. A pick gives the content Uri as the path;
     * a capture without EXTRA_OUTPUT gives a small Bitmap in extras "data", which is saved as a PNG
     * in the activity's cache dir. Returns an empty list when the result holds neither.
     */
    @SuppressWarnings("deprecation")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        Uri uri = data.getData();
        if (uri != null) {
            result.add(new LocalMedia(uri.toString()));
            return result;
        }
        Bundle extras = data.getExtras();
        Object thumb = extras == null ? null : extras.get("data");
        if (thumb instanceof Bitmap) {
            String path = saveBitmap((Bitmap) thumb);
            if (path != null) {
                result.add(new LocalMedia(path));
            }
        }
        return result;
    }

    private static String saveBitmap(Bitmap bitmap) {
        Activity activity = lastActivity == null ? null : lastActivity.get();
        if (activity == null) {
            return null;
        }
        File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
