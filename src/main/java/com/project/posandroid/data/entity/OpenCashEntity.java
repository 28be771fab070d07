/*
 * Holds one cash-register opening record decoded by Gson, with annotations mapping snake_case JSON
 * keys onto camelCase fields and a plain getter and setter for each field; it is Serializable, so
 * the whole object can be written with Java serialization.
 */
package com.project.posandroid.data.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OpenCashEntity implements Serializable {


    private String id;

    @SerializedName("sal_cash_desk_pre_closing_id")
    private String salCashDeskPreClosingId;

    /**
     * The opening time is kept as the raw JSON string and is never parsed here, so callers must
     * check its format themselves.
     */
    @SerializedName("time_opening")
    private String dateOpenCash;

    private float amount;

    @SerializedName("type_document_code")
    private String typeDocumentCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDateOpenCash() {
        return dateOpenCash;
    }

    public void setDateOpenCash(String dateOpenCash) {
        this.dateOpenCash = dateOpenCash;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getTypeDocumentCode() {
        return typeDocumentCode;
    }

    public void setTypeDocumentCode(String typeDocumentCode) {
        this.typeDocumentCode = typeDocumentCode;
    }

    public String getSalCashDeskPreClosingId() {
        return salCashDeskPreClosingId;
    }

    public void setSalCashDeskPreClosingId(String salCashDeskPreClosingId) {
        this.salCashDeskPreClosingId = salCashDeskPreClosingId;
    }
}
