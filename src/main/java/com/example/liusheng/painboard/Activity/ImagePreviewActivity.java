/*
 * Shows a saved image in a zoomable PhotoView with back and share actions. loadPreview reads the
 * image path from the intent extra "key_preview_iamge_path", loads it through Glide and shows the
 * "saved to album" label. onPreviewClick handles back and share, and share reuses the same path.
 */
package com.example.liusheng.painboard.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bjqlapp.bjql.R;
import com.bumptech.glide.Glide;
import com.example.liusheng.painboard.utils.ShareHelper;
import com.example.liusheng.painboard.common.BrushSettings;
import com.github.chrisbanes.photoview.PhotoView;
import com.wm.common.ad.banner.BannerLayout;

public class ImagePreviewActivity extends MyActivity {

    PhotoView photoView;
    String imagePath;
    TextView pathText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveMode();
        setContentView(R.layout.activity_image_preview);
        loadPreview();
    }

    /**
     * Looks the banner view up on the first call and caches it in the inherited bannerLayout
     * field.
     */
    @Override
    public BannerLayout getBannerLayout() {
        if (bannerLayout == null) {
            bannerLayout = findViewById(R.id.preview_banner_view);
        }
        return bannerLayout;
    }

    private void loadPreview() {
        photoView = findViewById(R.id.photo_view);
        Intent intent = getIntent();
        // With no intent, nothing is loaded and imagePath stays null.
        if (intent == null) return;
        imagePath = intent.getStringExtra("key_preview_iamge_path");
        // The preview and the "saved to album" label appear only when the path extra is present.
        if (imagePath != null) {
        	Glide.with(getApplicationContext())
                    .load(imagePath).into(photoView);
			 pathText = findViewById(R.id.tv_path);
			pathText.setText("已保存到相册");
		}
    }

    /**
     * If the path extra was absent, imagePath is still null when share runs, and that null is what
     * ShareHelper receives.
     */
    public void onPreviewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                BrushSettings.prepareShare();
                // Sharing uses the file path received from the intent.
                ShareHelper.share(this, imagePath);
                break;
            default:
        }
    }
}
