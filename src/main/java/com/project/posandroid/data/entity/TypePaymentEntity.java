/*
 * Describes a payment type by id, name, image URL, an amount and a check flag, and implements
 * Serializable so whole instances can be passed on.
 */
package com.project.posandroid.data.entity;

import java.io.Serializable;

public class TypePaymentEntity implements Serializable {
    private int id;
    private String name;
    private String url_image;
    private float amount;
    private boolean check;

    /**
     * Returns the name, so any widget that renders items through toString shows it; with no name
     * set this returns null.
     */
    @Override
    public String toString() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl_image() {
        return url_image;
    }

    public void setUrl_image(String url_image) {
        this.url_image = url_image;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
