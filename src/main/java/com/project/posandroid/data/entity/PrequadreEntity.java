/*
 * Mutable holder with an int id, three amount strings, an int out_of_money value and a
 * creation-time string. The amounts stay as text, so no arithmetic or comparison between them
 * happens here.
 */
package com.project.posandroid.data.entity;

public class PrequadreEntity {
    private int id;
    /**
     * The three amounts are Strings; comparing, say, 100.00 with 98.50 requires the caller to
     * parse them first.
     */
    private String sales_amount;
    private String amount;
    private String real_amount;
    /**
     * Set independently of the amount fields; nothing here derives it from amount or real_amount.
     */
    private int out_of_money;
    private String created_at;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSales_amount() {
        return sales_amount;
    }

    public void setSales_amount(String sales_amount) {
        this.sales_amount = sales_amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReal_amount() {
        return real_amount;
    }

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    public int getOut_of_money() {
        return out_of_money;
    }

    public void setOut_of_money(int out_of_money) {
        this.out_of_money = out_of_money;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
