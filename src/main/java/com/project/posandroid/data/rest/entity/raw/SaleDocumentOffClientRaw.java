/*
 * Pairs a SaleDocumentRaw with a ClientsRaw customer in one object; both are null until set, and
 * the setters store the references they are given.
 */
package com.project.posandroid.data.rest.entity.raw;

public class SaleDocumentOffClientRaw {
    private SaleDocumentRaw sale;
    private ClientsRaw customer;

    public SaleDocumentRaw getSale() {
        return sale;
    }

    public void setSale(SaleDocumentRaw sale) {
        this.sale = sale;
    }

    public ClientsRaw getCustomer() {
        return customer;
    }

    public void setCustomer(ClientsRaw customer) {
        this.customer = customer;
    }
}
