/*
 * Carries one attendance-style record that Gson maps from and to JSON: the employee, warehouse and
 * company ids, a commentary, an active flag, and four moments (start, break start, break end,
 * end), each with its own image string. It holds no logic, only state with paired accessors.
 * Implementing Serializable lets the whole record travel through Java serialization, since every
 * field is a String or Integer.
 */
package com.project.posandroid.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssistanceEntity  implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("com_employees_id")
    @Expose
    private Integer comEmployeesId;

    @SerializedName("warehouse_id")
    @Expose
    private Integer warehouseId;

    @SerializedName("commentary")
    @Expose
    private String commentary;

    /**
     * Timestamps stay as the raw strings received, with no parsing or format check here, so any
     * comparison or date arithmetic must parse them first.
     */
    @SerializedName("date_start")
    @Expose
    private String dateStart;

    /**
     * Every timestamp has its own image string, and the two are set independently, so a record can
     * hold a time with a null image or the reverse.
     */
    @SerializedName("date_start_image")
    @Expose
    private String dateStartImage;

    @SerializedName("break_start")
    @Expose
    private String breakStart;

    @SerializedName("break_start_image")
    @Expose
    private String breakStartImage;

    @SerializedName("break_end")
    @Expose
    private String breakEnd;

    @SerializedName("break_end_image")
    @Expose
    private String breakEndImage;


    @SerializedName("date_end")
    @Expose
    private String dateEnd;

    @SerializedName("date_end_image")
    @Expose
    private String dateEndImage;

    @SerializedName("company_id")
    @Expose
    private Integer companyId;


    /**
     * The flag is an Integer, not a boolean, so it keeps whatever number the JSON sends and stays
     * null when the key is missing.
     */
    @SerializedName("flag_active")
    @Expose
    private Integer flagActive;

    public Integer getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Integer warehouseId) {
        this.warehouseId = warehouseId;
    }

    public Integer getComEmployeesId() {
        return comEmployeesId;
    }

    public void setComEmployeesId(Integer comEmployeesId) {
        this.comEmployeesId = comEmployeesId;
    }

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public String getDateStartImage() {
        return dateStartImage;
    }

    public void setDateStartImage(String dateStartImage) {
        this.dateStartImage = dateStartImage;
    }

    public String getBreakStart() {
        return breakStart;
    }

    public void setBreakStart(String breakStart) {
        this.breakStart = breakStart;
    }

    public String getBreakStartImage() {
        return breakStartImage;
    }

    public void setBreakStartImage(String breakStartImage) {
        this.breakStartImage = breakStartImage;
    }

    public String getBreakEnd() {
        return breakEnd;
    }

    public void setBreakEnd(String breakEnd) {
        this.breakEnd = breakEnd;
    }

    public String getBreakEndImage() {
        return breakEndImage;
    }

    public void setBreakEndImage(String breakEndImage) {
        this.breakEndImage = breakEndImage;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getDateEndImage() {
        return dateEndImage;
    }

    public void setDateEndImage(String dateEndImage) {
        this.dateEndImage = dateEndImage;
    }

    /**
     * Like every boxed getter here, this returns null for a key absent from the JSON, and unboxing
     * that null into an int throws NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFlagActive() {
        return flagActive;
    }

    public void setFlagActive(Integer flagActive) {
        this.flagActive = flagActive;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }
}
