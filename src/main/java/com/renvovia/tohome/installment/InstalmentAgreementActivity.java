/*
 * Opens the instalment flow by fetching the agreement clauses. onCreate wires up the list and
 * buttons, then either starts an InstallmentAgreementFetcher or shows the no-internet message.
 * fetchAgreements spins a progress wheel and registers a listener. On a list, the listener fills
 * the RecyclerView and reveals the accept button; on null, it shows the retry message. Try again
 * hides the message and fetches again, accept opens InstalmentCreditCardActivity, and onDestroy
 * cancels the latest loader.
 */
package com.renvovia.tohome.installment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.InstalmentAgreementAdapter;
import com.renvovia.tohome.service.InstallmentAgreementFetcher;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.NetworkUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

/**
 * First step of the instalment flow: lists the store's agreement clauses; accepting them opens the
 * card and plan screen.
 */
public class InstalmentAgreementActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView agreementList;
    private View acceptButton;
    /**
     * Holds only the latest fetcher. Each fetchAgreements call replaces it, and onDestroy cancels
     * whichever one is held.
     */
    private InstallmentAgreementFetcher agreementLoader;

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }
    }

    /**
     * The message view offers Try again; the accept button stays hidden until clauses are shown.
     */
    private void showMessage(int textResId) {
        // Only makes the message view visible. The Try again handler hides it again.
        findViewById(R.id.noContentView).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.textInformation)).setText(AppUtils.getStringResource(textResId));
    }

    private void fetchAgreements() {
        final ProgressWheel progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        // The wheel spins until the listener is called. stopSpinning is the listener's first step,
        // on success and failure alike.
        progressWheel.spin();

        // A new fetcher is made for each attempt rather than restarting the old one.
        agreementLoader = new InstallmentAgreementFetcher();
        agreementLoader.setListener(new InstallmentAgreementFetcher.InstallmentAgreementListener() {
            @Override
            public void onAgreementsLoaded(List<String> agreements) {
                progressWheel.stopSpinning();

                // The fetcher gives null both on failure and when there are no clauses.
                if (agreements == null) {
                    showMessage(R.string.wrong_please_try_again);
                    return;
                }
                // Each success sets a new adapter, so a retry replaces the list rather than adding
                // to it.
                agreementList.setAdapter(new InstalmentAgreementAdapter(InstalmentAgreementActivity.this, agreements));
                acceptButton.setVisibility(View.VISIBLE);
            }
        });
        agreementLoader.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instalment_agreement);

        setupToolbar();
        agreementList = (RecyclerView) findViewById(R.id.recyclerView);
        agreementList.setLayoutManager(new LinearLayoutManager(this));
        acceptButton = findViewById(R.id.btnNext);
        acceptButton.setOnClickListener(this);
        findViewById(R.id.btnTryAgain).setOnClickListener(this);

        // With no network no fetch starts; the message view with its Try again button is shown
        // instead.
        if (NetworkUtils.isNetworkAvailable()) {
            fetchAgreements();
        } else {
            showMessage(R.string.not_connect_internet);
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

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnNext) {
            // This screen stays underneath, so back from the card screen returns here.
            startActivity(new Intent(this, InstalmentCreditCardActivity.class));
        } else if (id == R.id.btnTryAgain) {
            // Without a network the message view stays up, and only a toast is shown.
            if (NetworkUtils.isNetworkAvailable()) {
                findViewById(R.id.noContentView).setVisibility(View.GONE);
                fetchAgreements();
            } else {
                AppUtils.showToastFromResource(R.string.please_connect_internet);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen that closes before any fetch has started, as when it
        // opens offline.
        if (agreementLoader != null)
            agreementLoader.cancelTask();
    }
}
