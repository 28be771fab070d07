/*
 * Static helpers shared by the screens. It holds a session gate that runs a screen's set-up or
 * sends the user to login, sums of cart amounts over products and their additionals, conversions
 * between cart products and order lines, date formatting and small device actions. Formatting of
 * amounts and tax are handed to StringUtils. The order conversions work in both directions.
 * convertToProductEntity reads a line's own additionals and features first and falls back to its
 * DataOrder, while mapperToCommandItem fills both places, so a line built here keeps its extras
 * when read back.
 */
package com.syravex.tumifood.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.project.posandroid.data.entity.CommandEntity;
import com.project.posandroid.data.entity.CompanyEntity;
import com.project.posandroid.data.entity.FeatureEntity;
import com.project.posandroid.data.entity.PriceEntity;
import com.project.posandroid.data.entity.ProductEntity;
import com.project.posandroid.data.entity.SerieDocumentEntity;
import com.project.posandroid.data.entity.UserEntity;
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.app.ui.activity.LoginActivity;
import com.syravex.tumifood.view.LogoutView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Shared helpers. Dates travel as "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss" and are shown as
 * "dd/MM/yyyy hh:mm AM".
 */
public class Util {

    private static final String DATE = "yyyy-MM-dd";
    /**
     * Its length, 19 characters, is also where reformat cuts off fractions of a second or zone
     * suffixes.
     */
    private static final String DATE_HOUR = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_TICKET = "dd/MM/yyyy hh:mm a";

    /**
     * One shared Gson instance, used for deep copies made by a JSON round trip.
     */
    private static final Gson GSON = new Gson();

    // Session

    /**
     * Runs the screen's set-up while a session is stored; without one the user is sent back to
     * the login screen.
     */
    public static void logout(Activity activity, LogoutView logoutView) {
        // With a null activity nothing happens: the set-up callback does not run and there is no
        // redirect.
        if (activity == null) {
            return;
        }
        if (new PreferenceHelper().getUserSession(activity) != null) {
            logoutView.logoutSuccessful();
        } else {
            sessionExpired(activity);
        }
    }

    public static void sessionExpired(Activity activity) {
        // The stored session is cleared first. The flags then clear the task, so Back cannot
        // return to the screen that was left.
        new PreferenceHelper().clearSession(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // Amounts

    public static String formatDecimal(float value) {
        return StringUtils.formatDecimal(value);
    }

    public static String formatDecimalWithSign(float value) {
        return StringUtils.formatDecimalWithSign(value);
    }

    public static float twoDecimal(float value) {
        return StringUtils.twoDecimal(value);
    }

    public static float getIGV(float price) {
        return StringUtils.getIGV(price);
    }

    public static float subtotalWithIGV(float subtotal) {
        // The tax comes from StringUtils.getIGV applied to the same subtotal, then is added to it.
        return subtotal + getIGV(subtotal);
    }

    public static boolean verifyInteger(float num) {
        return StringUtils.verifyInteger(num);
    }

    /**
     * Up to two decimals without trailing zeros: 25.0 gives "25" and 33.333 gives "33.33".
     */
    public static String roundPorcentage(double value) {
        // Math.round on a double gives a long. For 12.345 this is 1234.5, rounded to 1235, giving
        // 12.35; for 0.004 it is 0.4, rounded to 0, giving 0.0.
        double rounded = Math.round(value * 100) / 100.0;
        if (rounded == Math.rint(rounded)) {
            // A whole value is printed through long to drop ".0", so 0.0 gives "0".
            return String.valueOf((long) rounded);
        }
        return String.valueOf(rounded);
    }

    /**
     * The product's price in the given price list, or its base price when the list has none.
     */
    public static float priceDefault(ProductEntity product, String priceId) {
        // A null priceId, a missing price list or a price list without that id all fall through to
        // the base price.
        if (priceId != null && product.getPriceList() != null) {
            PriceEntity price = product.getPriceList().get(priceId);
            if (price != null) {
                return price.getPrice();
            }
        }
        return product.getPrice();
    }

    /**
     * Sum of (price - discount) x quantity over the products and their additionals.
     */
    public static float calculateSubTotal(List<ProductEntity> products, String priceId) {
        float subTotal = 0f;
        for (ProductEntity product : products) {
            // The discount is per unit. For price 10, discount 2 and quantity 3 this adds (10 - 2)
            // x 3 = 24; an additional at 1.5 with quantity 2 then adds 3, for 27. An additional's
            // quantity is used on its own, not multiplied by its parent's.
            subTotal += (priceDefault(product, priceId) - product.getDiscount()) * product.getQuantity();
            if (product.getAdditionals() != null) {
                for (ProductEntity additional : product.getAdditionals()) {
                    subTotal += (priceDefault(additional, priceId) - additional.getDiscount()) * additional.getQuantity();
                }
            }
        }
        return subTotal;
    }

    /**
     * Same sum for an order being charged, where per-item discounts do not apply.
     */
    public static float calculateSubTotalCommands(List<ProductEntity> products, String priceId) {
        float subTotal = 0f;
        for (ProductEntity product : products) {
            // The same example without discounts gives 10 x 3 + 1.5 x 2 = 33.
            subTotal += priceDefault(product, priceId) * product.getQuantity();
            if (product.getAdditionals() != null) {
                for (ProductEntity additional : product.getAdditionals()) {
                    subTotal += priceDefault(additional, priceId) * additional.getQuantity();
                }
            }
        }
        return subTotal;
    }

    // Mappers

    /**
     * A deep copy, so changes to the result never reach the catalog entry.
     */
    public static ProductEntity mapperToProductEntity(ProductEntity product) {
        // Only the fields Gson writes to JSON carry over into the copy.
        return GSON.fromJson(GSON.toJson(product), ProductEntity.class);
    }

    public static ProductEntity mapperToProductEntity(CommandEntity.ItemProduct item) {
        // No price id is given, so no entry is added to the product's price list.
        return convertToProductEntity(item, null);
    }

    /**
     * An order line as a cart product. The line's recorded price becomes the product's price, also
     * under priceId when one is given.
     */
    public static ProductEntity convertToProductEntity(CommandEntity.ItemProduct item, String priceId) {
        ProductEntity product = new ProductEntity();
        product.setId(item.getWarProductId());
        // A fresh random key on each call, so converting the same line twice gives products with
        // different keys.
        product.setKey(UUID.randomUUID().toString());
        // The line's own name wins, and the product name is used when that is null.
        product.setName(item.getName() != null ? item.getName() : item.getWarProductName());
        product.setCode(item.getCode());
        product.setPrice(item.getPrice());
        product.setQuantity(item.getQuantity());
        product.setDiscount(item.getDiscount());
        product.setAreaId(item.getAreaId());
        product.setBrandId(item.getBrandId());
        product.setCategoryName(item.getCategoryName());
        product.setUrlImage(item.getUrlImage());
        product.setType(item.getType());
        product.setType_affection(item.getType_affection());
        product.setFlagActive(item.getFlagActive());
        product.setCreatedBy(item.getCreatedBy());
        product.setCreatedAt(item.getCreatedAt());
        // Zero means not in a combo, and any other value means in one.
        product.setInCombo(item.getIsInCombo() != 0);
        product.setNew(item.isNew());
        product.setCommentary(item.getCommentary());
        if (item.getProductCombo() != null) {
            // The lists are copied into new ArrayLists, so adding or removing on the product
            // leaves the line's lists unchanged; the elements themselves are shared.
            product.setProductCombo(new ArrayList<>(item.getProductCombo()));
        }
        if (item.getProductCommentary() != null) {
            product.setProductCommentary(new ArrayList<>(item.getProductCommentary()));
        }
        if (item.getProductsPerPromotion() != null) {
            product.setProductsPerPromotion(new ArrayList<>(item.getProductsPerPromotion()));
        }

        CommandEntity.DataOrder dataOrder = item.getDataOrder();
        List<ProductEntity> additionals = new ArrayList<>();
        // The line's own additionals win. DataOrder is read only when that list is null or empty.
        if (item.getAdditionals() != null && !item.getAdditionals().isEmpty()) {
            additionals.addAll(item.getAdditionals());
        } else if (dataOrder != null && dataOrder.getAdditional() != null) {
            for (SaleDocumentRaw.ItemProduct additional : dataOrder.getAdditional()) {
                // Only id, code, name, price, quantity and brand are carried from a raw
                // additional.
                ProductEntity entity = new ProductEntity();
                entity.setId(additional.getId());
                entity.setCode(additional.getCode());
                entity.setName(additional.getName());
                entity.setPrice(additional.getPrice());
                entity.setQuantity(additional.getQuantity());
                entity.setBrandId(additional.getBrandId());
                additionals.add(entity);
            }
        }
        product.setAdditionals(additionals);

        List<FeatureEntity> features = new ArrayList<>();
        if (item.getFeaturesSelected() != null && !item.getFeaturesSelected().isEmpty()) {
            features.addAll(item.getFeaturesSelected());
        } else if (dataOrder != null && dataOrder.getFeatures() != null) {
            for (SaleDocumentRaw.Feature feature : dataOrder.getFeatures()) {
                FeatureEntity entity = new FeatureEntity();
                entity.setId(feature.getId());
                entity.setName(feature.getName());
                // The integer value becomes text here; mapperToCommandItem parses it back.
                entity.setValue(String.valueOf(feature.getValue()));
                features.add(entity);
            }
        }
        product.setFeaturesSelected(features);

        // A commentary already on the line wins over the DataOrder comment.
        if (product.getCommentary() == null && dataOrder != null) {
            product.setCommentary(dataOrder.getComment());
        }

        // The recorded price is stored under priceId, so priceDefault returns it. For a line
        // recorded at 12 whose list price under that id is 15, priceDefault(product, priceId)
        // gives 12.
        if (priceId != null) {
            PriceEntity price = new PriceEntity();
            price.setId(priceId);
            price.setPrice(item.getPrice());
            product.getPriceList().put(priceId, price);
        }
        return product;
    }

    /**
     * The table's order carrying the cart's products as its new lines, ready to be added to the
     * order on the server.
     */
    public static CommandEntity convertToSaleDocumentRaw(CommandEntity document, UserEntity user, CompanyEntity company) {
        // The document is deep-copied so the caller's object is untouched. Its existing items are
        // then replaced by the cart's lines at setItems.
        CommandEntity command = GSON.fromJson(GSON.toJson(document), CommandEntity.class);
        List<CommandEntity.ItemProduct> items = new ArrayList<>();
        if (user != null) {
            // Without a price list, priceId is null and the lines take base prices.
            String priceId = user.getPriceList() != null ? user.getPriceList().getId() : null;
            // The warehouse id goes on each line as text, while the command gets the numeric
            // value.
            String warehouseId = String.valueOf(user.getWarWarehousesId());
            if (user.getProductList() != null) {
                for (ProductEntity product : user.getProductList()) {
                    items.add(mapperToCommandItem(product, priceId, warehouseId));
                }
            }
            command.setUserId(String.valueOf(user.getId()));
            command.setWarehouseId(user.getWarWarehousesId());
        }
        if (company != null) {
            command.setComCompanyId(company.getId());
        }
        // With a null user the item list is empty, so the copy never keeps the document's old
        // items.
        command.setItems(items);
        return command;
    }

    private static CommandEntity.ItemProduct mapperToCommandItem(ProductEntity product, String priceId, String warehouseId) {
        CommandEntity.ItemProduct item = new CommandEntity.ItemProduct();
        item.setWarProductId(product.getId());
        item.setName(product.getName());
        item.setWarProductName(product.getName());
        item.setCode(product.getCode());
        // Products inside a combo go on the line at price 0.
        item.setPrice(product.isInCombo() ? 0f : priceDefault(product, priceId));
        item.setQuantity(product.getQuantity());
        item.setDiscount(product.getDiscount());
        item.setAreaId(product.getAreaId());
        item.setBrandId(product.getBrandId());
        item.setCategoryName(product.getCategoryName());
        item.setUrlImage(product.getUrlImage());
        item.setType(product.getType());
        item.setType_affection(product.getType_affection());
        item.setFlagActive(product.getFlagActive());
        item.setCreatedBy(product.getCreatedBy());
        item.setCommentary(product.getCommentary());
        item.setIsInCombo(product.isInCombo() ? 1 : 0);
        // Each line built from the cart is marked as new.
        item.setNew(true);
        item.setWarWarehousesId(warehouseId);
        // The additionals are stored twice, as products here and as raw lines in DataOrder below,
        // which is what convertToProductEntity's fallback reads.
        item.setAdditionals(product.getAdditionals());
        item.setFeaturesSelected(product.getFeaturesSelected());
        item.setProductsPerPromotion(product.getProductsPerPromotion());
        item.setProductCommentary(product.getProductCommentary());
        item.setProductCombo(product.getProductCombo());

        CommandEntity.DataOrder dataOrder = new CommandEntity.DataOrder();
        ArrayList<SaleDocumentRaw.ItemProduct> additionals = new ArrayList<>();
        if (product.getAdditionals() != null) {
            for (ProductEntity additional : product.getAdditionals()) {
                // mapperToItemProd keeps each additional's discount on its raw line.
                additionals.add(mapperToItemProd(additional, priceId, warehouseId));
            }
        }
        dataOrder.setAdditional(additionals);
        List<SaleDocumentRaw.Feature> features = new ArrayList<>();
        if (product.getFeaturesSelected() != null) {
            for (FeatureEntity feature : product.getFeaturesSelected()) {
                SaleDocumentRaw.Feature raw = new SaleDocumentRaw.Feature();
                raw.setId(feature.getId());
                raw.setName(feature.getName());
                // A null value becomes 0; other text must be an integer, or parseInt throws
                // NumberFormatException.
                raw.setValue(feature.getValue() != null ? Integer.parseInt(feature.getValue()) : 0);
                features.add(raw);
            }
        }
        dataOrder.setFeatures(features);
        dataOrder.setComment(product.getCommentary());
        item.setDataOrder(dataOrder);
        return item;
    }

    public static SaleDocumentRaw.ItemProduct mapperToItemProd(ProductEntity product, String priceId, String warehouseId) {
        SaleDocumentRaw.ItemProduct item = mapperToItemProdCommand(product, priceId, warehouseId);
        // The discount is the only difference from mapperToItemProdCommand.
        item.setDiscount(product.getDiscount());
        return item;
    }

    /**
     * A line of an order being charged: per-item discounts do not apply.
     */
    public static SaleDocumentRaw.ItemProduct mapperToItemProdCommand(ProductEntity product, String priceId, String warehouseId) {
        SaleDocumentRaw.ItemProduct item = new SaleDocumentRaw.ItemProduct();
        item.setId(product.getId());
        item.setCode(product.getCode());
        item.setName(product.getName());
        // Through priceDefault, so the list price is used when the product has one for priceId.
        item.setPrice(priceDefault(product, priceId));
        item.setQuantity(product.getQuantity());
        item.setBrandId(product.getBrandId());
        item.setWarWarehousesId(warehouseId);
        return item;
    }

    public static SaleDocumentRaw.ItemProduct mapperToItemProdAditionalCommand(ProductEntity product, String priceId, String warehouseId) {
        // The same mapping as mapperToItemProdCommand, without a discount.
        return mapperToItemProdCommand(product, priceId, warehouseId);
    }

    /**
     * The session's document series with the given name, or null when it has none.
     */
    public static SerieDocumentEntity seriesDocuments(String name, Context context) {
        // The stored session is read again on every call.
        UserEntity user = new PreferenceHelper().getUserSession(context);
        if (user != null && user.getLastSales() != null) {
            for (SerieDocumentEntity serie : user.getLastSales()) {
                // The match is exact and case-sensitive, and the first match wins; name must not
                // be null.
                if (name.equals(serie.getName())) {
                    return serie;
                }
            }
        }
        return null;
    }

    // Dates

    public static String dateToday() {
        // Locale.US keeps the digits and the AM/PM marker the same whatever the device language.
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    public static String dateTodayWithHour() {
        return new SimpleDateFormat(DATE_HOUR, Locale.US).format(new Date());
    }

    public static String dateTodayTicket() {
        return new SimpleDateFormat(DATE_TICKET, Locale.US).format(new Date());
    }

    /**
     * Now, moved back the given number of days, in the ticket format.
     */
    public static String calculateDateTicket(int daysBefore) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over month and year ends; a negative argument moves forward.
        calendar.add(Calendar.DAY_OF_YEAR, -daysBefore);
        return new SimpleDateFormat(DATE_TICKET, Locale.US).format(calendar.getTime());
    }

    /**
     * Two digits, for day and month numbers: 3 gives "03".
     */
    public static String monthFormatter(int value) {
        // Values with two or more digits are unchanged: 12 gives "12" and 123 gives "123".
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * "yyyy-MM-dd" as {year, month, day}, the month counted from 1.
     */
    public static int[] dateSeparator(String date) {
        // The month stays as written, 1 to 12, not Calendar's count from 0. Fewer than three
        // parts, or non-numeric parts, throw.
        String[] parts = date.split("-");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }

    /**
     * A server date and time in the ticket format; null gives "" and text that is not a date is
     * returned as it is.
     */
    public static String convertDate(String date) {
        return reformat(date, DATE_TICKET);
    }

    public static String convertTime(String date) {
        return reformat(date, "hh:mm a");
    }

    private static String reformat(String date, String pattern) {
        if (date == null) {
            return "";
        }
        // A 'T' separator becomes a space and anything past 19 characters is cut, so
        // yyyy-MM-ddTHH:mm:ss.SSSZ becomes yyyy-MM-dd HH:mm:ss.
        String text = date.replace('T', ' ');
        if (text.length() > DATE_HOUR.length()) {
            text = text.substring(0, DATE_HOUR.length());
        }
        try {
            // This parses in the device's time zone. Text holding only a date fails here and is
            // returned unchanged.
            Date parsed = new SimpleDateFormat(DATE_HOUR, Locale.US).parse(text);
            return new SimpleDateFormat(pattern, Locale.US).format(parsed);
        } catch (ParseException e) {
            // The original string is returned, 'T' included, not the cleaned text.
            return date;
        }
    }

    // Device

    /**
     * Shown on the main thread, so it may be called from timer threads too.
     */
    public static void showMessage(final Context context, final String message) {
        if (context == null) {
            return;
        }
        // Toasts are made on the main thread; calls from any other thread are posted to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the window's decor view supplies the token.
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so this hides the keyboard when it is already shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * The bitmap as base64 JPEG, without line breaks.
     */
    public static String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 90.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Whether the host answers within a second.
     */
    public static boolean ping(String host) {
        if (host == null) {
            return false;
        }
        try {
            // getByName may also resolve a host name, and that lookup is not counted in the
            // one-second limit. An unknown host or other IOException gives false.
            return InetAddress.getByName(host).isReachable(1000);
        } catch (IOException e) {
            return false;
        }
    }
}
