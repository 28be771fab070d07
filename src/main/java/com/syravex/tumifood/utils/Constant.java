/*
 * Holds the app's shared constants: string keys and labels, int codes grouped by name prefix, and
 * one static check for two numeric codes. Int codes in different groups reuse the same numbers (1
 * is CASH, INIT, NTV and PERSON_NATURAL, among others), so a value only means something when
 * compared within its own group.
 */
package com.syravex.tumifood.utils;

public class Constant {

    public static final String CE = "ce";
    public static final String PEN = "PEN";
    public static final String USD = "USD";
    public static final String PEN_SYMBOL_CODE = "S/";
    public static final String USD_SYMBOL_CODE = "$";
    public static final String NAME = "NAME";
    public static final String LASTNAME = "LASTNAME";
    public static final String ADDRESS = "ADDRESS";
    public static final String DNI_EXISTS = "dni_exists";
    public static final String NEW_DNI = "new_dni";
    public static final String NEW_RUC = "new_ruc";
    public static final int SEND_NEW_PHONE = 0;
    public static final int SEND_NEW_DNI = 2;
    public static final String SALE = "sale";
    public static final String QUOTATION = "quotation";
    public static final String PAYMENT = "payment";
    public static final String CUSTOMER = "customer";
    public static final String PRODUCT = "product";
    public static final int PENDING_FOOD = 0;
    public static final int SELECTED_FOOD = 1;
    public static final String ID_DOCUMENT = "id_document";
    public static final String PRICE_LIST = "PRICE_LIST";
    public static final String ARG_SECTION_PROD = "section_prod";
    public static final String FRAGMENT = "init_fragment";
    public static final String TABLE_DOCUMENT = "table_document";
    public static final String TABLE_FOOD = "food_selection";
    public static final String KEY_CUSTOMER = "key_customer";
    public static final String KEY_CUSTOMER_AMOUNT = "key_customer_amount";
    public static final String MODE_PAYMENT = "mode_payment";
    /**
     * TYPE_SALE_DOCUMENT, TYPE_PAYMENT and TYPE_EXPENSE together use 0 to 2, declared out of
     * order.
     */
    public static final int TYPE_PAYMENT = 1;
    public static final int TYPE_EXPENSE = 2;
    public static final int TYPE_SALE_DOCUMENT = 0;
    public static final String EMPLOYEE = "EMPLOYEE";
    public static final String SALE_DATE = "SALE_DATE";
    public static final String SALE_DATE_SI = "SALE_DATE_SI";
    public static final String EXPENSES = "EXPENSES";
    public static final int REQUEST_CUSTOMER = 1;
    public static final String NAME_CUSTOMER = "name_customer";

    public static final int TYPE_PAYMENT_DEPOSIT = 6;
    /**
     * The PAYMENT_* string labels and the int codes CASH, VISA, MASTERCARD and DEPOSIT pair up by
     * name only, and nothing in this class maps one to the other. DEPOSIT and TYPE_PAYMENT_DEPOSIT
     * hold the same value, 6.
     */
    public static final String PAYMENT_CASH = "EFECTIVO";
    public static final String PAYMENT_DEPOSITO = "DEPOSITO";
    public static final String PAYMENT_MASTERCARD = "MASTERCARD";
    public static final String PAYMENT_VISA = "VISA";
    public static final int CASH = 1;
    public static final int MASTERCARD = 3;
    public static final int VISA = 2;
    public static final int DEPOSIT = 6;
    /**
     * PERSON_NATURAL, PERSON_RUC and PERSON_CE use 1 to 3, one value each.
     */
    public static final int PERSON_NATURAL = 1;
    public static final int PERSON_RUC = 2;
    public static final int PERSON_CE = 3;
    public static final String CASH_CLOSE_ITEM = "CASH_CLOSE_ITEM";
    public static final String CASH_CLOSE_DATE = "CASH_CLOSE_DATE";

    /**
     * These two are strings, not ints, so comparing them with an int state needs a conversion
     * first; SALE_FINISHED matches STATE_SALES_FINISH (3) only after that conversion.
     */
    public static final String SALE_CANCELED = "8";
    public static final String SALE_FINISHED = "3";

    /**
     * Each of the eight document codes below gets its own color value, and together they use every
     * number from 0 to 7 exactly once, so a new code needs 8 or a renumbering.
     */
    public static final int COLOR_DOCUMENT_ACT = 7;
    public static final int COLOR_DOCUMENT_APT = 0;
    public static final int COLOR_DOCUMENT_BLT = 2;
    public static final int COLOR_DOCUMENT_FAC = 3;
    public static final int COLOR_DOCUMENT_GTO = 6;
    public static final int COLOR_DOCUMENT_IDA = 4;
    public static final int COLOR_DOCUMENT_NVT = 1;
    public static final int COLOR_DOCUMENT_RDA = 5;
    public static final String CODE_DOCUMENT_ACT = "ACT";
    public static final String CODE_DOCUMENT_APT = "APT";
    public static final String CODE_DOCUMENT_BLT = "BLT";
    public static final String CODE_DOCUMENT_FAC = "FAC";
    public static final String CODE_DOCUMENT_GTO = "GTO";
    public static final String CODE_DOCUMENT_IDA = "IDA";
    public static final String CODE_DOCUMENT_NVT = "NVT";
    public static final String CODE_DOCUMENT_RDA = "RDA";

    public static final String IS_COMMAND = "IS_COMMAND";
    public static final String SALES_DOCUMENTS = "SALES_DOCUMENTS";
    public static final String TYPE_DOCUMENTS = "TYPE_DOCUMENTS";
    public static final String VIEW_CASH_CLOSE = "view_cash_close";
    /**
     * VIEW_COMMANDS is 1 and VIEW_SALES is 2.
     */
    public static final int VIEW_SALES = 2;
    public static final int VIEW_COMMANDS = 1;


    public static final String PRINTER = "PRINTER";
    /**
     * These hold the paper width number itself, the same values EthernetPrinterInstance keeps in
     * its private TYPE_PAPER_58 and TYPE_PAPER_80.
     */
    public static final int PAPER_58 = 58;
    public static final int PAPER_80 = 80;
    public static final int CDT = 0;
    public static final int APP_FOOD = 4;
    public static final String FLOW_SALE = "flow_sale";
    public static final String FLOW_SALE_ID = "FLOW_SALE_ID";
    public static final String INDEX_PRINT_TICKET_COOK = "INDEX_PRINT_TICKET_COOK";

    public static final int STATE_SALES_FINISH = 3;
    /**
     * The FEATURE_* values are strings "1" to "3", not ints.
     */
    public static final String FEATURE_SHORT = "1";
    public static final String FEATURE_MEDIUM = "2";
    public static final String FEATURE_EXTRA = "3";
    public static final int NUMBER_COLUMNS_TABLET = 3;
    public static final int NUMBER_COLUMNS_SMART = 2;

    public static final String SALE_FAST_PAYMENT = "SALE_FAST_PAYMENT";
    public static final String USER_ENTITY = "USER_ENTITY";
    public static final int INIT_FRAGMENT = 1;
    /**
     * The five MENU_* codes use 0 through 4, one value each.
     */
    public static final int MENU_TABLE = 4;
    public static final int MENU_SALE_FAST = 2;
    public static final int MENU_CART_FOOD_TABLET = 1;
    public static final int MENU_CART_FOOD_DIRECT = 0;
    public static final int MENU_COOK = 3;
    public static final String FOOD_LIST = "FOOD_LIST";
    public static final int FOODS_ACTIVE = 1;
    public static final int ENTER_DNI = 2;
    public static final String HIDE_ADD_PRODUCT = "HIDE_ADD_PRODUCT";
    /**
     * The three dialog indexes use 1 to 3, declared out of order.
     */
    public static final int INDEX_DIALOG_CLEAR = 1;
    public static final int INDEX_DIALOG_QUOTATION = 3;
    public static final int INDEX_DIALOG_FOOD_EMPTY = 2;

    /**
     * RESUME is the only negative int in this class; every other int code is zero or more.
     */
    public static final int RESUME = -1;
    public static final String TYPE_DOCUMENT = "type_document";
    public static final String TYPE_DOCUMENT_NAME = "TYPE_DOCUMENT_NAME";
    public static final String DNI = "dni";
    public static final String RUC = "ruc";
    /**
     * FAC, BLT and NTV (3, 2, 1) have the same values as COLOR_DOCUMENT_FAC, COLOR_DOCUMENT_BLT
     * and COLOR_DOCUMENT_NVT.
     */
    public static final int FAC = 3;
    public static final int BLT = 2;
    public static final int NTV = 1;
    public static final int CONVERT_QUOTATION = 1;
    public static final int INIT = 1;
    public static final int COT = 4;
    public static final int MIXED = 5;
    public static final int ADDITIONAL = 1;
    public static final int PARTIAL = 2;
    public static final int POSITION_FILTER_DEFAULT = 0;
    public static final int DELETE_FOOD = 2;
    public static final String TYPE_ADD = "type_add";
    /**
     * Only these two values make codigoSunat return true.
     */
    public static final int SUNAT_FUERA_DE_SERVICIO = 1033;
    public static final int SUNAT_NO_PUEDE_RESPONDE_LA_SOLICITUD = 100;
    public static final int HTTP_CODE_UNAUTHORIZED = 401;

    public static final int ROLE_MOZO = 8;

    /**
     * Returns true for exactly 1033 or 100 and false for anything else; for example, 401 (the
     * value of HTTP_CODE_UNAUTHORIZED) gives false.
     */
    public static boolean codigoSunat(int codigo) {
        return codigo == SUNAT_FUERA_DE_SERVICIO || codigo == SUNAT_NO_PUEDE_RESPONDE_LA_SOLICITUD;
    }
}
