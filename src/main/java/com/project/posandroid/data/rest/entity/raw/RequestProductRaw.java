/*
 * Holds a product request body: a source warehouse, an origin warehouse and a subsidiary, each by
 * int id, with a list of ItemProductRequestEntity detail lines.
 */
package com.project.posandroid.data.rest.entity.raw;

import com.project.posandroid.data.entity.ItemProductRequestEntity;

import java.util.ArrayList;
import java.util.List;

public class RequestProductRaw {
    /**
     * The ids are primitive ints, so an id that is never set reads as 0, not null.
     */
    private int warehouseSourceId;
    private int warehouseOriginId;
    private int subsidiaryId;
    /**
     * Starts empty; setDetails stores the caller's list itself, so later changes the caller makes
     * to that list show up here.
     */
    private List<ItemProductRequestEntity> details = new ArrayList<>();

    public int getWarehouseOriginId() {
        return warehouseOriginId;
    }

    public void setWarehouseOriginId(int warehouseOriginId) {
        this.warehouseOriginId = warehouseOriginId;
    }

    public int getWarehouseSourceId() {
        return warehouseSourceId;
    }

    public void setWarehouseSourceId(int warehouseSourceId) {
        this.warehouseSourceId = warehouseSourceId;
    }

    public int getSubsidiaryId() {
        return subsidiaryId;
    }

    public void setSubsidiaryId(int subsidiaryId) {
        this.subsidiaryId = subsidiaryId;
    }

    public List<ItemProductRequestEntity> getDetails() {
        return details;
    }

    public void setDetails(List<ItemProductRequestEntity> details) {
        this.details = details;
    }
}
