/*
 * Wraps SaleDocumentEntity items under a data field, separate from SaleDocument2Response.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.SaleDocumentEntity;

import java.util.ArrayList;
import java.util.List;

public class SaleDocumentResponse {


    /**
     * Starts as an empty list, so getData is non-null until setData stores null.
     */
    private List<SaleDocumentEntity> data = new ArrayList<>();

    public List<SaleDocumentEntity> getData() {
        return data;
    }

    public void setData(List<SaleDocumentEntity> data) {
        this.data = data;
    }
}
