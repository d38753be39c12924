/*
 * Hosts a DynamicSurfaceView for magic drawing and routes the toolbar's taps to it. The surface
 * view keeps the strokes and their history and reports to the two buttons whether undo and redo
 * are possible. Clear goes through the shared confirm dialog, and save goes through
 * showSaveResult.
 */
package com.example.liusheng.painboard.Activity;

import android.os.Bundle;
import android.view.View;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.View.DynamicSurfaceView;

/**
 * Magic drawing: random coloured brush stamps on DynamicSurfaceView, with undo/redo, clear and
 * save.
 */
public class MagicActivity extends MyActivity implements MyActivity.DismissListener {

    DynamicSurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveMode();
        updateOrientation();
        setContentView(R.layout.activity_magic);
        surfaceView = findViewById(R.id.surface_view);
        // Both buttons start disabled until the surface view reports history.
        surfaceView.setOnUndoEnabledListener(undoRedoListener(findViewById(R.id.iv_undo), findViewById(R.id.iv_redo)));
    }

    public void onMagicClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_save:
                // A null Uri from exportImage shows the failure toast, and any other Uri shows the
                // save dialog.
                showSaveResult(surfaceView.exportImage(false));
                break;
            case R.id.iv_reset:
                showCleanDialog(this, getString(R.string.empty_artboard), this);
                break;
            case R.id.iv_undo:
                surfaceView.undo();
                break;
            case R.id.iv_redo:
                surfaceView.redo();
                break;
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onConfirm() {
        // Reached only through OK on the clear dialog; Cancel does nothing.
        surfaceView.clearStrokes();
    }
}
