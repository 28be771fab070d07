/*
 * Mutable holder for one income record: document type code, payment type name, serie and number, a
 * float amount, a commentary, a creation-time string and a pre-closing id. RetreatsEntity extends
 * it, inheriting every field and accessor and adding client data.
 */
package com.project.posandroid.data.entity;

/**
 * Not final, so subclasses such as RetreatsEntity reuse its fields; renaming or retyping a field
 * here changes every subclass too.
 */
public class IncomeEntity {
    /**
     * Fields and accessors use snake_case names, unlike the camelCase ones in SaleDocumentEntity;
     * renaming a field here also renames the getter and setter that callers use.
     */
    private String type_document_code;
    private String type_payment_name;
    private String serie;
    private String number;
    /**
     * A float, so decimal amounts are held approximately.
     */
    private float amount;
    private String commentary;
    /**
     * Timestamp held as a raw String; no parsing or format check happens here.
     */
    private String created_at;
    private String sal_cash_desk_pre_closing_id;

    public String getType_document_code() {
        return type_document_code;
    }

    public void setType_document_code(String type_document_code) {
        this.type_document_code = type_document_code;
    }

    public String getType_payment_name() {
        return type_payment_name;
    }

    public void setType_payment_name(String type_payment_name) {
        this.type_payment_name = type_payment_name;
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

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getSal_cash_desk_pre_closing_id() {
        return sal_cash_desk_pre_closing_id;
    }

    public void setSal_cash_desk_pre_closing_id(String sal_cash_desk_pre_closing_id) {
        this.sal_cash_desk_pre_closing_id = sal_cash_desk_pre_closing_id;
    }
}
