package com.syravex.tumifood.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * Accepts unsigned decimals and caps the digits after the dot at `digits`, two by default.
 */
public class FilterDecimalEditText extends DigitsKeyListener {

    private int digits = 2;

    public FilterDecimalEditText() {
        // Arguments are (sign, decimal): no minus sign, but a decimal point is allowed.
        super(false, true);
    }

    public void setDigits(int d) {
        digits=d;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        // The base filter may have rewritten the input; len measures what is actually left to
        // insert.
        int len = end - start;

        // if deleting, source is empty
        // and deleting can't break anything
        if (len == 0) {
            return source;
        }

        int dlen = dest.length();

        // Find the position of the decimal .
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // being here means, that a number has
                // been inserted after the dot
                // check if the amount of digits is right
                return (dlen-(i+1) - (dend-dstart) + len <= digits) ?
                        new SpannableStringBuilder(source, start, end)
                        : "";   // return an empty string (replace the segment to be inserted with emptiness)
            }
        }

        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // being in here means, that a number is inserted
                // that contains a dot, now check if
                // the destination is already fully populated

                // if the number of digits after inserting the source
                // is not higher than the max number of digits
                // everything is fine by allowing all of the source
                // to be inserted
                if (dlen-dend + (end-(i+1)) > digits) {
                    return "";
                }
                else {
                    break; // only the first dot matters
                }
            }
        }

        // Append the allowed character(s) to the
        // spannableStringBuilder and return it
        return new SpannableStringBuilder(source, start, end);
    }
}
