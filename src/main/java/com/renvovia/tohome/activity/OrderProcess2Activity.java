/*
 * Runs a checkout step where the user picks a shipping address or pickup, a delivery option, a
 * payment type and transfer bank, gift wrap and a coupon, and sees a price summary. Each choice is
 * written into the ShippingAddressCache held in orderInfo, and the summary is computed only from
 * that cache. On create, and again after an address change, LoadOrderTask asks
 * ShopApiClient.checkDiscount for the discount, shop id, allowed deliveries and allowed payments;
 * on the main thread it then shows the enabled rows and selects the first of each. CheckCouponTask
 * sends the same request with the typed coupon and patches the existing delivery list. The
 * DELIVERY_* constants index deliveryOptions and the delivery view arrays alike, so bindViews must
 * fill those arrays in the same order.
 */
package com.renvovia.tohome.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.renvovia.tohome.R;
import com.renvovia.tohome.database.OrderAddressDao;
import com.renvovia.tohome.helper.PaymentTypeChecker;
import com.renvovia.tohome.helper.PieceListRenderer;
import com.renvovia.tohome.labels.DeliveryTypeNames;
import com.renvovia.tohome.labels.PaymentTypeNames;
import com.renvovia.tohome.p.ItemCallback;
import com.renvovia.tohome.prefs.AppCache;
import com.renvovia.tohome.prefs.CacheKeys;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.product.Address;
import com.renvovia.tohome.product.DeliveryType;
import com.renvovia.tohome.product.ModelFactory;
import com.renvovia.tohome.product.Product;
import com.renvovia.tohome.product.Profile;
import com.renvovia.tohome.service.ShopApiClient;
import com.renvovia.tohome.util.AppFonts;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.util.Logger;
import com.renvovia.tohome.util.ViewAnimations;
import com.renvovia.tohome.view.AddressDialog;
import com.renvovia.tohome.view.ProgressDialogHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own buttons and to the gift wrap box through onClick and onCheckedChanged.
 * Delivery and payment rows go to the public onDeliveryItemClick and onPaymentItemClick, which
 * take a View and are not registered in bindViews.
 */
public class OrderProcess2Activity extends AppCompatActivity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  private static final String TAG = OrderProcess2Activity.class.getSimpleName();

  /**
   * Indexes shared by deliveryOptions, deliveryTypeLayouts, deliveryTypeLabels and
   * deliveryCostLabels. A new option must take the same index in the list and in every array.
   */
  private static int DELIVERY_DHL = 0;
  private static int DELIVERY_KERRY = 1;
  private static int DELIVERY_SUPER_SPEED = 2;
  private static int DELIVERY_COD = 3;
  private static int DELIVERY_PICKUP = 4;

  private TextView addressTitleText, nameText, addressText, phoneText;
  private TextView listAddressButton, addNewAddressButton;
  /**
   * setShippingMode swaps the visibility of the pickup and shipping layouts. bankTransferLayout is
   * the bank list that expands under the transfer row.
   */
  private LinearLayout pickupAddressLayout, shippingAddressLayout, bankTransferLayout;

  private EditText couponCodeInput;
  private LinearLayout couponValidLayout, couponInvalidLayout;
  /**
   * deliveryTypeItemLayout holds the delivery rows and messengerCodButtonLayout the single COD
   * row. Entering COD mode collapses the first and expands the second, and leaving it does the
   * reverse.
   */
  private LinearLayout deliveryTypeItemLayout, messengerCodButtonLayout;

  /**
   * Parallel bank arrays filled in bindViews: btnBankKBank at 0, btnBankSCB at 1, btnBankBBK at 2,
   * btnBankKTB at 3. selectBank stores the same index as the transfer bank id.
   */
  private LinearLayout[] bankButtons;
  private TextView[] bankLabels;
  private ImageView[] bankIcons;
  private LinearLayout[] deliveryTypeLayouts;
  private TextView[] deliveryTypeLabels;
  private TextView[] deliveryCostLabels;
  /**
   * Payment rows are indexed card 0, bank transfer 1, COD 2. The same order is used by
   * paymentEnabledFlags and by the positions passed to selectPaymentType.
   */
  private LinearLayout[] paymentTypeLayouts;
  private TextView[] paymentTypeLabels;

  /**
   * Holds the last text taken from the coupon box. LoadOrderTask sends it too, so a reload after
   * an address change reapplies the same coupon. Checking an empty box stores an empty string
   * here.
   */
  private String couponCode = "";
  /**
   * Written on a background thread by either task. LoadOrderTask copies it into orderInfo at once;
   * CheckCouponTask copies it in onPostExecute.
   */
  private int discountAmount = 0;
  /**
   * selectedDeliveryIndex is the highlighted delivery row. deliveryMode is the last of
   * DELIVERY_DHL or DELIVERY_KERRY seen in a reply. It chooses the messenger that
   * selectedDeliveryIndex points to while COD mode is on.
   */
  private int selectedDeliveryIndex, deliveryMode;
  /**
   * True while pickup is chosen and the address area shows the pickup panel. Every other delivery
   * choice flips it back through setShippingMode(true).
   */
  private boolean pickupSelected;
  /**
   * True while the COD row replaces the delivery list. Only applyCodDelivery sets it;
   * resetPaymentAndDelivery and the bank transfer case clear it.
   */
  private boolean codMode;
  /**
   * Tracks whether bankTransferLayout is expanded, so the expand and collapse animations run only
   * on a real change.
   */
  private boolean bankPanelExpanded = false;
  /**
   * Which payment rows the server allows, in paymentTypeLayouts order. Until a reply replaces it,
   * only the card row is allowed.
   */
  private boolean[] paymentEnabledFlags = { true, false, false };
  /**
   * Supplies the cart items and the total price sent with each discount request.
   */
  private OrderAddressDao addressHelper;
  /**
   * Order draft kept in the ShippingAddressCache singleton. Every selection on this screen is
   * stored here, and updatePriceSummary reads its amounts from here.
   */
  private ShippingAddressCache orderInfo = ShippingAddressCache.getInstance();

  private List<Product> productItems;
  /**
   * Delivery options indexed by the DELIVERY_* constants. Each LoadOrderTask run assigns a new
   * list from ModelFactory, and CheckCouponTask updates that list in place. The field is null
   * until the first load reaches its background step.
   */
  private List<DeliveryType> deliveryOptions;
  /**
   * Re-parsed from the cached user profile by each refreshAddressView; showAddressList reads its
   * home addresses.
   */
  private Profile profile;

  /**
   * Holds only LoadOrderTask runs, so cancelRunningTask can stop the one in flight.
   */
  private LoadOrderTask discountTask;

  /**
   * Switches to cash on delivery: closes the bank list, swaps the delivery list for the COD row,
   * leaves pickup, writes COD as both payment and delivery, and shows the COD cost. Both callers
   * redraw the summary afterwards.
   */
  private void applyCodDelivery() {
    selectedDeliveryIndex = DELIVERY_COD;

    if (bankPanelExpanded) {
      bankPanelExpanded = false;
      ViewAnimations.collapse(bankTransferLayout);
    }

    // Runs only on entry into COD mode. selectedDeliveryIndex then points at the messenger named
    // by deliveryMode, so resetDeliverySelection restores that messenger when COD mode ends.
    // Example: a reply whose last messenger is Kerry gives deliveryMode 1, and leaving COD writes
    // the Kerry entry back.
    if (!codMode) {
      codMode = true;
      ViewAnimations.collapse(deliveryTypeItemLayout);
      ViewAnimations.expand(messengerCodButtonLayout);

      if (deliveryMode == DELIVERY_DHL) {
        selectedDeliveryIndex = DELIVERY_DHL;
      } else {
        selectedDeliveryIndex = DELIVERY_KERRY;
      }
    }

    if (pickupSelected) {
      pickupSelected = false;
      setShippingMode(true);
    }

    orderInfo.setPaymentTypeId(PaymentTypeNames.getCodId());
    orderInfo.setPaymentBy(PaymentTypeNames.getCodName());
    orderInfo.setPaymentByEn(PaymentTypeNames.getCodNameEn());

    // Takes the list entry that applyDeliveryOptions enabled and priced; its cost also feeds the
    // COD row text below.
    DeliveryType info = deliveryOptions.get(DELIVERY_COD);
    orderInfo.setDeliveryTypeId(info.getLabel());
    orderInfo.setDeliveryType(info.getName());
    orderInfo.setDeliveryAmount(info.cost);

    // Changes only the highlight, since the COD payment was written into orderInfo above.
    selectPaymentType(2);

    TextView textCost = (TextView) findViewById(R.id.textDeliveryTypeMessengerCODCost);
    String freeShipping = AppUtils.getStringResource(R.string.free_delivery);

    // A cost of zero or less shows the free delivery text. Otherwise the raw number is printed
    // with the currency string, without formatWholeNumber; for example, 60 prints as "60" followed
    // by the currency.
    String cost = (orderInfo.getDeliveryAmount() > 0)
            ? orderInfo.getDeliveryAmount() + " " + AppUtils.getStringResource(R.string.currency)
            : freeShipping;

    textCost.setText(cost);
  }

  /**
   * Uses the toolbar as the action bar with an up arrow and no title. A tap on the arrow reaches
   * onOptionsItemSelected as android.R.id.home.
   */
  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar mActionBar = getSupportActionBar();

    if (mActionBar != null) {
      mActionBar.setDisplayHomeAsUpEnabled(true);
      mActionBar.setDisplayShowTitleEnabled(false);
      mActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
    }
  }

  /**
   * Shows each enabled delivery row and hides the rest, then selects the first enabled row in
   * index order, not reply order. Example: a reply enabling COD and Kerry selects Kerry, at index
   * 1. Rows come from list positions, so the list must not exceed the five rows. With none
   * enabled, the earlier selection and order data stay.
   */
  private void updateDeliveryVisibility() {
    boolean prepareShipping = false;
    for (int i = 0; i < deliveryOptions.size(); i++) {
      DeliveryType info = deliveryOptions.get(i);
      if (info.enabled) {
        deliveryTypeLayouts[i].setVisibility(View.VISIBLE);
        if (!prepareShipping) {
          prepareShipping = true;
          selectedDeliveryIndex = i;
          applyCurrentDeliverySelection();
        }
      } else {
        deliveryTypeLayouts[i].setVisibility(View.GONE);
      }
    }
  }

  /**
   * Redraws the summary from orderInfo alone: total = order amount + delivery + gift wrap -
   * discount. Example: order 1200, delivery 50, gift wrap 30 and discount 100 give a total of
   * 1180. Every handler that changes one of these amounts calls this afterwards.
   */
  private void updatePriceSummary() {
    TextView textProductPrice = (TextView) findViewById(R.id.textProductValue);
    TextView textDiscount = (TextView) findViewById(R.id.textSpecialDiscountValue);
    TextView textShipment = (TextView) findViewById(R.id.textShippingValue);
    TextView textTotal = (TextView) findViewById(R.id.textOrderValue);

    double tempPrice = orderInfo.getOrderAmount();
    textProductPrice.setText(AppUtils.formatWholeNumber(tempPrice) + " "
            + AppUtils.getStringResource(R.string.currency));

    textDiscount.setText(AppUtils.formatWholeNumber(orderInfo.getDiscountAmount()) + " "
            + AppUtils.getStringResource(R.string.currency));

    // Zero delivery shows the free shipping string. That is a different resource from the free
    // delivery text on the delivery rows.
    String shipment = (orderInfo.getDeliveryAmount() > 0)
            ? AppUtils.formatWholeNumber(orderInfo.getDeliveryAmount()) + " "
                    + AppUtils.getStringResource(R.string.currency)
            : AppUtils.getStringResource(R.string.free_shipping);
    textShipment.setText(shipment);

    LinearLayout layoutGiftShop = (LinearLayout) findViewById(R.id.layoutGiftShop);
    // The gift wrap row is shown only while a cost is set.
    if (orderInfo.getGiftWrapCost() > 0) {
      layoutGiftShop.setVisibility(View.VISIBLE);
      TextView textGiftShopCost = (TextView) findViewById(R.id.textGiftShopValue);
      textGiftShopCost.setText(orderInfo.getGiftWrapCost() + " "
              + AppUtils.getStringResource(R.string.currency));
    } else
      layoutGiftShop.setVisibility(View.GONE);

    tempPrice += orderInfo.getDeliveryAmount() + orderInfo.getGiftWrapCost()
            - orderInfo.getDiscountAmount();
    // The total is printed without the currency suffix that the other rows carry.
    textTotal.setText(AppUtils.formatWholeNumber(tempPrice));
  }

  /**
   * Looks up every view and fills the parallel arrays. It must run before any task or selection
   * method, because they index these arrays directly. Both expandable panels start collapsed.
   */
  private void bindViews() {
    findViewById(R.id.btnNextProcess).setOnClickListener(this);
    ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

    bankTransferLayout = (LinearLayout) findViewById(R.id.expandableLinearLayoutPayByTransfer);
    addressTitleText = (TextView) findViewById(R.id.textAddressTitle);
    messengerCodButtonLayout = (LinearLayout) findViewById(R.id.btnDeliveryTypeMessengerCOD);
    deliveryTypeItemLayout = (LinearLayout) findViewById(R.id.layoutDeliveryTypeItemView);
    // The COD row starts collapsed and opens only in COD mode.
    ViewAnimations.collapse(messengerCodButtonLayout);

    nameText = (TextView) findViewById(R.id.textName);
    addressText = (TextView) findViewById(R.id.textAddress);
    phoneText = (TextView) findViewById(R.id.textPhone);

    addNewAddressButton = (TextView) findViewById(R.id.btnAddNewAddress);
    listAddressButton = (TextView) findViewById(R.id.btnListAddress);
    addNewAddressButton.setOnClickListener(this);
    listAddressButton.setOnClickListener(this);

    shippingAddressLayout = (LinearLayout) findViewById(R.id.layoutShippingAddress);
    pickupAddressLayout = (LinearLayout) findViewById(R.id.layoutPickupAtToHome);

    CheckBox giftWrapField = (CheckBox) findViewById(R.id.checkBoxWrapGift);
    giftWrapField.setTypeface(AppFonts.getLightTypeface());
    giftWrapField.setOnCheckedChangeListener(this);

    // This array order fixes the bank index that selectBank and the onClick cases use.
    bankButtons = new LinearLayout[4];

    bankButtons[0] = (LinearLayout) findViewById(R.id.btnBankKBank);
    bankButtons[1] = (LinearLayout) findViewById(R.id.btnBankSCB);
    bankButtons[2] = (LinearLayout) findViewById(R.id.btnBankBBK);
    bankButtons[3] = (LinearLayout) findViewById(R.id.btnBankKTB);

    for (LinearLayout linearLayout : bankButtons) {
      linearLayout.setOnClickListener(this);
    }

    bankIcons = new ImageView[4];
    bankIcons[0] = (ImageView) findViewById(R.id.imageBankKBank);
    bankIcons[1] = (ImageView) findViewById(R.id.imageBankScb);
    bankIcons[2] = (ImageView) findViewById(R.id.imageBankBbk);
    bankIcons[3] = (ImageView) findViewById(R.id.imageBankKtb);

    bankLabels = new TextView[4];
    bankLabels[0] = (TextView) findViewById(R.id.textBankKBank);
    bankLabels[1] = (TextView) findViewById(R.id.textBankScb);
    bankLabels[2] = (TextView) findViewById(R.id.textBankBbk);
    bankLabels[3] = (TextView) findViewById(R.id.textBankKtb);

    couponCodeInput = (EditText) findViewById(R.id.textCouponCode);
    couponValidLayout = (LinearLayout) findViewById(R.id.layoutCanUseCoupon);
    couponInvalidLayout = (LinearLayout) findViewById(R.id.layoutCanNotUseCoupon);
    findViewById(R.id.btnCheckCoupon).setOnClickListener(this);

    // The bank list starts collapsed, to match bankPanelExpanded being false.
    ViewAnimations.collapse(bankTransferLayout);

    // Row order must follow the DELIVERY_* constants, which index these arrays.
    deliveryTypeLayouts = new LinearLayout[5];
    deliveryTypeLayouts[0] = (LinearLayout) findViewById(R.id.btnDeliveryTypeMessengerDHL);
    deliveryTypeLayouts[1] = (LinearLayout) findViewById(R.id.btnDeliveryTypeMessengerKerryExpress);
    deliveryTypeLayouts[2] = (LinearLayout) findViewById(R.id.btnDeliveryTypeMessengerSuperSpeed);
    deliveryTypeLayouts[3] = (LinearLayout) findViewById(R.id.btnDeliveryTypeCOD);
    deliveryTypeLayouts[4] = (LinearLayout) findViewById(R.id.btnDeliveryTypePickup);

    deliveryTypeLabels = new TextView[5];
    deliveryTypeLabels[0] = (TextView) findViewById(R.id.textDeliveryTypeMessengerDHL);
    deliveryTypeLabels[1] = (TextView) findViewById(R.id.textDeliveryTypeMessengerKerryExpress);
    deliveryTypeLabels[2] = (TextView) findViewById(R.id.textDeliveryTypeMessengerSuperSpeed);
    deliveryTypeLabels[3] = (TextView) findViewById(R.id.textDeliveryTypeCOD);
    deliveryTypeLabels[4] = (TextView) findViewById(R.id.textDeliveryTypePickup);

    deliveryCostLabels = new TextView[5];
    deliveryCostLabels[0] = (TextView) findViewById(R.id.textDeliveryTypeMessengerDHLCost);
    deliveryCostLabels[1] = (TextView) findViewById(R.id.textDeliveryTypeMessengerKerryExpressCost);
    deliveryCostLabels[2] = (TextView) findViewById(R.id.textDeliveryTypeMessengerSuperSpeedCost);
    deliveryCostLabels[3] = (TextView) findViewById(R.id.textDeliveryTypeCODCost);
    deliveryCostLabels[4] = (TextView) findViewById(R.id.textDeliveryTypePickupCost);

    // Order must match the paymentEnabledFlags from PaymentTypeChecker and the cases in
    // updatePaymentVisibility.
    paymentTypeLayouts = new LinearLayout[3];
    paymentTypeLayouts[0] = (LinearLayout) findViewById(R.id.btnPaymentTypeCreditCard);
    paymentTypeLayouts[1] = (LinearLayout) findViewById(R.id.btnPaymentTypeBankTransfer);
    paymentTypeLayouts[2] = (LinearLayout) findViewById(R.id.btnPaymentTypeCOD);

    paymentTypeLabels = new TextView[3];
    paymentTypeLabels[0] = (TextView) findViewById(R.id.textPaymentTypeCreditCard);
    paymentTypeLabels[1] = (TextView) findViewById(R.id.textPaymentTypeBankTransfer);
    paymentTypeLabels[2] = (TextView) findViewById(R.id.textPaymentTypeCOD);
  }

  /**
   * Enables and prices the options in a reply's delivery array by matching DELIVERY_TYPE against
   * DeliveryTypeNames. DHL and Kerry also get label and name and update deliveryMode; super speed
   * and COD keep their existing label and name. The first recognised entry in reply order goes
   * into orderInfo. Unknown types are skipped, and a null array changes nothing. Example: [Kerry
   * 50, DHL 80] writes Kerry at 50 and leaves deliveryMode at DHL.
   */
  private void applyDeliveryOptions(JSONArray info) {
    if (info != null) {
      try {
        boolean prepareShipping = false;
        int length = info.length();
        for (int i = 0; i < length; i++) {
          JSONObject object = info.getJSONObject(i);
          String type = object.getString("DELIVERY_TYPE");
          // getString and getInt throw JSONException on a missing field, which ends the loop;
          // earlier entries stay applied.
          int cost = object.getInt("DELIVERY_COST");
          if (type.equals(DeliveryTypeNames.getMessengerDhlName())) {
            deliveryMode = DELIVERY_DHL;
            deliveryOptions.get(DELIVERY_DHL).setEnabled(true);
            deliveryOptions.get(DELIVERY_DHL).setCost(cost);
            deliveryOptions.get(DELIVERY_DHL).setLabel(DeliveryTypeNames.getMessengerDhlName());
            deliveryOptions.get(DELIVERY_DHL).setName(DeliveryTypeNames.getDeliveryDhlName());

            if (!prepareShipping) {
              prepareShipping = true;
              orderInfo.setDeliveryTypeId(deliveryOptions.get(DELIVERY_DHL).getLabel());
              orderInfo.setDeliveryType(deliveryOptions.get(DELIVERY_DHL).getName());
              orderInfo.setDeliveryAmount(deliveryOptions.get(DELIVERY_DHL).cost);
            }
          } else if (type.equals(DeliveryTypeNames.getMessengerKerryName())) {
            deliveryMode = DELIVERY_KERRY;
            deliveryOptions.get(DELIVERY_KERRY).setEnabled(true);
            deliveryOptions.get(DELIVERY_KERRY).setCost(cost);
            deliveryOptions.get(DELIVERY_KERRY).setLabel(DeliveryTypeNames.getMessengerKerryName());
            deliveryOptions.get(DELIVERY_KERRY).setName(DeliveryTypeNames.getDeliveryKerryName());

            if (!prepareShipping) {
              prepareShipping = true;
              orderInfo.setDeliveryTypeId(deliveryOptions.get(DELIVERY_KERRY).getLabel());
              orderInfo.setDeliveryType(deliveryOptions.get(DELIVERY_KERRY).getName());
              orderInfo.setDeliveryAmount(deliveryOptions.get(DELIVERY_KERRY).cost);
            }
          } else if (type.equals(DeliveryTypeNames.getMessengerSpeedName())) {
            deliveryOptions.get(DELIVERY_SUPER_SPEED).setEnabled(true);
            deliveryOptions.get(DELIVERY_SUPER_SPEED).setCost(cost);

            if (!prepareShipping) {
              prepareShipping = true;
              orderInfo.setDeliveryTypeId(deliveryOptions.get(DELIVERY_SUPER_SPEED).getLabel());
              orderInfo.setDeliveryType(deliveryOptions.get(DELIVERY_SUPER_SPEED).getName());
              orderInfo.setDeliveryAmount(deliveryOptions.get(DELIVERY_SUPER_SPEED).cost);
            }
          } else if (type.equals(DeliveryTypeNames.getDeliveryCodName())) {
            deliveryOptions.get(DELIVERY_COD).setEnabled(true);
            deliveryOptions.get(DELIVERY_COD).setCost(cost);

            if (!prepareShipping) {
              prepareShipping = true;
              orderInfo.setDeliveryTypeId(deliveryOptions.get(DELIVERY_COD).getLabel());
              orderInfo.setDeliveryType(deliveryOptions.get(DELIVERY_COD).getName());
              orderInfo.setDeliveryAmount(deliveryOptions.get(DELIVERY_COD).cost);
            }
          }
        }
      } catch (JSONException e) {
        Logger.error(TAG, "getDeliveryTypeVisibility error : " + e.getMessage());
        if (Logger.DEBUG)
          e.printStackTrace();
      }
    }
  }

  /**
   * Stores the reply's shop_id, or "00" when the field is missing, null or empty. A JSONException
   * is logged and leaves the stored id unchanged.
   */
  private void applyShopId(JSONObject object) {
    try {
      if (!object.isNull("shop_id")) {
        String shopId = object.getString("shop_id");
        if (shopId != null && shopId.length() > 0)
          orderInfo.setShopId(shopId);
        else
          orderInfo.setShopId("00");
      } else
        orderInfo.setShopId("00");
    } catch (JSONException e) {
      Logger.error(TAG, "setupShopId error : " + e.getMessage());
    }
  }

  /**
   * true shows the shipping address and hides the pickup panel, which keeps its space. false
   * removes the shipping block from the layout and shows the pickup panel. The title text follows
   * in both cases.
   */
  private void setShippingMode(boolean ship) {
    if (ship) {
      shippingAddressLayout.setVisibility(View.VISIBLE);
      pickupAddressLayout.setVisibility(View.INVISIBLE);
      addressTitleText.setText(AppUtils.getStringResource(R.string.shipping_address));
    } else {
      shippingAddressLayout.setVisibility(View.GONE);
      pickupAddressLayout.setVisibility(View.VISIBLE);
      addressTitleText.setText(AppUtils.getStringResource(R.string.pickup_at_tohome));
    }
  }

  /**
   * Shows allowed payment rows and hides the rest. Only the first allowed row is highlighted and
   * written into orderInfo; later rows keep their current look. The array must not be longer than
   * the three payment rows. Example: flags {false, true, true} select bank transfer with the
   * btnBankKBank id.
   */
  private void updatePaymentVisibility(boolean[] enabled) {
    boolean paymentChosen = false;
    for (int i = 0; i < enabled.length; i++) {
      if (enabled[i]) {
        paymentTypeLayouts[i].setVisibility(View.VISIBLE);
        if (!paymentChosen) {
          paymentTypeLabels[i].setTextColor(AppUtils.getColor(R.color.dark_text_primary));
          paymentTypeLayouts[i].setBackgroundResource(R.drawable.shape_white_background_green_border);
          paymentChosen = true;

          if (i == 0) {
            orderInfo.setPaymentBy(PaymentTypeNames.getCreditDebitCardName());
            orderInfo.setPaymentByEn(PaymentTypeNames.getCreditDebitCardNameEn());
            orderInfo.setPaymentTypeId(PaymentTypeNames.getCreditDebitCardId());
          } else if (i == 1) {
            orderInfo.setPaymentBy(PaymentTypeNames.getBankTransferName());
            orderInfo.setPaymentByEn(PaymentTypeNames.getBankTransferNameEn());
            // Starts transfer on the index 0 bank id, the same bank that selectBank(0) highlights
            // in the transfer case.
            orderInfo.setPaymentTypeId(PaymentTypeNames.getBankTransferKbankId());
          } else if (i == 2) {
            orderInfo.setPaymentBy(PaymentTypeNames.getCodName());
            orderInfo.setPaymentByEn(PaymentTypeNames.getCodNameEn());
            orderInfo.setPaymentTypeId(PaymentTypeNames.getCodId());
          }
        }
      } else {
        paymentTypeLayouts[i].setVisibility(View.GONE);
      }
    }
  }

  /**
   * Highlights one bank and greys the others, taking the coloured or grey icon at the same index.
   * The position itself is stored as the transfer bank id. A position outside 0 to 3 greys all
   * four and stores nothing.
   */
  private void selectBank(int position) {
    final int[] iconRes = {
        R.drawable.icon_bank_kbank,
        R.drawable.icon_bank_scb,
        R.drawable.icon_bank_bbk,
        R.drawable.icon_bank_ktb
      };

    final int[] iconResGrey = {
        R.drawable.icon_bank_kbank_grey,
        R.drawable.icon_bank_scb_grey,
        R.drawable.icon_bank_bbk_grey,
        R.drawable.icon_bank_ktb_grey
      };

    int activeColor = AppUtils.getColor(R.color.dark_text_primary);
    int inactiveColor = AppUtils.getColor(R.color.dark_text_hint);

    for (int i = 0; i < bankButtons.length; i++) {
      if (position == i) {
        orderInfo.setPaymentTransferBankId(position);
        bankButtons[i].setBackgroundResource(R.drawable.shape_white_background_green_border_large);
        bankIcons[i].setImageResource(iconRes[i]);
        bankLabels[i].setTextColor(activeColor);
      } else {
        bankButtons[i].setBackgroundResource(R.drawable.input_text_background_grey_corner);
        bankIcons[i].setImageResource(iconResGrey[i]);
        bankLabels[i].setTextColor(inactiveColor);
      }
    }
  }

  /**
   * Cancels the held task with interruption only while it is RUNNING. The reference is dropped in
   * every case, so a finished or pending task is simply released.
   */
  private void cancelRunningTask() {
    if (discountTask != null) {
      if (discountTask.getStatus() == AsyncTask.Status.RUNNING)
        discountTask.cancel(true);

      discountTask = null;
    }
  }

  /**
   * Adds the cart rows through PieceListRenderer. Called from each LoadOrderTask onPostExecute.
   */
  private void showProductItems() {
    if (productItems != null) {
      PieceListRenderer.addPieceRows(this,
              (LinearLayout) findViewById(R.id.productItemLayout),
              productItems);
    }
  }

  /**
   * Opens the address picker only when the profile read by refreshAddressView has home addresses;
   * otherwise nothing happens.
   */
  private void showAddressList() {
    if (profile != null) {
      List<Address> addressList = profile.homeAddresses;
      if (addressList != null) {
        AddressDialog dialog = new AddressDialog(this, addressList);
        dialog.setListener(new ItemCallback() {
          @Override
          public void onAdd(int position, Address info) {
            orderInfo.setFirstName(info.firstName);
            orderInfo.setLastName(info.lastName);
            orderInfo.setCustomerAddress(info.address);
            orderInfo.setCustomerSubDistrict(info.subDistrict);
            orderInfo.setCustomerDistrict(info.district);
            orderInfo.setProvince(info.provinceCode);
            orderInfo.setPostCode(info.postCode);
            orderInfo.setPhoneNo(info.contactNumber);
            refreshAddressView();

            resetPaymentAndDelivery();
            discountTask = new LoadOrderTask();
            discountTask.execute();
          }

          @Override
          public void onRemove(int position, Address info) {
            refreshAddressView();
          }

          @Override
          public void onRefresh() {

          }
        });
        dialog.show();
      }
    }
  }

  /**
   * Writes the option at selectedDeliveryIndex back into orderInfo and highlights it. Pickup is
   * written as free with fixed names, and an index outside 0 to 4 changes nothing. Used when COD
   * mode ends, after payment changes and after a coupon reply.
   */
  private void resetDeliverySelection() {
    DeliveryType info;
    if (selectedDeliveryIndex == DELIVERY_DHL) {
      info = deliveryOptions.get(DELIVERY_DHL);
    } else if (selectedDeliveryIndex == DELIVERY_KERRY) {
      info = deliveryOptions.get(DELIVERY_KERRY);
    } else if (selectedDeliveryIndex == DELIVERY_SUPER_SPEED) {
      info = deliveryOptions.get(DELIVERY_SUPER_SPEED);
    } else if (selectedDeliveryIndex == DELIVERY_COD) {
      info = deliveryOptions.get(DELIVERY_COD);
    } else if (selectedDeliveryIndex == DELIVERY_PICKUP) {
      orderInfo.setDeliveryType(DeliveryTypeNames.getDeliveryPickupName());
      orderInfo.setDeliveryTypeId(DeliveryTypeNames.getPickUpName());
      orderInfo.setDeliveryAmount(0);
      selectDeliveryType(DELIVERY_PICKUP);
      return;
    } else {
      return;
    }

    orderInfo.setDeliveryTypeId(info.getLabel());
    orderInfo.setDeliveryType(info.getName());
    orderInfo.setDeliveryAmount(info.cost);
    // After the order, since the highlight shows the cost from orderInfo.
    selectDeliveryType(selectedDeliveryIndex);
  }

  /**
   * Handles taps on the five delivery rows by view id. Each case writes the option into orderInfo
   * before selectDeliveryType so the row shows its cost. When the current index is COD,
   * paymentEnabledFlags is applied again, which rewrites the first allowed payment. An unknown id
   * returns before the summary redraw.
   */
  public void onDeliveryItemClick(View view) {
    switch (view.getId()) {
      case R.id.btnDeliveryTypeMessengerDHL:
        if (selectedDeliveryIndex == DELIVERY_COD)
          updatePaymentVisibility(paymentEnabledFlags);
        Logger.debug(TAG, "Delivery type messenger DHL");
        selectedDeliveryIndex = DELIVERY_DHL;
        DeliveryType info = deliveryOptions.get(DELIVERY_DHL);
        orderInfo.setDeliveryTypeId(info.getLabel());
        orderInfo.setDeliveryType(info.getName());
        orderInfo.setDeliveryAmount(info.cost);
        selectDeliveryType(DELIVERY_DHL);

        if (pickupSelected) {
          pickupSelected = false;
          setShippingMode(true);
        }
        break;

      case R.id.btnDeliveryTypeMessengerKerryExpress:
        Logger.debug(TAG, "Delivery type messenger Kerry");
        if (selectedDeliveryIndex == DELIVERY_COD)
          updatePaymentVisibility(paymentEnabledFlags);
        selectedDeliveryIndex = DELIVERY_KERRY;
        info = deliveryOptions.get(DELIVERY_KERRY);
        orderInfo.setDeliveryTypeId(info.getLabel());
        orderInfo.setDeliveryType(info.getName());
        orderInfo.setDeliveryAmount(info.cost);
        selectDeliveryType(DELIVERY_KERRY);

        if (pickupSelected) {
          pickupSelected = false;
          setShippingMode(true);
        }
        break;

      case R.id.btnDeliveryTypeMessengerSuperSpeed:
        if (selectedDeliveryIndex == DELIVERY_COD)
          updatePaymentVisibility(paymentEnabledFlags);
        Logger.debug(TAG, "Delivery type messenger Super speed");
        selectedDeliveryIndex = DELIVERY_SUPER_SPEED;
        info = deliveryOptions.get(DELIVERY_SUPER_SPEED);
        orderInfo.setDeliveryTypeId(info.getLabel());
        orderInfo.setDeliveryType(info.getName());
        orderInfo.setDeliveryAmount(info.cost);
        selectDeliveryType(DELIVERY_SUPER_SPEED);

        if (pickupSelected) {
          pickupSelected = false;
          setShippingMode(true);
        }
        break;

      // COD also goes through applyCodDelivery, which switches the payment to COD and swaps the
      // delivery list for the COD row.
      case R.id.btnDeliveryTypeCOD:
        Logger.debug(TAG, "Delivery type messenger COD");
        selectedDeliveryIndex = DELIVERY_COD;
        info = deliveryOptions.get(DELIVERY_COD);
        orderInfo.setDeliveryTypeId(info.getLabel());
        orderInfo.setDeliveryType(info.getName());
        orderInfo.setDeliveryAmount(info.cost);
        selectDeliveryType(DELIVERY_COD);

        if (pickupSelected) {
          pickupSelected = false;
          setShippingMode(true);
        }
        applyCodDelivery();
        break;

      case R.id.btnDeliveryTypePickup:
        if (selectedDeliveryIndex == DELIVERY_COD)
          updatePaymentVisibility(paymentEnabledFlags);
        Logger.debug(TAG, "Delivery type Pickup at ToHome");
        // Pickup costs nothing and uses fixed names from DeliveryTypeNames, not a list entry.
        // setShippingMode(false) runs only when switching into pickup.
        selectedDeliveryIndex = DELIVERY_PICKUP;
        orderInfo.setDeliveryType(DeliveryTypeNames.getDeliveryPickupName());
        orderInfo.setDeliveryTypeId(DeliveryTypeNames.getPickUpName());
        orderInfo.setDeliveryAmount(0);
        selectDeliveryType(DELIVERY_PICKUP);

        if (!pickupSelected) {
          pickupSelected = true;
          setShippingMode(false);
        }
        break;

      default:
        return;
    }

    // Every handled case changes the delivery amount, so the summary is redrawn.
    updatePriceSummary();
  }

  /**
   * Restores the card highlight, closes the bank list and, in COD mode, brings back the delivery
   * list and the messenger at selectedDeliveryIndex. It writes no payment into orderInfo. Callers
   * either write one first or reload, and the reload writes the first allowed payment.
   */
  private void resetPaymentAndDelivery() {
    selectPaymentType(0);

    if (bankPanelExpanded) {
      bankPanelExpanded = false;
      ViewAnimations.collapse(bankTransferLayout);
    }

    if (codMode) {
      codMode = false;
      ViewAnimations.expand(deliveryTypeItemLayout);
      ViewAnimations.collapse(messengerCodButtonLayout);
      resetDeliverySelection();
    }
  }

  /**
   * Fills the address block from the shipping cache and re-reads the user profile. The address
   * line stays empty until a province is set. One home address hides the list button, two show
   * both buttons, and three or more hide the add button. No profile or no addresses leaves the
   * buttons as they are; INVISIBLE keeps each button's space.
   */
  private void refreshAddressView() {
    ShippingAddressCache info = ShippingAddressCache.getInstance();

    String name = info.getFirstName() + " " + info.getLastName();
    String province = info.getProvince();
    String address = "";
    String phone = info.getPhoneNo();

    if (province != null && province.length() > 0) {
      address = OrderProcess3Activity.formatAddress(info);
    }

    nameText.setText(name);
    addressText.setText(address);
    phoneText.setText(phone);

    String userProfile = AppCache.getInstance().getString(CacheKeys.getUserProfileKey());
    profile = ModelFactory.parseUserProfile(userProfile);
    if (profile != null) {
      List<Address> addressList = profile.homeAddresses;
      if (addressList != null) {
        int size = addressList.size();
        if (size > 0) {
          if (size == 1) {
            listAddressButton.setVisibility(View.INVISIBLE);
            addNewAddressButton.setVisibility(View.VISIBLE);
          } else if (size == 2) {
            listAddressButton.setVisibility(View.VISIBLE);
            addNewAddressButton.setVisibility(View.VISIBLE);
          } else {
            listAddressButton.setVisibility(View.VISIBLE);
            addNewAddressButton.setVisibility(View.INVISIBLE);
          }
        }
      }
    }
  }

  /**
   * Writes the option at selectedDeliveryIndex into orderInfo and highlights it, for
   * updateDeliveryVisibility. Pickup is written as free, and an unknown index does nothing.
   */
  private void applyCurrentDeliverySelection() {
    DeliveryType info;
    if (selectedDeliveryIndex == DELIVERY_DHL) {
      info = deliveryOptions.get(DELIVERY_DHL);
      selectDeliveryType(DELIVERY_DHL);
    } else if (selectedDeliveryIndex == DELIVERY_KERRY) {
      info = deliveryOptions.get(DELIVERY_KERRY);
      selectDeliveryType(DELIVERY_KERRY);
    } else if (selectedDeliveryIndex == DELIVERY_SUPER_SPEED) {
      info = deliveryOptions.get(DELIVERY_SUPER_SPEED);
      selectDeliveryType(DELIVERY_SUPER_SPEED);
    } else if (selectedDeliveryIndex == DELIVERY_COD) {
      info = deliveryOptions.get(DELIVERY_COD);
      selectDeliveryType(DELIVERY_COD);
    } else if (selectedDeliveryIndex == DELIVERY_PICKUP) {
      orderInfo.setDeliveryType(DeliveryTypeNames.getDeliveryPickupName());
      orderInfo.setDeliveryTypeId(DeliveryTypeNames.getPickUpName());
      orderInfo.setDeliveryAmount(0);
      selectDeliveryType(DELIVERY_PICKUP);
      return;
    } else {
      return;
    }

    orderInfo.setDeliveryTypeId(info.getLabel());
    orderInfo.setDeliveryType(info.getName());
    orderInfo.setDeliveryAmount(info.cost);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    switch (buttonView.getId()) {
      case R.id.checkBoxWrapGift:
        orderInfo.setGiftWrapCost(isChecked ? IntentExtras.getForty() : 0);
        updatePriceSummary();
        break;
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btnAddNewAddress:
        // onActivityResult reloads on request code 1234.
        Intent addAddress = new Intent(this, SetAddressActivity.class);
        addAddress.putExtra(IntentExtras.getExtraBoolean(), true);
        startActivityForResult(addAddress, 1234);
        break;

      case R.id.btnListAddress:
        showAddressList();
        break;

      case R.id.btnNextProcess:
        // The next screen gets no extras; the choices made here are kept in orderInfo.
        Intent intent = new Intent(this, OrderProcess3Activity.class);
        startActivity(intent);
        break;

      // Each bank case writes the transfer name and that bank's id, then selectBank highlights it.
      // The index must match bankButtons, which is why BBK passes 2 and SCB passes 1.
      case R.id.btnBankKBank:
        orderInfo.setPaymentBy(PaymentTypeNames.getBankTransferName());
        orderInfo.setPaymentTypeId(PaymentTypeNames.getBankTransferKbankId());
        selectBank(0);
        break;

      case R.id.btnBankBBK:
        orderInfo.setPaymentBy(PaymentTypeNames.getBankTransferName());
        orderInfo.setPaymentTypeId(PaymentTypeNames.getBankTransferBbkId());
        selectBank(2);
        break;

      case R.id.btnBankSCB:
        orderInfo.setPaymentBy(PaymentTypeNames.getBankTransferName());
        orderInfo.setPaymentTypeId(PaymentTypeNames.getBankTransferScbId());
        selectBank(1);
        break;

      case R.id.btnBankKTB:
        orderInfo.setPaymentBy(PaymentTypeNames.getBankTransferName());
        orderInfo.setPaymentTypeId(PaymentTypeNames.getBankTransferKtbId());
        selectBank(3);
        break;

      case R.id.btnCheckCoupon:
        // Stored even when empty, so the next LoadOrderTask then sends an empty coupon.
        couponCode = couponCodeInput.getText().toString();
        String errorMessage;
        if (couponCode.length() == 0) {
          errorMessage = AppUtils.getStringResource(R.string.enter_coupon_code);
          AppUtils.showToast(errorMessage);
        } else {
          new CheckCouponTask().execute();
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_process_2);

    addressHelper = new OrderAddressDao();
    productItems = addressHelper.getOrders();

    setupToolbar();
    bindViews();
    orderInfo.setPaymentBy(PaymentTypeNames.getCreditDebitCardName());
    orderInfo.setPaymentByEn(PaymentTypeNames.getCreditDebitCardNameEn());
    orderInfo.setPaymentTypeId(PaymentTypeNames.getCreditDebitCardId());

    cancelRunningTask();
    discountTask = new LoadOrderTask();
    discountTask.execute();

    // Hide keypad
    AppUtils.setSoftInputAlwaysHidden(this);
  }

  @Override
  protected void onDestroy() {
    // Cancelling a load still in flight means AsyncTask calls onCancelled instead of
    // onPostExecute, so no redraw reaches the destroyed screen.
    super.onDestroy();
    cancelRunningTask();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == 1234 || requestCode == 2) { // back from SetAddressActivity (2: AddressDialog)
      resetPaymentAndDelivery();
      cancelRunningTask();
      discountTask = new LoadOrderTask();
      discountTask.execute();
    }
  }

  @Override
  protected void onResume() {
    // Runs after onCreate and on every return, so the address block and profile are re-read after
    // SetAddressActivity.
    super.onResume();
    refreshAddressView();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    cancelRunningTask();
  }

  /**
   * Highlights the row at position and greys the others; unselected rows hide their cost. A
   * selected row shows orderInfo's current delivery amount, or the free delivery text at zero.
   * Pickup, index 4, leaves its cost label as it was.
   */
  public void selectDeliveryType(int position) {
    int selectedTextColor = ContextCompat.getColor(this, R.color.dark_text_primary);
    int unselectedTextColor = ContextCompat.getColor(this, R.color.dark_text_hint);

    for (int i = 0; i < deliveryTypeLayouts.length; i++) {
      if (position == i) {
        deliveryTypeLabels[i].setTextColor(selectedTextColor);
        deliveryTypeLayouts[i].setBackgroundResource(R.drawable.shape_white_background_green_border);

        if (i < 4) {
          String freeShipping = AppUtils.getStringResource(R.string.free_delivery);
          String text = (orderInfo.getDeliveryAmount() > 0) ? orderInfo.getDeliveryAmount() + " "
                  + AppUtils.getStringResource(R.string.currency) : freeShipping;
          deliveryCostLabels[i].setText(text);
          deliveryCostLabels[i].setVisibility(View.VISIBLE);
        }
      } else {
        deliveryTypeLabels[i].setTextColor(unselectedTextColor);
        deliveryTypeLayouts[i].setBackgroundResource(R.drawable.input_text_background_grey_corner);
        deliveryCostLabels[i].setVisibility(View.GONE);
      }
    }
  }

  /**
   * Handles taps on the three payment rows. Card and transfer leave COD mode and pickup, then
   * restore the delivery at selectedDeliveryIndex. COD goes through applyCodDelivery. Each handled
   * case ends with a summary redraw because the delivery amount may change.
   */
  public void onPaymentItemClick(View view) {
    switch (view.getId()) {
      case R.id.btnPaymentTypeCreditCard:
        orderInfo.setPaymentBy(PaymentTypeNames.getCreditDebitCardName());
        orderInfo.setPaymentByEn(PaymentTypeNames.getCreditDebitCardNameEn());
        orderInfo.setPaymentTypeId(PaymentTypeNames.getCreditDebitCardId());
        resetPaymentAndDelivery();

        if (pickupSelected) {
          pickupSelected = false;
          setShippingMode(true);
          resetDeliverySelection();
        } else
          resetDeliverySelection();
        break;

      case R.id.btnPaymentTypeBankTransfer:
        // Transfer starts on the index 0 bank: the id written here and selectBank(0) agree. The
        // bank list opens if it was closed.
        selectPaymentType(1);
        orderInfo.setPaymentBy(PaymentTypeNames.getBankTransferName());
        orderInfo.setPaymentByEn(PaymentTypeNames.getBankTransferNameEn());
        orderInfo.setPaymentTypeId(PaymentTypeNames.getBankTransferKbankId());
        selectBank(0);

        if (!bankPanelExpanded) {
          bankPanelExpanded = true;
          ViewAnimations.expand(bankTransferLayout);
        }

        if (codMode) {
          codMode = false;
          ViewAnimations.expand(deliveryTypeItemLayout);
          ViewAnimations.collapse(messengerCodButtonLayout);
          resetDeliverySelection();
        }

        if (pickupSelected) {
          pickupSelected = false;
          setShippingMode(true);
          resetDeliverySelection();
        } else
          resetDeliverySelection();
        break;

      case R.id.btnPaymentTypeCOD:
        applyCodDelivery();
        break;

      default:
        return;
    }
    updatePriceSummary();
  }

  /**
   * Changes only the row colours and backgrounds; callers write the payment itself into orderInfo.
   */
  public void selectPaymentType(int position) {
    int selectedTextColor = ContextCompat.getColor(this, R.color.dark_text_primary);
    int unselectedTextColor = ContextCompat.getColor(this, R.color.dark_text_hint);

    for (int i = 0; i < paymentTypeLayouts.length; i++) {
      if (position == i) {
        paymentTypeLabels[i].setTextColor(selectedTextColor);
        paymentTypeLayouts[i].setBackgroundResource(R.drawable.shape_white_background_green_border);
      } else {
        paymentTypeLabels[i].setTextColor(unselectedTextColor);
        paymentTypeLayouts[i].setBackgroundResource(R.drawable.input_text_background_grey_corner);
      }
    }
  }

  /**
   * Full reload of the discount, delivery and payment data. doInBackground writes the activity's
   * fields and orderInfo from a background thread; onPostExecute redraws everything on the main
   * thread.
   */
  class LoadOrderTask extends AsyncTask<Void, Void, Boolean> {
    private ProgressDialogHelper progressDialog;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = new ProgressDialogHelper(OrderProcess2Activity.this);
      progressDialog.setMessage(AppUtils.getStringResource(R.string.please_wait));
      progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
      // Clears the old list and assigns ModelFactory's list before applyDeliveryOptions marks what
      // this reply enables.
      if (deliveryOptions != null)
        deliveryOptions.clear();
      deliveryOptions = ModelFactory.loadDeliveryTypes();

      UserCache cache = UserCache.getInstance();
      // Sends the email, cart total, coupon, items, order weight and post code. The reply is a
      // JSON array whose first object carries discount, shop_id, delivery and an optional payment
      // array.
      String response = ShopApiClient.getInstance().checkDiscount(
                                                    cache.getEmail(),
                                                    addressHelper.getTotalPrice(),
                                                    couponCode,
                                                    productItems,
                                                    orderInfo.getTotalOrderWeight(),
                                                    orderInfo.getPostCode());
      if (response != null) {
        Logger.debug(TAG, "CheckDiscount : " + response);

        try {
          JSONArray array = new JSONArray(response);
          if (array.length() > 0) {
            JSONObject object = array.getJSONObject(0);
            // A missing discount or delivery field throws, which skips the rest of this object,
            // the payment flags included.
            discountAmount = object.getInt("discount");
            orderInfo.setDiscountAmount(discountAmount);

            applyShopId(object);

            applyDeliveryOptions(object.getJSONArray("delivery"));

            if (object.isNull("payment") == false) {
              JSONArray payment = object.getJSONArray("payment");
              paymentEnabledFlags = PaymentTypeChecker.checkPaymentTypes(payment);
            }
          }
        } catch (JSONException e) {
          Logger.error(TAG, "Get discount error : " + e.getMessage());
        }
      }

      // This result alone decides which coupon panel is shown, whether or not the discount reply
      // parsed.
      return ShopApiClient.getInstance().checkDiscountEnable(productItems);
    }

    @Override
    protected void onPostExecute(Boolean enable) {
      super.onPostExecute(enable);
      progressDialog.hide();

      if (enable) {
        couponValidLayout.setVisibility(View.VISIBLE);
        couponInvalidLayout.setVisibility(View.GONE);
      } else {
        couponValidLayout.setVisibility(View.GONE);
        couponInvalidLayout.setVisibility(View.VISIBLE);
      }

      // Gift wrap cost follows its check box on every reload, before the summary is redrawn.
      orderInfo.setGiftWrapCost(((CheckBox) findViewById(R.id.checkBoxWrapGift)).isChecked()
              ? IntentExtras.getForty() : 0);
      showProductItems();
      updatePriceSummary();
      // This selects the first enabled delivery in index order and writes it to the order, which
      // may not be the first one the server listed, so the summary is drawn again.
      updateDeliveryVisibility();
      updatePriceSummary();
      // Runs last, so the first allowed payment is written into orderInfo after the reload.
      updatePaymentVisibility(paymentEnabledFlags);
    }
  }

  /**
   * Sends the entered coupon code and applies the returned discount. It updates delivery and
   * payment data on the existing list, keeps the chosen delivery and redraws the price summary.
   */
  class CheckCouponTask extends AsyncTask<Void, Void, Void> {
    private ProgressDialogHelper progressDialog;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      progressDialog = new ProgressDialogHelper(OrderProcess2Activity.this);
      progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
      // A failed or unreadable reply gives this code no discount, not the last code's.
      discountAmount = 0;
      UserCache cache = UserCache.getInstance();
      // Unlike LoadOrderTask, this task does not write the discount into orderInfo here;
      // onPostExecute does that on the main thread.
      String response = ShopApiClient.getInstance().checkDiscount(cache.getEmail(),
              addressHelper.getTotalPrice(),
              couponCode,
              productItems,
              orderInfo.getTotalOrderWeight(),
              orderInfo.getPostCode());
      if (response != null) {
        Logger.debug(TAG, "CheckDiscount : " + response);

        try {
          JSONArray array = new JSONArray(response);
          if (array.length() > 0) {
            JSONObject object = array.getJSONObject(0);
            discountAmount = object.getInt("discount");
            applyShopId(object);
            applyDeliveryOptions(object.getJSONArray("delivery"));

            if (object.isNull("payment") == false) {
              JSONArray payment = object.getJSONArray("payment");
              // Only stores the new flags. This task runs no visibility update, so they appear the
              // next time updatePaymentVisibility runs.
              paymentEnabledFlags = PaymentTypeChecker.checkPaymentTypes(payment);
            }
          }
        } catch (JSONException e) {
          Logger.error(TAG, "Get discount error : " + e.getMessage());
        }
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      progressDialog.hide();

      // The code is saved with the order whatever the reply, even when it brings no discount.
      orderInfo.setDiscountCode(couponCode);
      orderInfo.setDiscountAmount(discountAmount);

      Logger.debug(TAG, "Discount : " + discountAmount);
      String msg;
      if (discountAmount > 0) {
        msg = AppUtils.getStringResource(R.string.you_have_discount)
                + " "
                + discountAmount
                + " "
                + AppUtils.getStringResource(R.string.currency);
        AppUtils.showToast(msg);
      } else {
        // A zero or negative discount is stored as 0. For example, a reply of -5 leaves the order
        // with no discount.
        orderInfo.setDiscountAmount(0);
        msg = AppUtils.getStringResource(R.string.not_discount_for_this_coupon);
        AppUtils.showLongToast(msg);
      }

      // applyDeliveryOptions() wrote the first enabled delivery: the chosen one (COD in COD mode)
      // goes back into the order with its new cost.
      if (codMode) {
        DeliveryType info = deliveryOptions.get(DELIVERY_COD);
        orderInfo.setDeliveryTypeId(info.getLabel());
        orderInfo.setDeliveryType(info.getName());
        orderInfo.setDeliveryAmount(info.cost);
      } else
        resetDeliverySelection();

      // Update price summary
      updatePriceSummary();
    }
  }
}
