/*
 * Wraps SaleDocument2Entity items under a data field, separate from SaleDocumentResponse.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.SaleDocument2Entity;

import java.util.ArrayList;
import java.util.List;

public class SaleDocument2Response {


    /**
     * Starts as an empty list, so getData is non-null until setData stores null.
     */
    private List<SaleDocument2Entity> data = new ArrayList<>();

    public List<SaleDocument2Entity> getData() {
        return data;
    }

    public void setData(List<SaleDocument2Entity> data) {
        this.data = data;
    }
}
