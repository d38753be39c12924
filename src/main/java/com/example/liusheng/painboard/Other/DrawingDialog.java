package com.example.liusheng.painboard.Other;

import android.app.Dialog;
import android.content.Context;

/**
 * The drawing screens' dialog, in the theme they give it.
 */
public class DrawingDialog extends Dialog {

    public DrawingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
