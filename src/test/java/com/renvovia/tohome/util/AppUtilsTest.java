/*
 * Checks the number formats used on screens and the discount-percentage helper.
 */
package com.renvovia.tohome.util;

import static org.junit.Assert.assertEquals;

import com.renvovia.tohome.AppTestCase;

import org.junit.Test;

public class AppUtilsTest extends AppTestCase {

    @Test
    public void numbersAreFormattedForTheScreens() {
        assertEquals("1,090", AppUtils.formatWholeNumber(1090));
        assertEquals("1,234,568", AppUtils.formatWholeNumber(1234567.6));
        // 2.5 becomes 2 while 1,234,567.6 becomes 1,234,568, so an exact half goes down here but a
        // larger fraction rounds up.
        assertEquals("2", AppUtils.formatWholeNumber(2.5));
        assertEquals("0", AppUtils.formatWholeNumber(0));
        assertEquals("0.50", AppUtils.formatDecimalNumber(0.5));
        assertEquals("10,990.00", AppUtils.formatDecimalNumber(10990));
    }

    @Test
    public void discountPercentRoundsUpAndNeedsPositivePrices() {
        // Going from 45 to 39 takes 6 off 45, about 13.3 percent, which rounds up to 14; going
        // from 100 to 99.5 is 0.5 percent, which rounds up to 1.
        assertEquals(14, AppUtils.calculateDiscountPercent(45, 39));
        assertEquals(1, AppUtils.calculateDiscountPercent(100, 99.5));
        assertEquals(0, AppUtils.calculateDiscountPercent(0, 39));
        assertEquals(0, AppUtils.calculateDiscountPercent(45, 0));
    }
}
