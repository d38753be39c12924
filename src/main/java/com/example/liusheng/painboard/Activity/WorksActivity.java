/*
 * Lists the files in BitmapSaver's pictures folder in the shared picture grid, with the category
 * tab row hidden. It opens ImagePreviewActivity with the tapped file's absolute path.
 */
package com.example.liusheng.painboard.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.Adapter.BgColorAdapter;
import com.example.liusheng.painboard.utils.BitmapSaver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The saved pictures, newest first; one tapped opens in the preview.
 */
public class WorksActivity extends MyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveMode();
        updateOrientation();
        RecyclerView worksList = setPictureListContent();
        // The shared layout carries a category tab row that this screen does not use.
        findViewById(R.id.category_tab_layout).setVisibility(View.GONE);
        File[] files = BitmapSaver.getPicturesDir(this).listFiles();
        // listFiles returns null when the folder is missing or cannot be read; the empty list then
        // gives an empty grid.
        final List<File> works = files != null ? new ArrayList<>(Arrays.asList(files)) : new ArrayList<File>();
        // Files compare by their path names, so this sorts by name in descending order.
        Collections.sort(works, Collections.reverseOrder());
        worksList.setAdapter(new BgColorAdapter(this, works, new BgColorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int id) {
                // position indexes works in the same sorted order the adapter was given.
                startActivity(new Intent(WorksActivity.this, ImagePreviewActivity.class)
                        .putExtra("key_preview_iamge_path", works.get(position).getAbsolutePath()));
            }
        }));
    }
}
