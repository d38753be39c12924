/*
 * Builds the drawing catalog once and keeps it in a static list. Each category pairs a background
 * drawable array with a step drawable array by index, giving one CategoryItem per index. Category
 * titles come from string resources through the application context, except the first, whose title
 * is a literal. getCategories returns the cached list when it is filled and otherwise builds it.
 * buildCategories always appends to that same shared list.
 */
package com.example.liusheng.painboard.catalog;

import com.bjqlapp.bjql.R;
import com.example.liusheng.painboard.Other.MyApplication;
import com.example.liusheng.painboard.model.Category;
import com.example.liusheng.painboard.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryCatalog {
    /**
     * The shared cache, filled by buildCategories and returned directly to callers.
     */
    static final List<Category> categories = new ArrayList<Category>();


    /**
     * Index i here pairs with personStep[i]. Each step array must be at least as long as its
     * background array, or building the catalog throws.
     */
    public static final int[] personBg = new int[]{
            R.drawable.rw_bg_1, R.drawable.rw_bg_2, R.drawable.rw_bg_3, R.drawable.rw_bg_4,
            R.drawable.rw_bg_5, R.drawable.rw_bg_6, R.drawable.rw_bg_7, R.drawable.rw_bg_8,
    };

    public static final int[] personStep = new int[]{
            R.drawable.rw_step_1, R.drawable.rw_step_2, R.drawable.rw_step_3, R.drawable.rw_step_4,
            R.drawable.rw_step_5, R.drawable.rw_step_6, R.drawable.rw_step_7, R.drawable.rw_step_8,
    };

    public static final int[] animalBg = new int[]{
            R.drawable.dw_bg_material_cat, R.drawable.dw_bg_material_duck, R.drawable.dw_bg_material_dog,
            R.drawable.dw_bg_material_owl, R.drawable.dw_bg_material_pengguin, R.drawable.dw_bg_material_pig,
    };

    public static final int[] animalStep = new int[]{
            R.drawable.dw_step_material_cat, R.drawable.dw_step_material_duck, R.drawable.dw_step_material_dog,
            R.drawable.dw_step_material_owl, R.drawable.dw_step_material_pengguin, R.drawable.dw_step_material_pig,
    };

    public static final int[] fruitBg = new int[]{
            R.drawable.sg_bg_material_apple, R.drawable.sg_bg_material_cherry, R.drawable.sg_bg_material_durian,
            R.drawable.sg_bg_material_mango, R.drawable.sg_bg_material_orange, R.drawable.sg_bg_material_pear,
    };

    public static final int[] fruitStep = new int[]{
            R.drawable.sg_step_material_apple, R.drawable.sg_step_material_cherry, R.drawable.sg_step_material_durian,
            R.drawable.sg_step_material_mango, R.drawable.sg_step_material_orange, R.drawable.sg_step_material_pear,
    };

    public static final int[] manBg = new int[]{
            R.drawable.man_bg_1, R.drawable.man_bg_2, R.drawable.man_bg_3,
            R.drawable.man_bg_4, R.drawable.man_bg_5, R.drawable.man_bg_6,
    };

    public static final int[] manStep = new int[]{
            R.drawable.man_temp_1, R.drawable.man_temp_2, R.drawable.man_temp_3,
            R.drawable.man_temp_4, R.drawable.man_temp_5, R.drawable.man_temp_6,
    };

    public static final int[] girlBg = new int[]{
            R.drawable.girl_bg_1, R.drawable.girl_bg_2, R.drawable.girl_bg_3,
            R.drawable.girl_bg_4, R.drawable.girl_bg_5, R.drawable.girl_bg_6,
    };

    public static final int[] girlStep = new int[]{
            R.drawable.girl_step_1, R.drawable.girl_step_2, R.drawable.girl_step_3,
            R.drawable.girl_step_4, R.drawable.girl_step_5, R.drawable.girl_step_6,
    };
    /**
     * Eight entries, paired with the eight in catStep.
     */
    public static final int[] catBg = new int[]{
            R.drawable.cat_bg_1, R.drawable.cat_bg_2, R.drawable.cat_bg_3,
            R.drawable.cat_bg_4, R.drawable.cat_bg_5, R.drawable.cat_bg_6,
            R.drawable.cat_bg_7, R.drawable.cat_bg_8
    };
    public static final int[] catStep = new int[]{
            R.drawable.cat_step_1, R.drawable.cat_step_2, R.drawable.cat_step_3,
            R.drawable.cat_step_4, R.drawable.cat_step_5, R.drawable.cat_step_6,
            R.drawable.cat_step_7, R.drawable.cat_step_8
    };


    /**
     * An empty list means not yet built; after the first build the same list instance is returned
     * each time.
     */
    public static List<Category> getCategories() {
        if (categories.size() > 0) {
            return categories;
        } else {
            return buildCategories();
        }
    }

    /**
     * Adds six categories, in the order person, animal, fruit, man, girl, cat, with 8, 6, 6, 6, 6
     * and 8 items. Each call appends them again, so a second direct call would double the list;
     * callers should go through getCategories.
     */
    public static final List<Category> buildCategories() {
        List<CategoryItem> items;
        Category category;

        //人物

        items = new ArrayList<CategoryItem>();
        for (int i = 0; i < personBg.length; i++) {
            // Every item in a category repeats the category's title alongside its two drawable
            // ids.
            items.add(new CategoryItem("人物", personBg[i], personStep[i]));
        }
        category = new Category("人物", items);
        categories.add(category);

        //动物
        items = new ArrayList<CategoryItem>();
        for (int i = 0; i < animalBg.length; i++) {
            // Needs MyApplication's context to be available, since the title is read from string
            // resources here.
            items.add(new CategoryItem(MyApplication.getContext().getString(R.string.animal), animalBg[i], animalStep[i]));
        }
        category = new Category(MyApplication.getContext().getString(R.string.animal), items);
        categories.add(category);

        //水果
        items = new ArrayList<CategoryItem>();
        for (int i = 0; i < fruitBg.length; i++) {
            items.add(new CategoryItem(MyApplication.getContext().getString(R.string.fruit), fruitBg[i], fruitStep[i]));
        }
        category = new Category(MyApplication.getContext().getString(R.string.fruit), items);
        categories.add(category);

        //男孩
        items = new ArrayList<CategoryItem>();
        for (int i = 0; i < manBg.length; i++) {
            items.add(new CategoryItem(MyApplication.getContext().getString(R.string.man), manBg[i], manStep[i]));
        }
        category = new Category(MyApplication.getContext().getString(R.string.man), items);
        categories.add(category);

        //女孩
        items = new ArrayList<CategoryItem>();
        for (int i = 0; i < girlBg.length; i++) {
            items.add(new CategoryItem(MyApplication.getContext().getString(R.string.girl), girlBg[i], girlStep[i]));
        }
        category = new Category(MyApplication.getContext().getString(R.string.girl), items);
        categories.add(category);

        //猫咪
        items = new ArrayList<CategoryItem>();
        for (int i = 0; i < catBg.length; i++) {
            items.add(new CategoryItem(MyApplication.getContext().getString(R.string.cat), catBg[i], catStep[i]));
        }
        category = new Category(MyApplication.getContext().getString(R.string.cat), items);
        categories.add(category);

        // Returns the shared static list itself, not a copy.
        return categories;
    }

}
