/*
 * Holds a single name string, null until setName is called; not Serializable.
 */
package com.project.posandroid.data.entity;

public class PrinterSearchEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
