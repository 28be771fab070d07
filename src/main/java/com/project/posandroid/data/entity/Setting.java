/*
 * Holds three feature flags decoded by Gson, each defaulting to false when its key is absent.
 */
package com.project.posandroid.data.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Setting implements Serializable {

    private boolean additional;
    @SerializedName("auto_dispatch")
    private boolean autoDispatch;
    /**
     * The key "pre-order" contains a hyphen, which no Java identifier can hold, so only this
     * annotation links it to the field.
     */
    @SerializedName("pre-order")
    private boolean preOrder;

    public boolean isPreOrder() {
        return preOrder;
    }

    public void setPreOrder(boolean preOrder) {
        this.preOrder = preOrder;
    }


    public boolean isAdditional() {
        return additional;
    }

    public void setAdditional(boolean additional) {
        this.additional = additional;
    }

    public boolean isAutoDispatch() {
        return autoDispatch;
    }

    public void setAutoDispatch(boolean autoDispatch) {
        this.autoDispatch = autoDispatch;
    }
}
