package com.example.liusheng.painboard.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the pictures shipped in the assets folder, and names the brush types of the drawing
 * views.
 */
public class AssetBitmapLoader {

    public enum BrushType {
        NORMAL, FLUORE, MARK, PIXEL, TAN, BITMAP, YuanZhuBi, WATER, ERASER, CIRCLE, JUXING, XIAN, TRIANGLE
    }

    /**
     * Returns null when the asset is missing or is no picture.
     */
    public static Bitmap load(Context context, String assetName, boolean mutable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = mutable;
        try (InputStream in = context.getAssets().open(assetName)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
