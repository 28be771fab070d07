/*
 * Named list whose elements are ProductRequestEntity, so the element type is fixed in the class.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.ProductRequestEntity;

import java.util.ArrayList;

public class ProductRequestResponse extends ArrayList<ProductRequestEntity> {
}
