/*
 * Serializable holder for a named feature with id, value, code, quantity and a showInMobile flag;
 * ProductEntity and PromotionEntity keep lists of it.
 */
package com.project.posandroid.data.entity;

import java.io.Serializable;

public class FeatureEntity implements Serializable {
    private int id;
    private String name;
    private String value;
    private String code;
    private boolean showInMobile;
    /**
     * An int, unlike the float quantities in PriceEntity and ProductEntity, so only whole counts
     * fit.
     */
    private int quantity;

    /**
     * Duplicates isShowInMobile: both return showInMobile, so either getter may be used and the
     * two always agree.
     */
    public boolean getShowInMobile() {
        return showInMobile;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isShowInMobile() {
        return showInMobile;
    }

    public void setShowInMobile(boolean showInMobile) {
        this.showInMobile = showInMobile;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
