/*
 * Plain JUnit tests of jDate, which converts Gregorian dates to and from the solar calendar,
 * formats both with letter patterns, parses solar text, does calendar arithmetic and compares
 * instants. Most checks build a Gregorian date and compare the text read back through toSolar or
 * toString, so changing one format letter breaks many of them.
 */
package com.bellezo.lib.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bellezo.lib.android.jDate.jDate;

import org.junit.Test;

public class JDateTest {

    /**
     * With false the digits are Latin; toSolar() with no arguments prints Persian digits, as the
     * format test shows.
     */
    private static String solar(jDate d) {
        return d.toSolar("Y/m/d", false);
    }

    private static String gregorian(int y, int m, int d) {
        return new jDate().fromSolar(y, m, d).toString("Y-m-d");
    }

    @Test
    public void convertsBothWays() {
        assertEquals("1403/01/01", solar(new jDate(2024, 3, 20)));
        assertEquals("1405/09/26", solar(new jDate(2026, 12, 17)));
        assertEquals("2024-03-20", gregorian(1403, 1, 1));
        assertEquals("2026-12-17", gregorian(1405, 9, 26));
        // solar leap years 1399 and 1403 end on Esfand 30; month 7 starts after six months of 31 days
        assertEquals("1399/12/30", solar(new jDate(2021, 3, 20)));
        assertEquals("1403/12/30", solar(new jDate(2025, 3, 20)));
        assertEquals("1404/01/01", solar(new jDate(2025, 3, 21)));
        assertEquals("1404/12/29", solar(new jDate(2026, 3, 20)));
        assertEquals("1402/12/10", solar(new jDate(2024, 2, 29)));
        assertEquals("1370/01/01", solar(new jDate(1991, 3, 21)));
        // Worked example: 1403/01/01 is 2024-03-20, and six months of 31 days make 1403/06/31 the
        // 186th day, 185 days later, which is 2024-09-21.
        assertEquals("2024-09-21", gregorian(1403, 6, 31));
        assertEquals("2024-09-22", gregorian(1403, 7, 1));
        assertEquals("2025-03-20", gregorian(1403, 12, 30));
        jDate d = new jDate(2024, 9, 22);
        assertEquals(7, d.get(802));
        assertEquals(1403, d.get(803));
        assertEquals(1, d.get(804));
        assertEquals(187, d.get(805));
    }

    @Test
    public void formatsSolarAndGregorian() {
        jDate d = new jDate(2024, 3, 20, 15, 5, 9);
        assertEquals("۱۴۰۳/۰۱/۰۱", d.toSolar());
        // y gives the two-digit year and n the unpadded month, while H, i and s print without
        // padding, so five minutes shows as 5.
        assertEquals("03/1/01 15:5:9 1 1", d.toSolar("y/n/d H:i:s L Z", false));
        assertEquals("چهارشنبه فروردين ب ظ", d.toSolar("l M a"));
        assertEquals("2024-03-20 15:5 24 1", d.toString("Y-m-d H:i y L"));
        // j spells the day out in words; trim drops surrounding spaces, and day 26 shows how tens
        // and units are joined.
        assertEquals("یک", d.toSolar("j").trim());
        assertEquals("بیست", new jDate(2024, 4, 8).toSolar("j").trim());
        assertEquals("بیست و شش", new jDate(2024, 4, 14).toSolar("j").trim());
    }

    @Test
    public void parsesSolarText() {
        assertEquals("2025-03-20", jDate.parseFromSolar("1403/12/30").toString("Y-m-d"));
        assertEquals("2024-04-08", jDate.parseFromSolar("1403/1/20").toString("Y-m-d"));
        // Only slash-separated year, month and day parse; another separator or a missing day gives
        // null rather than an exception.
        assertNull(jDate.parseFromSolar("1403-01-01"));
        assertNull(jDate.parseFromSolar("1403/01"));
        assertEquals("2024-03-20 15:30", new jDate().fromSolar(1403, 1, 1, 15, 30, 0, 0).toString("Y-m-d H:i"));
    }

    @Test
    public void arithmeticCarriesAcrossMonthAndYearEnds() {
        assertEquals("2025-01-01", new jDate(2024, 12, 31).addDay().toString("Y-m-d"));
        assertEquals("2025-02-28", new jDate(2025, 3, 1).subDay().toString("Y-m-d"));
        // Adding a month to January 31 clamps to the last day of February, the 29th in leap 2024;
        // addYear from February 29 clamps the same way to the 28th.
        assertEquals("2024-02-29", new jDate(2024, 1, 31).addMonth().toString("Y-m-d"));
        assertEquals("2025-02-15", new jDate(2024, 11, 15).addMonths(3).toString("Y-m-d"));
        assertEquals("2023-12-15", new jDate(2024, 1, 15).subMonth().toString("Y-m-d"));
        assertEquals("2025-02-28", new jDate(2024, 2, 29).addYear().toString("Y-m-d"));
        assertEquals("2025-01-04", new jDate(2024, 12, 28).addWeek().toString("Y-m-d"));
        assertEquals("2025-01-01 1:0", new jDate(2024, 12, 31, 23, 0).addHours(2).toString("Y-m-d H:i"));
        assertEquals("1404/01/01", solar(new jDate(2025, 3, 20).addDay()));
        assertEquals("2024-04-30 23:59:59", new jDate(2024, 4, 10).endOfMonth().toString("Y-m-d H:i:s"));
        assertEquals("2024-02-29 23:59:59", new jDate(2024, 2, 10).endOfMonth().toString("Y-m-d H:i:s"));
        assertEquals("2024-12-31 23:59:59", new jDate(2024, 6, 5).endOfYear().toString("Y-m-d H:i:s"));
        assertTrue(new jDate(2024, 3, 20, 15, 5, 9, 123).startOfMonth().eq(new jDate(2024, 3, 1)));
        jDate d = new jDate(2024, 3, 20);
        d.set(802, 2);
        assertEquals("1403/02/01", solar(d));
        d.set(804, 40);
        assertEquals("1403/02/31", solar(d));
    }

    @Test
    public void comparesInstants() {
        jDate a = new jDate(2024, 3, 20), b = new jDate(2024, 3, 21), c = new jDate(2024, 3, 22);
        assertTrue(a.lt(b) && a.lte(a.copy()) && b.gt(a) && b.gte(b.copy()) && a.eq(a.copy()) && a.ne(b));
        assertFalse(b.lt(a) || b.lte(a) || a.gt(b) || a.gte(b) || a.eq(b) || a.ne(a.copy()));
        // between takes its bounds in either order but excludes them, so a is not between a and c.
        assertTrue(b.between(c, a));
        assertFalse(a.between(a, c));
        // Both ends are included: three days from the 20th to the 22nd, and from a to c the third
        // entry is the 22nd.
        assertEquals(3, c.datesBetween(a).size());
        assertEquals("2024-03-22", a.datesBetween(c).get(2).toString("Y-m-d"));
        // Birthdays match on solar month and day: 2024-03-20 and 2025-03-21 are both 1 Farvardin,
        // while 2024-03-21 is 1403/01/02.
        assertTrue(a.isBirthday(new jDate(2025, 3, 21)));
        assertFalse(a.isBirthday(b));
    }
}
