/*
 * Pairs an int total, 0 until set, with a CommandEntity list that starts as an empty ArrayList, so
 * getData is null only if setData was passed null.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.CommandEntity;

import java.util.ArrayList;
import java.util.List;

public class CommandResponse {
    private int total;
    private List<CommandEntity> data = new ArrayList<>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CommandEntity> getData() {
        return data;
    }

    public void setData(List<CommandEntity> data) {
        this.data = data;
    }
}
