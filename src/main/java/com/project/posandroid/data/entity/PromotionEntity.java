/*
 * Serializable promotion with a name, a description, an int conditionValue and a list of
 * FeatureEntity items it involves; ProductEntity holds one.
 */
package com.project.posandroid.data.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PromotionEntity implements Serializable {
    private String name;
    private String description;
    /**
     * An int, so only whole values fit; nothing here interprets it.
     */
    private int conditionValue;
    /**
     * Starts as an empty list, so the getter is non-null until setProductsInvolved is given null;
     * the getter returns this live list, and additions through it change the promotion.
     */
    private List<FeatureEntity> productsInvolved = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(int conditionValue) {
        this.conditionValue = conditionValue;
    }

    public List<FeatureEntity> getProductsInvolved() {
        return productsInvolved;
    }

    public void setProductsInvolved(List<FeatureEntity> productsInvolved) {
        this.productsInvolved = productsInvolved;
    }
}
