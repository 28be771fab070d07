/*
 * Adds nothing to ProductEntity, so it has exactly ProductEntity's fields and methods.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.ProductEntity;

public class DetailProductResponse extends ProductEntity {
}
