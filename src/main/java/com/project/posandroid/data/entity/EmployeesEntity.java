/*
 * Serializable record of an employee's integer id, name and last name with plain accessors; the
 * last-name field is spelled lastname here but lastName in ClientsEntity.
 */
package com.project.posandroid.data.entity;

import java.io.Serializable;

public class EmployeesEntity implements Serializable {
    private int id;
    private String name;
    private String lastname;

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

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }
}
