package com.project.posandroid.data.rest.entity.response;

/**
 * This class has no members and nothing shown extends it; other responses here extend the
 * BaseResponse in the rest package instead.
 */
public class BaseResponse {
}
