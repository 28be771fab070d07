/*
 * Builds the text of printed receipts, kitchen orders and cash-register reports as monospaced
 * strings, each row ended by a newline. The field typePaper picks a 32- or 48-column layout, and
 * every builder reads it at call time through the shared helpers drawSeparator, putStringInCenter,
 * incrementLine and repeatCharacter, so setTypePaper has to be called before a ticket is built.
 * ticketRePrintSaleDocument shows the full path: it reads the company and user from
 * PreferenceHelper, maps the command into TicketCompanyDetail and ProductDetail objects, and joins
 * createHeader, createTicketData, createTicketProductDetail, createTicketSummary and createFooter
 * in that order. The cook, command and cash-close builders each return a separate block of text.
 */
package com.syravex.tumifood.utils;

import android.content.Context;
import android.util.Log;

import com.project.posandroid.data.entity.CommandEntity;
import com.project.posandroid.data.entity.CompanyEntity;
import com.project.posandroid.data.entity.FeatureEntity;
import com.project.posandroid.data.entity.OpenCashEntity;
import com.project.posandroid.data.entity.ProductEntity;
import com.project.posandroid.data.entity.UserEntity;
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An instance keeps only the printer and paper settings; builders read them and return new strings
 * without changing any field.
 */
public class TicketGenerator {

    /**
     * Printer kinds stored in typePrinter; no builder in this class changes its output by them.
     */
    public static final int TYPE_PRINTER_BLUETOOTH = 1;
    public static final int TYPE_PRINTER_ETHERNET = 2;

    /**
     * Values for typePaper; each selects one of the column counts below.
     */
    public static final int TYPE_PAPER_58 = 58;
    public static final int TYPE_PAPER_80 = 80;

    /**
     * Characters per printed line: 32 for 58 paper and 48 for 80. Separators, centering, wrapping
     * and the newline rule in repeatCharacter all use these counts.
     */
    private static final int MAX_LENGTH_CHARACTER_58 = 32;
    private static final int MAX_LENGTH_CHARACTER_80 = 48;

    private int typePrinter;
    /**
     * Starts at 80 and is read on every call, so changing it between section calls mixes line
     * widths within one ticket.
     */
    private int typePaper = TYPE_PAPER_80;

    /**
     * Frames the header between two colon separators; a header longer than the width wraps once
     * through incrementLine.
     */
    public String createHeader(String header) {

        StringBuilder result = new StringBuilder();

        result.append(drawSeparator());
        result.append(incrementLine(header));
        result.append(drawSeparator());

        return result.toString();
    }

    /**
     * Builds the company, warehouse, date and customer block from detail. Most fields print only
     * when non-null and non-empty. Flag 1 adds a separator after the company lines. When there is
     * no customer document, flagNumProform replaces the customer name with "#" + numTicket.
     */
    public String createTicketData(TicketCompanyDetail detail, String numTicket, boolean flagNumProform, int flag){
        StringBuilder result = new StringBuilder();

        if (detail.getCompanyName() != null && detail.getCompanyName().length() > 0) {
            result.append(incrementLine(detail.getCompanyName()));
        }

        if (detail.getAddress() != null && detail.getAddress().length() > 0) {
            result.append(incrementLine(detail.getAddress()));
        }

        if (detail.getAddressDistricProvinceDepartment() != null && detail.getAddressDistricProvinceDepartment().length() > 0) {
            result.append(incrementLine(detail.getAddressDistricProvinceDepartment()));
        }

        if (flag == 1) {
            result.append(drawSeparator());
        }

        if (detail.getWarehousesName() != null && detail.getWarehousesName().length() > 0) {
            result.append(incrementLine(detail.getWarehousesName()));
        }

        if (detail.getWarehousesRuc() != null && detail.getWarehousesRuc().length() > 0) {
            result.append(incrementLine(detail.getWarehousesRuc()));
        }

        if (detail.getWarehousesAddress() != null && detail.getWarehousesAddress().length() > 0) {
            result.append(incrementLine(detail.getWarehousesAddress()));
        }
        if (detail.getWarehousesDistrictProvinceDepartment() != null && detail.getWarehousesDistrictProvinceDepartment().length() > 0) {
            result.append(incrementLine(detail.getWarehousesDistrictProvinceDepartment()));
        }
        if (detail.getWarehousesPhone() != null && detail.getWarehousesPhone().length() > 0) {
            result.append(incrementLine(detail.getWarehousesPhone()));
        }

        if (detail.getOldDate() != null && !detail.getOldDate().isEmpty()) {
            result.append(putStringInCenter("Fecha de Venta: " + detail.getOldDate()));
        }

        // Fecha Actual is printed unconditionally; a null date prints as the word null.
        result.append(putStringInCenter("Fecha Actual: " + detail.getDate()));

        if (detail.getCloseCashDate() != null) {
            result.append(putStringInCenter(detail.getCloseCashDate()));
        }

        // These four go through putStringInCenter, which returns an empty string for null or empty
        // values, so unset fields leave no blank line.
        result.append(putStringInCenter(detail.getTikMaq()));

        result.append(putStringInCenter(detail.getAuthorizationNumber()));
        result.append(putStringInCenter(detail.getCreatedTickets()));
        result.append(putStringInCenter(detail.getDeletedTickets()));

        // With a customer document, the name follows it directly. The later name block requires
        // RucCustomer to be null, so the name prints only once.
        if (detail.getRucCustomer() != null) {
            result.append(drawSeparator());
            result.append(putStringInCenter(detail.getRucCustomer()));
            result.append(incrementLine(detail.getNameCustomer()));
        }

        if (detail.getCustomerPhone() != null) {
            result.append(incrementLine("tel: " + detail.getCustomerPhone()));
        }

        // Without a document, a non-empty name gets a separator and is printed, or, when
        // flagNumProform is true, "#" + numTicket is printed in its place, e.g. #0045.
        if (detail.getNameCustomer() != null && detail.getNameCustomer().length() > 0 && detail.getRucCustomer() == null) {
            result.append(drawSeparator());
            if (flagNumProform) {
                result.append(incrementLine("#" + numTicket));
            } else {
                result.append(incrementLine(detail.getNameCustomer()));
            }
        }

        if (detail.getCustomerAddress() != null && detail.getCustomerAddress().length() > 0) {
            result.append(incrementLine(detail.getCustomerAddress()));
        }

        return result.toString();
    }

    /**
     * Appends a newline to the given row without any width handling.
     */
    public String separatorRow(String values){
        return values + "\n";
    }

    /**
     * Product table: colon separator, column header, separator, one row per product and a closing
     * separator. Names longer than the description column are padded so that the quantity and
     * prices fall on the next printed line under their headers.
     */
    public String createTicketProductDetail(List<ProductDetail> products){

        StringBuilder result = new StringBuilder();

        result.append(drawSeparator());

        switch (typePaper) {

            case TYPE_PAPER_58:

                // Header widths 12 + 5 + 7 + 8 add up to 32 columns; the 80 header uses 17 + 5 +
                // 10 + 10, the same widths as its data rows.
                result.append(String.format("%1$-12s%2$-5s%3$-7s%4$-8s\n", "Descripcion", "Cant", "P.Unid", "P.Total"));
                break;

            case TYPE_PAPER_80:

                result.append(String.format("%1$-17s%2$5s%3$10s%4$10s\n", "Descripcion", "Cant", "P.Unid", "P.Total"));

                break;

            default:

                result.append(String.format("%1$-12s%2$-5s%3$-7s%4$-8s\n", "Descripcion", "Cant", "P.Unid", "P.Total"));

                break;
        }

        result.append(drawSeparator());

        for (int i = 0; i < products.size(); i++) {
            String name = products.get(i).getNameProduct();

            Log.i("NAME - INIT", name);
            String quality = "";

            // The whole-number test reads qualityProduct while the printed value comes from
            // quantity; getTicketProductsDetail sets both from the same item quantity. A whole
            // quantity prints rounded, like 3; otherwise StringUtils.formatDecimal is called with
            // 2.
            if(StringUtils.verifyInteger(products.get(i).getQualityProduct())){
                quality = String.valueOf(Math.round(products.get(i).getQuantity()));
            }else{
                quality = StringUtils.formatDecimal(products.get(i).getQuantity(), 2);
            }

            switch (typePaper) {

                case TYPE_PAPER_58:

                    if (products.get(i).getNameProduct().length() > 11)
                    {
                        // For names of 12 to 31 characters, ne becomes 32 - length + 11, so the
                        // padded name is always 43 characters: 32 fill the first printed line and
                        // 11 spaces start the second, where the numeric columns follow. A
                        // 20-character name gets 23 spaces. Names of 32 or more are cut to 32 and
                        // get 11 spaces, which again gives 43.
                        int ne = MAX_LENGTH_CHARACTER_58 - products.get(i).getNameProduct().length();

                        if (ne > 0) {

                            ne = ne + 11;

                        } else {
                            name = name.substring(0, MAX_LENGTH_CHARACTER_58);
                            ne = 11;
                        }

                        // Long names are padded so the columns wrap onto the next line
                        for (int y = 0; y < ne; y++) {
                            name +=  " ";
                        }
                    }

                    break;

                case TYPE_PAPER_80:

                    // On 80 paper a name of 18 to 47 characters is padded to 64 (48 + 16), so the
                    // numbers print on the next line after 16 spaces. A name of 48 or more is cut
                    // to 48 and 20 spaces are put before the quantity instead; with a
                    // one-character quantity that is 21 characters, the same position a
                    // right-aligned quantity reaches after 16 spaces plus the 5-wide column.
                    if (products.get(i).getNameProduct().length() >= 18) {

                        int ne = MAX_LENGTH_CHARACTER_80 - products.get(i).getNameProduct().length();

                        if (ne > 0) {

                            ne = ne + 16;

                            for (int y = 0; y < ne; y++) {
                                name +=  " ";
                            }
                        } else {
                            name = name.substring(0, MAX_LENGTH_CHARACTER_80);

                            for (int c = 0; c < 20; c++ ) {
                                quality = " " + quality;
                            }
                        }
                    }

                    Log.i("NAME - END", name);

                    break;

                default:

                    break;
            }

            String unitPrice = products.get(i).getUnitPrice();
            String totalPrice = StringUtils.formatDecimal(products.get(i).getTotalPrice());
            String line =  "";

            switch (typePaper) {

                case TYPE_PAPER_58:

                    line = "%1$-11s%2$4s%3$7s%4$9s";

                    break;

                case TYPE_PAPER_80:

                    line = "%1$-17s%2$5s%3$10s%4$10s";

                    break;

                default:

                    line = "%1$-11s%2$4s%3$7s%4$9s";

                    break;
            }

            // Format widths are minimums: a padded name longer than its column is written in full,
            // which is what pushes the numbers onto the next printed line.
            result.append(String.format(line,
                            StringUtils.stripAccents(name),
                        quality,
                        unitPrice,
                        totalPrice)
                        +"\n");
        }

        result.append(drawSeparator());

        return result.toString();
    }

    /**
     * Totals block: optional discount, the tax breakdown except for NVT, optional service charge,
     * Total, a separator, optional payment and the change.
     */
    public String createTicketSummary(float amount, float taxes, float subtotal, float change, float paidOut, float discount, String docType, float servicePrice, String servicePercent, float sExon, float sInaf, float sGrav, float icbper) {

        StringBuilder result = new StringBuilder();
        // Row pattern: right-aligned margin, label left-aligned in 14, currency in 3 and amount
        // right-aligned in 10. On 58 paper that is 5 + 14 + 3 + 10 = 32 columns; the 80 layout
        // only widens the margin to 14, giving 41.
        String line = "%1$5s%2$-14s%3$3s%4$10s\n";

        switch (typePaper) {

            case TYPE_PAPER_58:

                line = "%1$5s%2$-14s%3$3s%4$10s\n";

                break;

            case TYPE_PAPER_80:

                line = "%1$14s%2$-14s%3$3s%4$10s\n";

                break;

            default:

                line = "%1$5s%2$-14s%3$3s%4$10s\n";

                break;
        }

        if (discount > 0) {
            result.append(String.format(line, " ", "Dscto", "S/", StringUtils.formatDecimal(discount)));
        }


        // NVT documents, matched ignoring case, skip the whole tax breakdown. Any other docType
        // prints SubTotal = sGrav + sExon + sInaf + icbper, e.g. 100 + 0 + 0 + 0.50 = 100.50, then
        // each part and the IGV amount passed in as taxes.
        if (!docType.equalsIgnoreCase("NVT")) {
            String subtot = String.format(line, " ", "SubTotal", "S/", StringUtils.formatDecimal(sGrav+sExon+sInaf+icbper));
            String sGravt = String.format(line, " ", "Op. Gravada", "S/", StringUtils.formatDecimal(sGrav));
            String sExont = String.format(line, " ", "Op. Exonerada", "S/", StringUtils.formatDecimal(sExon));
            String sInaft = String.format(line, " ", "Op. Inafecta", "S/", StringUtils.formatDecimal(sInaf));
            String icbpert = String.format(line, " ", "ICBPER", "S/", StringUtils.formatDecimal(icbper));
            String taxesText = String.format(line, " ", "IGV (18%)", "S/", StringUtils.formatDecimal(taxes));
            result.append(subtot);
            result.append(sGravt);
            result.append(sExont);
            result.append(sInaft);
            result.append(icbpert);
            result.append(taxesText);
        }


        // servicePercent must parse as a float even when servicePrice is 0: a non-numeric string
        // throws NumberFormatException and null throws NullPointerException. "10.0" becomes "10",
        // while "12.5" keeps its original text.
        float percent = Float.parseFloat(servicePercent);
        int persInt = (int) percent;

        if (percent == persInt) { // whole-number percentages are printed without decimals
            servicePercent = String.valueOf(persInt);
        }


        if (servicePrice > 0) {

            result.append(String.format(line, " ", "Serv. (" + servicePercent + "%)", "S/", StringUtils.formatDecimal(servicePrice)));
        }

        // Total adds taxes and service to the parts of SubTotal and does not subtract discount:
        // with sGrav 100, icbper 0.50, taxes 18 and service 10 it prints 128.50. The Total row is
        // printed for every docType, NVT included.
        String totale = String.format(line, " ", "Total", "S/", StringUtils.formatDecimal(sGrav+sExon+sInaf+taxes+servicePrice+icbper));

        result.append(totale);
        result.append(drawSeparator());
        // Pago appears only for a positive paidOut, but Vuelto is printed even when change is 0.
        if (paidOut > 0) {
            result.append(String.format(line, " ", "Pago", "S/", StringUtils.formatDecimal(paidOut)));
        }
        result.append(String.format(line, " ", "Vuelto", "S/", StringUtils.formatDecimal(change)));

        return result.toString();
    }

    /**
     * Same output as createTicketSummary; only the order of the operation totals differs: here
     * sGrav, sExon, sInaf, there sExon, sInaf, sGrav. Calling one in place of the other without
     * reordering the arguments moves amounts between rows.
     */
    public String createTicketSummaryTypeIGV(float amount, float taxes, float subtotal, float change, float paidOut, float discount, String docType, float servicePrice,
                                             String servicePercent, float sGrav, float sExon, float sInaf, float icbper) {

        StringBuilder result = new StringBuilder();
        String line = "%1$5s%2$-14s%3$3s%4$10s\n";

        switch (typePaper) {

            case TYPE_PAPER_58:

                line = "%1$5s%2$-14s%3$3s%4$10s\n";

                break;

            case TYPE_PAPER_80:

                line = "%1$14s%2$-14s%3$3s%4$10s\n";

                break;

            default:

                line = "%1$5s%2$-14s%3$3s%4$10s\n";

                break;
        }

        if (discount > 0) {
            result.append(String.format(line, " ", "Dscto", "S/", StringUtils.formatDecimal(discount)));
        }


        if (!docType.equalsIgnoreCase("NVT")) {
            String subtot = String.format(line, " ", "SubTotal", "S/", StringUtils.formatDecimal(sGrav+sExon+sInaf+icbper));
            String sGravt = String.format(line, " ", "Op. Gravada", "S/", StringUtils.formatDecimal(sGrav));
            String sExont = String.format(line, " ", "Op. Exonerada", "S/", StringUtils.formatDecimal(sExon));
            String sInaft = String.format(line, " ", "Op. Inafecta", "S/", StringUtils.formatDecimal(sInaf));
            String icbpert = String.format(line, " ", "ICBPER", "S/", StringUtils.formatDecimal(icbper));
            String taxesText = String.format(line, " ", "IGV (18%)", "S/", StringUtils.formatDecimal(taxes));
            result.append(subtot);
            result.append(sGravt);
            result.append(sExont);
            result.append(sInaft);
            result.append(icbpert);
            result.append(taxesText);
        }


        float percent = Float.parseFloat(servicePercent);
        int persInt = (int) percent;

        if (percent == persInt) { // whole-number percentages are printed without decimals
            servicePercent = String.valueOf(persInt);
        }


        if (servicePrice > 0) {

            result.append(String.format(line, " ", "Serv. (" + servicePercent + "%)", "S/", StringUtils.formatDecimal(servicePrice)));
        }

        String totale = String.format(line, " ", "Total", "S/", StringUtils.formatDecimal(sGrav+sExon+sInaf+taxes+servicePrice+icbper));

        result.append(totale);
        result.append(drawSeparator());
        if (paidOut > 0) {
            result.append(String.format(line, " ", "Pago", "S/", StringUtils.formatDecimal(paidOut)));
        }
        result.append(String.format(line, " ", "Vuelto", "S/", StringUtils.formatDecimal(change)));

        return result.toString();
    }

    /**
     * NFD splits each accented letter into its base letter plus a combining mark, and the regex
     * drops the marks: "Depósito" becomes "Deposito". A null input throws NullPointerException
     * from Normalizer.
     */
    public static String cleanString(String input) {
        return Normalizer.normalize(input, Normalizer.Form.NFD)
                .replaceAll("[\\p{InCombiningDiacriticalMarks}]","");
    }

    /**
     * The block is: separator, payment method, optional operation number, separator, the user's
     * name, the table when set, a blank line, each message and a fixed credit line. Each message
     * goes through incrementLine, so a null entry such as an unset warehouse print message adds
     * nothing.
     */
    public String createFooter(UserEntity user, List<String> messages, String payMethod, String additionalText, String voucherString) {

        payMethod = cleanString(payMethod);

        StringBuilder result = new StringBuilder();
        result.append(drawSeparator());
        result.append(incrementLine(payMethod));

        if (voucherString != null && voucherString.length() > 0){
            result.append(incrementLine("# operacion: " + voucherString));
        }

        result.append(drawSeparator());

        result.append(putStringInCenter("Atendido por: " + user.getName()));

        // A table named "0" or an empty table name prints no Mesa line.
        if(user.getNameTable().length() > 0 && !user.getNameTable().equalsIgnoreCase("0")){
            result.append(putStringInCenter("Mesa #"+user.getNameTable()));
        }
        result.append("\n");

        // Each message is centered and wrapped once through incrementLine.
        for (String text : messages) {
            result.append(incrementLine(text));
        }

        result.append(putStringInCenter("Powered by www.pos-provider.example"));


        return result.toString();
    }

    /**
     * Wraps at most once: text shorter than the width is centered on one line, otherwise the first
     * width characters and the whole remainder are centered as two lines. On 58 paper a
     * 40-character text becomes 32 + 8; a 70-character text leaves a 38-character second line,
     * which putStringInCenter writes without padding. null returns an empty string.
     */
    public String incrementLine(String text)
    {
        StringBuilder str = new StringBuilder();

        if(text != null) {
            int size = text.length();
            int line = MAX_LENGTH_CHARACTER_58;

            switch (typePaper) {

                case TYPE_PAPER_58:

                    line = MAX_LENGTH_CHARACTER_58;

                    break;

                case TYPE_PAPER_80:

                    line = MAX_LENGTH_CHARACTER_80;

                    break;

                default:

                    line = MAX_LENGTH_CHARACTER_58;

                    break;
            }

            // Text exactly as long as the width takes the two-line branch, but its remainder is
            // empty and putStringInCenter returns an empty string for it, so only one row is
            // printed.
            int lineInteger = size < line ? 1 : 2;

            if (lineInteger == 2) {
                str.append(putStringInCenter(text.substring(0, line)));
                str.append(putStringInCenter(text.substring(line, text.length())));
            } else {
                str.append(putStringInCenter(text.substring(0, text.length())));
            }
        }
        return str.toString();
    }

    /**
     * Full-width row of colons, 32 or 48; the trailing newline comes from repeatCharacter because
     * the length equals the width.
     */
    public String drawSeparator()
    {
        String separation = "";

        switch (typePaper) {

            case TYPE_PAPER_58:

                separation = repeatCharacter(":", MAX_LENGTH_CHARACTER_58);

                break;

            case TYPE_PAPER_80:

                separation = repeatCharacter(":", MAX_LENGTH_CHARACTER_80);

                break;

            default:


                separation = repeatCharacter(":", MAX_LENGTH_CHARACTER_58);

                break;
        }

        return separation;
    }

    /**
     * Full-width row of dots with no newline, because repeatCharacter1 never adds one.
     * ticketRePrintSaleDocument puts it among the footer messages, where incrementLine adds the
     * newline: 48 dots on 80 paper take the two-line branch with an empty remainder and print as
     * one row.
     */
    public String drawSeparator2()
    {
        String separation = "";

        switch (typePaper) {

            case TYPE_PAPER_58:

                separation = repeatCharacter1(".", MAX_LENGTH_CHARACTER_58);

                break;

            case TYPE_PAPER_80:

                separation = repeatCharacter1(".", MAX_LENGTH_CHARACTER_80);

                break;

            default:

                separation = repeatCharacter1(".", MAX_LENGTH_CHARACTER_58);

                break;
        }

        return separation;
    }

    /**
     * Plain repetition with no width check; times of 0 or less gives an empty string.
     */
    public String repeatCharacter1(String value, int times )
    {
        StringBuilder adjustment  = new StringBuilder();

        for( int i = 0 ; i< times; i++ )
        {

            adjustment.append(value);
        }

        return adjustment.toString();
    }

    /**
     * Repeats the given string width times. The newline from repeatCharacter depends on the result
     * length, so a one-character string gives a full row plus newline, an empty string returns an
     * empty string, and a two-character string gives a double-length row with no newline.
     */
    public String drawSeparator(String character)
    {
        String separation = "";

        switch (typePaper) {

            case TYPE_PAPER_58:

                separation = repeatCharacter(character, MAX_LENGTH_CHARACTER_58);

                break;

            case TYPE_PAPER_80:

                separation = repeatCharacter(character, MAX_LENGTH_CHARACTER_80);

                break;

            default:

                separation = repeatCharacter(character, MAX_LENGTH_CHARACTER_58);

                break;
        }

        return separation;
    }

    /**
     * Centers one value and ends it with a newline; null or empty returns an empty string with no
     * newline, so callers can pass optional fields directly.
     */
    public String putStringInCenter( String value )
    {
        int line = MAX_LENGTH_CHARACTER_58;

        if(value!=null) {
            if (value.length() == 0) return "";

            String adjustment = "";

            switch (typePaper) {

                case TYPE_PAPER_58:

                    line = MAX_LENGTH_CHARACTER_58;

                    // The 58 layout right-aligns the value in a field of (32 - length) / 2 +
                    // length, which puts all padding in front and none after: "TOTAL" gets a field
                    // of 13 + 5 = 18. A value longer than 32 gets a field shorter than itself and
                    // is written unpadded.
                    adjustment = String.format("%1$"+ ((line-value.length())/2 + value.length()) +"s\n", value);

                    break;

                case TYPE_PAPER_80:

                    line = MAX_LENGTH_CHARACTER_80;

                    // The 80 layout pads both sides with ne spaces: "TOTAL" gets 21 + 5 + 21 = 47
                    // characters, one short of 48 whenever the difference is odd. ne stays below
                    // 48, so repeatCharacter adds no newline here; a value longer than 48 makes ne
                    // negative and is written as is.
                    int ne = (line-value.length()) / 2;

                    adjustment = repeatCharacter( " ", ne) + value  + repeatCharacter( " ", ne) + "\n";

                    break;

                default:

                    line = MAX_LENGTH_CHARACTER_58;

                    adjustment = String.format("%1$"+ ((line-value.length())/2 + value.length()) +"s\n", value);

                    break;
            }

            return adjustment;

        }else{
            return "";
        }

    }

    /**
     * Repeats value times times, then adds a newline only when the result length equals the
     * current paper width, 32 or 48. Short runs used for padding and dotted column rules therefore
     * carry no newline, while a full-width run ends the line itself. With times of 0 or less it
     * returns an empty string.
     */
    public String repeatCharacter( String value, int times )
    {
        StringBuilder adjustment = new StringBuilder();

        for( int i = 0 ; i< times; i++ ) adjustment.append(value);

        switch (typePaper) {

            case TYPE_PAPER_58:

                if (adjustment.length() == MAX_LENGTH_CHARACTER_58) adjustment.append("\n");

                break;

            case TYPE_PAPER_80:

                if (adjustment.length() == MAX_LENGTH_CHARACTER_80) adjustment.append("\n");

                break;

            default:

                if (adjustment.length() == MAX_LENGTH_CHARACTER_58) adjustment.append("\n");

                break;
        }



        return adjustment.toString();
    }

    /**
     * Kitchen ticket: six blank lines, waiter and sector between colon separators, then one entry
     * per product followed by a blank line, and a space-filled row plus an extra newline at the
     * end. getAdditionals and getFeaturesSelected are called without null checks, so both must be
     * non-null for every product.
     */
    public String ticketCookOrder(String waiter, String sector, List<ProductEntity> order) {

        StringBuilder result = new StringBuilder();

        result.append("\n\n\n");
        result.append("\n\n\n");
        result.append(drawSeparator());
        result.append(putStringInCenter(waiter));
        result.append(drawSeparator());
        result.append(putStringInCenter(sector));
        result.append(drawSeparator());

        String prods = "";

        if (order.size() > 0) {

            for (ProductEntity product : order) {

                String productName = product.getName();

                // Each product is written on one line, e.g. Lomo with additional Arroz of quantity
                // 2.0, feature Tamaño=Grande and commentary "sin sal" gives
                // -Lomo+Arrozx2(Tam-Grande)(sin sal).
                prods += "-" + productName;

                if (product.getAdditionals().size() > 0) {


                    for (ProductEntity additional : product.getAdditionals()) {

                        // The int cast drops the fraction, so a quantity of 1.5 prints as x1.
                        prods += "+"+additional.getName() + "x" +(int) additional.getQuantity();

                    }

                }

                if (product.getFeaturesSelected().size() > 0) {

                    prods += "(";

                    for (FeatureEntity feature : product.getFeaturesSelected()){
                        // Only the first three characters of each feature name are printed; a name
                        // shorter than three throws StringIndexOutOfBoundsException.
                        prods += feature.getName().substring(0,3) + "-" + feature.getValue() + ",";
                    }

                    // drop the trailing comma
                    prods = prods.substring(0, prods.length() - 1);

                    prods += ")";
                }

                if (product.getCommentary() != null) {

                    prods += "(" + product.getCommentary() + ")";
                }


                prods += "\n\n";
            }

        }



        result.append(prods);

        result.append(drawSeparator(" ")+"\n");

        return result.toString();
    }

    /**
     * Delegates with an empty hourUpdate, so no update line is printed.
     */
    public String ticketCook(String waiter, String sector, List<ProductEntity> order, String date, String orderNow) {
        return ticketCook(waiter, sector, order, date, "", orderNow);
    }

    /**
     * Delegates without per-product order times.
     */
    public String ticketCook(String waiter, String sector, List<ProductEntity> order, String date, String hourUpdate, String orderNow) {
        return ticketCook(waiter, sector, order, date, hourUpdate, orderNow, false);
    }

    /**
     * Kitchen ticket with creation and update times, waiters, the waiter and sector between dash
     * separators, one line per product, an optional RESUMEN section and a closing dash separator.
     * Products inside a combo are left out of both the list and the summary. hourUpdate must be
     * non-null because isEmpty is called on it.
     */
    public String ticketCook(String waiter, String sector, List<ProductEntity> order, String date, String hourUpdate, String orderNow, boolean flagHourOrder) {

        StringBuilder result = new StringBuilder();

        result.append("\n\n");

        if (date != null) {
            // Spanish markers written with inner spaces, "a. m." and "p. m.", are rewritten to AM
            // and PM after centering, so the printed line is shorter than the one that was
            // centered.
            result.append(putStringInCenter("Fecha Creado: " + date).replace("a. m.", "AM").replace("p. m.", "PM"));
        }

        // The update time is shown only when it is non-empty and differs from date ignoring case;
        // a value equal to date prints nothing extra.
        if (!hourUpdate.isEmpty() && !hourUpdate.equalsIgnoreCase(date)) {
            result.append(putStringInCenter("Fecha Actualizado: " + hourUpdate).replace("a. m.", "AM").replace("p. m.", "PM"));
        }


        if (orderNow != null && orderNow.length() > 0){

            // Splitting on commas counts the waiters: "Ana,Luis" has two parts and prints "Mozos:
            // Ana,Luis", while "Ana" prints "Mozo: Ana". split drops trailing empty parts, so
            // "Ana," also counts as one.
            String[] waitersRe = orderNow.split(",");

            if (waitersRe.length > 1) {
                result.append(putStringInCenter("Mozos: " + orderNow));
            } else {
                result.append(putStringInCenter("Mozo: " + orderNow));
            }

        }

        // The waiter and sector are centered and skipped when null or empty.
        result.append(putStringInCenter(waiter));
        result.append(drawSeparator("-"));
        result.append(putStringInCenter(sector));
        result.append(drawSeparator("-"));

        String prods = "";

        if (order.size() > 0) {

            for (ProductEntity product : order) {

                // A product counts as part of a combo either by its flag or by the commentary
                // "Pertenece a un combo", compared ignoring case; the summary loop repeats the
                // same test.
                if(product.isInCombo() || (product.getCommentary()!=null && product.getCommentary().equalsIgnoreCase("Pertenece a un combo"))) continue;

                String productName = product.getName();

                // Quantity is appended as a float, so 2 prints as x2.0; additionals below print
                // the same way, unlike ticketCookOrder, which casts them to int.
                productName += " x" + product.getQuantity();

                prods += "-" + productName;

                if (product.getAdditionals() != null ) {


                    for (ProductEntity additional : product.getAdditionals()) {

                        prods += "+"+additional.getName() + "x" +additional.getQuantity();

                    }

                }

                // Selected features win; the full feature list is used only when none are
                // selected. Feature names here also need at least three characters.
                if ((product.getFeaturesSelected() != null && product.getFeaturesSelected().size() > 0) || (product.getFeatures() != null && product.getFeatures().size() > 0) ) {

                    prods += "(";

                    List<FeatureEntity> lFeatures = new ArrayList<FeatureEntity>();

                    if(product.getFeaturesSelected() != null && product.getFeaturesSelected().size()>0){
                        lFeatures = product.getFeaturesSelected();
                    }else if(product.getFeatures().size()>0){
                        lFeatures = product.getFeatures();
                    }


                    for (FeatureEntity feature : lFeatures){
                        prods += feature.getName().substring(0,3) + "-" + feature.getValue() + ",";
                    }

                    // drop the trailing comma
                    prods = prods.substring(0, prods.length() - 1);

                    prods += ")";
                }

                if (product.getCommentary() != null) {

                    prods += "(" + product.getCommentary() + ")";

                }

                // The per-product time comes from Util.convertTime on createdAt, and only the
                // "a.m." and "p.m." forms without spaces are rewritten; products without createdAt
                // get no time line.
                if (flagHourOrder) {
                    if (product.getCreatedAt()!=null && product.getCreatedAt().length()>0) {
                        prods += "\n"+"   Hora del pedido: "+ Util.convertTime(product.getCreatedAt())
                                .replace("a.m.","AM").replace("p.m.","PM");
                    }
                }

                prods += "\n";
            }

        }

        result.append(prods);

        // Groups identical products (same name and quantity) for the summary section
        HashMap<String, List<ProductEntity>> mResume = new HashMap<>();

        for (ProductEntity product : order) {

            if(product.isInCombo() || (product.getCommentary()!=null && product.getCommentary().equalsIgnoreCase("Pertenece a un combo"))) continue;

            List<ProductEntity> lProducts = new ArrayList<>();

            // The key joins name and quantity with the marker "_(_)_", so Lomo with quantity 1.0
            // becomes Lomo_(_)_1.0; the same name with a different quantity forms a separate key.
            if(mResume.containsKey(product.getName()+"_(_)_"+product.getQuantity())){
                lProducts = mResume.get(product.getName()+"_(_)_"+product.getQuantity());
            }

            lProducts.add(product);
            mResume.put(product.getName()+"_(_)_"+product.getQuantity(), lProducts);
        }

        String resume = "";

        boolean flagRes = false;
        // HashMap iteration order is unspecified, so summary rows need not follow the order list.
        for (String key : mResume.keySet()) {

            // The key is split at the first marker, which recovers the name as long as the name
            // itself does not contain the marker.
            int indexFind=key.indexOf("_(_)_");

            String namePro = key.substring(0,indexFind);
            String quantity = key.substring(indexFind+"_(_)_".length());

            // Names are cut to 30 characters and then padded to at least 20; the count is shown as
            // entries times quantity, e.g. three Lomo entries of 1.0 print x3.0 and two entries of
            // 0.5 print x1.0.
            int lengthName = 30;

            if(namePro.length()<=30){
                lengthName = namePro.length();
            }

            if (mResume.get(key).size() > 1) {
                flagRes = true;
            }

            resume += String.format("%1$-20s%2$5s\n", namePro.substring(0,lengthName), "   x" + (mResume.get(key).size()*Float.parseFloat(quantity)));
        }

        // The summary is printed only if at least one key groups two or more entries; when every
        // product is unique, the rows built above are not appended.
        if(flagRes) {

            result.append(drawSeparator("-"));
            result.append(putStringInCenter("RESUMEN"));
            result.append(drawSeparator("-"));
            result.append(resume);
        }


        result.append(drawSeparator("-") + "\n" );

        return result.toString();
    }


    /**
     * Same product lines as ticketCookOrder without the waiter and sector header, followed by a
     * space-filled closing row; features are null-checked here.
     */
    public String ticketCookDetail(List<ProductEntity> order) {

        StringBuilder result = new StringBuilder();

        result.append(drawSeparator(""));
        result.append(drawSeparator(""));

        String prods = "";

        if (order.size() > 0) {

            for (ProductEntity product : order) {

                String productName = product.getName();

                prods += "-" + productName;

                // getAdditionals must be non-null here. ticketCook checks it for null, but this
                // method does not.
                if (product.getAdditionals().size() > 0) {


                    for (ProductEntity additional : product.getAdditionals()) {

                        prods += "+"+additional.getName() + "x" +(int) additional.getQuantity();

                    }

                }

                if (product.getFeaturesSelected() != null && product.getFeaturesSelected().size() > 0) {

                    prods += "(";

                    for (FeatureEntity feature : product.getFeaturesSelected()){
                        prods += feature.getName().substring(0,3) + "-" + feature.getValue() + ",";
                    }

                    // drop the trailing comma
                    prods = prods.substring(0, prods.length() - 1);

                    prods += ")";
                }

                if (product.getCommentary() != null) {

                    prods += "(" + product.getCommentary() + ")";

                }

                prods += "\n\n";
            }

        }

        result.append(prods);

        result.append(drawSeparator(" ")+"\n");

        return result.toString();
    }


    /**
     * Wraps one customer name in a list and delegates to the list version, which does not subtract
     * discounts.
     */
    public String ticketCommand(String customerName, String pricesType, List<ProductEntity> orders, String orderNow ) {

        List<String> customerNames = new ArrayList<>();
        customerNames.add(customerName);

        return ticketCommand(customerNames, pricesType, orders, orderNow);
    }

    /**
     * Priced order summary: customer names and today's date, waiters, column header, one row per
     * product with its additionals and cost, and a right-aligned total. It differs from
     * ticketCommand only in subtracting each discount from product and additional prices.
     */
    public String ticketCommandShoppingCar(List<String> customerNames, String pricesType, List<ProductEntity> orders, String orderNow ) {

        StringBuilder result = new StringBuilder();

        for (String name : customerNames) {
            result.append(incrementLine(name));
        }

        // Today's date is printed, with Spanish a. m. and p. m. markers rewritten to AM and PM.
        result.append(incrementLine(Util.dateTodayTicket().replace("a. m.","AM").replace("p. m.","PM")));

        if (orderNow != null && orderNow.length() > 0){

            String[] waitersRe = orderNow.split(",");

            if (waitersRe.length > 1) {
                result.append(putStringInCenter("Mozos: " + orderNow));
            } else {
                result.append(putStringInCenter("Mozo: " + orderNow));
            }

        }

        result.append(drawSeparator());

        switch (typePaper) {

            case TYPE_PAPER_58:

                result.append("    Descripcion       C.     S/\n");

                break;

            case TYPE_PAPER_80:

                result.append(String.format("%1$-32s%2$-6s%3$-10s\n", "Descripcion", "Cant.", "Monto"));

                break;

            default:

                result.append("    Descripcion       C.     S/\n");

                break;
        }

        result.append(drawSeparator());

        float amount = 0.0f;

        HashMap<String, List<ProductEntity>> MapProductSame = new HashMap<>();

        for (ProductEntity product : orders) {

            // Products are grouped by name only; combo members are skipped by flag alone, without
            // the commentary test used in ticketCook.
            if(product.isInCombo()) continue;

            List<ProductEntity> lProductSame = new ArrayList<>();

            if(MapProductSame.containsKey(product.getName())){
                lProductSame = MapProductSame.get(product.getName());
            }

            lProductSame.add(product);
            MapProductSame.put(product.getName(), lProductSame);
        }


        String line = "";

        switch (typePaper) {

            case TYPE_PAPER_58:

                // On 58 paper the columns are 17 + 1 + 3 + 1 + 8; on 80 paper 32 + 5 + 11 = 48.
                line = "%1$-17s %2$3s %3$8s";

                break;

            case TYPE_PAPER_80:

                line = "%1$-32s%2$5s%3$11s";

                break;

            default:

                line = "%1$-17s %2$3s %3$8s";

                break;
        }

        // Within each name group, products with additionals print at once with their additional
        // rows, and products without additionals are collected and printed after the group, so the
        // printed order can differ from the order list. getAdditionals must be non-null for every
        // product.
        for (String key : MapProductSame.keySet()) {

            List<ProductEntity> lAddProde = new ArrayList<>();

            for (int i=0; i< MapProductSame.get(key).size(); i++ ) {

                ProductEntity order = MapProductSame.get(key).get(i);

                if (order.getAdditionals().size() == 0) {
                    lAddProde.add(order);
                }

                // Cost per product is (price - discount) × quantity plus each additional's
                // (Util.priceDefault - discount) × its quantity. E.g. price 12, discount 2,
                // quantity 2 and one additional priced 3 with no discount and quantity 1 gives 10
                // × 2 + 3 = 23.
                float price = order.getPrice() - order.getDiscount();

                float cost = price * order.getQuantity();

                String orderName = order.getName();

                // Names are cut or padded to exactly 19 characters; on 58 paper that overflows the
                // 17-wide column, so the row is 19 + 1 + 3 + 1 + 8 = 32 columns.
                if (order.getName().length() > 19) {

                    orderName = orderName.substring(0, 19);

                } else {

                    orderName += repeatCharacter(" ", 19 - order.getName().length());
                }

                String add = "";

                List<String> additionales = new ArrayList<>();
                List<Float> quantity = new ArrayList<>();

                if (order.getAdditionals().size() > 0) {

                    for (ProductEntity additional : order.getAdditionals()) {

                        cost += (Util.priceDefault(additional, pricesType) - additional.getDiscount()) * additional.getQuantity();

                        String nameAdditional = "";

                        if(additional.getName().length()>19){

                            nameAdditional = additional.getName().substring(0, 19);

                        }else{

                            nameAdditional = additional.getName() + repeatCharacter(" ", 19 - additional.getName().length());
                        }

                        additionales.add(nameAdditional);
                        quantity.add(additional.getQuantity());
                    }

                }

                // Additional rows carry "-" plus the 19-character name, the rounded quantity, so
                // 2.0 becomes x2, and an empty price column; their cost is already in the parent's
                // amount.
                for (int l=0; l<additionales.size(); l++){
                    String extran = "x"+String.valueOf(Math.round(quantity.get(l)));
                    add += String.format(line, "-"+additionales.get(l), extran, "") + "\n";
                }

                // Every product adds to the total, including those printed later from lAddProde.
                amount += cost;

                String text = String.format(line, orderName, "x" + order.getQuantity(), Util.formatDecimal(cost)) + "\n";


                if (order.getAdditionals().size() != 0) {

                    result.append(text);
                    result.append(add);

                }
            }

            // Rows for products without additionals use the full name, not cut to 19, and the same
            // (price - discount) × quantity cost.
            for( ProductEntity additional : lAddProde ){

                String text = String.format(line,additional.getName(),"x"+additional.getQuantity(), Util.formatDecimal((additional.getPrice() - additional.getDiscount()) * additional.getQuantity())) + "\n";

                result.append(text);
            }
        }

        result.append(drawSeparator() + "\n");

        // The total is right-aligned in 32 columns on every paper width and followed by a blank
        // line.
        result.append(String.format("%1$32s\n", "Total     S/ " + Util.formatDecimal(amount)) + "\n");

        return result.toString();
    }

    /**
     * Same layout and grouping as ticketCommandShoppingCar, but no discounts are subtracted: cost
     * is price × quantity plus Util.priceDefault × quantity for each additional.
     */
    public String ticketCommand(List<String> customerNames, String pricesType, List<ProductEntity> orders, String orderNow ) {

        StringBuilder result = new StringBuilder();

        for (String name : customerNames) {
            result.append(incrementLine(name));
        }

        result.append(incrementLine(Util.dateTodayTicket().replace("a. m.","AM").replace("p. m.","PM")));

        if (orderNow != null && orderNow.length() > 0){

            String[] waitersRe = orderNow.split(",");

            if (waitersRe.length > 1) {
                result.append(putStringInCenter("Mozos: " + orderNow));
            } else {
                result.append(putStringInCenter("Mozo: " + orderNow));
            }

        }

        result.append(drawSeparator());

        switch (typePaper) {

            case TYPE_PAPER_58:

                result.append("    Descripcion       C.     S/\n");

                break;

            case TYPE_PAPER_80:

                result.append(String.format("%1$-32s%2$-6s%3$-10s\n", "Descripcion", "Cant.", "Monto"));

                break;

            default:

                result.append("    Descripcion       C.     S/\n");

                break;
        }

        result.append(drawSeparator());

        float amount = 0.0f;

        HashMap<String, List<ProductEntity>> MapProductSame = new HashMap<>();

        for (ProductEntity product : orders) {

            if(product.isInCombo()) continue;

            List<ProductEntity> lProductSame = new ArrayList<>();

            if(MapProductSame.containsKey(product.getName())){
                lProductSame = MapProductSame.get(product.getName());
            }

            lProductSame.add(product);
            MapProductSame.put(product.getName(), lProductSame);
        }


        String line = "";

        switch (typePaper) {

            case TYPE_PAPER_58:

                line = "%1$-17s %2$3s %3$8s";

                break;

            case TYPE_PAPER_80:

                line = "%1$-32s%2$5s%3$11s";

                break;

            default:

                line = "%1$-17s %2$3s %3$8s";

                break;
        }

        for (String key : MapProductSame.keySet()) {

            List<ProductEntity> lAddProde = new ArrayList<>();

            for (int i=0; i< MapProductSame.get(key).size(); i++ ) {

                ProductEntity order = MapProductSame.get(key).get(i);

                if (order.getAdditionals().size() == 0) {
                    lAddProde.add(order);
                }

                float price = order.getPrice();

                float cost = price * order.getQuantity();

                String orderName = order.getName();

                if (order.getName().length() > 19) {

                    orderName = orderName.substring(0, 19);

                } else {

                    orderName += repeatCharacter(" ", 19 - order.getName().length());
                }

                String add = "";

                List<String> additionales = new ArrayList<>();
                List<Float> quantity = new ArrayList<>();

                if (order.getAdditionals().size() > 0) {

                    for (ProductEntity additional : order.getAdditionals()) {

                        // Additionals add Util.priceDefault for pricesType times their quantity,
                        // with no discount.
                        cost += Util.priceDefault(additional, pricesType) * additional.getQuantity();

                        String nameAdditional = "";

                        if(additional.getName().length()>19){

                            nameAdditional = additional.getName().substring(0, 19);

                        }else{

                            nameAdditional = additional.getName() + repeatCharacter(" ", 19 - additional.getName().length());
                        }

                        additionales.add(nameAdditional);
                        quantity.add(additional.getQuantity());
                    }

                }

                for (int l=0; l<additionales.size(); l++){
                    String extran = "x"+String.valueOf(Math.round(quantity.get(l)));
                    add += String.format(line, "-"+additionales.get(l), extran, "") + "\n";
                }

                amount += cost;

                String text = String.format(line, orderName, "x" + order.getQuantity(), Util.formatDecimal(cost)) + "\n";


                if (order.getAdditionals().size() != 0) {

                    result.append(text);
                    result.append(add);

                }
            }

            // Rows for products without additionals likewise use price × quantity.
            for( ProductEntity additional : lAddProde ){

                String text = String.format(line,additional.getName(),"x"+additional.getQuantity(), Util.formatDecimal(additional.getPrice() * additional.getQuantity())) + "\n";

                result.append(text);
            }
        }

        result.append(drawSeparator() + "\n");

        result.append(String.format("%1$32s\n", "Total     S/ " + Util.formatDecimal(amount)) + "\n");

        return result.toString();
    }

    /**
     * Rebuilds a sale document marked as a copy from a stored command. docType decides the header
     * and footer lines; NVT, BLT and FAC are matched case-sensitively, and any other value gets no
     * header block and no type-specific lines. The command needs at least one client entry with a
     * non-null payments array, and getSaleTypePaymentId must parse as an integer.
     */
    public String ticketRePrintSaleDocument(String docType, Context mContext, CommandEntity commandEntity, String dateOld, String additionalText, String customText) {

        StringBuilder value = new StringBuilder();

        // Company and user data are read from PreferenceHelper on each call.
        CompanyEntity mCompany = new PreferenceHelper().getCompany(mContext);

        UserEntity mUser = new PreferenceHelper().getUserSession(mContext);

        // The same user flag fills the company fields here and, passed to createTicketData, draws
        // the separator after them, so the separator appears only with the company block.
        TicketCompanyDetail ticketCompanyDetail = getTicketCompanyDetail(mCompany, mUser, docType, mContext, commandEntity, mUser.getFlagShowCompanyInfo());

        ticketCompanyDetail.setOldDate(dateOld);

        // flagNumProform is false, so the customer name, not the command number, is printed when
        // there is no customer document.
        String dataHeader = createTicketData(ticketCompanyDetail, commandEntity.getNumber(), false, mUser.getFlagShowCompanyInfo());

        List<TicketGenerator.ProductDetail> mListProductDetail = getTicketProductsDetail(commandEntity.getItems());

        String ticketProducts = createTicketProductDetail(mListProductDetail);

        // Footer messages in print order: optional custom text, dotted rule, warehouse print
        // message, dotted rule, thanks, the type-specific lines and the portal address last.
        List<String> headerFooter = new ArrayList<>();

        if (customText != null && customText.length() > 0) {
            headerFooter.add(customText);
        }

        headerFooter.add(drawSeparator2());

        headerFooter.add(mUser.getWarWarehousesPrintMessage());
        headerFooter.add(drawSeparator2());

        headerFooter.add("Gracias por su compra.");

        String saleNumber = "";

        if (commandEntity.getHash() != null) {
            saleNumber = commandEntity.getHash();
        }

        String docHeader = "";

        // NVT adds a request to ask for the receipt at the till; BLT and FAC add the hash and a
        // printed-copy notice, and FAC also adds the command's extra commentary.
        if (docType.equals("NVT")) {
            docHeader = createHeader("NOTA DE VENTA - COPIA");
            headerFooter.add("Solicite su comprobante en caja.");

        } else if (docType.equals("BLT")) {
            docHeader = createHeader("BOLETA DE VENTA ELECTRONICA - COPIA");
            headerFooter.add("HASH: " + saleNumber);
            headerFooter.add("Representacion impresa de una");
            headerFooter.add("BOLETA DE VENTA ELECTRONICA");
            headerFooter.add("Consulte su comprobante en:");

        } else if (docType.equals("FAC")) {
            docHeader = createHeader("FACTURA DE VENTA ELECTRONICA - COPIA");
            headerFooter.add("HASH: " + saleNumber);
            headerFooter.add(commandEntity.getCommentary_extra());
            headerFooter.add("Representacion impresa de una");
            headerFooter.add("FACTURA DE VENTA ELECTRONICA");
            headerFooter.add("Consulte su comprobante en:");
        }

        headerFooter.add("http://billing-portal.example");

        // Change is the sum of getExchange over the first client's payments only, while
        // calculateCash sums every client; an empty array gives 0.
        SaleDocumentRaw.Payments[] payments = commandEntity.getDataClient()[0].getPayments();

        float change = 0.0f;

        for (SaleDocumentRaw.Payments pays : payments) {

            float payAmount = 0.0F;

            if (pays.getAmount() != null) {
                payAmount = Float.parseFloat(pays.getAmount());
            }

            change += pays.getExchange();

        }


        // Only a positive service charge is passed on, so zero or a negative value prints no
        // service row and adds nothing to Total.
        float servicePrice = 0.0f;

        if (commandEntity.getServices() > 0){
            servicePrice = commandEntity.getServices();
        }

        // Defaults to "0" so that createTicketSummary can parse it when the command has no
        // percent.
        String servicePercent = "0";

        if (commandEntity.getServicePercent() != null) {
            servicePercent = commandEntity.getServicePercent();

        }

        // Arguments follow createTicketSummary's order sExon, sInaf, sGrav, with the command
        // subtotal used as the taxed amount; calculateCash supplies the paid amount.
        String totals = createTicketSummary(Float.valueOf(commandEntity.getAmount()), Float.valueOf(commandEntity.getTaxes()), Float.valueOf(commandEntity.getSubtotal()), change, calculateCash(commandEntity),
                commandEntity.getDiscount(), docType, servicePrice, servicePercent, commandEntity.getOp_exoneradas(), commandEntity.getOp_inafectas(), Float.valueOf(commandEntity.getSubtotal()), commandEntity.getOp_icbper());


        // Payment label: more than one payment prints PAGO MIXTO, otherwise type id 6 prints PAGO
        // DEPOSITO, otherwise PAGO plus the payment type name. createFooter later removes accents
        // from it.
        String paymentName = "PAGO " + commandEntity.getTypePaymentName();
        if (commandEntity.getDataClient()[0].getPayments().length > 1) {
            paymentName = "PAGO MIXTO";
        } else if (Integer.parseInt(commandEntity.getSaleTypePaymentId()) == 6) {
            paymentName = "PAGO DEPOSITO";
        }

        String operationNumber = "";

        // For type id 6 the operation number comes from the first payment, even when the label
        // says PAGO MIXTO.
        if (Integer.parseInt(commandEntity.getSaleTypePaymentId()) == 6) {
            operationNumber = commandEntity.getDataClient()[0].getPayments()[0].getOperationNumber();
        }

        String footer = createFooter(mUser, headerFooter, paymentName, additionalText, operationNumber);

        // Sections are joined in order: type header, company and customer data, products, totals,
        // footer.
        value.append(docHeader);
        value.append(dataHeader);
        value.append(ticketProducts);
        value.append(totals);
        value.append(footer);

        return value.toString();

    }


    /**
     * A colon separator followed by "TOTAL" and the given total, each centered; no separator is
     * added after them.
     */
    public String createHeaderDiff(String total){

        StringBuilder result = new StringBuilder();
        result.append(drawSeparator());
        result.append(putStringInCenter("TOTAL"));
        result.append(putStringInCenter(total));

        return result.toString();
    }

    /**
     * Sums amount plus exchange over every payment of every client. Nothing is counted when the
     * first client has no payments, a null amount counts as 0, and any other amount must parse as
     * a float.
     */
    private static float calculateCash(CommandEntity commandEntity){

        float paymentValue=0.0f;
        SaleDocumentRaw.Payments[] payments=commandEntity.getDataClient()[0].getPayments();
        if(payments!=null) {
            for (int i=0;i<commandEntity.getDataClient().length;i++) {
                payments = commandEntity.getDataClient()[i].getPayments();
                if (payments != null) {
                    for (SaleDocumentRaw.Payments pays : payments) {
                        // Amounts are strings parsed with Float.valueOf, e.g. payments "50" with
                        // exchange 0 and "20" with exchange 5 sum to 75.
                        paymentValue += (pays.getAmount() != null ? Float.valueOf(pays.getAmount()) : 0.0f) + pays.getExchange();
                    }

                }
            }

        }
        return paymentValue;
    }

    /**
     * Maps user, company and command data into TicketCompanyDetail. Company name, address and
     * location are set only when flagCompanyInfo is 1; warehouse fields are always set. The first
     * client entry supplies the customer name, so getDataClient must have at least one element.
     */
    private static TicketCompanyDetail getTicketCompanyDetail(CompanyEntity companyEntity, UserEntity mUser, String docType, Context mContext, CommandEntity commandEntity, int flagCompanyInfo){

        TicketCompanyDetail ticketCompanyDetail = new TicketCompanyDetail();

        if (flagCompanyInfo == 1) {
            ticketCompanyDetail.setCompanyName(mUser.getCompanyName());
            ticketCompanyDetail.setAddress(mUser.getCompanyAddress());
            ticketCompanyDetail.setAddressDistricProvinceDepartment(companyEntity.getDistrict() + " - " + companyEntity.getProvince() + " - " + companyEntity.getDepartment());
        }

        ticketCompanyDetail.setWarehousesName(mUser.getWarWarehousesRzsocial());
        ticketCompanyDetail.setWarehousesRuc(mUser.getWarWarehousesRuc());

        ticketCompanyDetail.setWarehousesAddress(mUser.getWarWarehousesAddress());
        ticketCompanyDetail.setWarehousesDistrict(mUser.getWarWarehousesDistrict());
        // Joining with " - " turns null parts into "null" and never yields an empty string, so
        // createTicketData prints this line every time, and the company location line whenever
        // flagCompanyInfo is 1.
        ticketCompanyDetail.setWarehousesDistrictProvinceDepartment(mUser.getWarWarehousesDistrict() + " - " + mUser.getWarWarehousesProvince() + " - " + mUser.getWarWarehousesdepartment());
        ticketCompanyDetail.setWarehousesPhone(mUser.getWarWarehousesPhone());

        // Only the text before the first space of Util.dateTodayTicket is kept.
        String dateTodayInt = Util.dateTodayTicket().split(" ")[0];

        ticketCompanyDetail.setDate(dateTodayInt);

        ticketCompanyDetail.setTikMaq(commandEntity.getTicket());

        // 1 prints DNI, 2 prints RUC and 3 prints CE from the DNI field; any other value leaves
        // RucCustomer null, and createTicketData then prints the customer name under a separator
        // instead of a document line.
        switch (commandEntity.getCustomerFlagTypePerson()) {

            case 1:

                ticketCompanyDetail.setRucCustomer("DNI: " + commandEntity.getCustomerDni());

                break;

            case 2:

                Util.seriesDocuments(mContext.getString(R.string.create_sale_fast_factura), mContext);

                ticketCompanyDetail.setRucCustomer("RUC: " + commandEntity.getCustomerRuc());

                break;

            case 3:

                ticketCompanyDetail.setRucCustomer("CE: " + commandEntity.getCustomerDni());

                break;

        }

        String nameClient = "";
        if (commandEntity.getDataClient()[0].getName() != null) {
            nameClient += commandEntity.getDataClient()[0].getName();
        }

        ticketCompanyDetail.setNameCustomer(nameClient);

        if (commandEntity.getCustomer_phone() != null) {
            ticketCompanyDetail.setCustomerPhone(commandEntity.getCustomer_phone());
        }


        return  ticketCompanyDetail;
    }

    /**
     * Converts command items to ProductDetail rows, skipping items whose getIsInCombo is 1. Each
     * item's additionals are added before the item itself, so Lomo with additional Arroz yields
     * [Arroz, Lomo] and the additional prints above its product. quantity and qualityProduct get
     * the same value, and the total is quantity × price, e.g. 2 × 12.5 = 25.
     */
    private static List<ProductDetail> getTicketProductsDetail(List<CommandEntity.ItemProduct> itemProducts){

        List<ProductDetail> mListProductDetail = new ArrayList<>();

        for (CommandEntity.ItemProduct product : itemProducts) {

            if(product.getIsInCombo()==1) continue;

            ProductDetail mProductDetail = new ProductDetail();
            mProductDetail.setNameProduct(product.getName());
            mProductDetail.setQuantity(product.getQuantity());
            mProductDetail.setQualityProduct(product.getQuantity());
            mProductDetail.setUnitPrice(Util.formatDecimal(product.getPrice()));
            mProductDetail.setTotalPrice(product.getQuantity() * product.getPrice());

            if (product.getDataOrder() != null) {
                // getAdditional is iterated without a null check whenever getDataOrder is
                // non-null.
                for (SaleDocumentRaw.ItemProduct addProduct : product.getDataOrder().getAdditional()) {
                    ProductDetail mProductDetailA = new ProductDetail();
                    mProductDetailA.setNameProduct(addProduct.getName());
                    mProductDetailA.setQuantity(addProduct.getQuantity());
                    mProductDetailA.setQualityProduct(addProduct.getQuantity());
                    mProductDetailA.setUnitPrice(Util.formatDecimal(addProduct.getPrice()));
                    mProductDetailA.setTotalPrice(addProduct.getQuantity() * addProduct.getPrice());

                    mListProductDetail.add(mProductDetailA);
                }
            }

            mListProductDetail.add(mProductDetail);
        }

        return mListProductDetail;
    }

    /**
     * Cash-close table of document types: header, one row per detail with its count and total, a
     * dotted rule under the numeric columns and a TOTAL row with the summed count and amount.
     * Names are cut to 13 or 32 characters so rows fit 32 or 48 columns: 13 + 1 + 5 + 1 + 12 = 32.
     */
    public String createTicketCashCloseDocument(List<DocumentSalesDetail> salesDetails) {

        StringBuilder values = new StringBuilder();

        switch (typePaper) {

            case TYPE_PAPER_58:

                values.append(" DESCRIPCION   CANTIDAD    TOTAL\n");

                break;

            case TYPE_PAPER_80:

                values.append(String.format("%1$-32s%2$-6s%3$-10s\n", "DESCRIPCION", "CANT.", "TOTAL"));

                break;

            default:

                values.append(" DESCRIPCION   CANTIDAD    TOTAL\n");

                break;
        }

        int quantityTotal = 0;
        float totalTotal = 0;

        for (DocumentSalesDetail detail : salesDetails) {

            // qualityDocument is printed and summed as a count; each total is formatted per row
            // and summed unformatted.
            String quality = String.valueOf(detail.getQualityDocument());
            quantityTotal += detail.getQualityDocument();
            String total = StringUtils.formatDecimal(detail.getTotal());
            totalTotal += detail.getTotal();

            String name = "";
            String line = "";

            switch (typePaper) {

                case TYPE_PAPER_58:

                    name = detail.getNameDocument().length() > 13 ? detail.getNameDocument().substring(0, 13) : detail.getNameDocument();
                    line = "%1$-13s %2$5s %3$12s\n";

                    break;

                case TYPE_PAPER_80:

                    name = detail.getNameDocument().length() > 32 ? detail.getNameDocument().substring(0, 32) : detail.getNameDocument();
                    line = "%1$-32s%2$5s%3$11s\n";

                    break;

                default:

                    name = detail.getNameDocument().length() > 13 ? detail.getNameDocument().substring(0, 13) : detail.getNameDocument();
                    line = "%1$-13s %2$5s %3$12s\n";

                    break;
            }

            values.append(String.format(line, name, quality, total));
        }


        // 58 TOTAL row: a one-wide blank, TOTAL right-aligned in 11, the count in 5 and the amount
        // in 12, 1 + 1 + 11 + 1 + 5 + 1 + 12 = 32 columns; the 80 layout replaces it with 10 + 21
        // + 6 + 11 = 48.
        String totals = "%1$1s %2$11s %3$5s %4$12s\n";
        String separation = "";

        switch (typePaper) {

            case TYPE_PAPER_58:

                separation = String.format("%1$15s%2$6s%3$11s\n", " ", repeatCharacter(".", 5), repeatCharacter(".", 9));

                break;

            case TYPE_PAPER_80:

                separation = String.format("%1$31s%2$6s%3$11s\n", " ", repeatCharacter(".", 5), repeatCharacter(".", 9));
                totals = "%1$10s%2$-21s%3$6s%4$11s\n";

                break;

            default:

                separation = String.format("%1$15s%2$6s%3$11s\n", " ", repeatCharacter(".", 5), repeatCharacter(".", 9));
                break;
        }

        values.append(separation);
        values.append(String.format(totals, " ", "TOTAL", quantityTotal, StringUtils.formatDecimal(totalTotal)));

        return values.toString();

    }

    /**
     * Pre-close table: each detail's name is printed in the HORA column, its qualityDocument as SI
     * when 1 and NO otherwise, and its total. The TOTAL row counts rows rather than summing
     * qualityDocument, so three rows give 3 whatever their flags; names are not cut.
     */
    public String createTicketPreCloseDocument(List<DocumentSalesDetail> salesDetails) {

        StringBuilder values = new StringBuilder();

        switch (typePaper) {

            case TYPE_PAPER_58:

                values.append(String.format("%1$-11s %2$7s %3$8s\n", "HORA", "ENT.DINERO", "TOTAL"));

                break;

            case TYPE_PAPER_80:

                values.append(String.format("%1$-27s%2$-11s%3$-10s\n", "HORA", "ENT.DINERO", "TOTAL"));

                break;

            default:


                values.append(String.format("%1$-11s %2$7s %3$8s\n", "HORA", "ENT.DINERO", "TOTAL"));

                break;
        }


        int quantityTotal = 0;
        float totalTotal = 0;

        for (DocumentSalesDetail detail : salesDetails) {

            String name = detail.getNameDocument();

            String quality = detail.getQualityDocument() == 1 ? "SI" : "NO";

            quantityTotal += 1;
            String total = StringUtils.formatDecimal(detail.getTotal());
            totalTotal += detail.getTotal();

            String line = "";

            switch (typePaper) {

                case TYPE_PAPER_58:

                    line = "%1$-12s %2$6s %3$12s\n";

                    break;

                case TYPE_PAPER_80:

                    line = "%1$-27s%2$10s%3$11s\n";

                    break;

                default:


                    line = "%1$-12s %2$6s %3$12s\n";

                    break;
            }

            values.append(String.format(line, name, quality, total));
        }

        String separation = "";
        String totals = "";

        switch (typePaper) {

            case TYPE_PAPER_58:

                // On 58 paper, 15 spaces, 5 dots, 4 spaces and 8 dots form a 32-column rule under
                // the count and total columns, whose rows are 12 + 1 + 6 + 1 + 12 = 32 wide.
                separation = repeatCharacter(" ", 15) + repeatCharacter(".", 5) + repeatCharacter(" ", 4) + repeatCharacter(".", 8) + "\n";
                totals = String.format("%1$13s %2$5s %3$12s\n", "TOTAL", quantityTotal, StringUtils.formatDecimal(totalTotal));

                break;

            case TYPE_PAPER_80:

                separation = String.format("%1$37s%2$11s\n", repeatCharacter(".", 5), repeatCharacter(".", 9));
                totals = String.format("%1$10s%2$-17s%3$10s%4$11s\n", " ", "TOTAL", quantityTotal, StringUtils.formatDecimal(totalTotal));

                break;

            default:

                separation = repeatCharacter(" ", 15) + repeatCharacter(".", 5) + repeatCharacter(" ", 4) + repeatCharacter(".", 8) + "\n";
                totals = String.format("%1$13s %2$5s %3$12s\n", "TOTAL", quantityTotal, StringUtils.formatDecimal(totalTotal));

                break;
        }

        values.append(separation);
        values.append(totals);

        return values.toString();

    }

    /**
     * Lists each opening with a positive amount as APERTURA plus its date and totals only those;
     * entries of zero or less are left out of both the rows and the total.
     */
    public String createTicketOpenCashDocument(List<OpenCashEntity> openCashEntities) {

        StringBuilder values = new StringBuilder();

        switch (typePaper) {

            case TYPE_PAPER_58:

                values.append("                          TOTAL\n");

                break;

            case TYPE_PAPER_80:

                values.append(String.format("%1$38s%2$-10s\n", " ", "TOTAL"));

                break;

            default:

                values.append("                          TOTAL\n");

                break;
        }

        float totalTotal = 0;

        for (OpenCashEntity openCash : openCashEntities) {

            if(openCash.getAmount()>0){

                String name = "APERTURA " + openCash.getDateOpenCash();
                String total = StringUtils.formatDecimal(openCash.getAmount());
                totalTotal += openCash.getAmount();

                String line = "";

                switch (typePaper) {

                    case TYPE_PAPER_58:

                        // Neither pattern has a newline of its own, which is why "\n" is appended
                        // when the row is written.
                        line = "%1$-17s %2$14s";

                        break;

                    case TYPE_PAPER_80:

                        line = "%1$-38s%2$10s";

                        break;

                    default:

                        line = "%1$-17s %2$14s";

                        break;
                }

                String textLine = line;

                values.append(String.format(textLine, name, total) + "\n");
            }

        }

        String separation = "";
        String totals = "";

        switch (typePaper) {

            case TYPE_PAPER_58:

                separation = repeatCharacter(" ", 24) +repeatCharacter(".", 8) + "\n";
                // TOTAL right-aligned in 13, an empty 5-wide count and the amount in 12 give 32
                // columns, matching the rule of 24 spaces and 8 dots.
                totals = String.format("%1$13s %2$5s %3$12s\n", "TOTAL", "", StringUtils.formatDecimal(totalTotal));

                break;

            case TYPE_PAPER_80:

                separation = String.format("%1$38s%2$10s\n", " ", repeatCharacter(".", 9));
                totals = String.format("%1$10s%2$-20s%3$18s\n", " ", "TOTAL", StringUtils.formatDecimal(totalTotal));

                break;

            default:

                separation = repeatCharacter(" ", 24) +repeatCharacter(".", 8) + "\n";
                totals = String.format("%1$13s %2$5s %3$12s\n", "TOTAL", "", StringUtils.formatDecimal(totalTotal));


                break;
        }

        values.append(separation);
        values.append(totals);


        return values.toString();

    }

    /**
     * One row per payment method with its total, then a dotted rule and a TOTAL row with the sum
     * of all totals.
     */
    public String createTicketCashClosePayment(List<PaymentDetail> paymentDetails) {

        StringBuilder values = new StringBuilder();

        switch (typePaper) {

            case TYPE_PAPER_58:

                values.append("                  TOTAL         \n");

                break;

            case TYPE_PAPER_80:

                values.append(String.format("%1$38s%2$-10s\n", " ", "TOTAL"));

                break;

            default:

                values.append("                  TOTAL         \n");

                break;
        }


        float totalTotal = 0;

        for (PaymentDetail detail : paymentDetails) {

            String name = detail.getNamePayment();
            String total = StringUtils.formatDecimal(detail.getTotal());
            totalTotal += detail.getTotal();

            String totalDol = StringUtils.formatDecimal((float) (totalTotal / 3.29));

            String line = "";

            switch (typePaper) {

                case TYPE_PAPER_58:

                    line = "%1$-14s %2$6s\n";

                    break;

                case TYPE_PAPER_80:

                    line = "%1$-38s%2$10s\n";

                    break;

                default:



                    line = "%1$-14s %2$6s\n";

                    break;
            }

            values.append(String.format(line, name, total));
        }


        String separation = "";
        String totals = "";

        switch (typePaper) {

            case TYPE_PAPER_58:

                separation = repeatCharacter(" ", 14) + repeatCharacter(".", 8) + repeatCharacter(" ", 3) + repeatCharacter(".", 7) + "\n";
                // TOTAL overflows its 1-wide field, so the row is 5 + 1 + 15 = 21 columns, the
                // same width as the 14 + 1 + 6 payment rows, keeping the amounts right-aligned
                // together.
                totals = String.format("%1$1s %2$15s", "TOTAL", StringUtils.formatDecimal(totalTotal)) + "\n";

                break;

            case TYPE_PAPER_80:

                separation = String.format("%1$38s%2$10s\n", " ", repeatCharacter(".", 9));
                totals = String.format("%1$10s%2$-20s%3$18s", " ", "TOTAL", StringUtils.formatDecimal(totalTotal)) + "\n";

                break;

            default:

                separation = repeatCharacter(" ", 14) + repeatCharacter(".", 8) + repeatCharacter(" ", 3) + repeatCharacter(".", 7) + "\n";
                totals = String.format("%1$1s %2$15s", "TOTAL", StringUtils.formatDecimal(totalTotal)) + "\n";

                break;
        }


        values.append(separation);
        values.append(totals);

        return values.toString();
    }

    /**
     * Cash-close product table: rows with a null name are skipped, names are cut to 11 or 22
     * characters, and the trailer shows the summed quantity, the sales, the totalDiscount passed
     * in and sales minus discount, e.g. 150 - 20 = 130.
     */
    public String createTicketCashCloseProductDetail(List<ProductDetail> salesDetails, float totalDiscount) {

        StringBuilder values = new StringBuilder();

        switch (typePaper) {

            case TYPE_PAPER_58:

                values.append(String.format("%1$-12s%2$-5s%3$-7s%4$-8s\n", "Descripcion", "Cant", "P.Unid", "P.Total"));

                break;

            case TYPE_PAPER_80:

                values.append(String.format("%1$-23s%2$-6s%3$-10s%4$-9s\n", "Descripcion", "Cant.", "P. Unid.", "P. Total"));

                break;

            default:

                values.append(String.format("%1$-12s%2$-5s%3$-7s%4$-8s\n", "Descripcion", "Cant", "P.Unid", "P.Total"));

                break;
        }

        int quantityTotal = 0;
        float totalTotal = 0;

        for (ProductDetail detail : salesDetails) {

            if(detail.getNameProduct()==null) continue;

            String name = "";

            switch (typePaper) {

                case TYPE_PAPER_58:

                    name = detail.getNameProduct().length() > 11 ? detail.getNameProduct().substring(0, 11) : detail.getNameProduct();

                    break;

                case TYPE_PAPER_80:

                    name = detail.getNameProduct().length() > 22 ? detail.getNameProduct().substring(0, 22) : detail.getNameProduct();

                    break;

                default:

                    name = detail.getNameProduct().length() > 11 ? detail.getNameProduct().substring(0, 11) : detail.getNameProduct();

                    break;
            }


            String quality = "";

            // Whole quantities print and count rounded. Otherwise the raw float is printed and
            // added to the int total, where the compound assignment truncates the sum: 3 += 1.5
            // gives 4.
            if(Util.verifyInteger(detail.getQualityProduct())){
                quality = String.valueOf(Math.round(detail.getQualityProduct()));
                quantityTotal += Math.round(detail.getQualityProduct());
            }else{
                quality = String.valueOf(detail.getQualityProduct());
                quantityTotal += detail.getQualityProduct();
            }

            totalTotal += detail.getTotalPrice();

            String unitPrice = detail.getUnitPrice();
            String totalPrice = StringUtils.formatDecimal(detail.getTotalPrice());


            String line = "";

            switch (typePaper) {

                case TYPE_PAPER_58:

                    line = "%1$-12s%2$4s%3$7s%4$9s";

                    break;

                case TYPE_PAPER_80:

                    line = "%1$-23s%2$5s%3$10s%4$10s";

                    break;

                default:

                    line = "%1$-12s%2$4s%3$7s%4$9s";

                    break;
            }



            values.append(String.format(line,
                    name,
                    quality,
                    unitPrice,
                    totalPrice)
                    +"\n");
        }


        String separator = "";
        String qTotal = "";
        String vTotal = "";
        String dTotal = "";
        String total = "";

        switch (typePaper) {

            case TYPE_PAPER_58:

                separator = String.format("%1$12s%2$5s%3$15s\n", " ", repeatCharacter(".", 5), repeatCharacter(".", 8));
                qTotal = String.format("%1$12s%2$5s\n", " ", quantityTotal);
                // The 58 trailer labels overflow their 4-wide field, and the amount widths make
                // each row 32 columns: VENTAS 6 + 1 + 25, DESCUENTO 9 + 1 + 22, TOTAL - DESCUENTO
                // 17 + 1 + 14.
                vTotal = String.format("%1$-4s %2$25s\n", "VENTAS", StringUtils.formatDecimal(totalTotal));
                dTotal = String.format("%1$-4s %2$22s\n", "DESCUENTO", StringUtils.formatDecimal(totalDiscount));
                total = String.format("%1$4s %2$14s\n", "TOTAL - DESCUENTO", StringUtils.formatDecimal(totalTotal - totalDiscount));

                break;

            case TYPE_PAPER_80:

                separator = String.format("%1$23s%2$5s%3$20s\n", " ", repeatCharacter(".", 5), repeatCharacter(".", 9));
                qTotal = String.format("%1$23s%2$5s\n", " ", quantityTotal);
                vTotal = String.format("%1$10s%2$-20s%3$18s\n", " ", "VENTAS", StringUtils.formatDecimal(totalTotal));
                dTotal = String.format("%1$10s%2$-20s%3$18s\n", " ", "DESCUENTO", StringUtils.formatDecimal(totalDiscount));
                total = String.format("%1$10s%2$-20s%3$18s\n", " ", "TOTAL - DESCUENTO", StringUtils.formatDecimal(totalTotal - totalDiscount));

                break;

            default:

                separator = String.format("%1$12s%2$5s%3$15s\n", " ", repeatCharacter(".", 5), repeatCharacter(".", 8));
                qTotal = String.format("%1$12s%2$5s\n", " ", quantityTotal);
                vTotal = String.format("%1$-4s %2$25s\n", "VENTAS", StringUtils.formatDecimal(totalTotal));
                dTotal = String.format("%1$-4s %2$22s\n", "DESCUENTO", StringUtils.formatDecimal(totalDiscount));
                total = String.format("%1$4s %2$14s\n", "TOTAL - DESCUENTO", StringUtils.formatDecimal(totalTotal - totalDiscount));

                break;
        }


        values.append(separator);
        values.append(qTotal);
        values.append(vTotal);
        values.append(dTotal);
        values.append(total);

        return values.toString();

    }

    /**
     * Colon separator and the cashier name centered, with a blank line after it.
     */
    public String createFooterCashClose(String name, String additionalText, float totalCash) {

        StringBuilder result = new StringBuilder();
        result.append(drawSeparator());

        result.append(putStringInCenter("Cajero: " + name)).append("\n");

        return result.toString();
    }

    public int getTypePrinter() {
        return typePrinter;
    }

    /**
     * Stored only; no builder in this class reads the printer type.
     */
    public void setTypePrinter(int typePrinter) {
        this.typePrinter = typePrinter;
    }

    public int getTypePaper() {
        return typePaper;
    }

    /**
     * Any value is accepted; values other than TYPE_PAPER_58 and TYPE_PAPER_80 fall into the
     * default branches, which use the 58 layout except that long product names are not padded in
     * createTicketProductDetail.
     */
    public void setTypePaper(int characterLong) {
        this.typePaper = characterLong;
    }

    /**
     * One printable product row. createTicketProductDetail prints quantity but tests
     * qualityProduct for a whole number, and createTicketCashCloseProductDetail uses
     * qualityProduct for both, so both must be set. unitPrice is stored already formatted and
     * printed as given, while totalPrice is formatted at print time.
     */
    public static class ProductDetail {

        private String nameProduct;
        private float quantity = 0.0F;
        private String unitPrice;
        private float totalPrice;
        private String contentProduct;
        private float qualityProduct;
        private boolean isInCombo;

        public float getQuantity() {
            return quantity;
        }

        public void setQuantity(float quantity) {
            this.quantity = quantity;
        }

        public boolean isInCombo() {
            return isInCombo;
        }

        public void setInCombo(boolean inCombo) {
            isInCombo = inCombo;
        }

        public String getNameProduct() {
            return nameProduct;
        }

        public void setNameProduct(String nameProduct) {
            this.nameProduct = nameProduct;
        }

        public float getQualityProduct() {
            return qualityProduct;
        }

        public void setQualityProduct(float qualityProduct) {
            this.qualityProduct = qualityProduct;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(String unitPrice) {
            this.unitPrice = unitPrice;
        }

        public float getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(float totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getContentProduct() {
            return contentProduct;
        }

        public void setContentProduct(String contentProduct) {
            this.contentProduct = contentProduct;
        }
    }

    /**
     * qualityDocument is a count in createTicketCashCloseDocument but a flag in
     * createTicketPreCloseDocument, where 1 prints SI and any other value NO.
     */
    public static class DocumentSalesDetail {

        private String nameDocument;
        private int qualityDocument;
        private float total;

        public DocumentSalesDetail() {
        }

        public String getNameDocument() {
            return nameDocument;
        }

        public void setNameDocument(String nameDocument) {
            this.nameDocument = nameDocument;
        }

        public int getQualityDocument() {
            return qualityDocument;
        }

        public void setQualityDocument(int qualityDocument) {
            this.qualityDocument = qualityDocument;
        }

        public float getTotal() {
            return total;
        }

        public void setTotal(float total) {
            this.total = total;
        }
    }

    /**
     * Name and amount of one payment method, printed as a row by createTicketCashClosePayment.
     */
    public static class PaymentDetail {

        private String namePayment;
        private float total;

        public PaymentDetail() {
        }

        public String getNamePayment() {
            return namePayment;
        }

        public void setNamePayment(String namePayment) {
            this.namePayment = namePayment;
        }

        public float getTotal() {
            return total;
        }

        public void setTotal(float total) {
            this.total = total;
        }
    }

    /**
     * Text fields for the data block of createTicketData. Company, warehouse and customer address
     * fields print only when non-empty; date prints every time, even when null; tikMaq, the
     * authorization number and the ticket counts are centered and skipped when null or empty; a
     * non-null RucCustomer switches the customer layout.
     */
    public static class TicketCompanyDetail {

        private String code;
        private String rzSocial;
        private String companyName;
        private String address;
        private String addressDistricProvinceDepartment;
        private String phone;
        private String district;
        private String province;
        private String department;
        private String locationNames;
        private String serie;
        private String sunatAuthorization;
        private String shop;
        private String date;
        private String closeCashDate;
        private String oldDate;
        private String RUC;
        private String AuthorizationNumber;
        private String NameCustomer;
        private String RucCustomer;
        private String CustomerAddress;
        private String WarehousesName;
        private String WarehousesAddress;
        private String WarehousesCode;
        private String WarehousesPhone;
        private String WarehousesDistrict;
        private String WarehousesProvince;
        private String WarehousesDepartment;
        private String WarehousesRuc;
        private String createdTickets;
        private String deletedTickets;
        private String WarehousesDistrictProvinceDepartment;
        private String CustomerPhone;
        private String tikMaq;

        public String getWarehousesDistrictProvinceDepartment() {
            return WarehousesDistrictProvinceDepartment;
        }

        public void setWarehousesDistrictProvinceDepartment(String warehousesDistrictProvinceDepartment) {
            WarehousesDistrictProvinceDepartment = warehousesDistrictProvinceDepartment;
        }

        public String getWarehousesDistrict() {
            return WarehousesDistrict;
        }

        public void setWarehousesDistrict(String warehousesDistrict) {
            WarehousesDistrict = warehousesDistrict;
        }

        public String getWarehousesProvince() {
            return WarehousesProvince;
        }

        public void setWarehousesProvince(String warehousesProvince) {
            WarehousesProvince = warehousesProvince;
        }

        public String getWarehousesDepartment() {
            return WarehousesDepartment;
        }

        public void setWarehousesDepartment(String warehousesDepartment) {
            WarehousesDepartment = warehousesDepartment;
        }

        public String getCustomerPhone() {
            return CustomerPhone;
        }

        public void setCustomerPhone(String customerPhone) {
            CustomerPhone = customerPhone;
        }

        public String getDistrict() {
            return district;
        }

        public String getAddressDistricProvinceDepartment() {
            return addressDistricProvinceDepartment;
        }

        public void setAddressDistricProvinceDepartment(String addressDistricProvinceDepartment) {
            this.addressDistricProvinceDepartment = addressDistricProvinceDepartment;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getWarehousesRuc() {
            return WarehousesRuc;
        }

        public void setWarehousesRuc(String warehousesRuc) {
            WarehousesRuc = warehousesRuc;
        }

        public String getCustomerAddress() {
            return CustomerAddress;
        }

        public void setCustomerAddress(String customerAddress) {
            CustomerAddress = customerAddress;
        }

        public String getRzSocial() {
            return rzSocial;
        }

        public void setRzSocial(String rzSocial) {
            this.rzSocial = rzSocial;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getWarehousesName() {
            return WarehousesName;
        }

        public void setWarehousesName(String warehousesName) {
            WarehousesName = warehousesName;
        }

        public String getWarehousesAddress() {
            return WarehousesAddress;
        }

        public void setWarehousesAddress(String warehousesAddress) {
            WarehousesAddress = warehousesAddress;
        }

        public String getWarehousesCode() {
            return WarehousesCode;
        }

        public void setWarehousesCode(String warehousesCode) {
            WarehousesCode = warehousesCode;
        }

        public String getWarehousesPhone() {
            return WarehousesPhone;
        }

        public void setWarehousesPhone(String warehousesPhone) {
            WarehousesPhone = warehousesPhone;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLocationNames() {
            return locationNames;
        }

        public void setLocationNames(String locationNames) {
            this.locationNames = locationNames;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getSerie() {
            return serie;
        }

        public void setSerie(String serie) {
            this.serie = serie;
        }

        public String getSunatAuthorization() {
            return sunatAuthorization;
        }

        public void setSunatAuthorization(String sunatAuthorization) {
            this.sunatAuthorization = sunatAuthorization;
        }

        public String getRUC() {
            return RUC;
        }

        public void setRUC(String RUC) {
            this.RUC = RUC;
        }

        public String getShop() {
            return shop;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getOldDate() {
            return oldDate;
        }

        public void setOldDate(String oldDate) {
            this.oldDate = oldDate;
        }

        public String getCloseCashDate() {
            return closeCashDate;
        }

        public void setCloseCashDate(String closeCashDate) {
            this.closeCashDate = closeCashDate;
        }

        public String getTikMaq() {
            return tikMaq;
        }

        public void setTikMaq(String tikMaq) {
            this.tikMaq = tikMaq;
        }

        public String getAuthorizationNumber() {
            return AuthorizationNumber;
        }

        public void setAuthorizationNumber(String authorizationNumber) {
            AuthorizationNumber = authorizationNumber;
        }

        public String getRucCustomer() {
            return RucCustomer;
        }

        public void setRucCustomer(String rucCustomer) {
            RucCustomer = rucCustomer;
        }

        public String getNameCustomer() {
            return NameCustomer;
        }

        public void setNameCustomer(String nameCustomer) {
            NameCustomer = nameCustomer;
        }

        public String getCreatedTickets() {
            return createdTickets;
        }

        public void setCreatedTickets(String createdTickets) {
            this.createdTickets = createdTickets;
        }

        public String getDeletedTickets() {
            return deletedTickets;
        }

        public void setDeletedTickets(String deletedTickets) {
            this.deletedTickets = deletedTickets;
        }
    }

}
