package com.cynofen.model;

/**
 * A child entry of the drawer: its name and the category id its feed shows.
 */
public class NavNewsChildCategory {

    private String name;
    private int category_id;

    public NavNewsChildCategory(String name, int category_id) {
        this.name = name;
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public int getCategory_id() {
        return category_id;
    }
}
