/*
 * An ArrayList subclass of ProductInventory items with no members of its own.
 */
package com.project.posandroid.data.rest.entity.raw;

import java.util.ArrayList;

public class ProductsInventoriesData extends ArrayList<ProductInventory> {


    public ProductsInventoriesData() {
    }
}
