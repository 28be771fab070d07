/*
 * Describes one configured printer as received in JSON, with each field paired to a snake_case key
 * by SerializedName and marked Expose, plus a getter and setter per field. The Expose marks only
 * take effect when the Gson instance is built to exclude unexposed fields; otherwise every field
 * is mapped anyway. Being Serializable, the object can be written whole through Java
 * serialization.
 */
package com.project.posandroid.data.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Printer implements Serializable {

    /**
     * Ids and flags are boxed Integer, so a missing or null JSON value leaves them null, and
     * unboxing one into an int then throws NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("com_companies_id")
    @Expose
    private Integer comCompaniesId;
    @SerializedName("com_employee_id")
    @Expose
    private Integer comEmployeeId;
    @SerializedName("area_id")
    @Expose
    private Integer areaId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address_devices")
    @Expose
    private String addressDevices;
    @SerializedName("name_devices")
    @Expose
    private String nameDevices;
    @SerializedName("encoding")
    @Expose
    private String encoding;
    @SerializedName("language")
    @Expose
    private String language;
    /**
     * Unlike the Integer fields, typeConnection and widthPaper are primitives, so an absent key
     * leaves 0 rather than null.
     */
    @SerializedName("type_connection")
    @Expose
    private long typeConnection;
    @SerializedName("width_paper")
    @Expose
    private int widthPaper;
    @SerializedName("auto_printer")
    @Expose
    private Integer autoPrinter;
    /**
     * The Java name differs from its key "ad_auto_printer"; the annotation, not the field name,
     * decides the mapping, so the field can be renamed freely but the annotation value must match
     * the JSON.
     */
    @SerializedName("ad_auto_printer")
    @Expose
    private Integer autoPrinterCookAD;
    @SerializedName("printer_check")
    @Expose
    private Integer printerCheck;
    @SerializedName("main_printer")
    @Expose
    private Integer mainPrinter;
    /**
     * Held as an Integer rather than a boolean, so callers compare its numeric value; the shown
     * code gives no meaning to particular values.
     */
    @SerializedName("flag_active")
    @Expose
    private Integer flagActive;
    /**
     * The three timestamps stay as raw strings with no parsing here; deletedAt may be null when
     * the JSON omits it or sends null.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("deleted_at")
    @Expose
    private String deletedAt;

    /**
     * Returns the boxed value, which is null whenever the id was absent from the decoded JSON.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }


    public Integer getComCompaniesId() {
        return comCompaniesId;
    }

    public void setComCompaniesId(Integer comCompaniesId) {
        this.comCompaniesId = comCompaniesId;
    }

    public Integer getComEmployeeId() {
        return comEmployeeId;
    }

    public void setComEmployeeId(Integer comEmployeeId) {
        this.comEmployeeId = comEmployeeId;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddressDevices() {
        return addressDevices;
    }

    public void setAddressDevices(String addressDevices) {
        this.addressDevices = addressDevices;
    }

    public String getNameDevices() {
        return nameDevices;
    }

    public void setNameDevices(String nameDevices) {
        this.nameDevices = nameDevices;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Returns the primitive long, so callers can't tell an absent value from an explicit 0.
     */
    public long getTypeConnection() {
        return typeConnection;
    }

    public void setTypeConnection(long typeConnection) {
        this.typeConnection = typeConnection;
    }

    /**
     * Width is a plain int with no range check, and 0 after decoding means the key was either
     * missing or sent as 0.
     */
    public int getWidthPaper() {
        return widthPaper;
    }

    public void setWidthPaper(int widthPaper) {
        this.widthPaper = widthPaper;
    }

    public Integer getAutoPrinter() {
        return autoPrinter;
    }

    public void setAutoPrinter(Integer autoPrinter) {
        this.autoPrinter = autoPrinter;
    }

    public Integer getAutoPrinterCookAD() {
        return autoPrinterCookAD;
    }

    public void setAutoPrinterCookAD(Integer autoPrinterCookAD) {
        this.autoPrinterCookAD = autoPrinterCookAD;
    }

    public Integer getPrinterCheck() {
        return printerCheck;
    }

    public void setPrinterCheck(Integer printerCheck) {
        this.printerCheck = printerCheck;
    }

    public Integer getMainPrinter() {
        return mainPrinter;
    }

    public void setMainPrinter(Integer mainPrinter) {
        this.mainPrinter = mainPrinter;
    }

    public Integer getFlagActive() {
        return flagActive;
    }

    public void setFlagActive(Integer flagActive) {
        this.flagActive = flagActive;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

}
