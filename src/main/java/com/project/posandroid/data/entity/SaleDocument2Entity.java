/*
 * Minimal sale document holding serie, number, amount and creation time, all as strings, with
 * plain accessors.
 */
package com.project.posandroid.data.entity;

public class SaleDocument2Entity {
    private String serie;
    private String number;
    /**
     * A String, so a value such as 10.50 keeps its text form and any arithmetic needs parsing by
     * the caller.
     */
    private String amount;
    /**
     * Named createAt, the same spelling as in SaleDocumentEntity.
     */
    private String createAt;

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }
}
