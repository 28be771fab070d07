/*
 * Request body for SalesInterface.createSaleDocument and convertToSaleDocument. It holds document
 * header fields, customer data, tax and total figures, per-client payment splits in DataClient and
 * line items in ItemProduct. Gson writes every field under its own name, so snake_case keys such
 * as app_id and op_exoneradas sit beside camelCase ones. Unset strings, arrays and lists are left
 * out, while int, float and boolean fields are always sent with their defaults. The outer class
 * and its nested classes all declare Serializable.
 */
package com.project.posandroid.data.rest.entity.raw;

import com.project.posandroid.data.entity.CommandEntity;
import com.project.posandroid.data.entity.FeatureEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SaleDocumentRaw implements Serializable {
    /**
     * Left at 0 unless set, and that 0 is still written to the JSON.
     */
    private int id;
    /**
     * An int here, whereas ClientsRaw carries its company id as a String.
     */
    private int comCompanyId;
    private String userId;
    private String employeeId;
    /**
     * Goes out under the key app_id, unlike the camelCase neighbours, so renaming the field
     * changes the key the server reads.
     */
    private int app_id;
    private String currency;
    private String reservationCode;
    private String tableCode;
    /**
     * An int rather than a boolean, so it reaches the JSON as a number.
     */
    private int tableTaken;
    /**
     * This field and the two after it are independent strings; nothing here keeps code, name and
     * type in agreement.
     */
    private String typeDocumentCode;
    private String typeDocumentName;
    private String typeDocument;
    private String expiratedAt;
    /**
     * This state id and the payment type id below are held as Strings, so they travel as JSON
     * strings even when they hold digits.
     */
    private String saleStateId;
    private String saleTypePaymentId;
    /**
     * A plain boolean, so false is sent whenever it is not set.
     */
    private boolean customer;
    private String customerId;
    private String customerDni;
    private String customerRuc;
    private String customerAddress;
    /**
     * Sent as a number, 0 unless set.
     */
    private int customerFlagTypePerson;
    /**
     * This op field and the next two are floats and reach the JSON as numbers.
     */
    private float op_exoneradas;
    private float op_inafectas;
    private float op_icbper;
    /**
     * This field and the next four are Strings and travel as JSON strings. For example, a subtotal
     * set to "10.50" is sent as the string "10.50", while a discount of 1.5f goes out as the
     * number 1.5.
     */
    private String services;
    private String service_percent;
    private String subtotal;
    private String taxes;
    private String amount;
    /**
     * The document-level discount, separate from each ItemProduct's own discount; no total is
     * computed from either in this class.
     */
    private float discount;
    /**
     * Defaults to false and is always written.
     */
    private boolean transaction;
    private String commentary;
    private String commentary_extra;
    /**
     * Null until set, so a document without client splits sends no dataClient key at all.
     */
    private DataClient[] dataClient;
    /**
     * Starts as an empty list, so getItems returns a list rather than null until setItems(null),
     * and an untouched document sends an empty items array.
     */
    private List<ItemProduct> items = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getComCompanyId() {
        return comCompanyId;
    }

    public void setComCompanyId(int comCompanyId) {
        this.comCompanyId = comCompanyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public int getApp_id() {
        return app_id;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getReservationCode() {
        return reservationCode;
    }

    public void setReservationCode(String reservationCode) {
        this.reservationCode = reservationCode;
    }

    public String getTableCode() {
        return tableCode;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    public int getTableTaken() {
        return tableTaken;
    }

    public void setTableTaken(int tableTaken) {
        this.tableTaken = tableTaken;
    }

    public String getTypeDocumentCode() {
        return typeDocumentCode;
    }

    public void setTypeDocumentCode(String typeDocumentCode) {
        this.typeDocumentCode = typeDocumentCode;
    }

    public String getTypeDocumentName() {
        return typeDocumentName;
    }

    public void setTypeDocumentName(String typeDocumentName) {
        this.typeDocumentName = typeDocumentName;
    }

    public String getTypeDocument() {
        return typeDocument;
    }

    public void setTypeDocument(String typeDocument) {
        this.typeDocument = typeDocument;
    }

    public String getExpiratedAt() {
        return expiratedAt;
    }

    public void setExpiratedAt(String expiratedAt) {
        this.expiratedAt = expiratedAt;
    }

    public String getSaleStateId() {
        return saleStateId;
    }

    public void setSaleStateId(String saleStateId) {
        this.saleStateId = saleStateId;
    }

    public String getSaleTypePaymentId() {
        return saleTypePaymentId;
    }

    public void setSaleTypePaymentId(String saleTypePaymentId) {
        this.saleTypePaymentId = saleTypePaymentId;
    }

    public boolean isCustomer() {
        return customer;
    }

    public void setCustomer(boolean customer) {
        this.customer = customer;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerDni() {
        return customerDni;
    }

    public void setCustomerDni(String customerDni) {
        this.customerDni = customerDni;
    }

    public String getCustomerRuc() {
        return customerRuc;
    }

    public void setCustomerRuc(String customerRuc) {
        this.customerRuc = customerRuc;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public int getCustomerFlagTypePerson() {
        return customerFlagTypePerson;
    }

    public void setCustomerFlagTypePerson(int customerFlagTypePerson) {
        this.customerFlagTypePerson = customerFlagTypePerson;
    }

    public float getOp_exoneradas() {
        return op_exoneradas;
    }

    public void setOp_exoneradas(float op_exoneradas) {
        this.op_exoneradas = op_exoneradas;
    }

    public float getOp_inafectas() {
        return op_inafectas;
    }

    public void setOp_inafectas(float op_inafectas) {
        this.op_inafectas = op_inafectas;
    }

    public float getOp_icbper() {
        return op_icbper;
    }

    public void setOp_icbper(float op_icbper) {
        this.op_icbper = op_icbper;
    }

    public String getServices() {
        return services;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public String getService_percent() {
        return service_percent;
    }

    public void setService_percent(String service_percent) {
        this.service_percent = service_percent;
    }

    public String getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public String getTaxes() {
        return taxes;
    }

    public void setTaxes(String taxes) {
        this.taxes = taxes;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public boolean isTransaction() {
        return transaction;
    }

    public void setTransaction(boolean transaction) {
        this.transaction = transaction;
    }

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public String getCommentary_extra() {
        return commentary_extra;
    }

    public void setCommentary_extra(String commentary_extra) {
        this.commentary_extra = commentary_extra;
    }

    public DataClient[] getDataClient() {
        return dataClient;
    }

    /**
     * Stores the given array itself, so later changes to its elements show up in the body that is
     * sent.
     */
    public void setDataClient(DataClient[] dataClient) {
        this.dataClient = dataClient;
    }

    public List<ItemProduct> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list object rather than a copy, so items added to it afterwards are
     * included in the body.
     */
    public void setItems(List<ItemProduct> items) {
        this.items = items;
    }

    /**
     * One client's part of the document: identity fields, a currentCustomer flag, that client's
     * payments and a list of table codes. The payments array and tables list start as null and are
     * omitted from the JSON until set.
     */
    public static class DataClient implements Serializable {
        private String id;
        private String name;
        private String dni;
        private String ruc;
        /**
         * Always written, as false when never set.
         */
        private boolean currentCustomer;
        private Payments[] payments;
        /**
         * Null by default, unlike the outer items list, so callers must create it before adding
         * codes.
         */
        private List<String> tables;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDni() {
            return dni;
        }

        public void setDni(String dni) {
            this.dni = dni;
        }

        public String getRuc() {
            return ruc;
        }

        public void setRuc(String ruc) {
            this.ruc = ruc;
        }

        public boolean isCurrentCustomer() {
            return currentCustomer;
        }

        public void setCurrentCustomer(boolean currentCustomer) {
            this.currentCustomer = currentCustomer;
        }

        public Payments[] getPayments() {
            return payments;
        }

        public void setPayments(Payments[] payments) {
            this.payments = payments;
        }

        public List<String> getTables() {
            return tables;
        }

        public void setTables(List<String> tables) {
            this.tables = tables;
        }
    }

    /**
     * One payment line: payment type id, name, amount as text, a float exchange and an operation
     * number.
     */
    public static class Payments implements Serializable {
        private String salTypePaymentsId;
        private String name;
        /**
         * Text, while exchange below is a float, so in the JSON one is a string and the other a
         * number.
         */
        private String amount;
        private float exchange;
        private String operationNumber;

        /**
         * Returns the payment type id, so lists of payments render as their ids; with no id set
         * this returns null.
         */
        @Override
        public String toString() {
            return salTypePaymentsId;
        }

        public String getSalTypePaymentsId() {
            return salTypePaymentsId;
        }

        public void setSalTypePaymentsId(String salTypePaymentsId) {
            this.salTypePaymentsId = salTypePaymentsId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public float getExchange() {
            return exchange;
        }

        public void setExchange(float exchange) {
            this.exchange = exchange;
        }

        public String getOperationNumber() {
            return operationNumber;
        }

        public void setOperationNumber(String operationNumber) {
            this.operationNumber = operationNumber;
        }
    }

    /**
     * Declares no members of its own, so Gson writes only the fields inherited from
     * CommandEntity.DataOrder.
     */
    public static class DataOrder extends CommandEntity.DataOrder {
    }

    public static class Feature implements Serializable {
        private int id;
        private String name;
        private int value;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * One line item of the sale: product id and code, name, unit price, quantity, an item
     * discount, a brand id, a warehouse id, optional order data and the products involved.
     */
    public static class ItemProduct implements Serializable {
        private int id;
        private String code;
        private String name;
        private float price;
        /**
         * A float, so fractional quantities such as 0.5 pass through unchanged.
         */
        private float quantity;
        /**
         * This item's own discount, independent of the document discount on the outer class.
         */
        private float discount;
        /**
         * Sent as 0 when never set.
         */
        private int brandId;
        /**
         * A String here, while SalesInterface takes warehouse ids as Integer query values, so
         * callers convert between them.
         */
        private String warWarehousesId;
        /**
         * Null by default and then left out of the JSON.
         */
        private DataOrder dataOrder;
        /**
         * Starts empty, so an item with no involved products sends an empty array rather than
         * omitting the key.
         */
        private List<FeatureEntity> productsInvolved = new ArrayList<>();

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getQuantity() {
            return quantity;
        }

        public void setQuantity(float quantity) {
            this.quantity = quantity;
        }

        public float getDiscount() {
            return discount;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public int getBrandId() {
            return brandId;
        }

        public void setBrandId(int brandId) {
            this.brandId = brandId;
        }

        public String getWarWarehousesId() {
            return warWarehousesId;
        }

        public void setWarWarehousesId(String warWarehousesId) {
            this.warWarehousesId = warWarehousesId;
        }

        public DataOrder getDataOrder() {
            return dataOrder;
        }

        public void setDataOrder(DataOrder dataOrder) {
            this.dataOrder = dataOrder;
        }

        public List<FeatureEntity> getProductsInvolved() {
            return productsInvolved;
        }

        /**
         * Keeps the caller's list itself, so edits made to it afterwards reach the request body.
         */
        public void setProductsInvolved(List<FeatureEntity> productsInvolved) {
            this.productsInvolved = productsInvolved;
        }
    }
}
