/*
 * Wraps an ArrayList of IncomeEntity that starts empty, so getData returns an empty list, not
 * null, until replaced.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.IncomeEntity;

import java.util.ArrayList;

public class IncomeResponse {
    private ArrayList<IncomeEntity> data = new ArrayList<>();

    public ArrayList<IncomeEntity> getData() {
        return data;
    }

    public void setData(ArrayList<IncomeEntity> data) {
        this.data = data;
    }
}
