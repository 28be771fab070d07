/*
 * Named list whose elements are ProductEntity, so the element type is fixed in the class.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.ProductEntity;

import java.util.ArrayList;

public class ProductResponse extends ArrayList<ProductEntity> {
}
