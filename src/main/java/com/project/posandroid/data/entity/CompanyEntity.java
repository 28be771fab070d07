/*
 * Mutable holder for company data: an integer id, a ruc string, an integer taxIgv and three
 * location strings, each with plain getters and setters. Unlike ClientsEntity it is not
 * Serializable.
 */
package com.project.posandroid.data.entity;

public class CompanyEntity {
    private int id;
    private String ruc;
    /**
     * An int, so it holds only whole numbers; a value such as 18.5 cannot be stored here.
     */
    private int taxIgv;
    private String district;
    private String province;
    private String department;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRuc() {
        return ruc;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    public int getTaxIgv() {
        return taxIgv;
    }

    public void setTaxIgv(int taxIgv) {
        this.taxIgv = taxIgv;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }
}
