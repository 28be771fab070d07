/*
 * Carries a table code and a user code as strings, which Gson maps from the JSON keys table_code
 * and user_code. Being Serializable, it can also pass through Java serialization.
 */
package com.project.posandroid.data.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChangeTableEntity implements Serializable {

    @SerializedName("table_code")
    private String tableCode;

    @SerializedName("user_code")
    private String userCode;

    public String getTableCode() {
        return tableCode;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
