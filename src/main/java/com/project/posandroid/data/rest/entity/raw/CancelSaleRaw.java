/*
 * Holds a sale cancellation body: a sale state id and a commentary, which Gson maps to the keys
 * sal_sale_states_id and commentary.
 */
package com.project.posandroid.data.rest.entity.raw;

import com.google.gson.annotations.SerializedName;

public class CancelSaleRaw {
    @SerializedName("sal_sale_states_id")
    private String saleStateId;
    @SerializedName("commentary")
    private String commentary;

    public void setSaleStateId(String saleStateId) {

        this.saleStateId = saleStateId;
    }

    public String getSaleStateId() {
        return saleStateId;
    }

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }
}
