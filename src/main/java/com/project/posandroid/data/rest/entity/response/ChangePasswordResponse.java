/*
 * Wraps the ChangePasswordEntity items under a data field, inheriting nothing beyond the empty
 * BaseResponse.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.ChangePasswordEntity;

import java.util.List;

public class ChangePasswordResponse extends BaseResponse {

    /**
     * No initial value, so getData returns null until setData is called or the field is filled
     * from a body.
     */
    private List<ChangePasswordEntity> data;

    public List<ChangePasswordEntity> getData() {
        return data;
    }

    public void setData(List<ChangePasswordEntity> data) {
        this.data = data;
    }
}
