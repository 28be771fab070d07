package com.project.posandroid.data.rest.entity.response;

/**
 * Adds nothing to BaseResponse.
 */
public class RequestProductResponse extends BaseResponse {
}
