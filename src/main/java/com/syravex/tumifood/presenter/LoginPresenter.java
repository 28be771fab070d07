/*
 * Drives the login screen's calls to a remote POS service through Retrofit and keeps what comes
 * back for later use. Each public method shows the view's loading state and enqueues one
 * asynchronous request. In the callback it hides loading and reports success or a specific error
 * to the attached LoginView. Category, company, series and product data go to PreferenceHelper,
 * and saveFood also writes products to Realm, using a background task followed by an async
 * transaction. The view must be attached with attachedView before any request method is called,
 * because each method calls loginView at once without a null check.
 */
package com.syravex.tumifood.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.project.posandroid.data.entity.ComboEntity;
import com.project.posandroid.data.entity.CommentaryEntity;
import com.project.posandroid.data.entity.CompanyEntity;
import com.project.posandroid.data.entity.FeatureEntity;
import com.project.posandroid.data.entity.PriceEntity;
import com.project.posandroid.data.entity.ProductEntity;
import com.project.posandroid.data.entity.UserEntity;
import com.project.posandroid.data.rest.entity.ApiClient;
import com.project.posandroid.data.rest.entity.raw.LoginRaw;
import com.project.posandroid.data.rest.entity.response.CategoryResponse;
import com.project.posandroid.data.rest.entity.response.LoginResponse;
import com.project.posandroid.data.rest.entity.response.ProductResponse;
import com.project.posandroid.data.rest.entity.response.SeriesSalesDocumentResponse;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.persistences.Combo;
import com.syravex.tumifood.persistences.Commentary;
import com.syravex.tumifood.persistences.Feature;
import com.syravex.tumifood.persistences.Price;
import com.syravex.tumifood.persistences.Product;
import com.syravex.tumifood.persistences.Promotion;
import com.syravex.tumifood.view.LoginView;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginPresenter implements Presenter<LoginView> {

    /**
     * Set by attachedView and cleared by detachView. The callbacks read it when the reply arrives,
     * and only the login error paths and onFailure check it for null.
     */
    private LoginView loginView;
    private static final String TAG = "LoginPresenter ";
    //codigo de error
    private static final String MESSAGE_ERROR = "Ha ocurrido un error. Por favor, verifique su conexión.";
    private static final String MESSAGE_INVALID_USER = "Usuario o contraseña incorrecta";


    /**
     * Realiza lainvocacion del servicio web para login
     *
     * @param email          Correo del vendedor
     * @param password       Contraseña del vendedor
     * @param typeDeviceInt  Tipo de dispositivo
     * @param tokenFirebase  Token del dispositivo
     * @param deviceIdString Id de la aplicacion
     */
    public void login(final String email, String password, int typeDeviceInt, String tokenFirebase, String deviceIdString) {

        loginView.showLoading();

        //Se inicializa los parametros del objeto rawRequest
        LoginRaw rawRequest = new LoginRaw();
        rawRequest.setEmail(email);
        rawRequest.setPassword(password);
        rawRequest.setTypedevice(typeDeviceInt);
        rawRequest.setTokendevice(tokenFirebase);
        rawRequest.setAppId(deviceIdString);

        //Se invoca al servicio web por medio de la interfaz
        Call<LoginResponse> call = ApiClient.getPosAndroidInterface().loginUser(rawRequest);
        // The request runs on Retrofit's background thread, and on Android onResponse and
        // onFailure are delivered on the main thread, so the view can be updated directly.
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                try {
                    // Loading is hidden first so that every branch below, including the error
                    // ones, leaves the spinner off.
                    loginView.hideLoading();

                    if (response.isSuccessful()){

                        LoginResponse responseBody = response.body();
                        Log.v(TAG, "header "+response.headers());
                        if (response.isSuccessful()) {
                            List<UserEntity> listUser = responseBody.getData();
                            // A successful HTTP reply can still carry a null or empty data list,
                            // and then the server's msg is shown instead of logging in. When there
                            // are several users, only the first is used.
                            if (listUser != null && listUser.size() > 0) {
                                UserEntity user = listUser.get(0);
                                // The session token is taken from the _token response header, not
                                // from the body, and stored on the user before the view gets it.
                                // If the header is absent, get returns null.
                                user.setTokenDevice(response.headers().get("_token"));
                                loginView.loginSuccess(user);
                            } else {
                                loginView.showMessage(responseBody.getMsg());
                            }
                        }else {
                            loginView.showMessage(responseBody.getMsg());
                        }
                    }else{
                        // For codes other than 400, 401, 403 and 404, messageError stays empty and
                        // an empty message is shown. For those four codes, the error body is
                        // parsed as JSON and its msg field is read. A read or parse failure is
                        // printed and also leaves the message empty.
                        String messageError = "";
                        if(response.code() == 400 || response.code() == 401 || response.code() == 403 || response.code() == 404){
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                messageError = jObjError.getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                        // A 403 is routed to the update-app prompt instead of the plain message,
                        // and it carries the same parsed msg.
                        if(response.code() == 403){
                            loginView.showMessageUpdateAppp(messageError);
                        }else{
                            loginView.showMessage(messageError);
                        }
                    }


                } catch (Exception e) {
                    // Any unexpected exception while handling the reply, such as a null body,
                    // falls back to the generic connection message. The null check covers a view
                    // that was detached before the reply arrived.
                    if (loginView != null) {
                        loginView.hideLoading();
                        loginView.showMessage(MESSAGE_ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Network errors and responses that cannot be converted arrive here rather than in
                // onResponse.
                if (loginView != null) {
                    loginView.hideLoading();
                    loginView.showMessage(MESSAGE_ERROR);
                }
            }
        });

        // call.request() returns the built request without sending it, so logging the URL after
        // enqueue does not start a second call.
        System.out.print("URL|LoginPresenter-login:"+call.request().url()+"\n");//URL DE LA PETICION
    }

    /**
     * Se realiza la invocacion del servicio para listar las categorias
     *
     * @param token   Token del usuario .
     * @param context Contexto
     */
    public void listCategory(String token,final Context context) {
        loginView.showLoading();
        ApiClient.getPosAndroidTokenInterface(token).getListCategory().enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                // Loading is hidden as soon as the reply arrives, but categorySuccess is reported
                // only after the background save finishes, in onPostExecute.
                loginView.hideLoading();
                if (response.isSuccessful()) {

                    // The categories are saved in doInBackground, off the main thread.
                    // onPostExecute then runs on the main thread to notify the view.
                    new AsyncTask<Void,Void,Void>(){

                        @Override
                        protected Void doInBackground(Void... voids) {
                            PreferenceHelper preferenceHelper = new PreferenceHelper();
                            preferenceHelper.saveCategory(context, response.body());
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            loginView.categorySuccess();
                        }
                    }.execute();
                } else {
                    // Any non-2xx status becomes errorCategory, and no message is read from the
                    // error body.
                    loginView.errorCategory();
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                loginView.hideLoading();
                loginView.errorCategory();
            }
        });
    }

    /**
     * Realiza la invocacion al servicio para obtener informacion de la empresa
     *
     * @param token     Token del usuario
     * @param companyId Id de la empresa
     * @param context   Contexto
     */
    public void company(String token, int companyId,final Context context) {
        loginView.showLoading();
        ApiClient.getPosAndroidClientsInterface(token).getCompany(companyId).enqueue(new Callback<CompanyEntity>() {
            @Override
            public void onResponse(Call<CompanyEntity> call, Response<CompanyEntity> response) {
                loginView.hideLoading();
                if (response.isSuccessful()) {
                    // The view is told of success before saveCompany runs, and the save happens on
                    // the main thread inside the callback.
                    loginView.companySuccess();
                    PreferenceHelper preferenceHelper = new PreferenceHelper();
                    preferenceHelper.saveCompany(context, response.body());
                } else {
                    loginView.errorCompany();
                }
            }

            @Override
            public void onFailure(Call<CompanyEntity> call, Throwable t) {
                loginView.hideLoading();
                loginView.errorCompany();

            }
        });
    }

    /**
     * Obtener las series del tipo de documento
     *
     * @param token        Token del usuario
     * @param documentType Tipo de documento
     * @param branchId     Id de la sucursal
     * @param context      Context
     */
    public void getSeriesSalesDocument(String token, int documentType, int branchId,final Context context) {
        loginView.showLoading();
        ApiClient.getPosAndroidSalesInterface(token).getSeriesSaleDocument(documentType, branchId).enqueue(new Callback<SeriesSalesDocumentResponse>() {
            @Override
            public void onResponse(Call<SeriesSalesDocumentResponse> call, Response<SeriesSalesDocumentResponse> response) {
                loginView.hideLoading();
                if (response.isSuccessful()) {
                    // As with company, the view is notified first and the series are then saved on
                    // the main thread.
                    loginView.seriesSuccess();
                    PreferenceHelper preferenceHelper = new PreferenceHelper();
                    preferenceHelper.saveSeries(context, response.body());
                } else {
                    loginView.errorSeries();
                }
            }

            @Override
            public void onFailure(Call<SeriesSalesDocumentResponse> call, Throwable t) {
                loginView.hideLoading();
                loginView.errorSeries();
            }
        });
    }

    /**
     * Obtiene los productos y los guarda localmente
     *
     * @param token   Token del usuario
     * @param context Contexto
     */
    public void listFoods(String token,final Context context) {
        loginView.showLoading();
        // The call is kept in a final local so its URL can be logged after enqueue.
        final Call<ProductResponse> call = ApiClient.getPosAndroidSalesInterface(token).getProductSync();
        call.enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                // On success, loading stays visible here. saveFood hides it once its Realm
                // transaction succeeds or fails.
                if (response.isSuccessful()) {

                    // Collects the products that pass the filter below, for the preferences copy.
                    ProductResponse productsDelete = new ProductResponse();
                    for (ProductEntity product : response.body()) {
                        // && binds tighter than ||, so the test reads (deletedAt null and flag 1)
                        // or flag 1, which holds exactly when flag active is 1. A product with
                        // flag 1 and a deletion date is kept, and one with flag 0 is dropped.
                        if (product.getDeletedAt() == null && product.getFlagActive() == 1||product.getFlagActive() == 1)
                            productsDelete.add(product);
                    }
                    PreferenceHelper preferenceHelper = new PreferenceHelper();
                    preferenceHelper.saveFoods(context, productsDelete);

                    // saveFood receives the full unfiltered response and applies the same filter
                    // itself.
                    saveFood(response.body(),context);
                } else {
                    loginView.hideLoading();
                    loginView.errorFood();
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                t.printStackTrace();
                loginView.hideLoading();
                loginView.errorFood();
            }
        });

        System.out.print("URL|LoginPresenter-listFoods:"+call.request().url()+"\n");
    }

    /**
     * Turns the product entities into Realm objects and writes them, and is called from listFoods
     * only after a successful reply. The conversion and the saveAdditional call run in one
     * AsyncTask, and the Realm write follows in onPostExecute. The Realm instance opened here is
     * closed in either transaction callback, which also ends the loading state begun in listFoods.
     */
    private void saveFood(  final ProductResponse response ,final Context context) {
        // size is read once, and the background loop walks indices 0 to size-1 of the same
        // response.
        final int size = response.size();
        // Opened on the caller's thread, which is the main thread from the Retrofit callback.
        // executeTransactionAsync in onPostExecute needs a Realm from a thread with a Looper, and
        // it passes its own background instance to execute.
        final Realm realm = Realm.getDefaultInstance();

        // productList and additional are filled in doInBackground and read after it. AsyncTask
        // runs onPostExecute only once doInBackground has returned, so the two steps do not
        // overlap.
        final List<Product> productList = new ArrayList<>();
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        };

        final List<ProductEntity> additional = new ArrayList<>();
        //save product with promotion and combo
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... voids) {
                for (int i = 0; i < size; i++) {
                    // Same filter as in listFoods: only products with flag active 1 are converted.
                    if (response.get(i).getDeletedAt() == null && response.get(i).getFlagActive() == 1||response.get(i).getFlagActive() == 1) {
                        final Product product =  Product.Companion.createProduct(response.get(i));
                        // setPromotions is called only when the entity has promotions.
                        if (response.get(i).getPromotions() != null) {

                            product.setPromotions(Promotion.Companion.createPromotion(response.get(i).getPromotions()));
                        }
                        // setProductCombo is called only when the entity has at least one combo.
                        RealmList<Combo> productCombo = new RealmList<>();
                        if (response.get(i).getProductCombo() != null && response.get(i).getProductCombo().size() > 0) {
                            for (ComboEntity combo : response.get(i).getProductCombo()) {
                                productCombo.add(Combo.Companion.createCombo(combo));
                            }
                            product.setProductCombo(productCombo);
                        }

                        RealmList<Feature> categoryFeatures = new RealmList<>();
                        // As with combos, a product without categoryFeatures keeps no features.
                        if (response.get(i).getCategoryFeatures() != null && response.get(i).getCategoryFeatures().size() > 0) {
                            for (FeatureEntity feature : response.get(i).getCategoryFeatures()) {
                                categoryFeatures.add(Feature.Companion.createFeature(feature));
                            }
                            product.setCategoryFeatures(categoryFeatures);
                        }


                        RealmList<Commentary> productCommentary = new RealmList<>();
                        // setProductCommentary is called only for a non-null, non-empty commentary
                        // list.
                        if (response.get(i).getProductCommentary() != null) {
                            int intSizeCommentary = response.get(i).getProductCommentary().size();
                            if (intSizeCommentary > 0) {
                                for (int j = 0; j < intSizeCommentary; j++) {

                                    List<CommentaryEntity> cmtoList = response.get(i).getProductCommentary();

                                    productCommentary.add(Commentary.Companion.createCommentary(cmtoList.get(j)));
                                }
                                product.setProductCommentary(productCommentary);
                            }

                        }
                        final RealmList<Price> priceListRealm = new RealmList<>();
                        if (response.get(i).getPriceList() != null) {
                            if (response.get(i).getPriceList().size() > 0) {
                                // Each price-list entry becomes a new PriceEntity whose id joins
                                // the map key and the product id with a hyphen, so the same key
                                // under different products gets distinct ids. For example, key 1
                                // on product id 25 gives 1-25. The raw entry set is cast entry by
                                // entry to String keys and PriceEntity values.
                                for (Object object : response.get(i).getPriceList().entrySet()) {
                                    Map.Entry<String, PriceEntity> pair = (Map.Entry<String, PriceEntity>) object;
                                    PriceEntity priceEntity = new PriceEntity();
                                    priceEntity.setId(pair.getKey()+"-"+product.getId());
                                    priceEntity.setPrice(pair.getValue().getPrice());
                                    priceEntity.setQuantity(pair.getValue().getQuantity());
                                    priceEntity.setWholeSalePrice(pair.getValue().getWholeSalePrice());
                                    priceListRealm.add(Price.Companion.createPrice(priceEntity));
                                }
                            }
                            // This runs whenever the map is non-null, so an empty map sets an
                            // empty price list.
                            product.setPriceList(priceListRealm);
                        }
                        // Products with additional equal to 1 are also collected for preferences,
                        // besides being saved to Realm.
                        if (response.get(i).getAdditional() == 1) {
                            additional.add(response.get(i));
                        }
                        productList.add(product);
                    }

                }
                // Runs on the background thread after the loop, with the whole additional list,
                // even when it is empty.
                PreferenceHelper preferenceHelper = new PreferenceHelper();
                preferenceHelper.saveAdditional(context,additional);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The writes run on Realm's background thread. The success and error callbacks
                // return to this thread, where the Realm opened in saveFood is closed before the
                // view is told the result.
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        for (Product product : productList) {
                            // copyToRealmOrUpdate inserts or replaces by primary key, so syncing
                            // again overwrites existing products instead of duplicating them.
                            // Products dropped by the filter are not deleted here.
                            realm.copyToRealmOrUpdate(product);
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        realm.close();
                        loginView.hideLoading();
                        loginView.foodSuccess();

                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(final Throwable error) {
                        // A Realm transaction that throws is rolled back, so nothing from this
                        // batch is kept.
                        error.printStackTrace();
                        realm.close();
                        loginView.hideLoading();
                        loginView.errorFood();
                    }
                });
            }
        }.execute();




    }

    @Override
    public void attachedView(LoginView view) {
        this.loginView = view;
    }

    @Override
    public void detachView() {
        // Requests already enqueued are not cancelled, so their callbacks may run while loginView
        // is null.
        loginView = null;
    }
}
