/*
 * Builds one tab per CategoryCatalog category above the three-column picture grid and refills the
 * grid whenever a tab is selected, starting with the first category. A tapped thumbnail starts
 * DrawingActivity with that item's picture and step picture. The mode already set in BrushSettings
 * decides what the drawing screen does with them, so ColoringTemplateActivity can reuse this pick
 * unchanged.
 */
package com.example.liusheng.painboard.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.Adapter.BgColorAdapter;
import com.example.liusheng.painboard.catalog.CategoryCatalog;
import com.example.liusheng.painboard.model.Category;
import com.example.liusheng.painboard.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a catalogue picture, one tab a category, and opens the drawing screen with it.
 */
public class LearnTemplatePickActivity extends MyActivity {

    RecyclerView pictureList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveMode();
        updateOrientation();
        // setPictureListContent sets the layout, so it must run before the tab layout is looked
        // up.
        pictureList = setPictureListContent();
        final List<Category> categories = CategoryCatalog.getCategories();
        TabLayout tabLayout = findViewById(R.id.category_tab_layout);
        for (Category category : categories) {
            tabLayout.addTab(tabLayout.newTab().setText(category.name));
        }
        // The listener is attached after the tabs are added, so selecting the first tab while
        // adding does not fire it. The first category is therefore shown explicitly below.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs were added in list order, so a tab's position is its category's index.
                showCategory(categories.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The catalogue must hold at least one category, because get(0) has no guard.
        showCategory(categories.get(0));
    }

    private void showCategory(final Category category) {
        // The adapter gets only the drawable ids. The tap handler looks the item up again by
        // position so the step picture travels too.
        List<Integer> pictures = new ArrayList<>();
        for (CategoryItem item : category.items) {
            pictures.add(item.bgRes);
        }
        pictureList.setAdapter(new BgColorAdapter(this, pictures, new BgColorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int id) {
                // position indexes category.items in the same order the id list was built from.
                CategoryItem item = category.items.get(position);
                startActivity(new Intent(LearnTemplatePickActivity.this, DrawingActivity.class)
                        .putExtra(DrawingActivity.KEY_BG_RES, item.bgRes)
                        .putExtra(DrawingActivity.KEY_STEP_RES, item.stepRes));
            }
        }));
    }
}
