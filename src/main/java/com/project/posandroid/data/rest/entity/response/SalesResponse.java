/*
 * Holds a double amount, 0.0 until set, and an Integer list that starts empty; getList returns
 * that same list, so callers' changes show here.
 */
package com.project.posandroid.data.rest.entity.response;

import java.util.ArrayList;

public class SalesResponse {
    private double amount;
    private ArrayList<Integer> list = new ArrayList<>();

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public ArrayList<Integer> getList() {
        return list;
    }

    public void setList(ArrayList<Integer> list) {
        this.list = list;
    }
}
