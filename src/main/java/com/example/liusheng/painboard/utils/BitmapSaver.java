package com.example.liusheng.painboard.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes pictures as PNG files: saved works into the app's pictures folder, temporary ones into
 * its cache folder.
 */
public class BitmapSaver {

    /**
     * The folder of the saved works. Their names carry the save time, so sorting them by name
     * sorts them by age.
     */
    public static File getPicturesDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public static Uri save(Bitmap bitmap, Context context, boolean temp) {
        String path = saveBitmap(bitmap, context, temp);
        return path != null ? Uri.fromFile(new File(path)) : null;
    }

    public static String saveBitmap(Bitmap bitmap, Context context, boolean temp) {
        File dir = temp ? context.getCacheDir() : getPicturesDir(context);
        return write(bitmap, new File(dir, "IMG_" + System.currentTimeMillis() + ".png"));
    }

    public static String save(Bitmap bitmap, Context context, String fileName) {
        return write(bitmap, new File(context.getCacheDir(), fileName));
    }

    /**
     * Returns the file's path, or null when it could not be written.
     */
    private static String write(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
