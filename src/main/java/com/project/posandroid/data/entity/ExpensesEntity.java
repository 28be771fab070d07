/*
 * Serializable record of one expense carrying two identifiers of different types, descriptive
 * text, an amount, an image URL and references to an expense type and a cash-desk pre-closing.
 * Every accessor stores or returns its field as is, with no validation or conversion.
 */
package com.project.posandroid.data.entity;

import java.io.Serializable;

public class ExpensesEntity implements Serializable {
    /**
     * String id, while expensesId below is an int; the two are separate fields and neither is
     * derived from the other.
     */
    private String id;
    private String name;
    /**
     * A float, so summing many amounts can drift by small binary rounding fractions.
     */
    private float amount;
    /**
     * Active flag held as a String rather than a boolean or int, so callers compare text values.
     */
    private String flagActive;
    private String urlImage;
    private int expensesId;
    private String purTypeExpenseCode;
    private String purTypeExpenseName;
    /**
     * A String, matching the type of the pre-closing id field in IncomeEntity.
     */
    private String salCashDeskPreClosingId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getFlagActive() {
        return flagActive;
    }

    public void setFlagActive(String flagActive) {
        this.flagActive = flagActive;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public int getExpensesId() {
        return expensesId;
    }

    public void setExpensesId(int expensesId) {
        this.expensesId = expensesId;
    }

    public String getPurTypeExpenseCode() {
        return purTypeExpenseCode;
    }

    public void setPurTypeExpenseCode(String purTypeExpenseCode) {
        this.purTypeExpenseCode = purTypeExpenseCode;
    }

    public String getPurTypeExpenseName() {
        return purTypeExpenseName;
    }

    public void setPurTypeExpenseName(String purTypeExpenseName) {
        this.purTypeExpenseName = purTypeExpenseName;
    }

    public String getSalCashDeskPreClosingId() {
        return salCashDeskPreClosingId;
    }

    public void setSalCashDeskPreClosingId(String salCashDeskPreClosingId) {
        this.salCashDeskPreClosingId = salCashDeskPreClosingId;
    }
}
