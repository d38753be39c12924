/*
 * Shows the saved orientation and seal text when it opens and writes both back in onPause, so
 * leaving the screen stores whatever is shown. Screens apply the orientation through
 * updateOrientation when they are created, and the drawing screen reads the seal text.
 */
package com.example.liusheng.painboard.Activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.permission2.PermissionHelper;

/**
 * The screen orientation and the seal text, kept when the screen is left.
 */
public class SettingsActivity extends MyActivity {

    RadioButton landscapeButton;
    EditText sealEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveMode();
        updateOrientation();
        setContentView(R.layout.activity_settings);
        landscapeButton = findViewById(R.id.rb_landscape);
        sealEdit = findViewById(R.id.et_seal);
        RadioGroup orientationGroup = findViewById(R.id.rg_orientation);
        // An unset setting checks portrait.
        orientationGroup.check((boolean) PermissionHelper.getParam(this, KEY_LANDSCAPE, false)
                ? R.id.rb_landscape : R.id.rb_portrait);
        sealEdit.setText((String) PermissionHelper.getParam(this, KEY_SEAL_TEXT, ""));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stored as false whenever the landscape button is not checked. Because saving happens on
        // every pause, there is no separate save or cancel.
        PermissionHelper.saveParam(this, KEY_LANDSCAPE, landscapeButton.isChecked());
        PermissionHelper.saveParam(this, KEY_SEAL_TEXT, sealEdit.getText().toString());
    }
}
