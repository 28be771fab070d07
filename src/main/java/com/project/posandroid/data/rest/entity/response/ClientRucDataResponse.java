/*
 * Wraps one ClientRucResponse under a data field that is created up front.
 */
package com.project.posandroid.data.rest.entity.response;

import java.io.Serializable;

public class ClientRucDataResponse implements Serializable {

    /**
     * Starts as an empty ClientRucResponse, so getData is non-null unless setData stores null.
     */
    private ClientRucResponse data = new ClientRucResponse();

    public ClientRucResponse getData() {
        return data;
    }

    public void setData(ClientRucResponse data) {
        this.data = data;
    }
}
