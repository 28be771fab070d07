/*
 * Holds a cash-desk closing id, an amount, an out-of-money flag and a list of sale ids in one
 * request object. Its fields keep snake_case names, which become the keys when the object is
 * serialized by field name.
 */
package com.project.posandroid.data.rest.entity.raw;

import java.util.ArrayList;
import java.util.List;

public class CreatePrequadreRaw {

    private boolean out_of_money;
    private String sal_cash_desk_closing_id;
    /**
     * The amount is a String, so callers format the number themselves before setting it.
     */
    private String amount;
    /**
     * Starts empty, not null, so items can be added through getSales; setSales swaps in the
     * caller's own list without copying it.
     */
    private List<Integer> sales = new ArrayList<>();

    public boolean isOut_of_money() {
        return out_of_money;
    }

    public void setOut_of_money(boolean out_of_money) {
        this.out_of_money = out_of_money;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getSal_cash_desk_closing_id() {
        return sal_cash_desk_closing_id;
    }

    public void setSal_cash_desk_closing_id(String sal_cash_desk_closing_id) {
        this.sal_cash_desk_closing_id = sal_cash_desk_closing_id;
    }

    public List<Integer> getSales() {
        return sales;
    }

    public void setSales(List<Integer> sales) {
        this.sales = sales;
    }
}
