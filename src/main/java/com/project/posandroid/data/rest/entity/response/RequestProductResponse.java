package com.project.posandroid.data.rest.entity.response;

/**
 * Adds nothing to the BaseResponse in the rest package.
 */
public class RequestProductResponse extends com.project.posandroid.data.rest.BaseResponse {
}
