/*
 * Named list of ResumeResponse, the same element type that ListResumeResponse wraps under a data
 * key.
 */
package com.project.posandroid.data.rest.entity.response;

import java.util.ArrayList;

public class HeaderCashCloseResponse extends ArrayList<ResumeResponse> {
}
