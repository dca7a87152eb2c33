package com.bellezo.lib.android.jDate;

/**
 * Converts between Gregorian and solar(Persian) dates through day counts, and holds the field
 * bounds of GregorianCalendar that jDate reports.
 */
public class Utils {
    /**
     * Bounds by Calendar field number, the same as GregorianCalendar's (MONTH as stored, 0 to 11).
     */
    public static final int[] MIN_VALUES = {0, 1, 0, 1, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, -13 * 60 * 60 * 1000, 0};
    public static final int[] LEAST_MAX_VALUES = {1, 292269054, 11, 52, 4, 28, 365, 7, 4, 1, 11, 23, 59, 59, 999,
            14 * 60 * 60 * 1000, 20 * 60 * 1000};
    public static final int[] MAX_VALUES = {1, 292278994, 11, 53, 6, 31, 366, 7, 6, 1, 11, 23, 59, 59, 999,
            14 * 60 * 60 * 1000, 2 * 60 * 60 * 1000};

    // 1 Farvardin 1403 was 20 March 2024; this ties the solar day count to the Gregorian one.
    private static final int JALALI_OFFSET = gregorianDays(2024, 3, 20) - jalaliDays(1403, 1, 1);

    /**
     * Both dates have 1-based months.
     */
    public static YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        int days = gregorianDays(gregorian.getYear(), gregorian.getMonth(), gregorian.getDate()) - JALALI_OFFSET;
        // No year is shorter than 365 days, so this guess is never too small.
        int year = days / 365 + 1;
        while (jalaliDays(year, 1, 1) > days) year--;
        days -= jalaliDays(year, 1, 1);
        int month = 1;
        while (month < 12 && days >= Constants.jalaliDaysInMonth[month - 1]) {
            days -= Constants.jalaliDaysInMonth[month - 1];
            month++;
        }
        return new YearMonthDate(year, month, days + 1);
    }

    /**
     * Both dates have 1-based months.
     */
    public static YearMonthDate jalaliToGregorian(YearMonthDate jalali) {
        int days = jalaliDays(jalali.getYear(), jalali.getMonth(), jalali.getDate()) + JALALI_OFFSET;
        int year = days / 365 + 1;
        while (gregorianDays(year, 1, 1) > days) year--;
        days -= gregorianDays(year, 1, 1);
        int month = 1;
        while (month < 12 && days >= gregorianMonthLength(year, month)) {
            days -= gregorianMonthLength(year, month);
            month++;
        }
        return new YearMonthDate(year, month, days + 1);
    }

    /**
     * Days from 1 January of year 1 (proleptic Gregorian).
     */
    private static int gregorianDays(int year, int month, int day) {
        int days = 365 * (year - 1) + (year - 1) / 4 - (year - 1) / 100 + (year - 1) / 400;
        for (int i = 1; i < month; i++) days += gregorianMonthLength(year, i);
        return days + day - 1;
    }

    /**
     * Days from 1 Farvardin of year 1. A year is leap when its remainder by 33 is 1, 5, 9, 13, 17,
     * 22, 26 or 30 (the rule jDate uses), and (8 * year + 21) / 33 counts those before the year.
     */
    private static int jalaliDays(int year, int month, int day) {
        int days = 365 * (year - 1) + (8 * year + 21) / 33;
        for (int i = 1; i < month; i++) days += Constants.jalaliDaysInMonth[i - 1];
        return days + day - 1;
    }

    private static int gregorianMonthLength(int year, int month) {
        boolean leap = year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
        return Constants.gregorianDaysInMonth[month] + (month == 2 && leap ? 1 : 0);
    }
}
