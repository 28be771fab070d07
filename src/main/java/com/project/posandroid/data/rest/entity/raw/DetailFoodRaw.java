/*
 * Holds a food detail update for Gson: an active flag, a commentary and the int id in deletedBy,
 * under the keys flag_active and deleted_by.
 */
package com.project.posandroid.data.rest.entity.raw;

import com.google.gson.annotations.SerializedName;

public class DetailFoodRaw {
    @SerializedName("flag_active")
    private boolean flagActive;
    /**
     * Has no annotation, so Gson uses the field name commentary as its key.
     */
    private String commentary;
    @SerializedName("deleted_by")
    private int deletedBy;

    public boolean isFlagActive() {
        return flagActive;
    }

    public void setFlagActive(boolean flagActive) {
        this.flagActive = flagActive;
    }

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public int getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(int deletedBy) {
        this.deletedBy = deletedBy;
    }
}
