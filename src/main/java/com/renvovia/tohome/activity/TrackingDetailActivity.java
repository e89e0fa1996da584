/*
 * Shows one order's tracking detail. The detail is fetched by order number from the shop API on a
 * background LoadTrackingTask and bound into fixed text views and a list of product rows built in
 * code. The order number comes from the launching intent's extras. When the device is offline at
 * creation, a retry button starts the load once a connection is present. onStop cancels any
 * running load, and onRestart starts it again once the task's onCancelled has set loadCancelled.
 */
package com.renvovia.tohome.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.renvovia.tohome.R;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.product.ModelFactory;
import com.renvovia.tohome.product.OrderDetail;
import com.renvovia.tohome.product.OrderProduct;
import com.renvovia.tohome.service.ShopApiClient;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.util.NetworkUtils;
import com.renvovia.tohome.view.KanitRegularTextView;
import com.renvovia.tohome.view.ProgressDialogHelper;

import java.util.List;

public class TrackingDetailActivity extends AppCompatActivity {
    /**
     * The order number read from the intent in onCreate; the background task sends it to request
     * the detail.
     */
    private String trackingId;
    /**
     * The load in progress, or null after cancelTask; each new start replaces it.
     */
    private LoadTrackingTask loadTask;
    /** Set when onStop cancelled a load before it answered; onRestart then loads again. */
    private boolean loadCancelled;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tracking_detail);
        trackingId = getIntent().getExtras().getString(IntentExtras.getExtraOrderNo());
        setupToolbar();
        if(NetworkUtils.isNetworkAvailable()) {
            loadTask = new LoadTrackingTask();
            loadTask.execute();
        } else {
            findViewById(R.id.layoutCheckYourConnection).setVisibility(View.VISIBLE);
            findViewById(R.id.btnRetryConnectNetwork).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        findViewById(R.id.layoutCheckYourConnection).setVisibility(View.GONE);
                        // Drops any earlier task before starting a new one, so only one load is
                        // referenced at a time.
                        cancelTask();
                        loadTask = new LoadTrackingTask();
                        loadTask.execute();
                    } else {
                        AppUtils.showToastFromResource(R.string.not_connect_to_network);
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping cancels the load so that its result is not bound into a hidden screen;
        // reloading is left to onRestart.
        cancelTask();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (loadCancelled) {
            loadCancelled = false;
            loadTask = new LoadTrackingTask();
            loadTask.execute();
        }
    }

    private void bindOrder(OrderDetail orderDetail) {
        // A null detail leaves the screen as it was, with no rows added.
        if(orderDetail != null) {

            TextView textOrderNo = (TextView) findViewById(R.id.textOrderNo);
            TextView textOrderDate = (TextView) findViewById(R.id.textOrderDate);
            TextView textName = (TextView) findViewById(R.id.textName);
            TextView textEmail = (TextView) findViewById(R.id.textEmail);
            TextView textPhone = (TextView) findViewById(R.id.textPhone);
            TextView textAddress = (TextView) findViewById(R.id.textAddress);
            TextView textShippingMethod = (TextView) findViewById(R.id.textShippingMethod);
            TextView textOrderStatus = (TextView) findViewById(R.id.textOrderStatus);

            textAddress.setText(orderDetail.address);
            textName.setText(orderDetail.name);
            textOrderNo.setText(orderDetail.orderNo);
            textOrderDate.setText(orderDetail.orderDate);
            textOrderStatus.setText(orderDetail.status);
            textPhone.setText(orderDetail.phone);
            textShippingMethod.setText(orderDetail.shippingMethod);
            // The email comes from the logged-in user's cache, not from the order detail.
            textEmail.setText(UserCache.getInstance().getEmail());

            LinearLayout layoutProductProgram = (LinearLayout) findViewById(R.id.layoutProductProgram);

            //bind product
            if (orderDetail.programs != null) {
                addProgramRows(layoutProductProgram, orderDetail.programs);
            }

        }
    }

    /**
     * Builds one horizontal row per product. The name sits in a weighted column that fills the
     * remaining width and ends with an ellipsis when it is too long, and the quantity sits in a
     * column sized to its text. An empty list adds nothing.
     */
    private void addProgramRows(LinearLayout table, List<OrderProduct> rows){
        int textColor = ContextCompat.getColor(this, R.color.dark_text_primary);
        // The same converted size also serves as the left padding of the quantity column, which
        // separates it from the name.
        int textSize = AppUtils.pixelsToDp(AppUtils.getDimensionPixels(R.dimen.text_size_info));
        String suffix = AppUtils.getStringResource(R.string.program);

        for(int r=0;r<rows.size();r++){
            OrderProduct item = rows.get(r);
            LinearLayout row = new LinearLayout(this);
            row.setLayoutParams(createRowParams());
            row.setHorizontalGravity(Gravity.NO_GRAVITY);

            TextView textCol1 = new KanitRegularTextView(this);
            textCol1.setLayoutParams(createCellParams());
            textCol1.setTextSize(textSize);
            textCol1.setTextColor(textColor);
            textCol1.setMaxLines(1);
            textCol1.setEllipsize(TextUtils.TruncateAt.END);
            textCol1.setText(item.name);


            TextView textCol2 = new KanitRegularTextView(this);
            textCol2.setLayoutParams(createWrapParams());
            textCol2.setTextSize(textSize);
            textCol2.setMaxLines(1);
            textCol2.setTextColor(textColor);
            textCol2.setPadding(textSize, 0, 0, 0);
            // For example, quantity 3 shows "3", then two spaces, then the program string.
            textCol2.setText(item.quantity + "  " +suffix);


            row.addView(textCol1);
            row.addView(textCol2);
            table.addView(row);
        }
    }

    private LinearLayout.LayoutParams createRowParams(){
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Width 0 with weight 1.0 gives the name column all the width the quantity column leaves.
     * TableRow.LayoutParams extends LinearLayout.LayoutParams, so the LinearLayout row accepts it.
     */
    private TableRow.LayoutParams createCellParams(){
        return new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
    }

    private LinearLayout.LayoutParams createWrapParams(){
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only a running task is cancelled, with interruption. In every non-null case the reference is
     * cleared, so later calls do nothing.
     */
    private void cancelTask(){
        if(loadTask != null) {
            if(loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and the dialog is created in the first
     * and hidden in the second. A cancelled task never reaches onPostExecute: onCancelled hides
     * its dialog instead.
     */
    class LoadTrackingTask extends AsyncTask<Void,Void,OrderDetail> {
        /**
         * Created in onPreExecute, so it exists before either onPostExecute or onCancelled hides
         * it.
         */
        private ProgressDialogHelper progressDialog;
        @Override
        protected OrderDetail doInBackground(Void... params) {
            // Runs off the UI thread, and both the network call and the parsing happen here.
            String json = ShopApiClient.getInstance().getOrderDetail(trackingId);
            return ModelFactory.parseOrderTracking(json);
        }

        @Override
        protected void onPostExecute(OrderDetail orderDetail) {
            super.onPostExecute(orderDetail);
            progressDialog.hide();
            bindOrder(orderDetail);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressDialog.hide();
            // Runs on the UI thread after cancellation; the flag tells onRestart to start a fresh
            // load.
            loadCancelled = true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialogHelper(TrackingDetailActivity.this);
            progressDialog.setMessage(AppUtils.getStringResource(R.string.loading_data));
            progressDialog.show();
        }
    }

    //==== setup toolbar ====
    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
        }

        // The logo closes this screen and returns to ACMainMenu. FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing instance forward by clearing the activities above it in the task.
        toolbar.findViewById(R.id.btnToHomeLogo).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(getBaseContext(), ACMainMenu.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
