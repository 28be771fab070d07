/*
 * Mutable, Serializable record of one client: identity numbers, names, address parts, contact
 * data, a price entry and two boolean flags, all exposed through plain accessors that neither
 * check nor derive values. Serializable lets whole instances travel through Java serialization,
 * which requires every non-null nested object, the PriceEntity and the self-typed customer, to be
 * Serializable as well; PriceEntity is. Every field starts at the Java default: 0 for ints, false
 * for booleans and null for strings and objects.
 */
package com.project.posandroid.data.entity;

import java.io.Serializable;

public class ClientsEntity implements Serializable {
    private int id;
    private String name;
    private String lastName;
    private String rzSocial;
    /**
     * typePerson and flagTypePerson are two independent ints; no accessor ties one to the other,
     * so setting one leaves the other unchanged.
     */
    private int typePerson;
    private int flagTypePerson;
    private String dni;
    private String ruc;
    private String address;
    private String departamento;
    private String provincia;
    private String distrito;
    private String phone;
    private String email;
    /**
     * Raw String with no format enforced here; parsing it as a date is left to callers.
     */
    private String dateBirth;
    /**
     * Kept as a String rather than a number, so any arithmetic requires the caller to parse it,
     * and it reads null until set.
     */
    private String totalConsume;
    /**
     * A single PriceEntity, unlike ProductEntity's map of prices; null until setPriceList is
     * called.
     */
    private PriceEntity priceList;
    private boolean generic;
    private boolean validation;
    /**
     * Self-referencing field: a client may hold another ClientsEntity, so serialization follows
     * this chain; a client set as its own customer forms a cycle, which Java serialization handles
     * through back-references.
     */
    private ClientsEntity customer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRzSocial() {
        return rzSocial;
    }

    public void setRzSocial(String rzSocial) {
        this.rzSocial = rzSocial;
    }

    public int getTypePerson() {
        return typePerson;
    }

    public void setTypePerson(int typePerson) {
        this.typePerson = typePerson;
    }

    public int getFlagTypePerson() {
        return flagTypePerson;
    }

    public void setFlagTypePerson(int flagTypePerson) {
        this.flagTypePerson = flagTypePerson;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDepartamento() {
        return departamento;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getDistrito() {
        return distrito;
    }

    public void setDistrito(String distrito) {
        this.distrito = distrito;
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

    public String getDateBirth() {
        return dateBirth;
    }

    public void setDateBirth(String dateBirth) {
        this.dateBirth = dateBirth;
    }

    public String getTotalConsume() {
        return totalConsume;
    }

    public void setTotalConsume(String totalConsume) {
        this.totalConsume = totalConsume;
    }

    public PriceEntity getPriceList() {
        return priceList;
    }

    public void setPriceList(PriceEntity priceList) {
        this.priceList = priceList;
    }

    public boolean isGeneric() {
        return generic;
    }

    public void setGeneric(boolean generic) {
        this.generic = generic;
    }

    public boolean isValidation() {
        return validation;
    }

    public void setValidation(boolean validation) {
        this.validation = validation;
    }

    public ClientsEntity getCustomer() {
        return customer;
    }

    public void setCustomer(ClientsEntity customer) {
        this.customer = customer;
    }
}
