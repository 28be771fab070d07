/*
 * Carries one user's profile together with the company, subsidiary, warehouse, terminal, price
 * list, payment types, printers, settings and role pairs tied to it, as a single object that Gson
 * fills from JSON through the SerializedName keys. Beside the mapped data it holds working state
 * such as product lists, a table name and people count, floor numbers, an addFood flag and a
 * CommandEntity document. Every method is a plain getter or setter over one field, with no checks,
 * copies or derived values, so any rule about these values lives in the code that fills and reads
 * the object. Implementing Serializable lets the whole graph travel through Java serialization as
 * one unit.
 */
package com.project.posandroid.data.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-transient field, nested entities and list elements included,
 * so PriceEntity, ClientsEntity, TypePaymentEntity, SerieDocumentEntity, Printer, Setting,
 * ProductEntity and CommandEntity must each be serializable too, or writing this object throws
 * NotSerializableException at runtime.
 */
public class UserEntity implements Serializable {
    /**
     * Gson sets a field from the JSON key named in its SerializedName; a key that is absent leaves
     * the Java default, so int fields such as appId read 0 and a missing value cannot be told
     * apart from a real zero.
     */
    @SerializedName("app_id")
    private int appId;
    /**
     * A field with no annotation, like id, is matched on its own field name under Gson's default
     * naming policy, so renaming such a field also changes the JSON key it is read from.
     */
    private int id;
    /**
     * The flag fields hold the raw int Gson reads; this class gives no meaning to particular
     * values, so comparisons such as against 1 are made by the callers.
     */
    @SerializedName("flag_admin")
    private int flagAdmin;
    /**
     * The JSON key comes from the annotation, which is why this field can be named flagSizeFont
     * while being filled from flag_big_font; renaming the field leaves the mapping intact,
     * changing the annotation does not.
     */
    @SerializedName("flag_big_font")
    private int flagSizeFont;
    @SerializedName("flag_show_company_info")
    private int flagShowCompanyInfo;
    @SerializedName("flag_active")
    private int flagActive;
    @SerializedName("flag_chef")
    private int flagChef;
    /**
     * Filled from the app_version key and kept as text exactly as received, without parsing into
     * numbers.
     */
    @SerializedName("app_version")
    private String versionName;
    @SerializedName("price_list")
    private PriceEntity priceList;
    /**
     * Reachable both directly and through getWarWarehousesId and setWarWarehousesId; both paths
     * read and write this same field.
     */
    @SerializedName("war_warehouses_id")
    public int warWarehousesId;
    @SerializedName("war_warehouses_code")
    private String warWarehousesCode;
    @SerializedName("war_warehouses_name")
    private String warWarehousesName;
    @SerializedName("war_warehouses_phone")
    private String warWarehousesPhone;
    @SerializedName("war_warehouses_rzsocial")
    private String warWarehousesRzsocial;
    @SerializedName("war_warehouses_ruc")
    private String warWarehousesRuc;
    @SerializedName("war_warehouses_district")
    private String warWarehousesDistrict;
    @SerializedName("war_warehouses_province")
    private String warWarehousesProvince;
    @SerializedName("war_warehouses_department")
    private String warWarehousesdepartment;
    @SerializedName("war_warehouses_address")
    private String warWarehousesAddress;
    @SerializedName("cms_companies_id")
    private int cmsCompaniesId;
    @SerializedName("com_subsidiaries_id")
    private int comSubsidiariesId;
    @SerializedName("sal_terminals_id")
    private int salTerminalsId;
    @SerializedName("role_id")
    private int roleId;
    private String name;
    private String lastname;
    private String email;
    private String phone;
    @SerializedName("token_device")
    private String tokenDevice;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("url_image")
    private String urlImage;
    @SerializedName("war_warehouses_url_image_gray")
    private String urlImageGray;
    @SerializedName("com_subsidiaries_name")
    private String comSubsidiariesName;
    @SerializedName("com_subsidiaries_code")
    private String comSubsidiariesCode;
    @SerializedName("com_subsidiaries_address")
    private String comSubsidiariesAddress;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("print_message")
    private String printMessage;
    @SerializedName("war_warehouses_print_message")
    private String warWarehousesPrintMessage;
    @SerializedName("date_accepted_terms_conditions")
    private String dateAcceptedTermsConditions;
    @SerializedName("company_code")
    private String companyCode;
    @SerializedName("company_address")
    private String companyAddress;
    @SerializedName("company_ruc")
    private String companyRuc;
    @SerializedName("company_rzsocial")
    private String companyRzSocial;
    private String pathLogo;
    /**
     * A primitive boolean, so a response without cash_desk_open leaves it false.
     */
    @SerializedName("cash_desk_open")
    private boolean cashDeskOpen;
    private String nameTable;
    private int tablePeopleQuantity;
    private int floor;
    private int floorTable;
    @SerializedName("generic_customer")
    private ClientsEntity genericCustomer;
    /**
     * Lists start as empty ArrayLists, so a response lacking the key still yields an empty list
     * rather than null; a key sent with an explicit JSON null, or a null passed to the setter,
     * replaces it with null.
     */
    @SerializedName("type_payments")
    private List<TypePaymentEntity> typePayments = new ArrayList<>();
    @SerializedName("last_sales")
    private List<SerieDocumentEntity> lastSales = new ArrayList<>();
    /**
     * printers and areaPrinters carry no annotation, so Gson matches them on the keys printers and
     * areaPrinters.
     */
    private List<Printer> printers = new ArrayList<>();
    private List<Printer> areaPrinters = new ArrayList<>();
    @SerializedName("company_settings")
    private List<Setting> companySettings = new ArrayList<>();
    /**
     * Unlike the other lists this one has no initializer, so it stays null when roles_config is
     * missing and callers must check before iterating.
     */
    @SerializedName("roles_config")
    private List<RolesConfig> rolesConfigs;
    /**
     * Kept as text and defaulting to "0.0" when surcharge_reconsume is absent; any arithmetic must
     * parse it first, e.g. Double.parseDouble("0.0") gives 0.0, and a non-numeric value would
     * throw NumberFormatException there.
     */
    @SerializedName("surcharge_reconsume")
    private String servicePercent = "0.0";
    /**
     * A boxed Boolean starting at false; once set to null by the setter or by JSON, unboxing
     * getClearList() in a condition throws NullPointerException.
     */
    private Boolean clearList = false;
    /**
     * productList and productNewList are two separate lists; nothing here moves items between them
     * or keeps them in step.
     */
    private List<ProductEntity> productList = new ArrayList<>();
    private List<ProductEntity> productNewList = new ArrayList<>();
    /**
     * Starts false and changes only through setAddFood or a matching addFood key.
     */
    private boolean addFood = false;
    /**
     * Null until setDocument is called or the JSON carries a document key.
     */
    private CommandEntity document;
    /**
     * cdcStart and cdcEnd are stored as the raw strings from cdc_start and cdc_end, with no
     * parsing or validation.
     */
    @SerializedName("cdc_start")
    private String cdcStart;
    @SerializedName("cdc_end")
    private String cdcEnd;

    public String getWarWarehousesPrintMessage() {
        return warWarehousesPrintMessage;
    }

    public void setWarWarehousesPrintMessage(String warWarehousesPrintMessage) {
        this.warWarehousesPrintMessage = warWarehousesPrintMessage;
    }

    public String getDateAcceptedTermsConditions() {
        return dateAcceptedTermsConditions;
    }

    public void setDateAcceptedTermsConditions(String dateAcceptedTermsConditions) {
        this.dateAcceptedTermsConditions = dateAcceptedTermsConditions;
    }

    public int getFlagShowCompanyInfo() {
        return flagShowCompanyInfo;
    }

    public void setFlagShowCompanyInfo(int flagShowCompanyInfo) {
        this.flagShowCompanyInfo = flagShowCompanyInfo;
    }

    public String getWarWarehousesRuc() {
        return warWarehousesRuc;
    }

    public String getWarWarehousesRzsocial() {
        return warWarehousesRzsocial;
    }

    public void setWarWarehousesRzsocial(String warWarehousesRzsocial) {
        this.warWarehousesRzsocial = warWarehousesRzsocial;
    }

    public void setWarWarehousesRuc(String warWarehousesRuc) {
        this.warWarehousesRuc = warWarehousesRuc;
    }


    public int getFlagSizeFont() {
        return flagSizeFont;
    }

    public void setFlagSizeFont(int flagSizeFont) {
        this.flagSizeFont = flagSizeFont;
    }

    public String getWarWarehousesDistrict() {
        return warWarehousesDistrict;
    }

    public void setWarWarehousesDistrict(String warWarehousesDistrict) {
        this.warWarehousesDistrict = warWarehousesDistrict;
    }

    public String getWarWarehousesProvince() {
        return warWarehousesProvince;
    }

    public void setWarWarehousesProvince(String warWarehousesProvince) {
        this.warWarehousesProvince = warWarehousesProvince;
    }

    public String getWarWarehousesdepartment() {
        return warWarehousesdepartment;
    }

    public void setWarWarehousesdepartment(String warWarehousesdepartment) {
        this.warWarehousesdepartment = warWarehousesdepartment;
    }

    public String getPathLogo() {
        return pathLogo;
    }

    public void setPathLogo(String pathLogo) {
        this.pathLogo = pathLogo;
    }

    public String getUrlImageGray() {
        return urlImageGray;
    }

    public void setUrlImageGray(String urlImageGray) {
        this.urlImageGray = urlImageGray;
    }

    /**
     * Returns the boxed value, which may be null if a caller or the JSON set it so.
     */
    public Boolean getClearList() {
        return clearList;
    }

    public void setClearList(Boolean clearList) {
        this.clearList = clearList;
    }

    /**
     * Returns the stored text unchanged; it is "0.0" unless the JSON or setServicePercent replaced
     * it.
     */
    public String getServicePercent() {
        return servicePercent;
    }

    public void setServicePercent(String servicePercent) {
        this.servicePercent = servicePercent;
    }

    public String getPrintMessage() {
        return printMessage;
    }

    public void setPrintMessage(String printMessage) {
        this.printMessage = printMessage;
    }

    public int getTablePeopleQuantity() {
        return tablePeopleQuantity;
    }

    public void setTablePeopleQuantity(int tablePeopleQuantity) {
        this.tablePeopleQuantity = tablePeopleQuantity;
    }

    public int getFloorTable() {
        return floorTable;
    }

    public void setFloorTable(int floorTable) {
        this.floorTable = floorTable;
    }

    public String getCompanyRzSocial() {
        return companyRzSocial;
    }

    public void setCompanyRzSocial(String companyRzSocial) {
        this.companyRzSocial = companyRzSocial;
    }

    public String getCompanyRuc() {
        return companyRuc;
    }

    public void setCompanyRuc(String companyRuc) {
        this.companyRuc = companyRuc;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getWarWarehousesAddress() {
        return warWarehousesAddress;
    }

    public void setWarWarehousesAddress(String warWarehousesAddress) {
        this.warWarehousesAddress = warWarehousesAddress;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this entity directly.
     */
    public List<ProductEntity> getProductNewList() {
        return productNewList;
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to that list show up here
     * as well.
     */
    public void setProductNewList(List<ProductEntity> productNewList) {
        this.productNewList = productNewList;
    }

    public List<SerieDocumentEntity> getLastSales() {
        return lastSales;
    }

    public void setLastSales(List<SerieDocumentEntity> lastSales) {
        this.lastSales = lastSales;
    }

    public List<TypePaymentEntity> getTypePayments() {
        return typePayments;
    }

    public void setTypePayments(List<TypePaymentEntity> typePayments) {
        this.typePayments = typePayments;
    }

    /**
     * Stores the reference as given; a null argument leaves getGenericCustomer returning null.
     */
    public void setGenericCustomer(ClientsEntity genericCustomer) {
        this.genericCustomer = genericCustomer;
    }

    public ClientsEntity getGenericCustomer() {
        return genericCustomer;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The same list object is kept, so a list shared with other code stays shared after this call.
     */
    public void setPrinters(List<Printer> printers) {
        this.printers = printers;
    }

    public List<Printer> getPrinters() {
        return printers;
    }

    public List<Printer> getAreaPrinters() {
        return areaPrinters;
    }

    public void setAreaPrinters(List<Printer> areaPrinters) {
        this.areaPrinters = areaPrinters;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getTokenDevice() {
        return tokenDevice;
    }

    public void setTokenDevice(String tokenDevice) {
        this.tokenDevice = tokenDevice;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getCmsCompaniesId() {
        return cmsCompaniesId;
    }

    public void setCmsCompaniesId(int cmsCompaniesId) {
        this.cmsCompaniesId = cmsCompaniesId;
    }

    /**
     * Reads the same field that other code can also reach directly as warWarehousesId.
     */
    public int getWarWarehousesId() {
        return warWarehousesId;
    }

    public void setWarWarehousesId(int warWarehousesId) {
        this.warWarehousesId = warWarehousesId;
    }

    public int getComSubsidiariesId() {
        return comSubsidiariesId;
    }

    public void setComSubsidiariesId(int comSubsidiariesId) {
        this.comSubsidiariesId = comSubsidiariesId;
    }

    public int getSalTerminalsId() {
        return salTerminalsId;
    }

    public void setSalTerminalsId(int salTerminalsId) {
        this.salTerminalsId = salTerminalsId;
    }

    public String getComSubsidiariesName() {
        return comSubsidiariesName;
    }

    public void setComSubsidiariesName(String comSubsidiariesName) {
        this.comSubsidiariesName = comSubsidiariesName;
    }

    public String getComSubsidiariesCode() {
        return comSubsidiariesCode;
    }

    public void setComSubsidiariesCode(String comSubsidiariesCode) {
        this.comSubsidiariesCode = comSubsidiariesCode;
    }

    public String getComSubsidiariesAddress() {
        return comSubsidiariesAddress;
    }

    public void setComSubsidiariesAddress(String comSubsidiariesAddress) {
        this.comSubsidiariesAddress = comSubsidiariesAddress;
    }

    public String getWarWarehousesName() {
        return warWarehousesName;
    }

    public void setWarWarehousesName(String warWarehousesName) {
        this.warWarehousesName = warWarehousesName;
    }

    public String getWarWarehousesCode() {
        return warWarehousesCode;
    }

    public void setWarWarehousesCode(String warWarehousesCode) {
        this.warWarehousesCode = warWarehousesCode;
    }

    public String getWarWarehousesPhone() {
        return warWarehousesPhone;
    }

    public void setWarWarehousesPhone(String warWarehousesPhone) {
        this.warWarehousesPhone = warWarehousesPhone;
    }

    public PriceEntity getPriceList() {
        return priceList;
    }

    public void setPriceList(PriceEntity priceList) {
        this.priceList = priceList;
    }

    /**
     * Live reference: clearing or editing the returned list alters this entity's product list.
     */
    public List<ProductEntity> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductEntity> productList) {
        this.productList = productList;
    }

    public String getNameTable() {
        return nameTable;
    }

    public void setNameTable(String nameTable) {
        this.nameTable = nameTable;
    }

    public List<Setting> getCompanySettings() {
        return companySettings;
    }

    public void setCompanySettings(List<Setting> companySettings) {
        this.companySettings = companySettings;
    }

    public boolean isAddFood() {
        return addFood;
    }

    public void setAddFood(boolean addFood) {
        this.addFood = addFood;
    }

    /**
     * May return null when no document has been set or deserialized.
     */
    public CommandEntity getDocument() {
        return document;
    }

    public void setDocument(CommandEntity document) {
        this.document = document;
    }

    public String getCdcStart() {
        return cdcStart;
    }

    public void setCdcStart(String cdcStart) {
        this.cdcStart = cdcStart;
    }

    public String getCdcEnd() {
        return cdcEnd;
    }

    public void setCdcEnd(String cdcEnd) {
        this.cdcEnd = cdcEnd;
    }

    /**
     * Returns the raw int from flag_admin; 0 also results when the key was missing.
     */
    public int getFlagAdmin() {
        return flagAdmin;
    }

    public void setFlagAdmin(int flagAdmin) {
        this.flagAdmin = flagAdmin;
    }

    public int getFlagActive() {
        return flagActive;
    }

    public void setFlagActive(int flagActive) {
        this.flagActive = flagActive;
    }

    public int getFlagChef() {
        return flagChef;
    }

    public void setFlagChef(int flagChef) {
        this.flagChef = flagChef;
    }

    /**
     * False both when the server sent false and when cash_desk_open was absent.
     */
    public boolean isCashDeskOpen() {
        return cashDeskOpen;
    }

    public void setCashDeskOpen(boolean cashDeskOpen) {
        this.cashDeskOpen = cashDeskOpen;
    }

    /**
     * Can return null, as the field has no default list.
     */
    public List<RolesConfig> getRolesConfigs() {
        return rolesConfigs;
    }

    /**
     * Accepts null, after which getRolesConfigs returns null again.
     */
    public void setRolesConfigs(List<RolesConfig> rolesConfigs) {
        this.rolesConfigs = rolesConfigs;
    }

    /**
     * Pairs an apps_id with a roles_id from each roles_config element; as an inner, non-static
     * class each instance belongs to an enclosing UserEntity, so code outside must create one as
     * user.new RolesConfig().
     */
    public class RolesConfig implements Serializable {
        @SerializedName("apps_id")
        private int appsId;
        @SerializedName("roles_id")
        private int rolesId;

        public int getAppsId() {
            return appsId;
        }

        public void setAppsId(int appsId) {
            this.appsId = appsId;
        }

        public int getRolesId() {
            return rolesId;
        }

        public void setRolesId(int rolesId) {
            this.rolesId = rolesId;
        }
    }
}
