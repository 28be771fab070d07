/*
 * Holds a pair of warehouse ids, named from and to, as primitive ints with plain accessors. An
 * unset id reads 0 rather than null.
 */
package com.project.posandroid.data.entity;

public class ClientEntity {

    private int warehouseIdFrom;

    private int warehouseIdTo;

    public int getWarehouseIdFrom() {
        return warehouseIdFrom;
    }

    public void setWarehouseIdFrom(int warehouseIdFrom) {
        this.warehouseIdFrom = warehouseIdFrom;
    }

    public int getWarehouseIdTo() {
        return warehouseIdTo;
    }

    public void setWarehouseIdTo(int warehouseIdTo) {
        this.warehouseIdTo = warehouseIdTo;
    }
}
