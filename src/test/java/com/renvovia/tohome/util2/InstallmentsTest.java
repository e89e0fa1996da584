/*
 * Checks the monthly installment for a price, a number of months and a monthly rate in percent.
 */
package com.renvovia.tohome.util2;

import static org.junit.Assert.assertEquals;

import com.renvovia.tohome.AppTestCase;

import org.junit.Test;

public class InstallmentsTest extends AppTestCase {

    @Test
    public void monthlyAmountAddsFlatInterestAndRoundsUp() {
        // 10,000 at 0.8 percent for 10 months adds 800 in interest, and 10,800 over 10 months is
        // 1,080.
        assertEquals(1080f, Installments.calculateInstallment(10000f, 10, 0.8f), 0f);
        assertEquals(110f, Installments.calculateInstallment(1000f, 10, 1f), 0f);
        // 9,990 + 799.2 over 10 months = 1,078.92, rounded up
        assertEquals(1079f, Installments.calculateInstallment(9990f, 10, 0.8f), 0f);
        // At a zero rate, the installment is simply 3,990 over 3 months.
        assertEquals(1330f, Installments.calculateInstallment(3990f, 3, 0f), 0f);
    }
}
