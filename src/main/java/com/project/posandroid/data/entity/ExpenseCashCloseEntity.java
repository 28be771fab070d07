/*
 * Mutable holder pairing a short and a full name with a float amount and an int count; amount and
 * count are set independently, so no total or average is derived here.
 */
package com.project.posandroid.data.entity;

public class ExpenseCashCloseEntity {
    private String name;
    private String nameFull;
    /**
     * A float, so decimal amounts such as 0.1 are stored approximately.
     */
    private float amount;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameFull() {
        return nameFull;
    }

    public void setNameFull(String nameFull) {
        this.nameFull = nameFull;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
