/*
 * Carries the opening amount as the JSON body of SalesInterface.sendCashDeskOpen; an unset amount
 * is sent as 0.
 */
package com.project.posandroid.data.rest.entity.raw;

public class CashDeskOpenRaw {
    private float amount;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
