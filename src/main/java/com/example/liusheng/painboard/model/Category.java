/*
 * A named catalogue group holding the list of its pictures as given.
 */
package com.example.liusheng.painboard.model;

import java.util.List;

public class Category {
    public final String name;
    public final List<CategoryItem> items;

    public Category(String name, List<CategoryItem> items) {
        this.name = name;
        this.items = items;
    }
}
