/*
 * Holds one table's data: its id and code, display name, reservation code, a free flag, floor,
 * group and seating capacity, each read and written through a plain getter and setter. It
 * implements Serializable, so whole instances can be passed wherever Java serialization is
 * required.
 */
package com.project.posandroid.data.entity;

import java.io.Serializable;

public class TableFoodEntity implements Serializable {
    private int id;
    private String table_code;
    private String table_name;
    private String reservation_code;
    private int flag_free;
    private String floor;
    private String group_table;
    private int max_capacity;

    /**
     * Leaves every field at its default: strings are null and the int fields are 0, so capacity
     * and the free flag read as 0 until set.
     */
    public TableFoodEntity() {
    }

    /**
     * Fills only name, free flag, id and code, so reservation code, floor, group and capacity stay
     * null or 0. The argument order differs from the field order. Because flag_free and id are
     * adjacent ints, swapping them still compiles without any warning.
     */
    public TableFoodEntity(String table_name, int flag_free, int id, String table_code) {
        this.table_name = table_name;
        this.flag_free = flag_free;
        this.id = id;
        this.table_code = table_code;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTable_code() {
        return table_code;
    }

    public void setTable_code(String table_code) {
        this.table_code = table_code;
    }

    public String getTable_name() {
        return table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public String getReservation_code() {
        return reservation_code;
    }

    public void setReservation_code(String reservation_code) {
        this.reservation_code = reservation_code;
    }

    public int getFlag_free() {
        return flag_free;
    }

    public void setFlag_free(int flag_free) {
        this.flag_free = flag_free;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getGroup_table() {
        return group_table;
    }

    public void setGroup_table(String group_table) {
        this.group_table = group_table;
    }

    public int getMax_capacity() {
        return max_capacity;
    }

    public void setMax_capacity(int max_capacity) {
        this.max_capacity = max_capacity;
    }
}
