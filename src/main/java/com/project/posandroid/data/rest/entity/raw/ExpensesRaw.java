/*
 * Body of SalesInterface.saveExpenses: an expense's name, description, amount, date, image URL and
 * three int references. Gson uses the field names as keys, so the last field goes out under the
 * key operarionNumber, and renaming any field changes what the server receives.
 */
package com.project.posandroid.data.rest.entity.raw;

public class ExpensesRaw {
    private String name;
    private String description;
    /**
     * A float, so the amount reaches the JSON as a number, unlike SaleDocumentRaw, which sends its
     * totals as strings.
     */
    private float amount;
    private String expenseDate;
    private String urlImage;
    /**
     * This and the next two int fields are always written; left unset they send 0 instead of being
     * omitted the way null strings are.
     */
    private int expensesId;
    private int flagEnum;
    private int salTypePaymentsId;
    private String operarionNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getExpenseDate() {
        return expenseDate;
    }

    public void setExpenseDate(String expenseDate) {
        this.expenseDate = expenseDate;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public int getExpensesId() {
        return expensesId;
    }

    public void setExpensesId(int expensesId) {
        this.expensesId = expensesId;
    }

    public int getFlagEnum() {
        return flagEnum;
    }

    public void setFlagEnum(int flagEnum) {
        this.flagEnum = flagEnum;
    }

    public int getSalTypePaymentsId() {
        return salTypePaymentsId;
    }

    public void setSalTypePaymentsId(int salTypePaymentsId) {
        this.salTypePaymentsId = salTypePaymentsId;
    }

    public String getOperarionNumber() {
        return operarionNumber;
    }

    public void setOperarionNumber(String operarionNumber) {
        this.operarionNumber = operarionNumber;
    }
}
