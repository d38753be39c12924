package com.example.liusheng.painboard.model;

/**
 * A catalogue picture: its background drawable and its step (guide) drawable.
 */
public class CategoryItem {
    public final String name;
    public final int bgRes;
    public final int stepRes;

    public CategoryItem(String name, int bgRes, int stepRes) {
        this.name = name;
        this.bgRes = bgRes;
        this.stepRes = stepRes;
    }
}
