/*
 * Holds a msg string and a list of strings; data has no initializer, so it stays null until set.
 */
package com.project.posandroid.data.rest.entity.response;

import java.util.ArrayList;

public class ImageResponse {
    private String msg;
    private ArrayList<String> data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }
}
