/*
 * Persists session and settings objects in one private SharedPreferences file, each under its own
 * key as Gson JSON text. Every getter and saver goes through save and get, except the open-cash
 * flag, which is stored as a native boolean. Because the file name is a constant, separate
 * PreferenceHelper instances all read and write the same data. clearSession drops the
 * session-related keys but leaves printers, password and promotion in place.
 */
package com.project.posandroid.data.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.posandroid.data.entity.AddFoodEntity;
import com.project.posandroid.data.entity.CompanyEntity;
import com.project.posandroid.data.entity.Printer;
import com.project.posandroid.data.entity.ProductEntity;
import com.project.posandroid.data.entity.UserEntity;
import com.project.posandroid.data.rest.entity.response.CategoryResponse;
import com.project.posandroid.data.rest.entity.response.ProductResponse;
import com.project.posandroid.data.rest.entity.response.SeriesSalesDocumentResponse;
import com.projects.domain.SavePassword;
import com.projects.domain.SavePromotion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreferenceHelper {
    /**
     * Changing this name points every instance at a new, empty file.
     */
    private static final String PREFERENCES_NAME = "pos_android_preferences";
    private static final String USER_SESSION = "user_session";
    private static final String PRINTERS = "printers";
    private static final String ADD_FOOD = "add_food";
    private static final String COMPANY = "company";
    private static final String FOODS = "foods";
    private static final String ADDITIONAL = "additional";
    private static final String CATEGORY = "category";
    private static final String SERIES = "series";
    private static final String PASSWORD = "password";
    private static final String PROMOTION = "promotion";
    private static final String OPEN_CASH_STATE = "open_cash_state";

    private final Gson gson = new Gson();

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Passing null deletes the key instead of storing the JSON null, so a later get returns null
     * just as if nothing had been saved.
     */
    private void save(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, gson.toJson(value));
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        editor.apply();
    }

    /**
     * type lets callers pass a TypeToken for generic types. An absent key gives null, and
     * malformed stored text makes Gson throw rather than return null.
     */
    private <T> T get(Context context, String key, Type type) {
        String json = preferences(context).getString(key, null);
        return json == null ? null : gson.<T>fromJson(json, type);
    }

    public UserEntity getUserSession(Context context) {
        return get(context, USER_SESSION, UserEntity.class);
    }

    public void saveUserSession(Context context, UserEntity user) {
        save(context, USER_SESSION, user);
    }

    /**
     * One editor is used, so all removals land together; PRINTERS, PASSWORD and PROMOTION are not
     * listed and survive this call.
     */
    public void clearSession(Context context) {
        preferences(context).edit()
                .remove(USER_SESSION)
                .remove(ADD_FOOD)
                .remove(COMPANY)
                .remove(FOODS)
                .remove(ADDITIONAL)
                .remove(CATEGORY)
                .remove(SERIES)
                .remove(OPEN_CASH_STATE)
                .apply();
    }

    public List<Printer> getPrinters(Context context) {
        // The TypeToken keeps the Printer element type, which a plain class literal would lose to
        // erasure, leaving Gson to build maps instead of Printer objects.
        List<Printer> printers = get(context, PRINTERS, new TypeToken<ArrayList<Printer>>() { }.getType());
        // Never null: an absent key gives a new empty list.
        return printers == null ? new ArrayList<Printer>() : printers;
    }

    public void savePrinters(Context context, List<Printer> printers) {
        save(context, PRINTERS, printers);
    }

    public AddFoodEntity getAddFood(Context context) {
        return get(context, ADD_FOOD, AddFoodEntity.class);
    }

    public void saveAddFood(Context context, AddFoodEntity addFood) {
        save(context, ADD_FOOD, addFood);
    }

    public CompanyEntity getCompany(Context context) {
        return get(context, COMPANY, CompanyEntity.class);
    }

    public void saveCompany(Context context, CompanyEntity company) {
        save(context, COMPANY, company);
    }

    public ProductResponse getFoods(Context context) {
        ProductResponse foods = get(context, FOODS, ProductResponse.class);
        // An absent key gives a fresh ProductResponse instead of null.
        return foods == null ? new ProductResponse() : foods;
    }

    public void saveFoods(Context context, List<ProductEntity> foods) {
        save(context, FOODS, foods);
    }

    public ProductResponse productAdditional(Context context) {
        // Unlike getFoods, an absent key returns null here.
        return get(context, ADDITIONAL, ProductResponse.class);
    }

    public void saveAdditional(Context context, List<ProductEntity> additional) {
        save(context, ADDITIONAL, additional);
    }

    public CategoryResponse getCategory(Context context) {
        CategoryResponse category = get(context, CATEGORY, CategoryResponse.class);
        // An absent key gives a fresh CategoryResponse, never null.
        return category == null ? new CategoryResponse() : category;
    }

    public void saveCategory(Context context, CategoryResponse category) {
        save(context, CATEGORY, category);
    }

    public void saveSeries(Context context, SeriesSalesDocumentResponse series) {
        save(context, SERIES, series);
    }

    public SavePassword getPassword(Context context) {
        return get(context, PASSWORD, SavePassword.class);
    }

    public void savePassword(Context context, SavePassword password) {
        save(context, PASSWORD, password);
    }

    public SavePromotion getPromotion(Context context) {
        return get(context, PROMOTION, SavePromotion.class);
    }

    public void savePromotion(Context context, SavePromotion promotion) {
        save(context, PROMOTION, promotion);
    }

    /**
     * Stored with putBoolean, not as JSON, so it must be read with getBoolean; get would call
     * getString on it and throw ClassCastException. Defaults to false when absent.
     */
    public boolean getOpenCashState(Context context) {
        return preferences(context).getBoolean(OPEN_CASH_STATE, false);
    }

    public void saveOpenCashState(Context context, boolean open) {
        preferences(context).edit().putBoolean(OPEN_CASH_STATE, open).apply();
    }
}
