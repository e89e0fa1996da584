/*
 * Lists the bank accounts for transfers. onCreate inflates one cell_bank_account row for each
 * BankAccount returned by ModelFactory.loadBanks and appends it to the container layout. Each row
 * shows the bank icon, the bank name with its branch, the account name, and the account number
 * with its type. The toolbar's up arrow behaves like the back key.
 */
package com.renvovia.tohome.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.BankAccount;
import com.renvovia.tohome.product.ModelFactory;

/**
 * How to pay: the bank accounts a payment can be transferred to, one row per bank.
 */
public class HowPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_how_payment);
        setupToolbar();

        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (BankAccount bank : ModelFactory.loadBanks()) {
            // Inflating against container with attachToRoot set to false gives the row the
            // container's layout params without adding it yet. The row is added only after its
            // views are filled in below.
            View row = inflater.inflate(R.layout.cell_bank_account, container, false);
            ((ImageView) row.findViewById(R.id.ivBankIcon)).setImageResource(bank.iconRes);
            ((TextView) row.findViewById(R.id.textBankName)).setText(bank.bankName + " (" + bank.branch + ")");
            ((TextView) row.findViewById(R.id.textBankAccountName)).setText(bank.accountName);
            ((TextView) row.findViewById(R.id.textBankAccountNumber)).setText(bank.accountNumber + " (" + bank.accountType + ")");
            // Rows appear in the order loadBanks returns them. An empty list leaves the container
            // blank, with no message.
            container.addView(row);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
    }
}
