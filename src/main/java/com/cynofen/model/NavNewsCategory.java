/*
 * Built once through the constructor and never changed afterwards, it serves an expandable list
 * through ParentListItem, which hands over the children as the child rows.
 */
package com.cynofen.model;

import com.cynofen.utils.ParentListItem;

import java.util.List;

/**
 * A drawer entry: name, category ids, icon and, when category_present, the children it expands
 * to. Entries start collapsed.
 */
public class NavNewsCategory implements ParentListItem {

    private String name;
    private String categoryId;
    private boolean category_present;
    private int icon;
    private List<NavNewsChildCategory> children;

    public NavNewsCategory(String name, String categoryId, boolean category_present, int icon, List<NavNewsChildCategory> children) {
        this.name = name;
        this.categoryId = categoryId;
        this.category_present = category_present;
        this.icon = icon;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public boolean isCategory_present() {
        return category_present;
    }

    public int getIcon() {
        return icon;
    }

    @Override
    public List<?> getChildItemList() {
        // Returns the very list given to the constructor, not a copy, so later changes to that
        // list are seen by whoever reads the child rows; it is null if the constructor was given
        // null.
        return children;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Fixed false, whatever category_present holds.
        return false;
    }
}
