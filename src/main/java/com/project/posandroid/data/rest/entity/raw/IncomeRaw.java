/*
 * Holds a money income body: customer identifiers, an amount, per-client data with nested
 * payments, and document metadata. Many fields come with preset values, while amount, user_id,
 * commentary and the customer id fields stay null until set. Amount, subtotal and taxes are
 * strings while discount is a float, so callers do the formatting. Data nests from this object to
 * DataClientRaw entries to their PaymentRaw entries.
 */
package com.project.posandroid.data.rest.entity.raw;

import java.util.ArrayList;
import java.util.List;

public class IncomeRaw {
    /**
     * Starts as the string PEN; setCurrency overrides it.
     */
    private String currency = "PEN";
    private String customer_dni;
    /**
     * Starts at 0, while customer_dni and customer_ruc start null; no check here ties this flag to
     * which of those is filled.
     */
    private int customer_flag_type_person = 0;
    private String customer_id;
    private String customer_ruc;
    private String amount;
    private List<DataClientRaw> data_client = new ArrayList<>();
    private float discount;
    /**
     * The employee id, sale state id, and document type code and name are preset strings. They are
     * sent as they stand unless a setter replaces them.
     */
    private String com_employees_id = "416";
    /**
     * A field named isCustomer gets the accessors isCustomer and setCustomer, so serializing by
     * field name gives the key isCustomer, not a snake_case key like the others.
     */
    private boolean isCustomer = false;
    private String sal_sale_states_id = "3";
    /**
     * Subtotal and taxes start as the string 0.0 and are not derived from amount; setting amount
     * leaves them unchanged.
     */
    private String subtotal = "0.0";
    private String taxes = "0.0";
    private boolean transaction = true;
    private String type_document_code = "IDA";
    private String type_document_name = "INGRESO DE DINERO AUTORIZADO";
    private String user_id;
    private String commentary;
    /**
     * items and data_client start as empty lists, so their getters return non-null lists unless a
     * setter passes null.
     */
    private List<String> items = new ArrayList<>();

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCustomer_dni() {
        return customer_dni;
    }

    public void setCustomer_dni(String customer_dni) {
        this.customer_dni = customer_dni;
    }

    public int getCustomer_flag_type_person() {
        return customer_flag_type_person;
    }

    public void setCustomer_flag_type_person(int customer_flag_type_person) {
        this.customer_flag_type_person = customer_flag_type_person;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_ruc() {
        return customer_ruc;
    }

    public void setCustomer_ruc(String customer_ruc) {
        this.customer_ruc = customer_ruc;
    }

    public List<DataClientRaw> getData_client() {
        return data_client;
    }

    public void setData_client(List<DataClientRaw> data_client) {
        this.data_client = data_client;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getCom_employees_id() {
        return com_employees_id;
    }

    public void setCom_employees_id(String com_employees_id) {
        this.com_employees_id = com_employees_id;
    }

    public boolean isCustomer() {
        return isCustomer;
    }

    /**
     * Drops the is prefix, following the JavaBeans pattern for a boolean read through isCustomer.
     */
    public void setCustomer(boolean customer) {
        isCustomer = customer;
    }

    public String getSal_sale_states_id() {
        return sal_sale_states_id;
    }

    public void setSal_sale_states_id(String sal_sale_states_id) {
        this.sal_sale_states_id = sal_sale_states_id;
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

    public boolean isTransaction() {
        return transaction;
    }

    public void setTransaction(boolean transaction) {
        this.transaction = transaction;
    }

    public String getType_document_code() {
        return type_document_code;
    }

    public void setType_document_code(String type_document_code) {
        this.type_document_code = type_document_code;
    }

    public String getType_document_name() {
        return type_document_name;
    }

    public void setType_document_name(String type_document_name) {
        this.type_document_name = type_document_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
