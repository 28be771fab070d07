/*
 * Groups the data for closing a cash box into eight lists, each bound through Gson to its own JSON
 * key. Four of them (sales, incomes, retreats, canceled) share SaleDocumentEntity, two (expense,
 * incounts) share ExpensesEntity, and opening cash and pre-close each have their own entity type.
 * The class only stores what it is given and computes nothing across the lists.
 */
package com.project.posandroid.data.rest.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.project.posandroid.data.entity.ExpensesEntity;
import com.project.posandroid.data.entity.OpenCashEntity;
import com.project.posandroid.data.entity.PrequadreEntity;
import com.project.posandroid.data.entity.SaleDocumentEntity;

import java.util.List;

public class CloseBoxResponse {

    /**
     * Every list starts as null rather than empty, so a key absent from the body leaves its getter
     * returning null and callers must check before iterating.
     */
    @SerializedName("sales")
    @Expose
    private List<SaleDocumentEntity> sales = null;
    @SerializedName("incomes")
    @Expose
    private List<SaleDocumentEntity> incomes = null;
    @SerializedName("retreats")
    @Expose
    private List<SaleDocumentEntity> retreats = null;
    @SerializedName("canceled")
    @Expose
    private List<SaleDocumentEntity> canceled = null;
    @SerializedName("expense")
    @Expose
    private List<ExpensesEntity> expense = null;
    @SerializedName("incounts")
    @Expose
    private List<ExpensesEntity> incounts = null;
    /**
     * The JSON key is lower-case opencash while the field is openCash, so the annotation is what
     * binds them.
     */
    @SerializedName("opencash")
    @Expose
    private List<OpenCashEntity> openCash = null;
    /**
     * Carries PrequadreEntity rows under the JSON key preclose.
     */
    @SerializedName("preclose")
    @Expose
    private List<PrequadreEntity> preclose = null;

    public List<SaleDocumentEntity> getSales() {
        return sales;
    }

    public void setSales(List<SaleDocumentEntity> sales) {
        this.sales = sales;
    }

    public List<SaleDocumentEntity> getIncomes() {
        return incomes;
    }

    public void setIncomes(List<SaleDocumentEntity> incomes) {
        this.incomes = incomes;
    }

    public List<SaleDocumentEntity> getRetreats() {
        return retreats;
    }

    public void setRetreats(List<SaleDocumentEntity> retreats) {
        this.retreats = retreats;
    }

    public List<SaleDocumentEntity> getCanceled() {
        return canceled;
    }

    public void setCanceled(List<SaleDocumentEntity> canceled) {
        this.canceled = canceled;
    }

    public List<ExpensesEntity> getExpense() {
        return expense;
    }

    public void setExpense(List<ExpensesEntity> expense) {
        this.expense = expense;
    }

    public List<ExpensesEntity> getIncounts() {
        return incounts;
    }

    public void setIncounts(List<ExpensesEntity> incounts) {
        this.incounts = incounts;
    }

    public List<PrequadreEntity> getPreclose() {
        return preclose;
    }

    public void setPreclose(List<PrequadreEntity> preclose) {
        this.preclose = preclose;
    }

    public List<OpenCashEntity> getOpenCash() {
        return openCash;
    }

    public void setOpenCash(List<OpenCashEntity> openCash) {
        this.openCash = openCash;
    }
}
