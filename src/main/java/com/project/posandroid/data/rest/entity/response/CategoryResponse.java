/*
 * Named list of CategoryProductEntity, distinct from CategorieResponse even though both hold the
 * same element type.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.CategoryProductEntity;

import java.util.ArrayList;

public class CategoryResponse extends ArrayList<CategoryProductEntity> {
}
