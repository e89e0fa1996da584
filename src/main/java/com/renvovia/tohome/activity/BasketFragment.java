/*
 * Shows the shopping basket: the rows from an OrderAddressDao go into a RecyclerView through a
 * CartAdapter, with the total price below them. The adapter calls back through CartActionListener.
 * A quantity change only recomputes the total, while a removal rebuilds the adapter from the DAO
 * and then recomputes. Each recomputation also writes the amount into ShippingAddressCache and
 * refreshes the cart badge on the hosting ACMainMenu. rootView must be stored before the first
 * load, because updateTotal finds the total layout through it.
 */
package com.renvovia.tohome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.adapter.CartAdapter;
import com.renvovia.tohome.adapter.PreLoaderAdapter;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;

public class BasketFragment extends Fragment implements CartAdapter.CartActionListener {
    /**
     * Source of both the rows and the total; every load and total reads from it afresh.
     */
    private OrderAddressDao basket  = new OrderAddressDao();
    private TextView totalText;
    private RecyclerView recyclerView;
    private View rootView;

    private void bindViews(View rootView){
        totalText = (TextView) rootView.findViewById(R.id.textTotal);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * The amount is written to ShippingAddressCache on every call, even when it is zero. INVISIBLE
     * rather than GONE keeps the row's space in the layout when the total is 0.
     */
    private void updateTotal(){
        double totalPrice = basket.getTotalPrice();
        ShippingAddressCache.getInstance().setOrderAmount((float) totalPrice);
        if(totalPrice > 0) {
            rootView.findViewById(R.id.layoutTotalPrice).setVisibility(View.VISIBLE);
            totalText.setText(AppUtils.formatWholeNumber(totalPrice));
        } else {
            rootView.findViewById(R.id.layoutTotalPrice).setVisibility(View.INVISIBLE);
        }

        refreshMenu();
    }

    public static BasketFragment newInstance(){
        return new BasketFragment();
    }

    /**
     * A new adapter is built from the current orders each time, so removed rows drop out without
     * any diffing.
     */
    private void loadBasket(){
        CartAdapter adapter = new CartAdapter(getActivity(), basket.getOrders());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        updateTotal();
    }

    private void refreshMenu(){
        ACMainMenu acMainMenu = (ACMainMenu) getActivity();
        if(acMainMenu != null){
            acMainMenu.updateCartBadge();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_basket, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;
        // Each new basket view clears a previous discount code and delivery amount.
        ShippingAddressCache.getInstance().setDiscountCode("");
        ShippingAddressCache.getInstance().setDeliveryAmount(0);

        bindViews(view);
        // loadBasket on the next line replaces this placeholder straight away.
        recyclerView.setAdapter(new PreLoaderAdapter());
        loadBasket();
    }

    @Override
    public void onPlaceOrder() {
        Intent intent;
        // The checks run in order. A user who is not logged in goes to LoginActivity, and a
        // logged-in user with a null or empty post code goes to ProfileAC; only a user with both
        // reaches OrderProcess2Activity.
        if(!UserCache.getInstance().isLoginStatus()){
            AppUtils.showShortToast(getActivity(), getResources().getString(R.string.please_login_before_order));
            intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra(IntentExtras.getExtraIsFromLogout(), false);
            intent.putExtra(IntentExtras.getExtraBoolean(), true);
        } else  if(UserCache.getInstance().getPostCode() == null || UserCache.getInstance().getPostCode().length() == 0) {
            AppUtils.showLongToast(AppUtils.getStringResource(R.string.please_enter_profile));
            intent = new Intent(getActivity(), ProfileAC.class);
        }else {
            intent = new Intent(getActivity(), OrderProcess2Activity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onQuantityChanged() {
        updateTotal();
    }

    @Override
    public void onItemRemoved() {
        loadBasket();
    }

    @Override
    public void onQuotationRequested() {
        // Only totals under 10000.0 get the alert. For example, a basket of 9500 shows it, while
        // one of 12000 returns with no action here.
        if(basket.getTotalPrice() < 10000.0){
            AppUtils.showToastFromResource(R.string.min_quotation_alert_msg);
        }
    }

    @Override
    public void onChooseMoreProducts() {
        // The call is ignored when the fragment is detached; otherwise the host switches to its
        // home menu.
        if(getActivity() != null){
            ACMainMenu acMainMenu = (ACMainMenu) getActivity();
            acMainMenu.selectMenu(ACMainMenu.MENU_HOME);
        }
    }
}
