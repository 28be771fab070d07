/*
 * Named list whose elements are WarehouseEntity, so the element type is fixed in the class.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.WarehouseEntity;

import java.util.ArrayList;

public class WarehouseResponse extends ArrayList<WarehouseEntity> {
}
