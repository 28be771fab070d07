/*
 * Holds one int under the JSON key flag_dispatch through Gson; a new instance holds 0 until set.
 */
package com.project.posandroid.data.rest.entity.raw;

import com.google.gson.annotations.SerializedName;

public class CookDetailRaw {

    @SerializedName("flag_dispatch")
    private int flagDispatch;

    public int getFlagDispatch() {
        return flagDispatch;
    }

    public void setFlagDispatch(int flagDispatch) {
        this.flagDispatch = flagDispatch;
    }
}
