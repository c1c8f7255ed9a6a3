/*
 * Plain JUnit tests, without Robolectric, of the string helpers, URL parameter handling,
 * LimitQueue and Lunar date conversion, each using fixed inputs with known results.
 */
package com.alveza.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;

/** String checks, the bounded queue and the lunar calendar of com.alveza.base.util. */
public class BaseUtilsTest {

    @Test
    public void stringChecks() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isBlank("  "));
        // Spaces inside a number are accepted, while five digits are not a mobile number.
        assertTrue(StringUtils.isMobile("138 0013 8000"));
        assertFalse(StringUtils.isMobile("12345"));
        assertTrue(StringUtils.isEmail("a.b@example.com"));
        assertEquals("", StringUtils.emptyOrNot(null));
        assertEquals("3", StringUtils.emptyOrNot(3));
        assertEquals(Arrays.asList("7", "33", "1"), StringUtils.stringToList("7.33.1", "."));
        // The +86 prefix, spaces and dashes are all removed, leaving the 11 digits.
        assertEquals("13800138000", StringUtils.trimPhone("+86 138-0013-8000"));
    }

    @Test
    public void urlParamsStopAtTheFragment() {
        String url = "https://m.example.com/page.html?id=7&app_title_bar_hide=1#/detail";
        // Parameter values end at "#", so the fragment is not part of the value "1".
        assertEquals("1", URLUtil.getParamValue(url, "app_title_bar_hide"));
        // Removing the first parameter also removes the "&" after it, and the fragment is kept.
        assertEquals("https://m.example.com/page.html?app_title_bar_hide=1#/detail", URLUtil.removeParam(url, "id"));
    }

    @Test
    public void anUndecodedUrlKeepsItsEncodedParamsOnAppend() {
        LogUtil.DEBUG = false; // no android log off the device
        try {
            // With decoding off, the existing "from" value keeps its percent escapes; the new
            // parameter goes first and the query ends with "&".
            assertEquals("https://m.example.com/kf?data=home&from=%E5%AE%A2%E6%9C%8D&",
                    URLUtil.appendParamDecode("https://m.example.com/kf?from=%E5%AE%A2%E6%9C%8D", "data", "home", true, false));
        } finally {
            // Restored in finally, so later tests get logging back even when the assertion fails.
            LogUtil.DEBUG = true;
        }
    }

    @Test
    public void limitQueueDropsTheOldest() {
        LimitQueue<String> queue = new LimitQueue<>(2);
        queue.add("a");
        queue.add("b");
        queue.add("c");
        // With capacity 2, adding "c" evicts "a", the oldest; the queue compares equal to a List
        // holding the same elements in order.
        assertEquals(Arrays.asList("b", "c"), queue);
    }

    @Test
    public void lunarDatesOfKnownNewYears() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(2024, Calendar.FEBRUARY, 10); // 2024 lunar new year
        Lunar lunar = new Lunar(cal);
        assertEquals(2024, lunar.numeric_year());
        // The lunar new year is month 1, day 1 of the lunar year numbered like its Gregorian year.
        assertEquals(1, lunar.numbric_month());
        assertEquals(1, lunar.numbric_day());
        assertEquals("正月初一", lunar.getLunarString());

        // 2023 has a leap second month; 2023-03-22 is the first day of it.
        cal.set(2023, Calendar.MARCH, 22);
        lunar = new Lunar(cal);
        // leapMonth gives the number of the repeated month, 2 for 2023.
        assertEquals(2, Lunar.leapMonth(2023));
        assertTrue(lunar.isLeapMonth());
        // A leap month keeps the number of the month it repeats, and isLeapMonth tells the two
        // apart.
        assertEquals(2, lunar.numbric_month());
        assertEquals(1, lunar.numbric_day());

        // 2020-05-23 is the first day of the leap fourth month; 2020-06-21 the first of the fifth.
        cal.set(2020, Calendar.MAY, 23);
        lunar = new Lunar(cal);
        assertTrue(lunar.isLeapMonth());
        // The leap month's string carries the 闰 prefix before 四月.
        assertEquals("闰四月初一", lunar.getLunarString());
        cal.set(2020, Calendar.JUNE, 21);
        assertEquals("五月初一", new Lunar(cal).getLunarString());

        // Picker index 2 of 2023 is the leap second month.
        Calendar back = Lunar.lunar2Gregorian(2023, 2, 1, 2);
        assertEquals(2023, back.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, back.get(Calendar.MONTH));
        assertEquals(22, back.get(Calendar.DAY_OF_MONTH));
    }
}
