/*
 * Holds one sale command as plain fields: customer, employee, document, payment and total data,
 * plus its product lines. Gson fills and reads these fields, with the annotations binding them to
 * snake_case JSON keys. Every method is a bare getter or setter with no checks or computation, so
 * no total, id or name is derived from another field or from the lines. Each line is a nested
 * ItemProduct that carries its own lists of add-ons, chosen features, promotion parts, comments
 * and combo parts, and may point to a DataOrder. The outer class and both nested classes implement
 * Serializable, so Java serialization can write a command as long as every type it refers to is
 * serializable too.
 */
package com.project.posandroid.data.entity;

import com.google.gson.annotations.SerializedName;
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gson sets the fields by reflection, so each field's key is the contract with the JSON: it is the
 * annotation value, or the field name itself when there is no annotation. Renaming an unannotated
 * field therefore changes its key. Gson rejects a class that declares two fields with the same
 * key, so a new field must not reuse one already present here.
 */
public class CommandEntity implements Serializable {
	/**
	 * Has no annotation, so the key is id. As an int it reads 0 when the key is absent, which
	 * cannot be told apart from a real id of 0.
	 */
	private int id;
	@SerializedName("com_company_id")
	private int comCompanyId;
	/**
	 * Kept as a String, while comCompanyId above and warehouseId below are ints. Comparing ids
	 * across these fields needs an explicit conversion.
	 */
	@SerializedName("com_turns_id")
	private String turnsId;
	@SerializedName("sal_sale_states_id")
	private String saleStateId;
	@SerializedName("com_employees_id")
	private String employeeId;
	/**
	 * The percentage is kept as text and never parsed here. The float services field declared
	 * further down is a separate value and is not computed from it.
	 */
	@SerializedName("service_percent")
	private String servicePercent;
	@SerializedName("user_id")
	private String userId;
	@SerializedName("sal_series_id")
	private String saleSeriesId;
	@SerializedName("sal_type_payments_id")
	private String saleTypePaymentId;
	@SerializedName("sal_transactions_id")
	private String transactionId;
	/**
	 * Stored independently of transactionId (key sal_transactions_id). Setting one never changes
	 * the other, so a true flag does not guarantee that an id is present.
	 */
	private boolean transaction;
	private String commentary;
	private String currency;
	/**
	 * The amount, subtotal and taxes are kept as text exactly as given and have no link to items.
	 * Nothing checks that subtotal plus taxes equals amount, so code that edits the lines must
	 * update these three itself.
	 */
	private String amount;
	private String subtotal;
	private String taxes;
	@SerializedName("type_payment_name")
	private String typePaymentName;
	@SerializedName("type_document_name")
	private String typeDocumentName;
	@SerializedName("type_document_code")
	private String typeDocumentCode;
	/**
	 * This numeric form under type_payment is separate from the String saleTypePaymentId and the
	 * display text typePaymentName. All three are set independently and can disagree.
	 */
	@SerializedName("type_payment")
	private int typePayment;
	/**
	 * This text form is stored apart from the int salTypeDocumentId and from typeDocumentCode and
	 * typeDocumentName. None of the four is filled from another.
	 */
	@SerializedName("type_document")
	private String typeDocument;
	/**
	 * An array, so its length is fixed once it is set. DataClientListEntity reads the same
	 * data_client key into a growable ArrayList instead. The field is null until it is set or
	 * deserialized.
	 */
	@SerializedName("data_client")
	private SaleDocumentRaw.DataClient[] dataClient;
	/**
	 * Starts as an empty list, so a freshly constructed command can take lines without a null
	 * check.
	 */
	private List<ItemProduct> items = new ArrayList<>();
	@SerializedName("quotation_status")
	private int quotationStatus;
	@SerializedName("table_code")
	private String tableCode;
	@SerializedName("reservation_code")
	private String reservationCode;
	private String error;
	@SerializedName("url_invoice")
	private String urlInvoice;
	private String hash;
	@SerializedName("created_at")
	private String createAt;
	@SerializedName("updated_at")
	private String updateAt;
	@SerializedName("sal_orders_id")
	private String ordersId;
	@SerializedName("sal_type_document_id")
	private int salTypeDocumentId;
	private String serie;
	@SerializedName("expirated_at")
	private String expiratedAt;
	/**
	 * Has no annotation, so the key is the field name, op_inafectas. The same holds for
	 * op_exoneradas, op_icbper, customer_email, customer_phone, sal_cash_desk_closing_id,
	 * sunat_log and commentary_extra. The floats read 0 when absent.
	 */
	private float op_inafectas;
	private float op_exoneradas;
	private String ticket;
	@SerializedName("total_items")
	private int totalItems;
	@SerializedName("closure_items")
	private int closureItems;
	@SerializedName("customer_id")
	private String customerId;
	@SerializedName("customer_name")
	private String customerName;
	@SerializedName("customer_dni")
	private String customerDni;
	private String customer_email;
	private String customer_phone;
	@SerializedName("customer_ruc")
	private String customerRuc;
	@SerializedName("customer_address")
	private String customerAddress;
	/**
	 * An int that reads 0 when the key is absent. It is compared with nothing here, including
	 * ItemProduct's String warWarehousesId.
	 */
	@SerializedName("warehouse_id")
	private int warehouseId;
	/**
	 * There are two pairs of employee name fields under different keys: name_employee and
	 * lastname_employee here, and employee_name and employee_lastname below. Each getter returns
	 * only its own key, so a reader must use the pair that the response actually fills.
	 */
	@SerializedName("name_employee")
	private String nameEmployee;
	@SerializedName("lastname_employee")
	private String lastnameEmployee;
	@SerializedName("employee_name")
	private String employeeName;
	@SerializedName("employee_lastname")
	private String employeeLastname;
	@SerializedName("customer_lastname")
	private String customerLastName;
	@SerializedName("customer_rz_social")
	private String customerRzSocial;
	/**
	 * An int flag that reads 0 when the key is absent. Nothing in this class relates it to
	 * customerDni, customerRuc or customerRzSocial.
	 */
	@SerializedName("customer_flag_type_person")
	private int customerFlagTypePerson;
	/**
	 * The fields serie, number_serie and number are three separate text values. None of them is
	 * built from the others here.
	 */
	@SerializedName("number_serie")
	private String numberSerie;
	private String number;
	@SerializedName("category_name")
	private String categoryName;
	@SerializedName("exchange_amount")
	private String exchangeAmount;
	/**
	 * Unlike the text totals, discount is a float. Combining it with amount needs amount to be
	 * parsed first, and nothing here applies it.
	 */
	private float discount;
	/**
	 * Both fields are declared in one statement and are unannotated, so their keys are the names
	 * sal_cash_desk_closing_id and sunat_log.
	 */
	private String sal_cash_desk_closing_id, sunat_log;
	private float op_icbper;
	/**
	 * The annotation pins the key to idsd_other, so renaming this Java field would keep the same
	 * JSON key.
	 */
	@SerializedName("idsd_other")
	private int idsd_other;
	/**
	 * Defaults to an empty string rather than null. A command built in code can therefore be read
	 * without a null check until the setter stores null.
	 */
	private String commentary_extra = "";

	public String getCommentary_extra() {
		return commentary_extra;
	}

	public void setCommentary_extra(String commentary_extra) {
		this.commentary_extra = commentary_extra;
	}

	public String getCustomer_phone() {
		return customer_phone;
	}

	public void setCustomer_phone(String customer_phone) {
		this.customer_phone = customer_phone;
	}

	public String getCustomer_email() {
		return customer_email;
	}

	public void setCustomer_email(String customer_email) {
		this.customer_email = customer_email;
	}

	public String getCustomerAddress() {
		return customerAddress;
	}

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public float getOp_icbper() {
		return op_icbper;
	}

	public void setOp_icbper(float op_icbper) {
		this.op_icbper = op_icbper;
	}

	public String getSunat_log() {
		return sunat_log;
	}

	public void setSunat_log(String sunat_log) {
		this.sunat_log = sunat_log;
	}

	public int getIdsd_other() {
		return idsd_other;
	}

	public void setIdsd_other(int idsd_other) {
		this.idsd_other = idsd_other;
	}

	public String getSal_cash_desk_closing_id() {
		return sal_cash_desk_closing_id;
	}

	public void setSal_cash_desk_closing_id(String sal_cash_desk_closing_id) {
		this.sal_cash_desk_closing_id = sal_cash_desk_closing_id;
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

	public String getServicePercent() {
		return servicePercent;
	}

	public void setServicePercent(String servicePercent) {
		this.servicePercent = servicePercent;
	}

	public float getServices() {
		return services;
	}

	public void setServices(float services) {
		this.services = services;
	}

	/**
	 * Declared after its accessors, which Java allows. Having no annotation, it maps to the key
	 * services, and it is a float, unlike servicePercent.
	 */
	private float services;

	public String getUrlInvoice() {
		return urlInvoice;
	}

	public void setUrlInvoice(String urlInvoice) {
		this.urlInvoice = urlInvoice;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getReservationCode() {
		return reservationCode;
	}

	public void setReservationCode(String reservationCode) {
		this.reservationCode = reservationCode;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSaleSeriesId() {
		return saleSeriesId;
	}

	public void setSaleSeriesId(String saleSeriesId) {
		this.saleSeriesId = saleSeriesId;
	}

	public String getSaleTypePaymentId() {
		return saleTypePaymentId;
	}

	public void setSaleTypePaymentId(String saleTypePaymentId) {
		this.saleTypePaymentId = saleTypePaymentId;
	}

	public String getSaleStateId() {
		return saleStateId;
	}

	public void setSaleStateId(String saleStateId) {
		this.saleStateId = saleStateId;
	}

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public String getTurnsId() {
		return turnsId;
	}

	public void setTurnsId(String turnsId) {
		this.turnsId = turnsId;
	}

	public String getOrdersId() {
		return ordersId;
	}

	public void setOrdersId(String ordersId) {
		this.ordersId = ordersId;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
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

	public String getTypePaymentName() {
		return typePaymentName;
	}

	public void setTypePaymentName(String typePaymentName) {
		this.typePaymentName = typePaymentName;
	}

	public String getTypeDocumentName() {
		return typeDocumentName;
	}

	public void setTypeDocumentName(String typeDocumentName) {
		this.typeDocumentName = typeDocumentName;
	}

	/**
	 * Returns the array itself, not a copy. Changing its elements changes this command.
	 */
	public SaleDocumentRaw.DataClient[] getDataClient() {
		return dataClient;
	}

	public void setDataClient(SaleDocumentRaw.DataClient[] dataClient) {
		this.dataClient = dataClient;
	}

	public String getTypeDocumentCode() {
		return typeDocumentCode;
	}

	public void setTypeDocumentCode(String typeDocumentCode) {
		this.typeDocumentCode = typeDocumentCode;
	}

	/**
	 * Returns the live list, not a copy. Adding or removing lines through it changes this command
	 * directly.
	 */
	public List<ItemProduct> getItems() {
		return items;
	}

	/**
	 * Replaces the list reference instead of copying the contents, so later changes to the passed
	 * list show up here. Passing null makes getItems return null.
	 */
	public void setItems(List<ItemProduct> items) {
		this.items = items;
	}

	public boolean isTransaction() {
		return transaction;
	}

	public void setTransaction(boolean transaction) {
		this.transaction = transaction;
	}

	public String getExpiratedAt() {
		return expiratedAt;
	}

	public void setExpiratedAt(String expiratedAt) {
		this.expiratedAt = expiratedAt;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public int getSalTypeDocumentId() {
		return salTypeDocumentId;
	}

	public void setSalTypeDocumentId(int salTypeDocumentId) {
		this.salTypeDocumentId = salTypeDocumentId;
	}

	public String getSerie() {
		return serie;
	}

	public void setSerie(String serie) {
		this.serie = serie;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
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

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public String getNameEmployee() {
		return nameEmployee;
	}

	public void setNameEmployee(String nameEmployee) {
		this.nameEmployee = nameEmployee;
	}

	public String getLastnameEmployee() {
		return lastnameEmployee;
	}

	public void setLastnameEmployee(String lastnameEmployee) {
		this.lastnameEmployee = lastnameEmployee;
	}

	public String getEmployeeLastname() {
		return employeeLastname;
	}

	public void setEmployeeLastname(String employeeLastname) {
		this.employeeLastname = employeeLastname;
	}

	public String getCustomerLastName() {
		return customerLastName;
	}

	public void setCustomerLastName(String customerLastName) {
		this.customerLastName = customerLastName;
	}

	public String getCustomerRzSocial() {
		return customerRzSocial;
	}

	public void setCustomerRzSocial(String customerRzSocial) {
		this.customerRzSocial = customerRzSocial;
	}

	public int getCustomerFlagTypePerson() {
		return customerFlagTypePerson;
	}

	public void setCustomerFlagTypePerson(int customerFlagTypePerson) {
		this.customerFlagTypePerson = customerFlagTypePerson;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public String getNumberSerie() {
		return numberSerie;
	}

	public void setNumberSerie(String numberSerie) {
		this.numberSerie = numberSerie;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getComCompanyId() {
		return comCompanyId;
	}

	public void setComCompanyId(int comCompanyId) {
		this.comCompanyId = comCompanyId;
	}

	public int getWarehouseId() {
		return warehouseId;
	}

	public void setWarehouseId(int warehouseId) {
		this.warehouseId = warehouseId;
	}

	public String getCommentary() {
		return commentary;
	}

	public void setCommentary(String commentary) {
		this.commentary = commentary;
	}

	public int getTypePayment() {
		return typePayment;
	}

	public void setTypePayment(int typePayment) {
		this.typePayment = typePayment;
	}

	public String getTypeDocument() {
		return typeDocument;
	}

	public void setTypeDocument(String typeDocument) {
		this.typeDocument = typeDocument;
	}

	public String getTableCode() {
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

	public int getQuotationStatus() {
		return quotationStatus;
	}

	public void setQuotationStatus(int quotationStatus) {
		this.quotationStatus = quotationStatus;
	}

	public int getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	public int getClosureItems() {
		return closureItems;
	}

	public void setClosureItems(int closureItems) {
		this.closureItems = closureItems;
	}

	public String getUpdateAt() {
		return updateAt;
	}

	public void setUpdateAt(String updateAt) {
		this.updateAt = updateAt;
	}

	public String getCreateAt() {
		return createAt;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getExchangeAmount() {
		return exchangeAmount;
	}

	public void setExchangeAmount(String exchangeAmount) {
		this.exchangeAmount = exchangeAmount;
	}

	/**
	 * One product line of the command. Price and quantity are stored separately and never
	 * multiplied here: with a price of 2.5 and a quantity of 4, no field in this class holds 10.
	 */
	public static class ItemProduct implements Serializable {
		private int id;
		private String code;
		/**
		 * The stock level is kept as text, unlike the float quantity, so it must be parsed before
		 * any comparison with quantity.
		 */
		private String stock;
		private String name;
		@SerializedName("war_products_id")
		private int warProductId;
		/**
		 * A boxed Integer, so it reads null when the key is absent, whereas the int fields of this
		 * class read 0.
		 */
		@SerializedName("area_id")
		private Integer areaId;
		@SerializedName("category_name")
		private String categoryName;
		@SerializedName("war_products_name")
		private String warProductName;
		/**
		 * A String, while the outer command's warehouseId is an int. Matching the two needs a
		 * conversion.
		 */
		@SerializedName("war_warehouses_id")
		private String warWarehousesId;
		private float price;
		/**
		 * A float, so fractional quantities such as 0.5 are kept as given.
		 */
		private float quantity;
		@SerializedName("url_image")
		private String urlImage;
		/**
		 * Untyped key-value maps, separate from the typed featuresSelected list. The field is not
		 * initialised, so it is null until set or deserialized.
		 */
		private ArrayList<HashMap<String, String>> features;
		@SerializedName("created_at")
		private String createdAt;
		/**
		 * The annotation values equal the field names, so the keys here are camelCase, unlike the
		 * rest of this class.
		 */
		@SerializedName("employeeCName")
		private String employeeCName;
		@SerializedName("employeeCLastname")
		private String employeeCLastname;
		@SerializedName("employeeDName")
		private String employeeDName;
		@SerializedName("employeeDLastname")
		private String employeeDLastname;
		@SerializedName("created_by")
		private int createdBy;
		@SerializedName("updated_at")
		private String updatedAt;
		@SerializedName("created_by_name")
		private String createdByName;
		@SerializedName("created_by_lastname")
		private String createdByLastName;
		@SerializedName("deleted_by")
		private int deletedBy;
		@SerializedName("brand_id")
		private int brandId;
		@SerializedName("flag_active")
		private int flagActive;
		private int type;
		private String commentary;
		/**
		 * Has no annotation, so the key is isChecked, with accessors isChecked and setChecked. The
		 * same pattern applies to isNew below, with accessors isNew and setNew.
		 */
		private boolean isChecked;
		@SerializedName("is_in_combo")
		private int isInCombo;
		private boolean isNew;
		/**
		 * This list and the four lists below start empty, so a new line can take add-ons,
		 * features, promotion parts, comments and combo parts without a null check.
		 */
		@SerializedName("additionals")
		private List<ProductEntity> additionals = new ArrayList<>();
		@SerializedName("features_selected")
		private List<FeatureEntity> featuresSelected = new ArrayList<>();
		/**
		 * Uses the same FeatureEntity element type as featuresSelected but reads a different key.
		 * The two lists are filled independently.
		 */
		@SerializedName("products_per_promotion")
		private List<FeatureEntity> productsPerPromotion = new ArrayList<>();
		@SerializedName("product_commentary")
		List<CommentaryEntity> productCommentary = new ArrayList<>();
		@SerializedName("product_combo_json")
		private List<ComboEntity> productCombo = new ArrayList<>();
		/**
		 * Null when the key is absent. Its lists hold SaleDocumentRaw types, not the element types
		 * of this class's own lists.
		 */
		@SerializedName("data_order")
		private DataOrder dataOrder;
		/**
		 * A per-line float, kept apart from the outer command's discount. Neither value is summed
		 * into the other.
		 */
		private float discount;
		/**
		 * Has no annotation, so the key is type_affection, and it reads 0 when the key is absent.
		 */
		private int type_affection;

		public float getDiscount() {
			return discount;
		}

		public void setDiscount(float discount) {
			this.discount = discount;
		}

		public int getType_affection() {
			return type_affection;
		}

		public void setType_affection(int type_affection) {
			this.type_affection = type_affection;
		}

		public List<ComboEntity> getProductCombo() {
			return productCombo;
		}

		public void setProductCombo(List<ComboEntity> productCombo) {
			this.productCombo = productCombo;
		}

		public int getIsInCombo() {
			return isInCombo;
		}

		public void setIsInCombo(int isInCombo) {
			this.isInCombo = isInCombo;
		}

		public List<ProductEntity> getAdditionals() {
			return additionals;
		}

		public void setAdditionals(List<ProductEntity> additionals) {
			this.additionals = additionals;
		}

		public List<FeatureEntity> getFeaturesSelected() {
			return featuresSelected;
		}

		public void setFeaturesSelected(List<FeatureEntity> featuresSelected) {
			this.featuresSelected = featuresSelected;
		}

		public List<FeatureEntity> getProductsPerPromotion() {
			return productsPerPromotion;
		}

		public void setProductsPerPromotion(List<FeatureEntity> productsPerPromotion) {
			this.productsPerPromotion = productsPerPromotion;
		}

		public List<CommentaryEntity> getProductCommentary() {
			return productCommentary;
		}

		public void setProductCommentary(List<CommentaryEntity> productCommentary) {
			this.productCommentary = productCommentary;
		}

		public String getCreatedAt() {
			return createdAt;
		}

		public void setCreatedAt(String createdAt) {
			this.createdAt = createdAt;
		}

		public String getUpdatedAt() {
			return updatedAt;
		}

		public void setUpdatedAt(String updatedAt) {
			this.updatedAt = updatedAt;
		}

		public String getEmployeeCName() {
			return employeeCName;
		}

		public void setEmployeeCName(String employeeCName) {
			this.employeeCName = employeeCName;
		}

		public String getEmployeeCLastname() {
			return employeeCLastname;
		}

		public void setEmployeeCLastname(String employeeCLastname) {
			this.employeeCLastname = employeeCLastname;
		}

		public String getEmployeeDName() {
			return employeeDName;
		}

		public void setEmployeeDName(String employeeDName) {
			this.employeeDName = employeeDName;
		}

		public String getEmployeeDLastname() {
			return employeeDLastname;
		}

		public void setEmployeeDLastname(String employeeDLastname) {
			this.employeeDLastname = employeeDLastname;
		}

		public int getCreatedBy() {
			return createdBy;
		}

		public void setCreatedBy(int createdBy) {
			this.createdBy = createdBy;
		}

		public String getCreatedByName() {
			return createdByName;
		}

		public void setCreatedByName(String createdByName) {
			this.createdByName = createdByName;
		}

		public String getCreatedByLastName() {
			return createdByLastName;
		}

		public void setCreatedByLastName(String createdByLastName) {
			this.createdByLastName = createdByLastName;
		}

		public int getDeletedBy() {
			return deletedBy;
		}

		public void setDeletedBy(int deletedBy) {
			this.deletedBy = deletedBy;
		}

		public Integer getAreaId() {
			return areaId;
		}

		public void setAreaId(Integer areaId) {
			this.areaId = areaId;
		}

		public String getCategoryName() {
			return categoryName;
		}

		public void setCategoryName(String categoryName) {
			this.categoryName = categoryName;
		}

		public String getWarWarehousesId() {
			return warWarehousesId;
		}

		public void setWarWarehousesId(String warWarehousesId) {
			this.warWarehousesId = warWarehousesId;
		}

		public boolean isNew() {
			return isNew;
		}

		public void setNew(boolean newF) {
			isNew = newF;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getStock() {
			return stock;
		}

		public void setStock(String stock) {
			this.stock = stock;
		}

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

		public int getWarProductId() {
			return warProductId;
		}

		public void setWarProductId(int warProductId) {
			this.warProductId = warProductId;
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

		public String getWarProductName() {
			return warProductName;
		}

		public void setWarProductName(String warProductName) {
			this.warProductName = warProductName;
		}

		public String getUrlImage() {
			return urlImage;
		}

		public void setUrlImage(String urlImage) {
			this.urlImage = urlImage;
		}

		public ArrayList<HashMap<String, String>> getFeatures() {
			return features;
		}

		public void setFeatures(ArrayList<HashMap<String, String>> features) {
			this.features = features;
		}

		public int getBrandId() {
			return brandId;
		}

		public void setBrandId(int brandId) {
			this.brandId = brandId;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getCommentary() {
			return commentary;
		}

		public void setCommentary(String commentary) {
			this.commentary = commentary;
		}

		public int getFlagActive() {
			return flagActive;
		}

		public void setFlagActive(int flagActive) {
			this.flagActive = flagActive;
		}

		public boolean isChecked() {
			return isChecked;
		}

		public void setChecked(boolean checked) {
			isChecked = checked;
		}

		public DataOrder getDataOrder() {
			return dataOrder;
		}

		public void setDataOrder(DataOrder dataOrder) {
			this.dataOrder = dataOrder;
		}
	}

	/**
	 * Its lists hold SaleDocumentRaw.ItemProduct and SaleDocumentRaw.Feature, not this file's
	 * ItemProduct or FeatureEntity. Moving data between the two structures needs an explicit
	 * conversion.
	 */
	public static class DataOrder implements Serializable {
		/**
		 * Declared as a concrete ArrayList, so setAdditional accepts only an ArrayList. Both lists
		 * start empty, and their getters return the live lists.
		 */
		private ArrayList<SaleDocumentRaw.ItemProduct> additional = new ArrayList<>();
		private List<SaleDocumentRaw.Feature> features = new ArrayList<>();
		/**
		 * Has no annotation, so the key is comment. It is kept apart from ItemProduct's commentary
		 * and productCommentary.
		 */
		private String comment;

		public ArrayList<SaleDocumentRaw.ItemProduct> getAdditional() {
			return additional;
		}

		public void setAdditional(ArrayList<SaleDocumentRaw.ItemProduct> additional) {
			this.additional = additional;
		}

		public List<SaleDocumentRaw.Feature> getFeatures() {
			return features;
		}

		public void setFeatures(List<SaleDocumentRaw.Feature> features) {
			this.features = features;
		}

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}
	}
}
