/*
 * Mutable holder for a category's integer id, its name and an integer additional value, each read
 * and written through a plain getter and setter pair with no checks.
 */
package com.project.posandroid.data.entity;

public class CategoryProductEntity {
    private int id;
    private String name;
    private int additional;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAdditional() {
        return additional;
    }

    public void setAdditional(int additional) {
        this.additional = additional;
    }
}
