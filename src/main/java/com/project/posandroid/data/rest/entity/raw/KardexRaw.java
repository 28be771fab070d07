/*
 * Groups product, warehouse, quantity, report and document fields for a kardex record.
 */
package com.project.posandroid.data.rest.entity.raw;

public class KardexRaw {
    private int productId;
    private int warehouseId;
    private int quantityOn;
    private String report;
    private String documentNumber;
    private int documentId;
}
