package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.ClientsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the BaseResponse in the rest package, not the one in this package.
 */
public class ClientsResponse extends com.project.posandroid.data.rest.BaseResponse {
    /**
     * Starts empty so callers can iterate even when "data" is absent.
     */
    private List<ClientsEntity> data = new ArrayList<>();

    public List<ClientsEntity> getData() {
        return data;
    }

    public void setData(List<ClientsEntity> data) {
        this.data = data;
    }
}
