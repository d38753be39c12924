/*
 * Home screen activity that sets up shared brush settings, keeps the window immersive, shows a
 * background that matches the orientation and routes taps on its menu entries to the feature
 * screens. onCreate initializes BrushSettings and lifecycle tracking before the layout is
 * inflated. Each creative menu tap calls the matching BrushSettings preparation method before
 * starting its activity. The back key must be pressed twice within two seconds to close the
 * screen.
 */
package com.example.liusheng.painboard.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.bjqlapp.bjql.R;
import com.bumptech.glide.Glide;
import com.example.liusheng.painboard.common.BrushSettings;
import com.example.liusheng.painboard.util.LifecycleHelper;
import com.wm.common.ad.banner.BannerLayout;

public class MainActivity extends MyActivity {


    /**
     * Time in milliseconds of the last back press that did not close the screen; it starts at
     * zero, so the first press always falls outside the two-second window.
     */
    private long lastBackPressTime = 0;

    ImageView backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrushSettings.init(this);

        LifecycleHelper.onActivityCreated(this);

        setImmersiveMode();
        updateOrientation();

        // Immersive mode is reapplied whenever the system bars change visibility, so bars revealed
        // by the user are hidden again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.i("------", "onSystemUiVisibilityChange");
                setImmersiveMode();
            }
        });

        setContentView(R.layout.activity_main);
        // initView must run after setContentView, because findViewById only sees views in the
        // inflated layout.
        initView();
    }

    private void initView() {
        backgroundView = findViewById(R.id.iv_bg);

        // Only landscape and portrait load an image; any other orientation value leaves the
        // background view empty.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Glide.with(getApplicationContext()).load(R.drawable.sy_bg_transverse).into(backgroundView);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Glide.with(getApplicationContext()).load(R.drawable.sy_bg).into(backgroundView);
        }
    }

    @Override
    public BannerLayout getBannerLayout() {
        // The banner view is looked up on the first call and cached in the field, so later calls
        // skip the lookup.
        if (bannerLayout == null)
            bannerLayout = findViewById(R.id.main_banner_view);
        return bannerLayout;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A second back press within two seconds closes the activity
                long currentTime = System.currentTimeMillis();
                // For example, presses at 10000 and 11500 ms differ by 1500, so the activity
                // finishes; a second press at 12500 ms would differ by 2500, so the timer restarts
                // and the toast shows again.
                if ((currentTime - lastBackPressTime) <= 2000) {
                    finish();
                    return true;
                } else {
                    lastBackPressTime = currentTime;
                    showToast(getString(R.string.exit));

                    return false;
                }
        }

        return super.onKeyDown(keyCode, event);
    }


    public void onMainClick(View view) {
        // The settings and works entries start their screens without touching brush settings, and
        // ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.ll_drawing_layout: {
                BrushSettings.prepareForDrawing(this);
                startActivity(new Intent(this, DrawingActivity.class));
                break;
            }
            case R.id.ll_coloring_layout: {
                BrushSettings.prepareForColoring();

                startActivity(new Intent(this, ColoringTemplateActivity.class));
                break;
            }
            case R.id.ll_learn_layout: {
                BrushSettings.prepareForLearning();
                startActivity(new Intent(this, LearnTemplatePickActivity.class));
                break;
            }
            case R.id.ll_dynamic_layout: {
                BrushSettings.prepareForDynamic(this);
                startActivity(new Intent(this, DynamicActivity2.class));
                break;
            }
            case R.id.ll_magic_layout: {
                BrushSettings.prepareForMagic();

                startActivity(new Intent(this, MagicActivity.class));
                break;
            }
            case R.id.iv_settings: {
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            }

            case R.id.ll_works_layout: {
                startActivity(new Intent(this, WorksActivity.class));
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LifecycleHelper.onActivityResumed(this);
    }
}
