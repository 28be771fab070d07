/*
 * Holds a flag for clearing the food list, a flag for adding food and an int named detailTable,
 * each with a plain getter and setter. Unset, the flags read false and detailTable reads 0.
 */
package com.project.posandroid.data.entity;

public class AddFoodEntity {

    private boolean clearFoodList;

    private int detailTable;


    public boolean isClearFoodList() {
        return clearFoodList;
    }

    public void setClearFoodList(boolean clearFoodList) {
        this.clearFoodList = clearFoodList;
    }

    public int getDetailTable() {
        return detailTable;
    }

    public void setDetailTable(int detailTable) {
        this.detailTable = detailTable;
    }

    private boolean isAddFood;

    public boolean isAddFood() {
        return isAddFood;
    }

    public void setAddFood(boolean addFood) {
        isAddFood = addFood;
    }
}
