package com.project.posandroid.data.rest.entity.response;

/**
 * This class has no members; other responses here extend it.
 */
public class BaseResponse {
}
