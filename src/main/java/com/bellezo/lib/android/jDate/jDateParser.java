package com.bellezo.lib.android.jDate;

/**
 * Reads a solar(Persian) date written as year/month/day, e.g. "1403/7/15".
 */
public class jDateParser {
    private String text;

    public jDateParser(String text) {
        this.text = text;
    }

    /**
     * Text of another shape throws, e.g. NumberFormatException or ArrayIndexOutOfBoundsException.
     */
    public YearMonthDate getPersianDate() {
        String[] parts = text.split("/");
        return new YearMonthDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }
}
