/*
 * Holds one payment in a DataClientRaw entry: an amount string, a float exchange rate, and a
 * payment type given both by name and by id.
 */
package com.project.posandroid.data.rest.entity.raw;

public class PaymentRaw {
    private String amount;
    private float exchange;
    /**
     * Name and type id each have a preset value; a setter changes only its own field, so callers
     * must keep the two in step.
     */
    private String name = "EFECTIVO";
    private String sal_type_payments_id = "2";

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public float getExchange() {
        return exchange;
    }

    public void setExchange(float exchange) {
        this.exchange = exchange;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSal_type_payments_id() {
        return sal_type_payments_id;
    }

    public void setSal_type_payments_id(String sal_type_payments_id) {
        this.sal_type_payments_id = sal_type_payments_id;
    }
}
