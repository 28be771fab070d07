/*
 * Pairs the creating user's int id with a list of TypePaymentEntity values. The list starts empty,
 * and its getter returns the live list, so callers can add payments to it in place.
 */
package com.project.posandroid.data.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DataSendCreateSaleEntity implements Serializable {
    /**
     * Reads 0 until set, which cannot be told apart from a real id of 0.
     */
    private int createBy;
    private ArrayList<TypePaymentEntity> typePaymentEntityArrayList = new ArrayList<>();

    public int getCreateBy() {
        return createBy;
    }

    public void setCreateBy(int createBy) {
        this.createBy = createBy;
    }

    public ArrayList<TypePaymentEntity> getTypePaymentEntityArrayList() {
        return typePaymentEntityArrayList;
    }

    public void setTypePaymentEntityArrayList(ArrayList<TypePaymentEntity> typePaymentEntityArrayList) {
        this.typePaymentEntityArrayList = typePaymentEntityArrayList;
    }
}
