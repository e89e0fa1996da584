/*
 * Plain holder for an account number, an account name and an integer account type, with no checks.
 */
package com.renvovia.tohome.product;

public class BankAccount2 {
    public String accountNumber;
    public String accountName;
    public int accountType;

    public BankAccount2(String accountNumber, String accountName, int accountType) {
        this.accountNumber = accountNumber;
        this.accountName = accountName;
        this.accountType = accountType;
    }
}
