/*
 * Data holder for a table record mapped to and from Firebase Realtime Database, holding an active
 * flag, last-update text, a table code and a list of FoodEntity items.
 */
package com.syravex.tumifood.utils;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Database properties with no matching field are ignored when the record is mapped into this
 * class.
 */
@IgnoreExtraProperties
public class TableEntity {

    private boolean flag_active;
    private String last_update;
    private String table_code;
    /**
     * Starts as an empty list, so getItems does not return null unless setItems was given null.
     */
    private List<FoodEntity> items = new ArrayList<>();

    public boolean isFlag_active() {
        return flag_active;
    }

    public void setFlag_active(boolean flag_active) {
        this.flag_active = flag_active;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public String getTable_code() {
        return table_code;
    }

    public void setTable_code(String table_code) {
        this.table_code = table_code;
    }

    public List<FoodEntity> getItems() {
        return items;
    }

    public void setItems(List<FoodEntity> items) {
        this.items = items;
    }

}
