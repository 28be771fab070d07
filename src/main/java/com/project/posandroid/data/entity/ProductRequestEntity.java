/*
 * Mutable holder for a requested product: an int id, two code strings, a name, an image URL and a
 * float stock, each with plain accessors.
 */
package com.project.posandroid.data.entity;

public class ProductRequestEntity {
    private int id;
    /**
     * code and productCode are independent strings; nothing here derives one from the other.
     */
    private String code;
    private String productCode;
    private String name;
    private String urlImage;
    /**
     * A float, matching ProductEntity's stock type, so fractional quantities fit.
     */
    private float stock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public float getStock() {
        return stock;
    }

    public void setStock(float stock) {
        this.stock = stock;
    }
}
