/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.project.posandroid.data.rest.entity.raw;

public class ProductInventory {
}
