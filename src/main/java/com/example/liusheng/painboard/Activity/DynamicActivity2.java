/*
 * Runs a drawing screen built around a DynamicView canvas, with a horizontal strip of shader
 * thumbnails, a three-tab bottom bar, undo/redo buttons and save/reset actions. Picking a tab
 * calls switchTab, which shows the shader strip only for tab 0 and shows or hides the colour
 * fragment (tab 1) and the background fragment (tab 2); both fragments are added hidden at
 * startup. Background choice 0 opens a dialog whose options request a permission and then launch
 * PictureSelector for the gallery or the camera; the picked image returns through onActivityResult
 * and Glide decodes it into the canvas background. Saving snapshots the whole root layout's
 * drawing cache and passes that bitmap to BitmapSaver.
 */
package com.example.liusheng.painboard.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bjqlapp.bjql.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.applog.tracker.Tracker;
import com.example.liusheng.painboard.Other.DrawingDialog;
import com.example.liusheng.painboard.View.DynamicType;
import com.example.liusheng.painboard.View.DynamicView;
import com.example.liusheng.painboard.utils.BitmapSaver;
import com.example.liusheng.painboard.utils.PermissionUtil;
import com.example.liusheng.painboard.state.AppState;
import com.example.liusheng.painboard.drawing.AssetBitmapLoader;
import com.example.liusheng.painboard.fragments.BaseFragment;
import com.example.liusheng.painboard.fragments.BgSelectFragment;
import com.example.liusheng.painboard.fragments.ColorSelectFragment;
import com.example.liusheng.painboard.common.BrushSettings;
import com.example.liusheng.painboard.permission.callback.PermissionCallback;
import com.example.liusheng.painboard.permission2.PermissionUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.wm.common.ad.banner.BannerLayout;

import java.util.Arrays;
import java.util.List;

public class DynamicActivity2 extends MyActivity{

    /**
     * Root layout that captureView snapshots on save, so the saved picture holds everything drawn
     * inside this layout, not only the canvas.
     */
    RelativeLayout rootLayout;

    DynamicView dynamicView;
    RecyclerView shaderSelector;
    ColorSelectFragment toolFragment;
    BgSelectFragment backgroundFragment;
    ImageView undoButton,redoButton;

    List<Integer> shaderResIds;

    /**
     * setContentView must come before the lookups, and dynamicView must be found before
     * initShaderSelector, initPage and initUndoRedoButtons, because each of them attaches a type
     * or a listener to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveMode();
        updateOrientation();
        setContentView(R.layout.activity_dynamic);

        rootLayout = findViewById(R.id.rl_all);
        dynamicView = findViewById(R.id.dynamic_view);
        initShaderSelector();
        initPage();
        initUndoRedoButtons();
		MyActivity.requestStoragePermission(this);
    }
	
	/**
	 * Only a RESULT_OK reply to REQUEST_CROP_IMAGE is handled, and the gallery and the camera both
	 * use that code. Any other result code or request code is ignored.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CROP_IMAGE:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Both pickers allow a single selection, so only the first entry of the result
                    // list is read.
                    LocalMedia media = selectList.get(0);
                    // Path priority: the compressed file, then the cropped file, then the
                    // original. For example, an uncompressed but cropped pick uses getCutPath.
                    String path = "";
                    if (media.isCompressed()) {
                        path = media.getCompressPath();
                    } else {
                        if (media.isCut()) {
                            path = media.getCutPath();
                        } else {
                            path = media.getPath();
                        }
                    }
                    // Glide decodes the file asynchronously with the application context and sets
                    // the background only if a non-null bitmap arrives.
                    Glide.with(getApplicationContext()).asBitmap()
                            .load(path).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                dynamicView.setBgImg(resource);
                            }
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Dispatches clicks by view id among back, save and reset; any other id falls through and does
     * nothing.
     */
    public void onDynamicClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                exit();
                break;

            case R.id.iv_save:
                BrushSettings.prepareSave();

                // saveArtwork returns null when the capture yields no bitmap or any exception is
                // thrown, and that null leads to the failure toast instead of the save dialog.
                String uri = saveArtwork(false);
                if (uri != null)  {
                    showSaveDialog(this,uri,null,"您觉得动态画画功能怎么样？");
                } else {
                    Log.e("TAG1","saveBitmap uri=null");
                    showToast("保存失败");
                }
                break;

            case R.id.iv_reset:
                showCleanDialog(this, getString(R.string.empty_artboard), new DismissListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
                        // Brush settings and canvas contents are cleared only on confirm;
                        // dismissing the dialog leaves both untouched.
                        BrushSettings.resetBrushes();
                        dynamicView.clearViews();
                    }
                });
                break;

            default:
        }
    }

    /**
     * Looks the banner view up on the first call and caches it in the inherited bannerLayout
     * field, so later calls skip findViewById.
     */
    @Override
    public BannerLayout getBannerLayout() {
        if (bannerLayout == null) {
            bannerLayout = findViewById(R.id.dynamic_banner_view);
        }
        return bannerLayout;
    }

    private void exit() {
        finish();
    }

    /**
     * Both buttons start disabled. After that, their enabled state is left to the listener built
     * by undoRedoListener, which is registered on dynamicView.
     */
    private void initUndoRedoButtons() {
        undoButton = findViewById(R.id.iv_undo);
        redoButton = findViewById(R.id.iv_redo);
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        undoButton.setOnClickListener(undoRedoClickListener);
        redoButton.setOnClickListener(undoRedoClickListener);
        dynamicView.setOnUndoEnabledListener(undoRedoListener(undoButton, redoButton));
    }

    private void initPage() {
        initDrawing();
        initBottomTabs();
    }

    private void initDrawing() {
        initBackgroundSelector();
        // The AppState flag is set only after both fragments have been created and their add
        // transactions committed.
        AppState.initialized = true;
    }

    private void initShaderSelector() {
        // Starts in MULTI_RANDOM, which matches ShaderAdapter's initial selectedPosition of 0,
        // because item 0 also maps to MULTI_RANDOM.
        dynamicView.setDynamicType(DynamicType.MULTI_RANDOM);
        dynamicView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the canvas hides the colour fragment. Returning false does not
                // consume the event, so DynamicView still receives the touch.
                showOrHideFragment(toolFragment, false);
                return false;
            }
        });
        // shaderResIds is shared by the adapter and the click handler, so both index the same
        // list.
        shaderResIds = Arrays.asList(DynamicView.shaderResIds);
        shaderSelector = findViewById(R.id.hlv_shader_selector);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        shaderSelector.setLayoutManager(mLayoutManager);

        ShaderAdapter shaderAdapter = new ShaderAdapter(shaderResIds);
        shaderSelector.setAdapter(shaderAdapter);
    }


    /**
     * Creates the colour and background fragments and wires the background choice. Index 0 opens
     * the photo/camera dialog; any other index n loads the asset "bg_image_n.jpeg" (index 3 gives
     * bg_image_3.jpeg) and sets it straight onto the canvas.
     */
    private void initBackgroundSelector() {
        toolFragment = ColorSelectFragment.newInstance(ColorSelectFragment.TAG, DynamicActivity2.this);
        backgroundFragment = BgSelectFragment.newInstance("DynamicActivity2");
        backgroundFragment.setListener(new BgSelectFragment.BgSelectListener() {
            @Override
            public void onSelected(int image_index) {
                Log.e("TAG1","image_index="+image_index);
                if (image_index==0) {
                    showPickBgDialog(DynamicActivity2.this);
                } else {
                    String bg_file = "bg_image_" + image_index + ".jpeg";
                    Bitmap bg = AssetBitmapLoader.load(DynamicActivity2.this, bg_file, true);
                    dynamicView.setBgImg(bg);
                    Log.e("TAG1","选择背景");
                }
            }
        });

        // Adds both fragments hidden; they become visible only through switchTab.
        initFragments();

    }

    /**
     * Each fragment is tagged with its class name, which addFragment uses to skip a fragment that
     * is already present.
     */
    private void initFragments() {
        FragmentManager fm = getSupportFragmentManager();
        addFragment(fm, toolFragment, toolFragment.getClass().getName(), false);
        addFragment(fm, backgroundFragment, backgroundFragment.getClass().getName(), false);

    }
	
	/**
	 * One request code serves both the gallery and the camera, so onActivityResult handles their
	 * results the same way.
	 */
	private static final int REQUEST_CROP_IMAGE = 188;
	/**
	 * Opens a single-image gallery pick with cropping (3:4 initial ratio, but free-style cropping
	 * is enabled) and compression turned on; the result arrives under REQUEST_CROP_IMAGE.
	 */
	private void openGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(1)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(false)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/CustomPath")
                .enableCrop(true)
                .withAspectRatio(3, 4)
                .hideBottomControls(false)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .compress(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .openClickSound(false)
                .previewEggs(true)
                .forResult(REQUEST_CROP_IMAGE);
    }
	
	/**
	 * Takes a photo with the same crop and compression settings as the gallery, reporting back
	 * under the same request code.
	 */
	private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .previewImage(true)
                .isCamera(false)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/CustomPath")
                .enableCrop(true)
                .withAspectRatio(3, 4)
                .hideBottomControls(false)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .freeStyleCropEnabled(true)
                .compress(true)
                .forResult(REQUEST_CROP_IMAGE);
    }

    private void initBottomTabs() {
        TabLayout tabLayout = findViewById(R.id.bottom_tab_layout);

        // Exactly three tabs are added, one for each entry of tabIcons; createTabView indexes that
        // array by tab position.
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabContainer = createTabView(i);
            tabLayout.getTabAt(i).setCustomView(tabContainer);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the shader strip, 1 the colour fragment and 2 the background
                // fragment. BrushSettings is told of the tab before the views switch.
                int index = tab.getPosition();
                if (index == 0) {
                    BrushSettings.selectTabHb();
                } else if (index == 1) {
                    BrushSettings.selectTabYs();
                } else if (index == 2) {
                    BrushSettings.selectTabBg();
                }
                switchTab(tab.getPosition());
            }
        });
        setTabSpacing(tabLayout, 15, 15);
    }

    /**
     * Position 2, for example, hides the shader strip, hides the colour fragment and shows the
     * background fragment. Any position outside 0..2 hides all three.
     */
    private void switchTab(int position) {
        Log.e("TAG1","switchTab position="+position);
        shaderSelector.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        showOrHideFragment(toolFragment, position == 1);
        showOrHideFragment(backgroundFragment, position == 2);

    }

    /**
     * Returns early if the activity is null or finishing. Each option dismisses the dialog before
     * requesting its permission.
     */
    private void showPickBgDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final DrawingDialog dialog = new DrawingDialog(activity, R.style.Dialog);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.drawing_pick_bg_dialog_layout, null);
        dialog.setContentView(rootView);

        View albumLayout = rootView.findViewById(R.id.tv_pick_dialog_album);
        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dialog.dismiss();
                // The callback opens the gallery only when the request code is 11 and storage
                // permission is actually held, so a refusal simply does nothing.
                PermissionUtils.requestPermission(DynamicActivity2.this, Manifest.permission.READ_EXTERNAL_STORAGE, 11, new PermissionCallback() {
                        @Override
                        public void onResult(boolean requestSuccess, int requestCode) {
                            if (requestCode == 11 && PermissionUtil.hasStoragePermission(DynamicActivity2.this)) {
                                openGallery();
                            }
                        }
                    }, true);
            }
        });

        View cameraLayout = rootView.findViewById(R.id.tv_pick_dialog_camera);
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dialog.dismiss();
                    // Same pattern with request code 22: the camera opens only once camera
                    // permission is confirmed as held.
                    PermissionUtils.requestPermission(DynamicActivity2.this, Manifest.permission.CAMERA, 22, new PermissionCallback() {
                        @Override
                        public void onResult(boolean requestSuccess, int requestCode) {
                            if (requestCode == 22 && PermissionUtil.hasCameraPermission(DynamicActivity2.this)) {
                                openCamera();
                            }
                        }
                    }, true);
            }
        });

        View cancelLayout = rootView.findViewById(R.id.bt_pick_dialog_cancel);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Any exception during capture or saving is printed and turned into a null return. The flush
     * flag is passed straight to BitmapSaver.
     */
    public String saveArtwork(boolean flush) {
        try {
            Bitmap bitmap = captureView(rootLayout);
            return bitmap != null ? BitmapSaver.saveBitmap(bitmap, this, flush) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap captureView(View v) {
		if (v==null) {
			return null;
		} else {
        // Disabling and then re-enabling the drawing cache discards the old cached bitmap, so
        // buildDrawingCache renders the view's current contents. The returned bitmap is the view's
        // own cache bitmap.
        v.setDrawingCacheEnabled(false);
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        return v.getDrawingCache();
			}
    }

    /**
     * Showing always commits a transaction; hiding commits only if the fragment is not already
     * hidden. commitAllowingStateLoss lets these transactions run even after the activity state
     * has been saved, where commit would throw.
     */
    private void showOrHideFragment(BaseFragment fragment, boolean show) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (show) {
            Log.i("TAG3******","showOrHideFragment  SHOW " + fragment);
            ft.show(fragment).commitAllowingStateLoss();
        } else {
            Log.i("TAG3******","showOrHideFragment  HIDE " + fragment);
            if (!fragment.isHidden())
                ft.hide(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Adds the fragment only if it is neither already added nor already registered under this tag,
     * so repeated calls never add a duplicate. Pending transactions are executed before the add,
     * and the fragment is shown or hidden in the same transaction.
     */
    private void addFragment(FragmentManager fm, Fragment fragment, String tag, boolean show) {
        Log.e("TAG3", "fragment tag=" + tag);
        if (!fragment.isAdded() && fm.findFragmentByTag(tag) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            fm.executePendingTransactions();
            ft.add(R.id.fl_fragment_container, fragment, tag);
            if (show) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Binds one thumbnail per shader resource id. The selected item gets a red background and the
     * others black; selectedPosition starts at 0.
     */
    private class ShaderAdapter extends RecyclerView.Adapter<ShaderAdapter.ShaderViewHolder> {

        List<Integer> shaderIds;
        int selectedPosition = 0;

        public ShaderAdapter(List<Integer> shaderIds) {
            this.shaderIds = shaderIds;
        }

        @NonNull
        @Override
        public ShaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_item_layout, parent, false);
            return new ShaderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ShaderViewHolder holder, final int position) {
            int shaderId = shaderIds.get(position);
            Glide.with(getApplicationContext()).asBitmap()
                    .load(shaderId).into(holder.thumbnail);
            if (selectedPosition == position) {
                holder.thumbnail.setBackgroundColor(Color.RED);
            } else {
                holder.thumbnail.setBackgroundColor(Color.BLACK);
            }

            // The click handler captures this bind's position. Item 0 selects MULTI_RANDOM; any
            // other item selects SIMPLE_COLOR_RANDOM and passes the matching shader resource to
            // the canvas.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    if (position == 0) {
                        dynamicView.setDynamicType(DynamicType.MULTI_RANDOM);
                    } else {
                        dynamicView.setDynamicType(DynamicType.SIMPLE_COLOR_RANDOM);
                        dynamicView.setShaderResId(shaderResIds.get(position));
                    }
                    // Rebinds the newly selected row and the previously selected row, so only one
                    // row keeps the red background.
                    int preSelected = selectedPosition;
                    notifyItemChanged(selectedPosition = position);
                    if (preSelected != -1) {
                        notifyItemChanged(preSelected);
                    }
                    // BrushSettings receives a 1-based index: position 0 reports 1, position 4
                    // reports 5.
                    BrushSettings.selectShader(position + 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return shaderIds != null ? shaderIds.size() : 0;
        }

        class ShaderViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;

            public ShaderViewHolder(@NonNull View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv_material);
            }
        }
    }
	/**
	 * Icons in tab order, 0 to 2. createTabView indexes this array directly, so an index above 2
	 * would throw.
	 */
	static final int[] tabIcons = new int[] {
            R.drawable.tap_hb,
            R.drawable.tap_ys,
            R.drawable.tap_bg
    };

    public View createTabView(int index) {
        View tabContainer = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
        ImageView tabIcon = tabContainer.findViewById(R.id.iv_tab_icon);
        tabIcon.setImageResource(tabIcons[index]);
        return tabContainer;
    }

    /**
     * Created as a field initializer so it already exists when initUndoRedoButtons attaches it.
     * For each button, BrushSettings is notified before the canvas undoes or redoes.
     */
    View.OnClickListener undoRedoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker.onClick(v);
            switch (v.getId()) {
                case R.id.iv_undo:
                    BrushSettings.onUndo();
                    dynamicView.undo();
                    break;
                case R.id.iv_redo:
                    BrushSettings.onRedo();
                    dynamicView.redo();
                    break;
            }
        }
    };
}
