/*
 * Named list whose elements are TableFoodEntity, so the element type is fixed in the class.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.TableFoodEntity;

import java.util.ArrayList;

public class TableResponse extends ArrayList<TableFoodEntity> {
}
