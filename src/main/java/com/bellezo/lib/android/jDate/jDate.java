package com.bellezo.lib.android.jDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Class jDate. Contain everything necessary to work
 * with Persian date(solar hijri) and Gregorian dates
 */
public class jDate extends GregorianCalendar implements Serializable {

    /**
     * Each constructor builds a GregorianCalendar in the default time zone. MONTH is read and
     * written 1-based, and fields 802, 803, 804 and 805 read as solar month, year, day and day of
     * year (see get). The first three can also be set.
     */
    public jDate() {
        super();
        setTime(new Date());
    }

    /**
     * The instant is taken as given, and calendar fields are computed from it in the default time
     * zone.
     */
    public jDate(long milliSec) {
        super();
        setTimeInMillis(milliSec);
    }

    public jDate(Date date) {
        setTime(date);
    }

    /**
     * Sets the time by the given year, month and day of month.
     * <p>
     * The following table shows the values of hour, minute, second and
     * millisecond. They are taken from the beginning of the day (midnight).
     * <pre>
     *       <strong>Field             Value</strong>
     *       HOUR              0
     *       HOUR_OF_DAY       0
     *       MINUTE            0
     *       SECOND            0
     *       MILLISECOND       0
     * </pre>
     *
     * @param year       the value used to set the YEAR field in the calendar.
     * @param month      the value used to set the MONTH field in the calendar. Month
     *                   value is 1-based. e.g., 1 for January.
     * @param dayOfMonth the value used to set the DAY_OF_MONTH field in the
     *                   calendar.
     */
    public jDate(int year, int month, int dayOfMonth) {
        this(year, month, dayOfMonth, 0, 0, 0, 0);
    }

    /**
     * Sets the time by the given year, month, day of month, hour and minute.
     * <p>
     * The following table shows the values of second and millisecond.
     * They are taken from the beginning of the minute (zero second).
     * <pre>
     * <strong>Field             Value</strong>
     * SECOND            0
     * MILLISECOND       0
     * </pre>
     *
     * @param year       the value used to set the YEAR field in the calendar.
     * @param month      the value used to set the MONTH field in the calendar. Month
     *                   value is 1-based. e.g., 1 for January.
     * @param dayOfMonth the value used to set the DAY_OF_MONTH field in the
     *                   calendar.
     * @param hourOfDay  the value used to set the HOUR_OF_DAY field in the
     *                   calendar.
     * @param minute     the value used to set the MINUTE field in the calendar.
     */
    public jDate(int year, int month, int dayOfMonth, int hourOfDay, int minute) {
        this(year, month, dayOfMonth, hourOfDay, minute, 0, 0);
    }

    /**
     * Sets the time by the given year, month, day of month, hour, minute and
     * second.
     * <p>
     * The millisecond value will be 0.
     * <pre>
     * <strong>Field             Value</strong>
     * MILLISECOND       0
     * </pre>
     *
     * @param year       the value used to set the YEAR field in the calendar.
     * @param month      the value used to set the MONTH field in the calendar. Month
     *                   value is 1-based. e.g., 1 for January.
     * @param dayOfMonth the value used to set the DAY_OF_MONTH field in the
     *                   calendar.
     * @param hourOfDay  the value used to set the HOUR_OF_DAY field in the
     *                   calendar.
     * @param minute     the value used to set the MINUTE field in the calendar.
     * @param second     the value used to set the SECOND field in the calendar.
     */
    public jDate(int year, int month, int dayOfMonth, int hourOfDay, int minute, int second) {
        this(year, month, dayOfMonth, hourOfDay, minute, second, 0);
    }

    /**
     * Sets the time by the given year, month, day of month, hour, minute,
     * second and millisecond.
     *
     * @param year        the value used to set the YEAR field in the calendar.
     * @param month       the value used to set the MONTH field in the calendar. Month
     *                    value is 1-based. e.g., 1 for January.
     * @param dayOfMonth  the value used to set the DAY_OF_MONTH field in the
     *                    calendar.
     * @param hourOfDay   the value used to set the HOUR_OF_DAY field in the
     *                    calendar.
     * @param minute      the value used to set the MINUTE field in the calendar.
     * @param second      the value used to set the SECOND field in the calendar.
     * @param millisecond the value used to set the MILLISECOND field in the
     *                    calendar.
     */
    public jDate(int year, int month, int dayOfMonth, int hourOfDay, int minute, int second, int millisecond) {
        // super() starts from the current instant, and every field is then overwritten. The month
        // goes through the overridden set, so 3 is stored as Calendar.MARCH.
        super();
        set(YEAR, year);
        set(MONTH, month);
        set(DAY_OF_MONTH, dayOfMonth);
        // HOUR and AM_PM are kept consistent with hourOfDay, e.g. 15 gives PM and HOUR 3.
        // HOUR_OF_DAY is set after them, so as the most recently set field it decides the hour
        // when the calendar resolves.
        if ((hourOfDay >= 12) && (hourOfDay <= 23)) {
            set(AM_PM, PM);
            set(HOUR, hourOfDay - 12);
        } else {
            set(HOUR, hourOfDay);
            set(AM_PM, AM);
        }
        set(HOUR_OF_DAY, hourOfDay);
        set(MINUTE, minute);
        set(SECOND, second);
        set(MILLISECOND, millisecond);
    }

    /**
     * @return current date
     */
    public static jDate now() {
        return new jDate();
    }

    /**
     * @return today start of day date
     */
    public static jDate today() {
        // Midnight of the current day in the default time zone; hour, minute, second and
        // millisecond are reset.
        return new jDate().startOfDay();
    }

    /**
     * @return tomorrow start of day date
     */
    public static jDate tomorrow() {
        // One calendar day is added after the reset, so the time of day stays at the reset values.
        return new jDate().startOfDay().addDay();
    }

    /**
     * @return yesterday start of day date
     */
    public static jDate yesterday() {
        return new jDate().startOfDay().subDay();
    }

    /**
     * @return current solar(Persian) Date
     */
    public YearMonthDate getJalaliYMD() {
        // get(MONTH) is already 1-based here, so the converter receives 3 for March.
        return Utils.gregorianToJalali(new YearMonthDate(get(YEAR), get(MONTH), get(DAY_OF_MONTH)));
    }

    /**
     * @return YearMonthDate Object created from this object.
     */
    public YearMonthDate getGregorianYMD() {
        // The month is 1-based, as returned by get.
        return new YearMonthDate(get(YEAR), get(MONTH), get(DAY_OF_MONTH));
    }

    /**
     * Return a solar(Persian) date string in the Y/m/d format
     *
     * @return Persian Date string in y m d standard format
     */
    public String toSolar() {
        // The default pattern gives year/two-digit month/two-digit day, written in Persian digits.
        return toSolar("Y/m/d");
    }

    /**
     * Return a solar(Persian) date string formatted
     * based on the given format, with Persian digits
     *
     * @param Format
     * @return
     */
    public String toSolar(String Format) {
        return toSolar(Format, true);
    }

    /**
     * Return a solar(Persian) date string formatted
     * based on the given format
     *
     * @param Format
     * @param convertNumbers
     * @return
     */
    public String toSolar(String Format, Boolean convertNumbers) {

        // Format is read one character at a time. Listed letters expand and everything else is
        // copied literally, so a letter cannot be escaped.
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < Format.length(); i++) {
            String character = Format.substring(i, i + 1);
            switch (character) {
                //Year
                case "Y":
                    // Field 803 resolves to the solar year in get.
                    result.append(get(803));
                    break;
                case "y":
                    // Drops the first two characters, e.g. 1403 gives "03".
                    result.append(String.valueOf(get(803)).substring(2));
                    break;
                case "L":
                    // Appends 1 or 0, not a boolean.
                    result.append(isSolarLeapYear());
                    break;
                //Month
                case "n":
                    // Field 802 is the solar month, unpadded here.
                    result.append(get(802));
                    break;
                case "m":
                    // Padded to two characters, e.g. 5 gives "05".
                    result.append(str_pad(get(802), "0", 2));
                    break;
                case "M":
                    result.append(farsiMonthName());
                    break;
                case "F":
                    result.append(farsiMonthName());
                    break;
                //Week
                case "w":
                    // w gives the short weekday name, not a number.
                    result.append(farsiDayName(false));
                    break;
                case "l":
                    result.append(farsiDayName(true));
                    break;
                //Day
                case "j":
                    // j spells the solar day in words rather than digits.
                    result.append(convertNumberToWord(get(804), true));
                    break;
                case "d":
                    result.append(str_pad(get(804), "0", 2));
                    break;
                case "D":
                    result.append(farsiDayName(false));
                    break;
                case "t":
                    // t comes from the per-month table and depends only on the month.
                    result.append(daysInMonth());
                    break;
                case "Z":
                    // Z counts from 1 on the first day of the solar year.
                    result.append(DayOfYear());
                    break;
                //Time
                case "H":
                    // Time fields are not padded, e.g. 9:05 prints as 9:5.
                    result.append(get(HOUR_OF_DAY));
                    break;
                case "i":
                    result.append(get(MINUTE));
                    break;
                case "s":
                    result.append(get(SECOND));
                    break;
                case "a":
                    result.append(farsiAmPm());
                    break;
                case "A":
                    result.append(farsiAmPm());
                    break;
                case "U":
                    // Epoch milliseconds; these are converted to Persian digits too when
                    // convertNumbers is set.
                    result.append(getTimeInMillis());
                    break;
                case "S":
                    result.append("\u0645");
                    break;
                default:
                    result.append(character);
            }
        }
        // Conversion runs over the whole result, so digits typed literally in Format are converted
        // as well.
        return convertNumbers ? convertNumbersToPersian(result.toString()) : result.toString();
    }

    /**
     * Sets the date from the given solar(Persian) date
     *
     * @param jalali YearMonthDate TO Calendar
     * @return
     */
    public jDate fromSolar(YearMonthDate jalali) {
        // Only the date fields change; the time of day is kept.
        return fromSolar(jalali.getYear(), jalali.getMonth(), jalali.getDate());
    }

    /**
     * Sets the date from the given solar(Persian) year, month and day
     *
     * @param jalaliYear
     * @param jalaliMonth
     * @param jalaliDay
     * @return
     */
    public jDate fromSolar(int jalaliYear, int jalaliMonth, int jalaliDay) {
        // The converter returns a 1-based Gregorian month, which the overridden set stores
        // 0-based. The three fields are resolved together on the next read.
        YearMonthDate ymd = Utils.jalaliToGregorian(new YearMonthDate(jalaliYear, jalaliMonth, jalaliDay));
        set(YEAR, ymd.getYear());
        set(MONTH, ymd.getMonth());
        set(DAY_OF_MONTH, ymd.getDate());
        return this;
    }

    /**
     * Sets the date and time from the given solar(Persian) date and time of day
     *
     * @param jalaliYear
     * @param jalaliMonth
     * @param jalaliDay
     * @return
     */

    public jDate fromSolar(int jalaliYear, int jalaliMonth, int jalaliDay, int hourOfDay, int minute, int second, int millisecond) {
        // Time fields are written through super.set. None of them is MONTH or a solar field, so
        // the result is the same as the overridden set. The date is set afterwards.
        if ((hourOfDay >= 12) && (hourOfDay <= 23)) {
            super.set(AM_PM, PM);
            super.set(HOUR, hourOfDay - 12);
        } else {
            super.set(HOUR, hourOfDay);
            super.set(AM_PM, AM);
        }
        super.set(HOUR_OF_DAY, hourOfDay);
        super.set(MINUTE, minute);
        super.set(SECOND, second);
        super.set(MILLISECOND, millisecond);
        YearMonthDate ymd = Utils.jalaliToGregorian(new YearMonthDate(jalaliYear, jalaliMonth, jalaliDay));
        set(YEAR, ymd.getYear());
        set(MONTH, ymd.getMonth());
        set(DAY_OF_MONTH, ymd.getDate());
        return this;
    }
    /**
     * Create solar(Persian) date from string
     *
     * @param string
     * @return
     */
    public static jDate parseFromSolar(String string) {
        try {
            // Any parse or conversion failure is printed and turned into null, so callers must
            // check for null.
            return new jDate().fromSolar(new jDateParser(string).getPersianDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the week of the year
     *
     * @param year
     * @param dayOfYear
     * @return
     */

    public static int weekOfYear(int dayOfYear, int year) {
        // Integer division already floors, so 0 to 6 give 1, 7 gives 2, and 364 gives 53.
        return (int) Math.floor(dayOfYear / 7) + 1;
    }

    /**
     * Whether solar or Persian year is leap year or not
     *
     * @return
     */
    private int isSolarLeapYear() {
        // Remainders within a 33-year cycle that count as leap, e.g. 1403 % 33 = 17 gives 1.
        int[] jalaliLeapYears = {1, 5, 9, 13, 17, 22, 26, 30};
        int temp = get(803) % 33;
        for (int i : jalaliLeapYears) if (i == temp) return 1;
        return 0;
    }

    /**
     * Whether Gregorian or Miladi year is leap year or not
     *
     * @return
     */
    private int isGregorianLeapYear() {
        int year = get(YEAR);
        // 2024 gives 1, 1900 gives 0, and 2000 gives 1.
        return (((year % 4) == 0) && (((year % 100) != 0) || ((year % 400) == 0))) ? 1 : 0;
    }

    /**
     * Solar fields are set by moving the Gregorian date. MONTH is taken 1-based. All other fields
     * pass straight to GregorianCalendar.
     */
    @Override
    public void set(int field, int value) {
        switch (field) {
            case 803:
                // The solar year is shifted by adding the difference to the Gregorian year, e.g.
                // 1403 to 1405 adds 2 years. An unchanged value does nothing.
                if (value != get(803))
                    add(YEAR, value - get(803));
                break;
            case 802:
                // An out-of-range solar month is clamped, so 13 acts as 12 and 0 as 1.
                if (value > 12)
                    value = 12;
                else if (value < 1)
                    value = 1;
                if (value != get(802)) {
                    int monthChange = value - get(802);
                    // Moves by the same number of Gregorian months. The day that results follows
                    // GregorianCalendar.add.
                    add(MONTH, monthChange);
                }
                break;
            case 804:
                // Clamped to the length of the current solar month from the table.
                if (value > daysInMonth())
                    value = daysInMonth();
                else if (value < 1)
                    value = 1;
                if (value != get(804)) {
                    int dayChange = value - get(804);
                    // A day has the same length in both calendars, so adding the difference lands
                    // exactly on the requested solar day.
                    add(DAY_OF_MONTH, dayChange);
                }
                break;
            // 13 becomes December and 0 becomes January, so super never receives an out-of-range
            // month.
            case (MONTH):
                // Month is given 1-based and stored 0-based
                if (adding) {
                    super.set(MONTH, value);
                } else if (--value > 11) {
                    super.set(MONTH, 11);
                } else if (value < 0) {
                    super.set(MONTH, 0);
                } else
                    super.set(MONTH, value);
                break;
            default:
                super.set(field, value);
        }
    }

    /**
     * GregorianCalendar.add(MONTH) writes its 0-based result through set(MONTH); while adding,
     * set passes it on unchanged.
     */
    private transient boolean adding = false;

    @Override
    public void add(int field, int amount) {
        adding = true;
        super.add(field, amount);
        adding = false;
    }

    /**
     * Return value of requested field, solar(Persian) or Gregorian
     *
     * @param field
     * @return
     */
    @Override
    public int get(int field) {
        // Calendar.get indexes its field array, so a field number past it throws. The catch turns
        // that into solar lookups. Every solar read therefore throws, catches and reruns the full
        // conversion.
        try {
            // Stored 0-based, returned 1-based to match set.
            if (field == MONTH)
                return super.get(field) + 1;
            else
                return super.get(field);
        } catch (Exception ignored) {
            // Fields outside the Gregorian range are the solar ones
            YearMonthDate jalali = getJalaliYMD();
            // Unknown field numbers return -1 rather than throwing.
            switch (field) {
                case 804:
                    return jalali.getDate();
                case 802:
                    return jalali.getMonth();
                case 803:
                    return jalali.getYear();
                case (805):
                    return DayOfYear();
                default:
                    return -1;
            }
        }
    }

    @Override
    public int getMinimum(int field) {
        // Bounds come from the Utils tables indexed by field number.
        return Utils.MIN_VALUES[field];
    }

    @Override
    public int getMaximum(int field) {
        return Utils.MAX_VALUES[field];
    }

    @Override
    public int getGreatestMinimum(int field) {
        // The greatest minimum is taken to be the same as the minimum.
        return Utils.MIN_VALUES[field];
    }

    @Override
    public int getLeastMaximum(int field) {
        return Utils.LEAST_MAX_VALUES[field];
    }

    /**
     * Return a date string formatted
     * based on the default format->Y/m/d H:i:s.
     *
     * @return
     */
    @Override
    public String toString() {
        // Gregorian fields with ASCII digits in the Y/m/d H:i:s pattern.
        return toString("Y/m/d H:i:s");
    }

    /**
     * Same letters as toSolar but reading Gregorian fields, with no digit conversion. M, F, w, l
     * and D still give the Persian names.
     */
    public String toString(String Format) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < Format.length(); i++) {
            String character = Format.substring(i, i + 1);
            switch (character) {
                //Year
                case "Y":
                    result.append(get(YEAR));
                    break;
                case "y":
                    // e.g. 2024 gives "24".
                    result.append(String.valueOf(get(YEAR)).substring(2));
                    break;
                case "L":
                    result.append(isGregorianLeapYear());
                    break;
                //Month
                case "n":
                    result.append(get(MONTH));
                    break;
                case "m":
                    result.append(str_pad(get(MONTH), "0", 2));
                    break;
                case "M":
                    result.append(farsiMonthName());
                    break;
                case "F":
                    result.append(farsiMonthName());
                    break;
                //Week
                case "w":
                    result.append(farsiDayName(false));
                    break;
                case "l":
                    result.append(farsiDayName(true));
                    break;
                //Day
                case "j":
                    result.append(convertNumberToWord(get(DAY_OF_MONTH), true));
                    break;
                case "d":
                    result.append(str_pad(get(DAY_OF_MONTH), "0", 2));
                    break;
                case "D":
                    result.append(farsiDayName(false));
                    break;
                case "t":
                    // Indexed by the 1-based month returned from get.
                    result.append(Constants.gregorianDaysInMonth[get(MONTH)]);
                    break;
                case "Z":
                    // Calendar's Gregorian day of year, starting at 1.
                    result.append(get(DAY_OF_YEAR));
                    break;
                //Time
                case "H":
                    result.append(get(HOUR_OF_DAY));
                    break;
                case "i":
                    result.append(get(MINUTE));
                    break;
                case "s":
                    result.append(get(SECOND));
                    break;
                case "a":
                    // a and A print the AM_PM value 0 or 1 rather than a text marker.
                    result.append(get(AM_PM));
                    break;
                case "A":
                    result.append(get(AM_PM));
                    break;
                case "U":
                    result.append(getTimeInMillis());
                    break;
                case "S":
                    result.append("\u0645");
                    break;
                default:
                    result.append(character);
            }
        }
        return result.toString();
    }

    /**
     * Return the day of week of the given Gregorian date
     *
     * @param gregorian
     * @return
     */
    private int dayOfWeek(YearMonthDate gregorian) {
        return new GregorianCalendar(gregorian.getYear(), gregorian.getMonth(), gregorian.getDate()).get(DAY_OF_WEEK);
    }

    /**
     * Return solar(Persian) day of year
     *
     * @return
     */
    private int DayOfYear() {
        // Sums the table lengths of the earlier solar months and adds the day. For month 3 day 10
        // that is months 1 and 2 plus 10.
        int result = 0;
        if (get(802) == 1) {
            return get(804);
        }
        for (int i = 1; i < get(802); i++) {
            result += Constants.jalaliDaysInMonth[i - 1];
        }
        return get(804) + result;
    }

    /**
     * Return days in given solar(Persian) month
     *
     * @return
     */
    private int daysInMonth() {
        // The table index is clamped into range, and the result depends on the month only, not the
        // year.
        int monthIndex = get(802) - 1;
        if (monthIndex >= Constants.jalaliDaysInMonth.length)
            monthIndex = Constants.jalaliDaysInMonth.length - 1;
        if (monthIndex < 0)
            monthIndex = 0;
        return Constants.jalaliDaysInMonth[monthIndex];
    }

    /**
     * Return persian name of day in week
     *
     * @param fullName
     * @return
     */
    private String farsiDayName(boolean fullName) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). A value equal to the table length
        // wraps to index 0. The short form is the first two characters.
        int day = get(DAY_OF_WEEK);
        if (day == Constants.persianWeekDays.length) day = 0;
        String out = Constants.persianWeekDays[day];
        return fullName ? out : out.substring(0, 2);
    }

    /**
     * Converts the given number into it's string equivalent.
     * (Example: 123 => 'One hundred and twenty three';
     *
     * @param number
     * @param farsi
     * @return
     */
    private String convertNumberToWord(int number, boolean farsi) {
        // Spells a non-negative number in words, with three-digit groups separated by commas.
        String num = String.valueOf(number);
        StringBuilder words = new StringBuilder();
        String[] list1 = {"\u0635\u0641\u0631", "\u06cc\u06a9", "\u062f\u0648", "\u0633\u0647",
                "\u0686\u0647\u0627\u0631", "\u067e\u0646\u062c", "\u0634\u0634", "\u0647\u0641\u062a",
                "\u0647\u0634\u062a", "\u0646\u0647", "\u062f\u0647", "\u06cc\u0627\u0632\u062f\u0647",
                "\u062f\u0648\u0627\u0632\u062f\u0647", "\u0633\u06cc\u0632\u062f\u0647",
                "\u0686\u0647\u0627\u0631\u062f\u0647", "\u067e\u0627\u0646\u0632\u062f\u0647",
                "\u0634\u0627\u0646\u0632\u062f\u0647", "\u0647\u0641\u062f\u0647", "\u0647\u062c\u062f\u0647",
                "\u0646\u0648\u0632\u062f\u0647"};
        String[] list2 = {"", "\u062f\u0647", "\u0628\u06cc\u0633\u062a", "\u0633\u06cc", "\u0686\u0647\u0644",
                "\u067e\u0646\u062c\u0627\u0647", "\u0634\u0635\u062a", "\u0647\u0641\u062a\u0627\u062f",
                "\u0647\u0634\u062a\u0627\u062f", "\u0646\u0648\u062f", "\u0635\u062f"};
        String[] list3 = {"", "\u0647\u0632\u0627\u0631", "\u0645\u06cc\u0644\u06cc\u0648\u0646",
                "\u0645\u06cc\u0644\u06cc\u0627\u0631\u062f", "\u062a\u0631\u06cc\u0644\u06cc\u0648\u0646",
                "\u06a9\u0627\u062f\u0631\u06cc\u0644\u06cc\u0648\u0646",
                "\u06a9\u0648\u06cc\u0646\u062a\u0631\u06cc\u0644\u06cc\u0648\u0646",
                "\u0633\u06a9\u0633\u062a\u0631\u06cc\u0644\u06cc\u0648\u0646",
                "\u0633\u067e\u062a\u0631\u06cc\u0644\u06cc\u0648\u0646",
                "\u0627\u06a9\u062a\u0631\u06cc\u0644\u06cc\u0648\u0646",
                "\u0646\u0648\u0646\u06cc\u0644\u06cc\u0648\u0646", "\u062f\u0633\u06cc\u0644\u06cc\u0648\u0646"};
        String glue = " \u0648";

        int num_length = num.length();
        // For 1234 there are 4 digits, levels is 2 and max_length is 6, so "001234" splits into
        // "001" and "234". Two zeros of padding always suffice because levels*3 never exceeds
        // length+2.
        int levels = (num_length + 2) / 3;
        int max_length = levels * 3;
        num = "00" + num;
        // Keep the last max_length digits and split them into groups of three
        num = num.substring(num.length() - max_length);
        String[] num_levels = new String[levels];
        for (int k = 0; k < levels; k++) {
            num_levels[k] = num.substring(k * 3, k * 3 + 3);
        }
        for (int i = 0; i < num_levels.length; i++) {
            // levels counts down, so list3[levels] picks the scale word for this group, and the
            // last group gets none.
            levels--;
            int num_level = Integer.valueOf(num_levels[i]);
            String groupWords = "";
            int hundreds = num_level / 100;
            // The hundreds digit word is followed by list2[10] and the glue.
            groupWords = groupWords + (hundreds > 0 ? " " + list1[hundreds] + " " + list2[10] + glue + " " : "");
            int tens = num_level % 100;
            // Values below 20 come straight from list1. Otherwise the tens word comes from list2,
            // then the glue and the units word from list1.
            if (tens < 20) {
                groupWords = groupWords + (tens > 0 ? " " + list1[tens] : "");
            } else {
                tens = tens / 10;
                groupWords = groupWords + " " + list2[tens];
                int singles = num_level % 10;
                groupWords = groupWords + (singles > 0 ? glue + " " + list1[singles] : "") + " ";
            }
            // An all-zero group gets no scale word, e.g. the middle "000" of 1000005.
            groupWords = groupWords + ((levels > 0) && (num_level > 0) ? " " + list3[levels] : "");
            if (i > 0) words.append(",");
            words.append(groupWords);
        }
        return words.toString();
    }

    /**
     * Return  am or pm in Persian for given time
     *
     * @return
     */
    private String farsiAmPm() {
        // Picks one of two fixed markers from AM_PM.
        return get(AM_PM) == AM ? "\u0642 \u0638" : "\u0628 \u0638";
    }

    /**
     * Return persian name of month
     *
     * @return
     */
    private String farsiMonthName() {
        // Solar month 1 to 12; any other value gives an empty string.
        YearMonthDate jalali = getJalaliYMD();
        String out = "";
        switch (jalali.getMonth()) {
            case 1:
                out = "\u0641\u0631\u0648\u0631\u062f\u064a\u0646";
                break;
            case 2:
                out = "\u0627\u0631\u062f\u064a\u0628\u0647\u0634\u062a";
                break;
            case 3:
                out = "\u062e\u0631\u062f\u0627\u062f";
                break;
            case 4:
                out = "\u062a\u064a\u0631";
                break;
            case 5:
                out = "\u0645\u0631\u062f\u0627\u062f";
                break;
            case 6:
                out = "\u0634\u0647\u0631\u064a\u0648\u0631";
                break;
            case 7:
                out = "\u0645\u0647\u0631";
                break;
            case 8:
                out = "\u0622\u0628\u0627\u0646";
                break;
            case 9:
                out = "\u0622\u0630\u0631";
                break;
            case 10:
                out = "\u062f\u064a";
                break;
            case 11:
                out = "\u0628\u0647\u0645\u0646";
                break;
            case 12:
                out = "\u0627\u0633\u0641\u0646\u062f";
                break;
            default:
                break;
        }
        return out;
    }

    /**
     * Convert english numbers to Persian(Farsi)
     *
     * @param matches
     * @return
     */
    public String convertNumbersToPersian(String matches) {
        // ASCII digits map to U+06F0 to U+06F9 one digit at a time, and other characters are
        // untouched.
        String[] farsi_array = {"\u06f0", "\u06f1", "\u06f2", "\u06f3", "\u06f4", "\u06f5", "\u06f6", "\u06f7",
                "\u06f8", "\u06f9"};
        String[] english_array = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        for (int i = 0; i < farsi_array.length; i++) {
            matches = matches.replace(english_array[i], farsi_array[i]);
        }
        return matches;
    }

    /**
     * Convert Persian (Farsi) numbers to english
     *
     * @param matches
     * @return
     */
    public String convertNumbersToEnglish(String matches) {
        String[] farsi_array = {"\u06f0", "\u06f1", "\u06f2", "\u06f3", "\u06f4", "\u06f5", "\u06f6", "\u06f7",
                "\u06f8", "\u06f9"};
        String[] english_array = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        for (int i = 0; i < english_array.length; i++) {
            matches = matches.replace(farsi_array[i], english_array[i]);
        }
        return matches;
    }

    /**
     * Adds the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @param value amount of time to add
     * @return
     */
    public jDate addYears(int value) {
        // add, unlike roll, carries overflow into larger fields. A negative value subtracts.
        this.add(YEAR, value);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @return
     */

    public jDate addYear() {
        this.add(YEAR, 1);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @return
     */

    public jDate subYear() {
        this.add(YEAR, -1);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @param value amount of time to subtract
     * @return
     */
    public jDate subYears(int value) {
        this.add(YEAR, (value * -1));
        return this;
    }

    /**
     * Adds the given number of months
     *
     * @param value
     * @return
     */

    public jDate addMonths(int value) {
        // Steps in Gregorian months, and add clamps the day in a shorter target month, e.g. Jan 31
        // plus 1 gives Feb 28 or 29.
        this.add(MONTH, value);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @return
     */

    public jDate addMonth() {
        this.add(MONTH, 1);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @return
     */
    public jDate subMonth() {
        this.add(MONTH, -1);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @param value amount of time to subtract
     * @return
     */

    public jDate subMonths(int value) {
        this.add(MONTH, (value * -1));
        return this;
    }

    /**
     * Adds the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @param value amount of time to add
     * @return
     */
    public jDate addDays(int value) {
        // DAY_OF_YEAR carries across the year end, so Dec 31 plus 1 gives Jan 1 of the next year.
        this.add(DAY_OF_YEAR, value);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @return
     */

    public jDate addDay() {
        this.add(DAY_OF_YEAR, 1);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @return
     */
    public jDate subDay() {
        this.add(DAY_OF_YEAR, -1);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @param value amount of time to subtract
     * @return
     */

    public jDate subDays(int value) {
        this.add(DAY_OF_YEAR, (value * -1));
        return this;
    }

    /**
     * Adds the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @param value amount of time to add
     * @return
     */

    public jDate addWeeks(int value) {
        // A week step is seven days.
        this.add(WEEK_OF_YEAR, value);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @return
     */

    public jDate addWeek() {
        this.add(WEEK_OF_YEAR, 1);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @return
     */

    public jDate subWeek() {
        this.add(WEEK_OF_YEAR, -1);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @param value amount of time to subtract
     * @return
     */

    public jDate subWeeks(int value) {
        this.add(WEEK_OF_YEAR, (value * -1));
        return this;
    }

    /**
     * Adds the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @param value amount of time to add
     * @return
     */
    public jDate addHours(int value) {
        // The hour carries into the date, e.g. 23:00 plus 2 gives 01:00 the next day.
        this.add(HOUR_OF_DAY, value);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @return
     */

    public jDate addHour() {
        this.add(HOUR_OF_DAY, 1);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @return
     */

    public jDate subHour() {
        this.add(HOUR_OF_DAY, -1);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @param value amount of time to subtract
     * @return
     */

    public jDate subHours(int value) {
        this.add(HOUR_OF_DAY, (value * -1));
        return this;
    }


    /**
     * Adds the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @param value amount of time to add
     * @return
     */
    public jDate addMinutes(int value) {
        this.add(MINUTE, value);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @return
     */

    public jDate addMinute() {
        this.add(MINUTE, 1);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @return
     */

    public jDate subMinute() {
        this.add(MINUTE, -1);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @param value amount of time to subtract
     * @return
     */
    public jDate subMinutes(int value) {
        this.add(MINUTE, (value * -1));
        return this;
    }

    /**
     * Adds the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @param value amount of time to add
     * @return
     */

    public jDate addSeconds(int value) {
        this.add(SECOND, value);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @return
     */
    public jDate addSecond() {
        this.add(SECOND, 1);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @return
     */

    public jDate subSecond() {
        this.add(SECOND, -1);
        return this;
    }

    /**
     * Adds (or subtracts) the given amount of time to the given datePart, Solar(Persian) date or time
     *
     * @param value amount of time to subtract
     * @return
     */

    public jDate subSeconds(int value) {
        this.add(SECOND, (value * -1));
        return this;
    }

    /**
     * Set time start of day
     *
     * @return
     */

    public jDate startOfDay() {
        set(HOUR_OF_DAY, 0);
        set(MINUTE, 0);
        set(SECOND, 0);
        set(MILLISECOND, 0);
        return this;
    }

    /**
     * Set time end of day
     *
     * @return
     */
    public jDate endOfDay() {
        set(HOUR_OF_DAY, 23);
        set(MINUTE, 59);
        set(SECOND, 59);
        return this;
    }

    /**
     * Set time start of month
     *
     * @return
     */
    public jDate startOfMonth() {
        // The time is reset first, then DAY_OF_MONTH, the Gregorian day, is set to 1.
        startOfDay();
        set(DAY_OF_MONTH, 1);
        return this;
    }

    /**
     * Set time end of month
     *
     * @return
     */
    public jDate endOfMonth() {
        // The last day of the Gregorian month, as startOfMonth is its first.
        set(DAY_OF_MONTH, getActualMaximum(DAY_OF_MONTH));
        // The time is set after the day so both end up changed.
        endOfDay();
        return this;
    }

    /**
     * Set time start of year
     *
     * @return
     */
    public jDate startOfYear() {
        set(MONTH, 1);
        // Through the 1-based set, 1 is Gregorian January.
        startOfMonth();
        return this;
    }

    /**
     * Set time end of year
     *
     * @return
     */
    public jDate endOfYear() {
        set(MONTH, 12);
        // Through the 1-based set, 12 is Gregorian December.
        endOfMonth();
        return this;
    }

    /**
     * Compares two dates Solar(Persian)
     *
     * @param date
     * @return
     */
    public boolean isBirthday(jDate date) {
        // Compares solar month and day only and ignores the year. Both sides use Persian digits,
        // so they compare alike.
        return toSolar("md").equals(date.toSolar("md"));
    }

    /**
     * @return whether this date falls on the current day
     */
    public boolean isToday() {
        // This object's fields use its own time zone, while now() uses the default one.
        return toString("Y-m-d").equals(now().toString("Y-m-d"));
    }

    /**
     * Creates a new copy of the date object
     *
     * @return
     */
    public jDate copy() {
        // Only the instant is carried over; the copy takes the default time zone and settings.
        return new jDate(getTime());
    }

    /**
     * Border testing of great or equal or less of the two date object
     *
     * @param $dt
     * @return test==, !=, >, >=, <, <=
     */
    public boolean eq(jDate $dt) {
        // Compares instants, so equal moments in different time zones count as equal.
        return this.getTimeInMillis() == $dt.getTimeInMillis();
    }

    /**
     * Border testing of great or equal or less of the two date object
     *
     * @param $dt
     * @return test==, !=, >, >=, <, <=
     */
    public boolean ne(jDate $dt) {
        return !this.eq($dt);
    }

    /**
     * Border testing of great or equal or less of the two date object
     *
     * @param $dt
     * @return test==, !=, >, >=, <, <=
     */
    public boolean gt(jDate $dt) {
        return this.getTimeInMillis() > $dt.getTimeInMillis();
    }

    /**
     * Border testing of great or equal or less of the two date object
     *
     * @param $dt
     * @return test==, !=, >, >=, <, <=
     */
    public boolean gte(jDate $dt) {
        return this.getTimeInMillis() >= $dt.getTimeInMillis();
    }

    /**
     * Border testing of great or equal or less of the two date object
     *
     * @param $dt
     * @return test==, !=, >, >=, <, <=
     */
    public boolean lt(jDate $dt) {
        return this.getTimeInMillis() < $dt.getTimeInMillis();
    }

    /**
     * Border testing of great or equal or less of the two date object
     *
     * @param $dt
     * @return test==, !=, >, >=, <, <=
     */
    public boolean lte(jDate $dt) {
        return this.getTimeInMillis() <= $dt.getTimeInMillis();
    }

    /**
     * Compare between gt,lt
     *
     * @param $dt1
     * @param $dt2
     * @return whether this date lies strictly between the two dates
     */
    public boolean between(jDate $dt1, jDate $dt2) {
        // The bounds may be passed in either order.
        if ($dt1.gt($dt2)) {
            jDate $temp = $dt1;
            $dt1 = $dt2;
            $dt2 = $temp;
        }
        // Strict: a date equal to either bound gives false.
        return (this.gt($dt1) && this.lt($dt2));
    }

    /**
     * Generate an array of datePart Objects from this date to $dt
     *
     * @param $dt
     * @return datePart Object of $dt
     */
    public List<jDate> datesBetween(jDate $dt) {
        List<jDate> out = new ArrayList<>();
        jDate start, end;
        // Both bounds are included, stepping one day from the earlier. The result is never empty,
        // and this object is not modified.
        if (this.lt($dt)) {
            start = this.copy();
            end = $dt;
        } else {
            start = $dt.copy();
            end = this.copy();
        }
        // Each step keeps start's time of day, so end is included only if its time is not earlier.
        // Start 10:00 and end two days later at 09:00 gives two entries.
        while (start.lte(end)) {
            out.add(start.copy());
            // DAY_OF_MONTH carries into the month and year.
            start.add(DAY_OF_MONTH, 1);
        }
        return out;
    }

    /**
     * Pad a number to length
     *
     * @param number The number that
     * @param pad    String like 0 for "0006
     * @param length length
     * @return
     */
    private String str_pad(int number, String pad, int length) {
        // Left-pads with pad and is called here only with length 2. A number already that long is
        // returned unchanged.
        String out = String.valueOf(number);
        if (out.length() >= length) return out;
        for (int i = 0; i < length - out.length(); i++) {
            out = pad + out;
        }
        return out;
    }


}
