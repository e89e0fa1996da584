/*
 * Checks that checkPaymentTypes turns a JSON array of payment rows into three flags in a fixed
 * order, with none set for an empty array.
 */
package com.renvovia.tohome.helper;

import static org.junit.Assert.assertArrayEquals;

import com.renvovia.tohome.AppTestCase;

import org.json.JSONArray;
import org.junit.Test;

public class PaymentTypeCheckerTest extends AppTestCase {

    @Test
    public void flagsFollowThePaymentIds() throws Exception {
        // Order: card, bank transfer, cash on delivery.
        assertArrayEquals(new boolean[] {true, true, true}, PaymentTypeChecker.checkPaymentTypes(new JSONArray(
                "[{\"PAYMENT_TYPE_ID\":\"P013\"},{\"PAYMENT_TYPE_ID\":\"P002\"},{\"PAYMENT_TYPE_ID\":\"p001\"}]")));
        // P013 alone sets only the card flag, while the lowercase p001 in the first case still
        // sets the cash flag.
        assertArrayEquals(new boolean[] {true, false, false}, PaymentTypeChecker.checkPaymentTypes(new JSONArray(
                "[{\"PAYMENT_TYPE_ID\":\"P013\"}]")));
        // A row whose id is null sets the bank-transfer flag.
        assertArrayEquals(new boolean[] {false, true, false}, PaymentTypeChecker.checkPaymentTypes(new JSONArray(
                "[{\"PAYMENT_TYPE_ID\":null}]")));
        assertArrayEquals(new boolean[] {false, false, false}, PaymentTypeChecker.checkPaymentTypes(new JSONArray("[]")));
    }
}
