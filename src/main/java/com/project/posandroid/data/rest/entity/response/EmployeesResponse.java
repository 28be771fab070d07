/*
 * Holds a list of employees with seven double totals: amount, openingCash, sales, incomes,
 * retreats, expenses and incounts. No method derives one total from the others, so amount holds
 * only what is set.
 */
package com.project.posandroid.data.rest.entity.response;

import com.project.posandroid.data.entity.EmployeesEntity;

import java.util.ArrayList;
import java.util.List;

public class EmployeesResponse {
    /**
     * Starts as an empty list, so getEmployees is non-null until setEmployees stores null.
     */
    private List<EmployeesEntity> employees = new ArrayList<>();
    /**
     * Each double defaults to 0.0, so a value never set reads as zero, not as missing.
     */
    private double amount;
    private double openingCash;
    private double sales;
    private double incomes;
    private double retreats;
    private double expenses;
    private double incounts;

    public List<EmployeesEntity> getEmployees() {
        return employees;
    }

    public void setEmployees(List<EmployeesEntity> employees) {
        this.employees = employees;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getOpeningCash() {
        return openingCash;
    }

    public void setOpeningCash(double openingCash) {
        this.openingCash = openingCash;
    }

    public double getSales() {
        return sales;
    }

    public void setSales(double sales) {
        this.sales = sales;
    }

    public double getIncomes() {
        return incomes;
    }

    public void setIncomes(double incomes) {
        this.incomes = incomes;
    }

    public double getRetreats() {
        return retreats;
    }

    public void setRetreats(double retreats) {
        this.retreats = retreats;
    }

    public double getExpenses() {
        return expenses;
    }

    public void setExpenses(double expenses) {
        this.expenses = expenses;
    }

    public double getIncounts() {
        return incounts;
    }

    public void setIncounts(double incounts) {
        this.incounts = incounts;
    }
}
