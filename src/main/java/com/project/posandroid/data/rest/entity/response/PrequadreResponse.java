/*
 * Wraps an ArrayList of PrequadreEntity that starts empty, so getData returns an empty list rather
 * than null until replaced.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.PrequadreEntity;

import java.util.ArrayList;

public class PrequadreResponse {
    private ArrayList<PrequadreEntity> data = new ArrayList<>();

    public ArrayList<PrequadreEntity> getData() {
        return data;
    }

    public void setData(ArrayList<PrequadreEntity> data) {
        this.data = data;
    }
}
