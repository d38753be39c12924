// Stand-in for the PhotoView zoomable image view under its newer package name.
// It hands everything on to the served PhotoView 1.2.4 (uk.co.senab.photoview), so pinch-zoom works.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
