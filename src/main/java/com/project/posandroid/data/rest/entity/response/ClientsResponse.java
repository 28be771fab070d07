/*
 * Holds the ClientsEntity items of a response under a data field, inheriting nothing beyond the
 * empty BaseResponse.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.ClientsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the BaseResponse in this package.
 */
public class ClientsResponse extends BaseResponse {
    /**
     * Starts as an empty list, so callers can iterate it before any set, while setData may still
     * replace it with null.
     */
    private List<ClientsEntity> data = new ArrayList<>();

    public List<ClientsEntity> getData() {
        return data;
    }

    public void setData(List<ClientsEntity> data) {
        this.data = data;
    }
}
