/*
 * Holds a list of line items with a total amount string. The total is stored as given and is never
 * computed from the items, so the two agree only if the caller sets them to match.
 */
package com.project.posandroid.data.entity;

import java.util.List;

public class DetailCloseBoxEntity {
    private String totalAmount;
    /**
     * Null until setItems is called; the getter returns this same list reference, so changes made
     * through it alter this object.
     */
    private List<Item> items;

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * Static nested class, so items exist without an enclosing instance. total is its own field
     * rather than quantity times price: quantity 2 and price 3.5 give a total of 7 only if the
     * caller sets 7.
     */
    public static class Item {
        private String name;
        private float quantity;
        private float price;
        private float total;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getQuantity() {
            return quantity;
        }

        public void setQuantity(float quantity) {
            this.quantity = quantity;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getTotal() {
            return total;
        }

        public void setTotal(float total) {
            this.total = total;
        }
    }
}
