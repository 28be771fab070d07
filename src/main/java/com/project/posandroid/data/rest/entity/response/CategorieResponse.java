/*
 * Named list of CategoryProductEntity with the same shape as CategoryResponse, though the two stay
 * separate types.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.CategoryProductEntity;

import java.util.ArrayList;

public class CategorieResponse extends ArrayList<CategoryProductEntity> {
}
