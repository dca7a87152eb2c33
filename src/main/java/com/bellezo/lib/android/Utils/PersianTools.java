package com.bellezo.lib.android.Utils;

import com.bellezo.lib.android.jDate.jDate;

import java.util.Locale;

/**
 * Writes numbers with Persian digits; money is grouped in thousands, e.g. 1500000 gives "۱,۵۰۰,۰۰۰".
 */
public class PersianTools {
    public static String convertNumbersToPersian(String text) {
        return new jDate().convertNumbersToPersian(text);
    }

    public static String convertNumbersToPersian(int number) {
        return convertNumbersToPersian(String.valueOf(number));
    }

    public static String convertNumbersToPersian(long number) {
        return convertNumbersToPersian(String.valueOf(number));
    }

    public static String convertNumbersToPersian(float number) {
        return convertNumbersToPersian(String.valueOf(number));
    }

    public static String moneyFormat(long amount) {
        return convertNumbersToPersian(String.format(Locale.US, "%,d", amount));
    }

    /**
     * Rounded to a whole amount.
     */
    public static String moneyFormat(float amount) {
        return moneyFormat(Math.round((double) amount));
    }

    /**
     * The text must be a whole number, e.g. "1500000".
     */
    public static String moneyFormat(String amount) {
        return moneyFormat(Long.parseLong(amount));
    }
}
