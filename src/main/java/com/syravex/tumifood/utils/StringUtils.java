/*
 * Static helpers that format floats as text with or without a currency prefix, round decimals,
 * strip accents, reformat dates, compute an 18% tax and test for whole numbers.
 */
package com.syravex.tumifood.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class StringUtils {

    public static final int INVENTORY_TYPE_PARTIAL = 1;
    public static final int INVENTORY_TYPE_FULL = 2;

    public static final int FRAGMENT_PRODUCTS = 0;
    public static final int FRAGMENT_SALE_FAST = 16;

    public static String formatDecimal(float decimal) {
        // Locale.US fixes the decimal separator as a dot whatever the device locale.
        return String.format(Locale.US, "%.2f", decimal);
    }

    public static String formatDecimal(float value, int decimals) {
        float aux = redondearDecimales(value, decimals);
        return String.format(Locale.US, "%." + decimals + "f", aux);
    }

    /**
     * Rounds only the fractional part against the floor. For example, 3.14159 with 2 gives floor 3
     * and fraction 14.159, which rounds to 14, so the result is 3.14. For -1.25 with 1, the floor
     * is -2 and the fraction is 7.5, which rounds to 8, so the result is -1.2.
     */
    public static float redondearDecimales(float valorInicial, int numeroDecimales) {
        float parteEntera, resultado;
        resultado = valorInicial;
        parteEntera = (float) Math.floor(resultado);
        resultado = (float) ((resultado - parteEntera) * Math.pow(10, numeroDecimales));
        resultado = (float) Math.round(resultado);
        resultado = (float) ((resultado / Math.pow(10, numeroDecimales)) + parteEntera);
        return resultado;
    }

    public static String formatDecimalWithSign(float decimal) {
        // The "S/" prefix is fixed here; the overload below takes the symbol as an argument and
        // puts a space before the amount.
        return String.format(Locale.US, "S/%.2f", decimal);
    }

    public static String formatDecimalWithSign(float decimal, String currencySymbol) {
        return String.format(Locale.US, "%s %.2f",currencySymbol, decimal);
    }

    public static String stripAccents(String s) {
        // NFD splits accented letters into a base letter plus combining marks, and the regex then
        // removes those marks, so "á" becomes "a".
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return s;
    }

    public static String newDateFormatter(String date){
        // Converts yyyy-MM-dd input into dd/MM/yyyy; when parsing fails, the method returns the
        // empty string.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat oldFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateTransformed = "";
        try {
            dateTransformed = formatter.format(oldFormatter.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTransformed;
    }

    public static Float twoDecimal(float decimal){
        return new BigDecimal(decimal).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    public static float getIGV(float price){
        // Returns 18% of price, so 100 gives 18.
        return (price*0.18f);
    }

    public static boolean verifyInteger(float num){
        // True only when num has no fractional part, so 3.0 gives true and 3.5 gives false.
        return ((num % 1) == 0);
    }

}
