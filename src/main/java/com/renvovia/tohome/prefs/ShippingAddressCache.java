/*
 * Persists checkout state in its own preference file. This covers recipient name and address,
 * delivery choice and cost, discount, gift wrap, payment method, installment terms, tax invoice
 * details and order identifiers. One lazily created instance holds the file and a single editor.
 * Every setter commits immediately, and every getter supplies a default for a missing key, so
 * readers get a value before any checkout data is entered. Each key must be read with the same
 * type it was written with.
 */
package com.renvovia.tohome.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvovia.tohome.App;
import com.renvovia.tohome.R;
import com.renvovia.tohome.util.AppUtils;

public class ShippingAddressCache {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static ShippingAddressCache instance;

    private ShippingAddressCache() {
        // Opens the file through App's context, so App must be ready first; the apply call that
        // follows carries no edits and writes nothing.
        preferences = App.getInstance().getContext().getSharedPreferences("shipping_address_cache", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.apply();
    }

    public static ShippingAddressCache getInstance() {
        if(instance == null) {
            instance = new ShippingAddressCache();
        }
        return instance;
    }

    public void setTaxUserName(String taxUserName){
        // Each setter commits on the calling thread and returns once the write completes; commit's
        // boolean result is discarded.
        editor.putString("TaxUserName", taxUserName).commit();
    }

    public void setTotalOrderWeight(String totalOrderWeight){
        // Weight is kept as text, and getTotalOrderWeight returns "0" when nothing is stored.
        editor.putString("TotalOrderWeight", totalOrderWeight).commit();
    }

    public String getTaxAddress() {
        // Tax address, branch and id default to empty strings, so callers can test isEmpty to
        // detect missing invoice data.
        return preferences.getString("TaxAddress", "");
    }


    public String getTaxBranch() {
        return preferences.getString("TaxBranch", "");
    }

    public String getTaxId() {
        return preferences.getString("TaxId", "");
    }

    public boolean isTaxInvoiceRequested() {
        // Reads false until setTaxInvoiceRequested stores true.
        return preferences.getBoolean("GetTaxInvoice", false);
    }

    public String getTaxUserName(){
        return preferences.getString("TaxUserName","");
    }

    public String getTotalOrderWeight(){
        return preferences.getString("TotalOrderWeight", "0");
    }

    public int getGiftWrapCost() {
        // Gift wrap cost is an int under the key WarpAGiftCost, which setGiftWrapCost also uses;
        // it reads 0 when unset.
        return preferences.getInt("WarpAGiftCost", 0);
    }


    /**
     * Thai and non-Thai province names sit under separate keys, _province_th and _province,
     * written by setProvinceTh and setProvince.
     */
    public String getProvinceTh() {
        return preferences.getString("_province_th", "");
    }
    public void setShopId(String shopId) {
        editor.putString("shop_id", shopId).commit();
    }
    public String getProvince() {
        return preferences.getString("_province", "");
    }
    public String getShopId() {
        // The shop id defaults to "00".
        return preferences.getString("shop_id", "00");
    }
    public String getCustomerSubDistrict() {
        return preferences.getString("customer_sub_district", "");
    }

    public void clearInstallment() {
        // Removes all seven installment keys in one commit, which leaves the getters at their
        // defaults: an empty card type, 0 interest, 0 months and 0 pay per month.
        editor.remove("installment_owner_name")
                .remove("installment_card_type")
                .remove("installment_interest_value")
                .remove("installment_max_credit")
                .remove("installment_current_credit")
                .remove("installment_month")
                .remove("installment_pay_per_month").commit();
    }

    public void setInstallmentCurrentCredit(float installmentCurrentCredit) {
        // Stored as a float; reading this key with getInt or getString would throw
        // ClassCastException, because SharedPreferences checks the stored type.
        editor.putFloat("installment_current_credit", installmentCurrentCredit).commit();
    }

    public void setDeliveryAmount(int deliveryAmount) {
        // Delivery and discount amounts are ints, and their getters return 0 when unset.
        editor.putInt("DeliveryAmount", deliveryAmount).commit();
    }

    public void setCustomerAddress(String customerAddress) {
        editor.putString("customer_address", customerAddress).commit();
    }

    public void setTaxInvoiceRequested(boolean isRequested) {
        editor.putBoolean("GetTaxInvoice", isRequested).commit();
    }

    public String getCustomerAddress() {
        return preferences.getString("customer_address", "");
    }

    public void setInstallmentInterestValue(float installmentInterestValue) {
        editor.putFloat("installment_interest_value", installmentInterestValue).commit();
    }

    public void setDiscountAmount(int discountAmount) {
        editor.putInt("DiscountAmount", discountAmount).commit();
    }

    public void setDeliveryType(String deliveryType) {
        editor.putString("DeliveryType", deliveryType).commit();
    }

    public int getDeliveryAmount() {
        return preferences.getInt("DeliveryAmount", 0);
    }

    public void setInstallmentMaxCredit(float installmentMaxCredit) {
        editor.putFloat("installment_max_credit", installmentMaxCredit).commit();
    }

    public void setInstallmentMonth(int installmentMonth) {
        editor.putInt("installment_month", installmentMonth).commit();
    }

    public void setDeliveryTypeId(String deliveryTypeId) {
        editor.putString("DeliveryTypeId", deliveryTypeId).commit();
    }

    public String getDeliveryType() {
        // The default comes from the shipping_method_messenger string resource and is resolved on
        // every call, even when a stored value exists, because Java evaluates the argument before
        // getString runs.
        String shipMessenger = App.getInstance().getContext().getResources().getString(R.string.shipping_method_messenger);
        return preferences.getString("DeliveryType", shipMessenger);
    }

    public void setInstallmentPayPerMonth(float installmentPayPerMonth) {
        editor.putFloat("installment_pay_per_month", installmentPayPerMonth).commit();
    }

    public void setPaymentTransferBankId(int paymentTransferBankId) {
        // Uses the key PaymentTransferBabnk, which getPaymentTransferBankId also reads; changing
        // either spelling separates the pair.
        editor.putInt("PaymentTransferBabnk", paymentTransferBankId).commit();
    }

    public void setDiscountCode(String discountCode) {
        editor.putString("DiscountCode", discountCode).commit();
    }

    public String getDeliveryTypeId() {
        // Falls back to a fixed literal id when no delivery type id is stored.
        return preferences.getString("DeliveryTypeId", "dhlmsg");
    }

    public void setOrderAmount(float orderAmount) {
        // The order total is a float; for example, storing 1250.5f reads back as 1250.5 from
        // getOrderAmount.
        editor.putFloat("OrderAmount", orderAmount).commit();
    }

    public void setGiftWrapCost(int cost) {
        editor.putInt("WarpAGiftCost", cost).commit();
    }

    public void setCustomerDistrict(String customerDistrict) {
        editor.putString("customer_district", customerDistrict).commit();
    }

    public int getDiscountAmount() {
        return preferences.getInt("DiscountAmount", 0);
    }

    public void setFirstName(String firstName) {
        // Recipient names use the key names first_name and last_name, which UserCache also uses,
        // but in a different file, so the two never share values.
        editor.putString("first_name", firstName).commit();
    }

    public String getDiscountCode() {
        return preferences.getString("DiscountCode", "");
    }

    public void setInstallmentCardType(String installmentCardType) {
        editor.putString("installment_card_type", installmentCardType).commit();
    }

    public String getCustomerDistrict() {
        return preferences.getString("customer_district", "");
    }

    public void setInstallmentOwnerName(String installmentOwnerName) {
        editor.putString("installment_owner_name", installmentOwnerName).commit();
    }

    public String getFirstName() {
        return preferences.getString("first_name", "");
    }

    public void setInvoiceNo(String invoiceNo) {
        editor.putString("InvoiceNo", invoiceNo).commit();
    }

    public String getInstallmentCardType() {
        return preferences.getString("installment_card_type", "");
    }

    public void setLastName(String lastName) {
        editor.putString("last_name", lastName).commit();
    }

    public float getInstallmentInterestValue() {
        return preferences.getFloat("installment_interest_value", 0);
    }

    public void setOrderComment(String orderComment) {
        editor.putString("OrderComment", orderComment).commit();
    }

    public int getInstallmentMonth() {
        return preferences.getInt("installment_month", 0);
    }

    public void setOrderDate(String orderDate) {
        editor.putString("OrderDate", orderDate).commit();
    }

    public float getInstallmentPayPerMonth() {
        return preferences.getFloat("installment_pay_per_month", 0);
    }

    public void setOrderNo(String orderNo) {
        editor.putString("OrderNo", orderNo).commit();
    }

    public String getInvoiceNo() {
        return preferences.getString("InvoiceNo", "");
    }

    public void setOrderStatus(String orderStatus) {
        editor.putString("OrderStatus", orderStatus).commit();
    }

    public String getLastName() {
        return preferences.getString("last_name", "");
    }

    public void setPaymentBy(String paymentBy) {
        editor.putString("PaymentBy", paymentBy).commit();
    }

    public float getOrderAmount() {
        return preferences.getFloat("OrderAmount", 0);
    }

    public void setPaymentByEn(String paymentByEn) {
        editor.putString("PaymentByEN", paymentByEn).commit();
    }

    public String getPaymentTransferBank() {
        return preferences.getString("PaymentTransferBank", "");
    }

    public void setPaymentTypeId(String paymentTypeId) {
        editor.putString("PaymentTypeId", paymentTypeId).commit();
    }

    public String getOrderComment() {
        return preferences.getString("OrderComment", "");
    }

    public void setPhoneNo(String phoneNo) {
        editor.putString("phone_no", phoneNo).commit();
    }

    public String getOrderDate() {
        return preferences.getString("OrderDate", "");
    }

    public void setPostCode(String postCode) {
        editor.putString("post_code", postCode).commit();
    }

    public String getOrderNo() {
        return preferences.getString("OrderNo", "");
    }

    public void setProvince(String province) {
        editor.putString("_province", province).commit();
    }

    public int getPaymentTransferBankId() {
        return preferences.getInt("PaymentTransferBabnk", 0);
    }

    public void setProvinceTh(String provinceTh) {
        editor.putString("_province_th", provinceTh).commit();
    }

    public String getPaymentBy() {
        // Defaults to the credit/debit card payment name resource, looked up through AppUtils on
        // every call.
        return preferences.getString("PaymentBy", AppUtils.getStringResource(R.string.payment_type_name_credit_debit_card));
    }

    public void setCustomerSubDistrict(String customerSubDistrict) {
        editor.putString("customer_sub_district", customerSubDistrict).commit();
    }

    public String getPaymentByEn() {
        // The English counterpart of getPaymentBy, stored under PaymentByEN with its own resource
        // default.
        return preferences.getString("PaymentByEN", AppUtils.getStringResource(R.string.payment_type_name_credit_debit_card_en));
    }


    public String getPhoneNo() {
        return preferences.getString("phone_no", "");
    }

    public String getPaymentTypeId() {
        // Returns the literal P0013 when no payment type id is stored.
        return preferences.getString("PaymentTypeId", "P0013");
    }

    public String getPostCode() {
        return preferences.getString("post_code", "");
    }

    public void setTaxAddress(String taxAddress) {
        editor.putString("TaxAddress", taxAddress).commit();
    }

    public void setTaxId(String taxId) {
        editor.putString("TaxId", taxId).commit();
    }

    public void setTaxBranch(String taxBranch) {
        editor.putString("TaxBranch", taxBranch).commit();
    }
}
