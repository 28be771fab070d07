/*
 * Named list type whose elements are BrandEntity, so the element type is fixed in the class
 * itself.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.BrandEntity;

import java.util.ArrayList;

public class BrandResponse extends ArrayList<BrandEntity> {
}
