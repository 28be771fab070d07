package com.syravex.tumifood.utils;

import com.google.firebase.database.IgnoreExtraProperties;
import com.project.posandroid.data.entity.CommandEntity;

/**
 * One dish of a table on the kitchen display. Field names follow the database keys.
 * flag_dispatch is 0 while pending, 1 once dispatched and 2 once removed.
 */
@IgnoreExtraProperties
public class FoodEntity {

    private int id;
    private String war_product_name;
    private CommandEntity.DataOrder data_order;
    private int flag_dispatch;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWar_product_name() {
        return war_product_name;
    }

    public void setWar_product_name(String war_product_name) {
        this.war_product_name = war_product_name;
    }

    public CommandEntity.DataOrder getData_order() {
        return data_order;
    }

    public void setData_order(CommandEntity.DataOrder data_order) {
        this.data_order = data_order;
    }

    public int getFlag_dispatch() {
        return flag_dispatch;
    }

    public void setFlag_dispatch(int flag_dispatch) {
        this.flag_dispatch = flag_dispatch;
    }
}
