/*
 * Holds a warehouse's name, code, stock and location, all as strings, and implements Serializable.
 */
package com.project.posandroid.data.entity;

import java.io.Serializable;

public class WarehouseEntity implements Serializable {
    private String name;
    private String code;
    /**
     * Stock is kept as text, so any arithmetic on it needs parsing first and must cope with null
     * or non-numeric values.
     */
    private String stock;
    private String location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
