/*
 * Carries a single name value and implements Serializable, so instances can go through Java
 * serialization.
 */
package com.project.posandroid.data.entity;

import java.io.Serializable;

public class SerieDocumentEntity implements Serializable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
