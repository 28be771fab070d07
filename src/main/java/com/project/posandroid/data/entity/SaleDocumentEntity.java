/*
 * Serializable model of one sale document: type and numbering, payment, money figures, commentary,
 * table and customer references, ticket, hash and invoice URL strings, plus the client data and
 * sold lines typed from SaleDocumentRaw. Every money value except discount is a String, so no
 * totals are computed or checked here; each is stored exactly as set. items starts as an empty
 * ArrayList while dataClient starts null. Serialization also needs any present DataClient and
 * ItemProduct elements to be Serializable.
 */
package com.project.posandroid.data.entity;

import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaleDocumentEntity implements Serializable {
    private int id;
    /**
     * A numeric id kept apart from the code and name strings below; setting one does not update
     * the others.
     */
    private int salTypeDocumentId;
    private String typeDocumentCode;
    private String typeDocumentName;
    private String serie;
    private String number;
    /**
     * A String here, while salTypeDocumentId is an int.
     */
    private String saleTypePaymentId;
    private String typePaymentName;
    /**
     * subtotal, taxes, services and amount are Strings; nothing here relates them, so a subtotal
     * of 100.00 and taxes of 18.00 sit beside whatever amount the caller sets.
     */
    private String subtotal;
    private String taxes;
    private String services;
    /**
     * snake_case like commentary_extra, so its accessors are getService_percent and
     * setService_percent.
     */
    private String service_percent;
    /**
     * The only float money field; combining it with the String figures requires parsing those, for
     * example with Float.parseFloat.
     */
    private float discount;
    private String amount;
    private String commentary;
    /**
     * Separate from commentary; neither field is derived from the other.
     */
    private String commentary_extra;
    private String tableCode;
    private String customerRuc;
    /**
     * An int, the same type as flagTypePerson in ClientsEntity.
     */
    private int customerFlagTypePerson;
    private String ticket;
    private String hash;
    private String urlInvoice;
    private String createAt;
    /**
     * Null until set, unlike items, so callers reading it must handle null.
     */
    private SaleDocumentRaw.DataClient[] dataClient;
    /**
     * Starts empty, so getItems() returns a non-null list until setItems is given null.
     */
    private List<SaleDocumentRaw.ItemProduct> items = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSalTypeDocumentId() {
        return salTypeDocumentId;
    }

    public void setSalTypeDocumentId(int salTypeDocumentId) {
        this.salTypeDocumentId = salTypeDocumentId;
    }

    public String getTypeDocumentCode() {
        return typeDocumentCode;
    }

    public void setTypeDocumentCode(String typeDocumentCode) {
        this.typeDocumentCode = typeDocumentCode;
    }

    public String getTypeDocumentName() {
        return typeDocumentName;
    }

    public void setTypeDocumentName(String typeDocumentName) {
        this.typeDocumentName = typeDocumentName;
    }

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

    public String getSaleTypePaymentId() {
        return saleTypePaymentId;
    }

    public void setSaleTypePaymentId(String saleTypePaymentId) {
        this.saleTypePaymentId = saleTypePaymentId;
    }

    public String getTypePaymentName() {
        return typePaymentName;
    }

    public void setTypePaymentName(String typePaymentName) {
        this.typePaymentName = typePaymentName;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getTaxes() {
        return taxes;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public String getService_percent() {
        return service_percent;
    }

    public void setService_percent(String service_percent) {
        this.service_percent = service_percent;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public String getCommentary_extra() {
        return commentary_extra;
    }

    public void setCommentary_extra(String commentary_extra) {
        this.commentary_extra = commentary_extra;
    }

    public String getTableCode() {
        return tableCode;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    public String getCustomerRuc() {
        return customerRuc;
    }

    public void setCustomerRuc(String customerRuc) {
        this.customerRuc = customerRuc;
    }

    public int getCustomerFlagTypePerson() {
        return customerFlagTypePerson;
    }

    public void setCustomerFlagTypePerson(int customerFlagTypePerson) {
        this.customerFlagTypePerson = customerFlagTypePerson;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getUrlInvoice() {
        return urlInvoice;
    }

    public void setUrlInvoice(String urlInvoice) {
        this.urlInvoice = urlInvoice;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    /**
     * Returns the array itself, so writing an element through it changes this document.
     */
    public SaleDocumentRaw.DataClient[] getDataClient() {
        return dataClient;
    }

    public void setDataClient(SaleDocumentRaw.DataClient[] dataClient) {
        this.dataClient = dataClient;
    }

    /**
     * Returns the live list; adding through it changes this document's lines.
     */
    public List<SaleDocumentRaw.ItemProduct> getItems() {
        return items;
    }

    /**
     * Stores the given list without copying; null is accepted and then returned by getItems().
     */
    public void setItems(List<SaleDocumentRaw.ItemProduct> items) {
        this.items = items;
    }
}
