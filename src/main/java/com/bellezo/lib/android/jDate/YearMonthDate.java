package com.bellezo.lib.android.jDate;

/**
 * A year, 1-based month and day of month, in either calendar.
 */
public class YearMonthDate {
    private int year;
    private int month;
    private int date;

    public YearMonthDate(int year, int month, int date) {
        this.year = year;
        this.month = month;
        this.date = date;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDate() {
        return date;
    }
}
