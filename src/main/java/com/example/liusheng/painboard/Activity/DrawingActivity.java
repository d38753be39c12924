/*
 * The drawing screen joins a MyNestedView canvas and its inner MyDrawView to the toolbar, the
 * brush size bar and three hidden panels, and it listens on the EventBus for brush and shape
 * choices. onCreate sets up the views, registers for events, and then posts openTemplate so the
 * picture from the intent is laid in after the draw view has its bitmaps. onDestroy unregisters.
 * Toolbar taps reach onDrawingClick, which toggles panels, runs undo and redo, asks before
 * clearing and saves. BrushSettings supplies the starting brush and the mode that decides how a
 * picture is laid in, and it records the last action.
 */
package com.example.liusheng.painboard.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.View.MyDrawView;
import com.example.liusheng.painboard.View.MyNestedView;
import com.example.liusheng.painboard.View.VerticalSeekBar;
import com.example.liusheng.painboard.common.BrushSettings;
import com.example.liusheng.painboard.drawing.AssetBitmapLoader.BrushType;
import com.example.liusheng.painboard.event.BrushChangedEvent;
import com.example.liusheng.painboard.event.ShapeSelectEvent;
import com.example.liusheng.painboard.fragments.BaseFragment;
import com.example.liusheng.painboard.fragments.BrushSelectFragment;
import com.example.liusheng.painboard.fragments.ColorSelectFragment;
import com.example.liusheng.painboard.fragments.ShapeSelectFragment;
import com.example.liusheng.painboard.permission2.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The drawing screen of free drawing, colouring and learning: MyNestedView as the canvas, the
 * brush, shape and colour panels, the brush size bar, undo/redo, clear and save.
 */
public class DrawingActivity extends MyActivity implements MyActivity.DismissListener {
    /**
     * The catalogue picture a picker opens the screen with; BrushSettings' mode tells colouring
     * from learning.
     */
    public static final String KEY_BG_RES = "key_bg_res";
    /**
     * The step picture that goes into the nested view. It is read only when KEY_BG_RES is non-zero
     * and the mode is not colouring.
     */
    public static final String KEY_STEP_RES = "key_step_res";

    MyNestedView nestedView;
    MyDrawView drawView;
    /**
     * Brush, shape and colour panels, in that order. onDrawingClick picks them by index 0, 1 and
     * 2, so the order in initPanels must match.
     */
    BaseFragment[] panels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveMode();
        updateOrientation();
        setContentView(R.layout.activity_drawing);
        nestedView = findViewById(R.id.nested_view);
        drawView = nestedView.getMyDrawView();
        // Both buttons start disabled and then follow what the draw view reports.
        drawView.setOnUndoEnabledListener(undoRedoListener(findViewById(R.id.iv_undo), findViewById(R.id.iv_redo)));
        drawView.setBrushBitmap(BrushSettings.brush);
        // The seal text saved on the settings screen; it is empty when never set.
        drawView.setSealText((String) PermissionHelper.getParam(this, KEY_SEAL_TEXT, ""));
        initSizeBar();
        initPanels();
        // This makes onBrushChanged and onShapeSelected receive posted events. onDestroy
        // unregisters, so a finished screen is not kept as a subscriber.
        EventBus.getDefault().register(this);
        // MyDrawView makes its bitmaps in a runnable posted before this one, so they exist here.
        drawView.post(new Runnable() {
            @Override
            public void run() {
                openTemplate();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches the screen while it is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void openTemplate() {
        Intent intent = getIntent();
        int bgRes = intent.getIntExtra(KEY_BG_RES, 0);
        // With no KEY_BG_RES extra, the default 0 returns early and free drawing opens on a blank
        // canvas.
        if (bgRes == 0) {
            return;
        }
        // Colouring puts the picture on the draw view's middle canvas. Any other mode puts the
        // step picture in the nested view and the picture behind the drawing as its background.
        if (BrushSettings.MODE_COLORING.equals(BrushSettings.mode)) {
            drawView.setMiddleCanvasBitmap(BitmapFactory.decodeResource(getResources(), bgRes));
        } else {
            nestedView.setImgBitmap(BitmapFactory.decodeResource(getResources(), intent.getIntExtra(KEY_STEP_RES, 0)));
            drawView.setBackgroundBitmap(BitmapFactory.decodeResource(getResources(), bgRes), true);
        }
    }

    private void initSizeBar() {
        VerticalSeekBar sizeBar = findViewById(R.id.vsb_paint_size);
        // The bar tops out at 60 and starts at 12. The draw view is given the same 12, so the bar
        // and the brush agree before the first slide.
        sizeBar.setMaxProgress(60);
        sizeBar.setProgress(12);
        drawView.setPaintSize(12);
        sizeBar.setOnSlideChangeListener(new VerticalSeekBar.OnSlideChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress) {
                // A brush needs at least one pixel: the textured brushes are tiles of this size.
                drawView.setPaintSize(Math.max(progress, 1));
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar, int progress) {
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar, int progress) {
            }
        });
    }

    private void initPanels() {
        // Each panel is added once and hidden at the start. togglePanel then only shows or hides
        // them and never adds them again.
        panels = new BaseFragment[]{
                BrushSelectFragment.newInstance(BrushSelectFragment.TAG),
                ShapeSelectFragment.newInstance(ShapeSelectFragment.TAG),
                ColorSelectFragment.newInstance(ColorSelectFragment.TAG, this)
        };
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (BaseFragment panel : panels) {
            ft.add(R.id.fl_fragment_container, panel).hide(panel);
        }
        // commitAllowingStateLoss lets the commit run even after the activity's state has been
        // saved, at the cost of the change not surviving a restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the panel alone, or hides it when it is showing.
     */
    private void togglePanel(BaseFragment shown) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (BaseFragment panel : panels) {
            // Only the tapped panel can be shown, and only if it was hidden; every other panel is
            // hidden. Example: with the brush panel showing, tapping brush hides it, while tapping
            // shape hides brush and shows shape.
            if (panel == shown && panel.isHidden()) {
                ft.show(panel);
            } else {
                ft.hide(panel);
            }
        }
        ft.commitAllowingStateLoss();
    }

    public void onDrawingClick(View v) {
        switch (v.getId()) {
            case R.id.iv_brush:
                togglePanel(panels[0]);
                break;
            case R.id.iv_shape:
                togglePanel(panels[1]);
                break;
            case R.id.iv_color:
                togglePanel(panels[2]);
                break;
            case R.id.iv_undo:
                // BrushSettings only notes "undo" as the last action; the draw view does the undo
                // itself.
                BrushSettings.onUndo();
                drawView.undo();
                break;
            case R.id.iv_redo:
                BrushSettings.onRedo();
                drawView.redo();
                break;
            case R.id.iv_reset:
                // OK calls onConfirm, which clears the canvas; Cancel calls the empty onDismiss.
                showCleanDialog(this, getString(R.string.empty_artboard), this);
                break;
            case R.id.iv_save:
                // The "save" note is set first. A null Uri from saveImage shows the failure toast,
                // and any other Uri shows the save dialog.
                BrushSettings.prepareSave();
                showSaveResult(drawView.saveImage(false));
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Subscribe
    public void onBrushChanged(BrushChangedEvent event) {
        // A BITMAP brush is chosen by its position in the brush strip through setPattern. Every
        // other type goes to setBrushBitmap by type.
        if (event.brushType == BrushType.BITMAP) {
            drawView.setPattern(event.position);
        } else {
            drawView.setBrushBitmap(event.brushType);
        }
    }

    @Subscribe
    public void onShapeSelected(ShapeSelectEvent event) {
        // A chosen shape is drawn by setting its type as the brush type.
        drawView.setBrushBitmap(event.brushType);
    }

    /**
     * Cancel on the clear dialog leaves the canvas as it is.
     */
    @Override
    public void onDismiss() {
    }

    @Override
    public void onConfirm() {
        drawView.clearCanvas();
    }
}
