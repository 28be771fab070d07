/*
 * Wraps an ArrayList of RetreatsEntity that starts empty, so getData returns an empty list rather
 * than null until replaced.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.RetreatsEntity;

import java.util.ArrayList;

public class RetreatsResponse {
    private ArrayList<RetreatsEntity> data = new ArrayList<>();

    public ArrayList<RetreatsEntity> getData() {
        return data;
    }

    public void setData(ArrayList<RetreatsEntity> data) {
        this.data = data;
    }
}
