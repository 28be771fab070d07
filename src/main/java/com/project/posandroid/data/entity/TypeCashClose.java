/*
 * Groups a name and code with a quantity, a float total and an int document type. Unlike the
 * sibling entity classes it does not implement Serializable, so it cannot be passed where a
 * Serializable is required.
 */
package com.project.posandroid.data.entity;

public class TypeCashClose {
    private String name;
    private String code;
    private int quantity;
    private float total;
    /**
     * An int here, while SaleDocumentRaw keeps its typeDocument as a String, so moving a value
     * between the two needs a conversion.
     */
    private int typeDocument;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public int getTypeDocument() {
        return typeDocument;
    }

    public void setTypeDocument(int typeDocument) {
        this.typeDocument = typeDocument;
    }
}
