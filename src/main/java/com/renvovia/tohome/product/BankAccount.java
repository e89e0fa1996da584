package com.renvovia.tohome.product;

/**
 * A bank account the customer can transfer a payment to.
 */
public class BankAccount {
    public String id;
    public String bankName;
    public String accountName;
    public String accountNumber;
    public String branch;
    public String accountType;
    /**
     * Drawable resource id of the bank's icon.
     */
    public int iconRes;

    /**
     * The five middle arguments are all strings, so swapped arguments still compile. Keep the
     * order: id, bank, account name, number, branch, type.
     */
    public BankAccount(String id, String bankName, String accountName, String accountNumber, String branch,
                       String accountType, int iconRes) {
        this.id = id;
        this.bankName = bankName;
        this.accountName = accountName;
        this.accountNumber = accountNumber;
        this.branch = branch;
        this.accountType = accountType;
        this.iconRes = iconRes;
    }
}
