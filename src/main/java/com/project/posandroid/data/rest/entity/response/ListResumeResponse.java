/*
 * Wraps a list of ResumeResponse items read from a JSON key named data.
 */
package com.project.posandroid.data.rest.entity.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListResumeResponse {
    /**
     * Bound to data through SerializedName and given no default, so it is null when that key is
     * absent.
     */
    @SerializedName("data")
    private List<ResumeResponse> resumeResponseList;

    public List<ResumeResponse> getResumeResponseList() {
        return resumeResponseList;
    }

    public void setResumeResponseList(List<ResumeResponse> resumeResponseList) {
        this.resumeResponseList = resumeResponseList;
    }
}
