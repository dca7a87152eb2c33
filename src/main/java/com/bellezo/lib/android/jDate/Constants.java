package com.bellezo.lib.android.jDate;

/**
 * Month and weekday tables of both calendars.
 */
public class Constants {
    /**
     * Solar month names, index 0 is month 1.
     */
    public static final String[] persianMonthNames = {"\u0641\u0631\u0648\u0631\u062f\u06cc\u0646",
            "\u0627\u0631\u062f\u06cc\u0628\u0647\u0634\u062a", "\u062e\u0631\u062f\u0627\u062f", "\u062a\u06cc\u0631",
            "\u0645\u0631\u062f\u0627\u062f", "\u0634\u0647\u0631\u06cc\u0648\u0631", "\u0645\u0647\u0631",
            "\u0622\u0628\u0627\u0646", "\u0622\u0630\u0631", "\u062f\u06cc", "\u0628\u0647\u0645\u0646",
            "\u0627\u0633\u0641\u0646\u062f"};

    /**
     * Weekday names from Saturday (index 0) to Friday (index 6), so Calendar.SUNDAY (1) to
     * Calendar.FRIDAY (6) index their own day, and Calendar.SATURDAY (7) is wrapped to 0 by jDate.
     */
    public static final String[] persianWeekDays = {"\u0634\u0646\u0628\u0647",
            "\u06cc\u06a9\u0634\u0646\u0628\u0647", "\u062f\u0648\u0634\u0646\u0628\u0647",
            "\u0633\u0647\u200c\u0634\u0646\u0628\u0647", "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647",
            "\u067e\u0646\u062c\u200c\u0634\u0646\u0628\u0647", "\u062c\u0645\u0639\u0647"};

    /**
     * Days of each solar month, index 0 is month 1. Esfand has 30 days in a leap year.
     */
    public static final int[] jalaliDaysInMonth = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};

    /**
     * Days of each Gregorian month, indexed by the 1-based month (index 0 is unused). February has
     * 29 days in a leap year.
     */
    public static final int[] gregorianDaysInMonth = {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
}
