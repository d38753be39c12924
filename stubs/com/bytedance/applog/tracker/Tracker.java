// Stand-in for the analytics SDK's click tracker. Analytics is not rebuilt: these calls record nothing.
package com.bytedance.applog.tracker;

import android.view.View;
import android.widget.CompoundButton;

public final class Tracker {

    private Tracker() {
    }

    public static void onClick(View v) {
        // Nothing is recorded.
    }

    public static void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Nothing is recorded.
    }
}
