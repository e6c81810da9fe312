/*
 * Checks that the whole-day count between two date strings comes out as 30 across a March that, in
 * a daylight-saving zone, is one hour short of thirty full days.
 */
package com.lanvora.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void daysBetweenCountsWholeDaysAcrossADaylightSavingChange() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // this March loses an hour to daylight saving time
            assertEquals(30, AppUtils.daysBetween("2099-03-31", "2099-03-01"));
        } finally {
            // Puts the saved zone back so that later tests keep their original default.
            TimeZone.setDefault(zone);
        }
    }
}
