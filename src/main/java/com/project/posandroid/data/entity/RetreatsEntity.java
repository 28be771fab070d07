/*
 * Adds an array of client data to the income fields and accessors inherited from IncomeEntity.
 */
package com.project.posandroid.data.entity;

import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw;

public class RetreatsEntity extends IncomeEntity {
    /**
     * Null until set; unlike SaleDocumentEntity's items list it has no default, and as an array
     * its length is fixed.
     */
    private SaleDocumentRaw.DataClient[] dataClient;

    public SaleDocumentRaw.DataClient[] getDataClient() {
        return dataClient;
    }

    public void setDataClient(SaleDocumentRaw.DataClient[] dataClient) {
        this.dataClient = dataClient;
    }
}
