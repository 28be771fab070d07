/*
 * Wraps the data_client key as a growable ArrayList of SaleDocumentRaw.DataClient, the element
 * type that CommandEntity keeps as a fixed array. The list stays null until it is set or
 * deserialized.
 */
package com.project.posandroid.data.entity;

import com.google.gson.annotations.SerializedName;
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw;

import java.io.Serializable;
import java.util.ArrayList;

public class DataClientListEntity implements Serializable {
    @SerializedName("data_client")
    private ArrayList<SaleDocumentRaw.DataClient> dataClient;

    public ArrayList<SaleDocumentRaw.DataClient> getDataClient() {
        return dataClient;
    }

    public void setDataClient(ArrayList<SaleDocumentRaw.DataClient> dataClient) {
        this.dataClient = dataClient;
    }
}
