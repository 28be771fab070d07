/*
 * Request body for creating and updating customers. Gson writes each field under its own name, so
 * comCompaniesId and rzSocial are the exact JSON keys. Unset strings are left out of the JSON,
 * while id and flagTypePerson are always sent, as 0 when never set.
 */
package com.project.posandroid.data.rest.entity.raw;

public class ClientsRaw {
    /**
     * updateCustomer also takes an id in the path, so this field and the path value travel
     * separately and can differ if only one is set.
     */
    private int id;
    /**
     * A String here, while ClientsInterface.getCompany takes the company id as an int, so callers
     * convert between the two.
     */
    private String comCompaniesId;
    /**
     * An int, so it reaches the server as a number, 0 unless set.
     */
    private int flagTypePerson;
    private String name;
    private String lastname;
    private String rzSocial;
    private String dni;
    private String ruc;
    /**
     * No date format is enforced here; the string goes out exactly as set.
     */
    private String dateBirth;
    private String address;
    private String district;
    private String province;
    private String department;
    private String phone;
    private String email;
    /**
     * Kept as text, so any total reaches the server as a JSON string rather than a number.
     */
    private String totalConsume;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getComCompaniesId() {
        return comCompaniesId;
    }

    public void setComCompaniesId(String comCompaniesId) {
        this.comCompaniesId = comCompaniesId;
    }

    public int getFlagTypePerson() {
        return flagTypePerson;
    }

    public void setFlagTypePerson(int flagTypePerson) {
        this.flagTypePerson = flagTypePerson;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getRzSocial() {
        return rzSocial;
    }

    public void setRzSocial(String rzSocial) {
        this.rzSocial = rzSocial;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getRuc() {
        return ruc;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    public String getDateBirth() {
        return dateBirth;
    }

    public void setDateBirth(String dateBirth) {
        this.dateBirth = dateBirth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTotalConsume() {
        return totalConsume;
    }

    public void setTotalConsume(String totalConsume) {
        this.totalConsume = totalConsume;
    }
}
