/*
 * Wraps a list of ProductMerchandiseEntryEntity items, under the name details, for a merchandise
 * entry request.
 */
package com.project.posandroid.data.rest.entity.raw;

import com.project.posandroid.data.entity.ProductMerchandiseEntryEntity;

import java.util.ArrayList;
import java.util.List;

public class EntryMerchandiseRaw {
    /**
     * Starts empty; setDetails keeps the caller's list without copying it.
     */
    private List<ProductMerchandiseEntryEntity> details = new ArrayList<>();

    public List<ProductMerchandiseEntryEntity> getDetails() {
        return details;
    }

    public void setDetails(List<ProductMerchandiseEntryEntity> details) {
        this.details = details;
    }
}
