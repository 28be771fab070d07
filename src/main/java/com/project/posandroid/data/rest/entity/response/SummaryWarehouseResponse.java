/*
 * Named list of WarehouseTotalResponse, so the element type is fixed in the class.
 */
package com.project.posandroid.data.rest.entity.response;

import java.util.ArrayList;

public class SummaryWarehouseResponse extends ArrayList<WarehouseTotalResponse> {
}
