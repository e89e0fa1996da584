/*
 * Static getters that each fetch one payment type string from resources through
 * AppUtils.getStringResource. Name getters come in pairs, with an En getter reading a separate
 * resource for each. Id getters read the resources named payment_type_id_*.
 */
package com.renvovia.tohome.labels;

import com.renvovia.tohome.R;
import com.renvovia.tohome.util.AppUtils;

public class PaymentTypeNames {
    public static String getBankTransferName() {
        return AppUtils.getStringResource(R.string.payment_type_name_bank_transfer);
    }

    public static String getBankTransferNameEn() {
        return AppUtils.getStringResource(R.string.payment_type_name_bank_transfer_en);
    }

    public static String getCodName() {
        return AppUtils.getStringResource(R.string.payment_type_name_cod);
    }

    public static String getCodNameEn() {
        return AppUtils.getStringResource(R.string.payment_type_name_cod_en);
    }

    public static String getCreditDebitCardName() {
        return AppUtils.getStringResource(R.string.payment_type_name_credit_debit_card);
    }

    public static String getCreditDebitCardNameEn() {
        return AppUtils.getStringResource(R.string.payment_type_name_credit_debit_card_en);
    }

    /**
     * Bank transfer has four id getters, one per resource suffix (bbk, ktb, kbank, scb). The name
     * getters have only one bank transfer name pair.
     */
    public static String getBankTransferBbkId() {
        return AppUtils.getStringResource(R.string.payment_type_id_bank_transfer_bbk);
    }

    public static String getBankTransferKtbId() {
        return AppUtils.getStringResource(R.string.payment_type_id_bank_transfer_ktb);
    }

    public static String getBankTransferKbankId() {
        return AppUtils.getStringResource(R.string.payment_type_id_bank_transfer_kbank);
    }

    public static String getBankTransferScbId() {
        return AppUtils.getStringResource(R.string.payment_type_id_bank_transfer_scb);
    }

    public static String getCodId() {
        return AppUtils.getStringResource(R.string.payment_type_id_cod);
    }

    public static String getCreditDebitCardId() {
        return AppUtils.getStringResource(R.string.payment_type_id_credit_debit_card);
    }
}
