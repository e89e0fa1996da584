package com.renvovia.tohome.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the "payment" array of the discount reply into the enabled flags of the checkout's
 * payment types.
 */
public class PaymentTypeChecker {

    /**
     * Flags in the order card, bank transfer, COD. P013 enables card and P001 COD; any other
     * PAYMENT_TYPE_ID, or none, enables bank transfer. A type missing from the array stays off.
     */
    public static boolean[] checkPaymentTypes(JSONArray payment) throws JSONException {
        // Indexes match the method comment: 0 card, 1 bank transfer, 2 COD. An empty array leaves
        // all three off.
        boolean[] enabled = { false, false, false };
        for (int i = 0; i < payment.length(); i++) {
            JSONObject jsRowObj = payment.getJSONObject(i);
            // A missing or JSON-null id stays empty, so it falls through to bank transfer.
            String paymentTypeId = "";
            if (!jsRowObj.isNull("PAYMENT_TYPE_ID")) {
                paymentTypeId = jsRowObj.getString("PAYMENT_TYPE_ID");
            }

            // Compared ignoring case, so "p013" also enables card.
            if (paymentTypeId.equalsIgnoreCase("P013")) {
                enabled[0] = true;
            } else if (paymentTypeId.equalsIgnoreCase("P001")) {
                enabled[2] = true;
            } else {
                enabled[1] = true;
            }
        }
        return enabled;
    }
}
