/*
 * Holds one nullable Boolean, free, set only through the constructor.
 */
package com.project.posandroid.data.rest.entity.raw;

public class UpdateStateTableRaw {
    private Boolean free;

    public UpdateStateTableRaw(Boolean free) {
        this.free = free;
    }
}
