/*
 * Serializable price entry with a String id and float price, quantity and wholeSalePrice;
 * ClientsEntity holds one, and ProductEntity maps String keys to them.
 */
package com.project.posandroid.data.entity;

import java.io.Serializable;

public class PriceEntity implements Serializable {
    private String id;
    private float price;
    private float quantity;
    /**
     * Kept separately from price; no rule here picks one of the two based on quantity.
     */
    private float wholeSalePrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public float getWholeSalePrice() {
        return wholeSalePrice;
    }

    public void setWholeSalePrice(float wholeSalePrice) {
        this.wholeSalePrice = wholeSalePrice;
    }
}
