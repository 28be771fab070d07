/*
 * Declares the REST endpoints for employees and attendance, cash desk opening and closing,
 * pre-closes, incomes, expenses and retreats, quotations, sale documents, products, tables and
 * printers. Instances come from ApiClient.getPosAndroidSalesInterface, so every request carries
 * the bearer token. Each method only builds a Call that the caller must execute or enqueue.
 * Request bodies are written by Gson. Retrofit leaves a null Integer, String or Boolean query
 * value out of the URL, while primitive int parameters are always sent.
 */
package com.project.posandroid.data.rest.entity;

import com.project.posandroid.data.entity.AssistanceEntity;
import com.project.posandroid.data.entity.CategoryProductEntity;
import com.project.posandroid.data.entity.ChangeTableEntity;
import com.project.posandroid.data.entity.CommandEntity;
import com.project.posandroid.data.entity.DataClientListEntity;
import com.project.posandroid.data.entity.DetailCloseBoxEntity;
import com.project.posandroid.data.entity.EmployeesEntity;
import com.project.posandroid.data.entity.ExpensesEntity;
import com.project.posandroid.data.entity.Printer;
import com.project.posandroid.data.entity.ProductEntity;
import com.project.posandroid.data.entity.SaleDocumentEntity;
import com.project.posandroid.data.rest.entity.raw.AssistanceRaw;
import com.project.posandroid.data.rest.entity.raw.CancelSaleRaw;
import com.project.posandroid.data.rest.entity.raw.CashDeskOpenRaw;
import com.project.posandroid.data.rest.entity.raw.CookDetailRaw;
import com.project.posandroid.data.rest.entity.raw.CreatePrequadreRaw;
import com.project.posandroid.data.rest.entity.raw.DetailFoodRaw;
import com.project.posandroid.data.rest.entity.raw.ExpensesRaw;
import com.project.posandroid.data.rest.entity.raw.IncomeRaw;
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw;
import com.project.posandroid.data.rest.entity.raw.UpdateStateTableRaw;
import com.project.posandroid.data.rest.entity.response.BaseResponse;
import com.project.posandroid.data.rest.entity.response.CloseBoxResponse;
import com.project.posandroid.data.rest.entity.response.CommandResponse;
import com.project.posandroid.data.rest.entity.response.CreateIncomeResponse;
import com.project.posandroid.data.rest.entity.response.CreatePrequadreResponse;
import com.project.posandroid.data.rest.entity.response.DetailProductResponse;
import com.project.posandroid.data.rest.entity.response.EmployeesResponse;
import com.project.posandroid.data.rest.entity.response.ExpensesResponse;
import com.project.posandroid.data.rest.entity.response.IncomeResponse;
import com.project.posandroid.data.rest.entity.response.ListResumeResponse;
import com.project.posandroid.data.rest.entity.response.MoneyResponse;
import com.project.posandroid.data.rest.entity.response.PrequadreResponse;
import com.project.posandroid.data.rest.entity.response.ProductResponse;
import com.project.posandroid.data.rest.entity.response.ResumeResponse;
import com.project.posandroid.data.rest.entity.response.RetreatsResponse;
import com.project.posandroid.data.rest.entity.response.SaleDocument2Response;
import com.project.posandroid.data.rest.entity.response.SalesResponse;
import com.project.posandroid.data.rest.entity.response.SeriesSalesDocumentResponse;
import com.project.posandroid.data.rest.entity.response.TableResponse;
import com.project.posandroid.data.rest.entity.response.TableStateUpdateResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SalesInterface {

    /** The element type of the list that a Call<Object> method answers with (see ApiClient). */
    @Retention(RetentionPolicy.RUNTIME)
    @interface ListOf {
        /**
         * The element class that ApiClient's converter factory wraps in an ArrayList. Runtime
         * retention is required because that factory finds the annotation through reflection while
         * building the converter.
         */
        Class<?> value();
    }

    /**
     * The code goes in the path, so a null Integer makes Retrofit throw while creating the request
     * instead of sending it.
     */
    @GET("employees/code/{code}")
    Call<EmployeesEntity> getEmployeeSearchByCode(@Path("code") Integer code);

    @GET("employees")
    Call<EmployeesResponse> getListEmployees();

    @POST("assistances")
    Call<AssistanceEntity> takeAssistanceForUser(@Body AssistanceRaw raw);

    /**
     * Gson maps the JSON array straight into a List of AssistanceEntity; ListOf is not needed
     * because the generic type is declared here.
     */
    @GET("assistances/employee/{id}")
    Call<List<AssistanceEntity>> getAssistanceForUser(@Path("id") Integer employeeId);

    /**
     * Sends the same AssistanceRaw body as takeAssistanceForUser, but as a PUT against an existing
     * id.
     */
    @PUT("assistances/{id}")
    Call<AssistanceEntity> updateAssistanceForUser(@Path("id") Integer id, @Body AssistanceRaw raw);

    @POST("cash-desk/open")
    Call<BaseResponse> sendCashDeskOpen(@Body CashDeskOpenRaw raw);

    /**
     * This call and the next three all answer with CloseBoxResponse: by date, by closing id, by
     * pre-close id and through the open path. One response handler can therefore serve all four.
     */
    @GET("cash-close/documents")
    Call<CloseBoxResponse> documentCashCloseDate(@Query("date") String date);

    @GET("cash-close/{id}/documents")
    Call<CloseBoxResponse> documentCashCloseById(@Path("id") Integer id);

    @GET("pre-close/{id}/documents")
    Call<CloseBoxResponse> documentCashClosePreSquaredById(@Path("id") Integer id);

    @GET("cash-close/open/documents")
    Call<CloseBoxResponse> documentCashCloseByDateWithoutCashClose(@Query("date") String date);

    /**
     * The flag travels as a query parameter with no body; a null Boolean removes it from the URL
     * entirely.
     */
    @POST("cash-close")
    Call<ResumeResponse> closeBox(@Query("out_of_money") Boolean outOfMoney);

    /**
     * This call and the two after it share DetailCloseBoxEntity as the reply and differ only in
     * path and in taking an id or a date.
     */
    @GET("pre-close/{id}/products")
    Call<DetailCloseBoxEntity> getPreCloseBoxProductsById(@Path("id") Integer id);

    @GET("cash-close/open/products")
    Call<DetailCloseBoxEntity> getCloseBoxProductsWithoutCashClose(@Query("date") String date);

    @GET("cash-close/{id}/products")
    Call<DetailCloseBoxEntity> getCloseBoxProductsById(@Path("id") Integer id);

    @GET("cash-close")
    Call<ListResumeResponse> getListCloseBox(@Query("date") String date);

    @GET("pre-close")
    Call<PrequadreResponse> getListPrequadre(@Query("date") String date);

    /**
     * Takes no parameters, so the token alone decides what the server returns.
     */
    @GET("pre-close/sales")
    Call<SalesResponse> getListSales();

    /**
     * Only this pre-close call and createSaleDocument-style bodies are POSTs; the pre-close reads
     * before it are GETs keyed by date or id.
     */
    @POST("pre-close")
    Call<CreatePrequadreResponse> createPrequadre(@Body CreatePrequadreRaw raw);

    @POST("incomes")
    Call<CreateIncomeResponse> saveIncome(@Body IncomeRaw raw);

    @GET("incomes")
    Call<IncomeResponse> getIncomes(@Query("date") String date);

    @GET("retreats")
    Call<RetreatsResponse> getRetreats(@Query("date") String date);

    /**
     * typeExpense goes out as flag_enum; when it is null, only the date filter is sent.
     */
    @GET("expenses")
    Call<ExpensesResponse> getExpenses(@Query("date") String date, @Query("flag_enum") Integer typeExpense);

    /**
     * Shares ExpensesResponse with getExpenses, so expense types and expenses parse into the same
     * response class.
     */
    @GET("expense-types")
    Call<ExpensesResponse> typesExpenses();

    @POST("expenses")
    Call<ExpensesEntity> saveExpenses(@Body ExpensesRaw raw);

    /**
     * Takes the id as a String, while most other path ids in this interface are Integer.
     */
    @DELETE("expenses/{id}")
    Call<ExpensesEntity> deleteExpenses(@Path("id") String id);

    @GET("quotations/open")
    Call<CommandResponse> getQuotationsForCashClose();

    /**
     * A null warehouseId leaves warehouse_id out of the query.
     */
    @GET("quotations")
    Call<CommandResponse> getQuotation(@Query("warehouse_id") Integer warehouseId);

    @GET("quotations/{id}")
    Call<CommandResponse> getQuotationById(@Path("id") Integer id);

    @GET("quotations/table/{code}")
    Call<CommandResponse> getQuotationByTableCode(@Path("code") String tableCode);

    /**
     * Sends the whole CommandEntity as the body, so every field set on it reaches the server.
     */
    @PUT("quotations/{id}")
    Call<CommandEntity> updateQuotation(@Path("id") Integer id, @Body CommandEntity command);

    /**
     * The path id is named saleId here but fills the same quotations/{id} slot as the other
     * quotation calls.
     */
    @PUT("quotations/{id}/table")
    Call<CommandEntity> updateQuotationChgTable(@Path("id") Integer saleId, @Body ChangeTableEntity entity);

    /**
     * The body comes before the path id in the signature; Retrofit binds by annotation, so the
     * order matters only to callers.
     */
    @PUT("quotations/{id}/data-client")
    Call<BaseResponse> putDataClient(@Body DataClientListEntity raw, @Path("id") Integer commandId);

    /**
     * Sends a PUT with a DetailFoodRaw body to the item path, not an HTTP DELETE.
     */
    @PUT("quotations/items/{id}")
    Call<BaseResponse> deleteFoodCommand(@Path("id") Integer itemId, @Body DetailFoodRaw raw);

    /**
     * Also a PUT, this time under kitchen/items with a CookDetailRaw body.
     */
    @PUT("kitchen/items/{id}")
    Call<BaseResponse> deleteFood(@Path("id") Integer id, @Body CookDetailRaw raw);

    /**
     * date fills date_start and date2 fills date_end; a null warehouseId or flag drops that key
     * from the query.
     */
    @GET("sale-documents")
    Call<CommandResponse> saleDocuments(@Query("date_start") String date, @Query("warehouse_id") Integer warehouseId,
                                        @Query("date_end") String date2, @Query("flag") Boolean flag);

    @POST("sale-documents")
    Call<SaleDocumentEntity> createSaleDocument(@Body SaleDocumentRaw raw);

    /**
     * Posts the same SaleDocumentRaw as createSaleDocument, but to the convert path.
     */
    @POST("sale-documents/convert")
    Call<SaleDocumentEntity> convertToSaleDocument(@Body SaleDocumentRaw raw);

    @PUT("sale-documents/{id}/cancel")
    Call<CommandEntity> cancelSale(@Path("id") Integer id, @Body CancelSaleRaw raw);

    /**
     * Shares the customer-sales path with salesCustomer and adds page; both ints are always sent,
     * so page 0 is sent rather than omitted.
     */
    @GET("customer-sales")
    Call<SaleDocument2Response> salesCustomerPagination(@Query("page") int page, @Query("customer_id") int customerId);

    @GET("customer-sales")
    Call<SaleDocument2Response> salesCustomer(@Query("customer_id") int customerId);

    /**
     * The query keys come from the annotations, so documentType goes out as subsidiary_id and
     * branchId as terminal_id.
     */
    @GET("series")
    Call<SeriesSalesDocumentResponse> getSeriesSaleDocument(@Query("subsidiary_id") int documentType, @Query("terminal_id") int branchId);

    @GET("products/sync")
    Call<ProductResponse> getProductSync();

    /**
     * Same path as getProductSync plus a date; a null date produces exactly the getProductSync
     * request.
     */
    @GET("products/sync")
    Call<ProductResponse> getUpdateProductsSync(@Query("date") String date);

    @GET("products/{id}")
    Call<ProductEntity> getProductForDetail(@Path("id") Integer productId);

    @PUT("products/{id}")
    Call<ProductEntity> updateProductEntity(@Path("id") Integer productId, @Body ProductEntity product);

    /**
     * Takes the product id as a String, while getProductForDetail passes it as an Integer under
     * the same products prefix.
     */
    @GET("products/{id}/detail")
    Call<DetailProductResponse> getDetailProduct(@Path("id") String idProduct);

    /**
     * Declared as Call<Object>, but the ListOf converter delivers an ArrayList of ProductEntity,
     * so callers cast the body to that list.
     */
    @ListOf(ProductEntity.class)
    @GET("products/search")
    Call<Object> getListProductSalesPOS(@Query("text") String text);

    /**
     * Works the same way, delivering an ArrayList of CategoryProductEntity.
     */
    @ListOf(CategoryProductEntity.class)
    @GET("categories/pos")
    Call<Object> getListCategorySalesPOS();

    @GET("price-lists")
    Call<MoneyResponse> getPriceListNew();

    /**
     * A null warehouseId leaves warehouse_id out of the query.
     */
    @GET("tables")
    Call<TableResponse> getTablet(@Query("warehouse_id") Integer warehouseId);

    /**
     * The table id goes in the path and the new state in UpdateStateTableRaw.
     */
    @PUT("tables/{id}/state")
    Call<TableStateUpdateResponse> updateStateTable(@Path("id") Integer id, @Body UpdateStateTableRaw raw);

    /**
     * The same Printer class serves as request body and as reply, for both create and update.
     */
    @POST("printers")
    Call<Printer> createPrinters(@Body Printer printer);

    @PUT("printers/{id}")
    Call<Printer> updatePrinter(@Path("id") Integer id, @Body Printer printer);

    /**
     * Deletion answers with BaseResponse rather than the removed Printer.
     */
    @DELETE("printers/{id}")
    Call<BaseResponse> deletePrinter(@Path("id") Integer id);
}
