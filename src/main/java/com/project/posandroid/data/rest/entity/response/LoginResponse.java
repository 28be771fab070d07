/*
 * Pairs a msg string, null until set, with a UserEntity list that starts empty, so getData is null
 * only if setData was passed null.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class LoginResponse {
    private String msg;
    private List<UserEntity> data = new ArrayList<>();

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<UserEntity> getData() {
        return data;
    }

    public void setData(List<UserEntity> data) {
        this.data = data;
    }
}
