/*
 * Holds one client entry of an income body: a name, a customer id, table ids and that client's
 * payments, plus interest, timing and quota fields. IncomeRaw keeps a list of these under
 * data_client, and each entry keeps PaymentRaw objects, so data nests income to client to payment.
 */
package com.project.posandroid.data.rest.entity.raw;

import java.util.ArrayList;
import java.util.List;

public class DataClientRaw {
    private String name;
    private String customer_id;
    /**
     * Both lists start empty, so their getters return non-null lists unless a setter passes null;
     * setters store the caller's list itself.
     */
    private List<String> tables = new ArrayList<>();
    private List<PaymentRaw> payments = new ArrayList<>();
    /**
     * interest is set to 0 and current_customer to false here; timing and the two quota ints also
     * start at 0 by Java default.
     */
    private int interest = 0;
    private boolean current_customer = false;
    private int timing;
    private int quota_payment_id;
    private int quote_number;

    public List<String> getTables() {
        return tables;
    }

    public void setTables(List<String> tables) {
        this.tables = tables;
    }

    public boolean isCurrent_customer() {
        return current_customer;
    }

    public void setCurrent_customer(boolean current_customer) {
        this.current_customer = current_customer;
    }


    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public int getInterest() {
        return interest;
    }

    public void setInterest(int interest) {
        this.interest = interest;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PaymentRaw> getPayments() {
        return payments;
    }

    /**
     * Replaces the whole payment list, so entries added earlier through getPayments are dropped
     * from this object.
     */
    public void setPayments(List<PaymentRaw> payments) {
        this.payments = payments;
    }

    public int getQuota_payment_id() {
        return quota_payment_id;
    }

    public void setQuota_payment_id(int quota_payment_id) {
        this.quota_payment_id = quota_payment_id;
    }

    public int getQuote_number() {
        return quote_number;
    }

    public void setQuote_number(int quote_number) {
        this.quote_number = quote_number;
    }

    public int getTiming() {
        return timing;
    }

    public void setTiming(int timing) {
        this.timing = timing;
    }
}
