/*
 * Builds model lists from app resources and parses JSON responses into model objects, all through
 * static methods with no shared state. loadBanks and loadInstallments zip several parallel
 * resource arrays by index, and loadDeliveryTypes builds a fixed list from single resources. The
 * three parse methods take a raw response string that must be a JSON array, and return null when
 * the string is null, when parsing throws, or, for the profile and the order, when the array is
 * empty; each catches every exception and logs it under TAG instead of throwing.
 */
package com.renvovia.tohome.product;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.renvovia.tohome.App;
import com.renvovia.tohome.R;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.Logger;
import com.renvovia.tohome.util2.NumberParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelFactory {
    private static final String TAG = "ModelFactory";

    /**
     * Builds one BankAccount per entry of the icon array, so that array's length sets the count,
     * and every string array must have at least that many entries or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public static List<BankAccount> loadBanks() {
        List<BankAccount> entries = new ArrayList<>();

        Resources resources = App.getInstance().getContext().getResources();
        String[] idItems = resources.getStringArray(R.array.bank_id_items);
        String[] nameItems = resources.getStringArray(R.array.bank_name_items);
        String[] holderItems = resources.getStringArray(R.array.bank_account_name_items);
        String[] numberItems = resources.getStringArray(R.array.bank_account_number_items);
        String[] typeItems = resources.getStringArray(R.array.bank_account_type_items);
        String[] branchItems = resources.getStringArray(R.array.bank_branch_items);
        TypedArray imageItems = resources.obtainTypedArray(R.array.bank_icon_items);

        for (int i = 0; i < imageItems.length(); i++) {
            // An entry without a resource id falls back to the default bank icon.
            int iconResource = imageItems.getResourceId(i, R.drawable.icon_bank_default);
            // Arguments go in as id, name, holder, number, branch, type, icon; branch comes before
            // type here, unlike the order in which the arrays are loaded.
            entries.add(new BankAccount(idItems[i], nameItems[i], holderItems[i],
                    numberItems[i], branchItems[i], typeItems[i], iconResource));
        }

        // The TypedArray is recycled only after its last read; the entries already hold plain
        // resource ids.
        imageItems.recycle();
        return entries;
    }

    /**
     * Returns four entries in a fixed order, each created disabled; each takes its label, name and
     * cost from resources, with the first configure argument as the label and the second as the
     * name.
     */
    public static List<DeliveryType> loadDeliveryTypes() {
        List<DeliveryType> deliverItems = new ArrayList<>();
        deliverItems.add(new DeliveryType().configure(
                AppUtils.getStringResource(R.string.delivery_type_messenger_dhl),
                AppUtils.getStringResource(R.string.delivery_type_name_dhl),
                AppUtils.getIntegerResource(R.integer.delivery_type_messenger_dhl_cost), false));
        deliverItems.add(new DeliveryType().configure(
                AppUtils.getStringResource(R.string.delivery_type_messenger_kerry),
                AppUtils.getStringResource(R.string.delivery_type_name_kerry),
                AppUtils.getIntegerResource(R.integer.delivery_type_messenger_kerry_cost), false));
        deliverItems.add(new DeliveryType().configure(
                AppUtils.getStringResource(R.string.delivery_type_messenger_speed),
                AppUtils.getStringResource(R.string.delivery_type_name_messenger_speed),
                AppUtils.getIntegerResource(R.integer.delivery_type_messenger_speed_cost), false));
        deliverItems.add(new DeliveryType().configure(
                AppUtils.getStringResource(R.string.delivery_type_cod),
                AppUtils.getStringResource(R.string.delivery_type_name_cod),
                AppUtils.getIntegerResource(R.integer.delivery_type_cod_cost), false));

        return deliverItems;
    }

    /**
     * Parses the notification list returned by the api.
     *
     * @param content the result obtained from the api query, and to be parsed into its entity.
     * @return the parsed notifications, or null when the content is null or cannot be parsed.
     */
    public static List<Notification> parseNotifications(String content) {
        if (content != null) {
            // A fresh list per call; it is returned only if the whole array parses.
            List<Notification> entry = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(content);
                int jsonLength = jsonArray.length();
                // An empty array skips the loop and returns an empty list rather than null.
                if (jsonLength > 0) {
                    for (int i = 0; i < jsonLength; i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        // Every object needs id, subject, type and url; one missing key throws,
                        // and the catch returns null, dropping the entries parsed before it.
                        int id = json.getInt("id");
                        String subject = json.getString("subject");
                        String type = json.getString("type");
                        String url = json.getString("url");
                        entry.add(new Notification(id, subject, type, url));
                    }
                }
                return entry;
            } catch (Exception exception) {
                Logger.error(TAG, "Get notification content error : " + exception.getMessage());
            }
        }
        return null;
    }

    /**
     * Reads only the first element of the array and ignores the rest; an empty array returns null.
     */
    public static Profile parseUserProfile(String content) {
        if (content != null) {
            try {
                JSONArray root = new JSONArray(content);
                if (root.length() > 0) {
                    JSONObject json = root.getJSONObject(0);
                    String firstName = json.getString("FirstName");
                    String lastName = json.getString("LastName");
                    String userEmail = json.getString("Email");
                    String homeAddress = json.getString("address");
                    String subDistrict = json.getString("SubDistrict");
                    String district = json.getString("District");
                    String province = json.getString("Province");
                    String postCode = json.getString("postcode");
                    String chkNews = json.getString("ChkNews");
                    String faceId = json.getString("faceid");
                    String phoneNo = json.getString("phoneNo");
                    // gender and birthday are optional: a missing key or JSON null keeps the
                    // default set here, while every other top-level key is required and throws if
                    // absent.
                    String gender = "1";
                    if (!json.isNull("gender"))
                        gender = json.getString("gender");
                    String birthday = "01/01/1990";
                    if (!json.isNull("birthday"))
                        birthday = json.getString("birthday");

                    List<Address> addresses = new ArrayList<>();
                    // customerAddress is required even when it is empty; a missing key makes the
                    // whole profile null.
                    JSONArray customerAddress = json.getJSONArray("customerAddress");
                    if (customerAddress.length() > 0) {
                        for (int a = 0; a < customerAddress.length(); a++) {
                            JSONObject address = customerAddress.getJSONObject(a);
                            String addressId = address.getString("OrderAddressId");
                            String firstname = address.getString("OrderName");
                            String lastname = address.getString("OrderLastName");
                            String userAddress = address.getString("OrderAddress");
                            String subdistrict = address.getString("OrderSubDistrict");
                            String distr = address.getString("OrderDistrict");
                            String prov = address.getString("OrderProvince");
                            String code = address.getString("OrderPostCode");
                            // OrderContact is the only optional address key, defaulting to an
                            // empty string.
                            String phone = "";
                            if (!address.isNull("OrderContact"))
                                phone = address.getString("OrderContact");
                            // The constructor takes id, first name, last name, address line,
                            // subdistrict, district, province, post code and phone, matching the
                            // order of the reads above.
                            Address ca = new Address(addressId, firstname, lastname, userAddress,
                                    subdistrict, distr, prov, code, phone);
                            addresses.add(ca);
                        }
                    }

                    // The profile receives birthday before gender, the reverse of the order in
                    // which they are read.
                    return new Profile(firstName, lastName, userEmail, homeAddress, subDistrict,
                            district, province, postCode, chkNews, faceId, phoneNo, birthday,
                            gender, addresses);
                }

            } catch (Exception exception) {
                // A parse failure or a missing required key ends here, and the method returns
                // null.
                Logger.error(TAG, "Get user profile error : " + exception.getMessage());
            }
        }
        return null;
    }

    /**
     * Parses the first order of the order tracking response.
     *
     * @param content the result obtained from the api query, and to be parsed into its entity.
     * @return the parsed order, or null when there is none or it cannot be parsed.
     */
    public static OrderDetail parseOrderTracking(String content) {
        if (content != null) {
            try {
                JSONArray root = new JSONArray(content);
                // Only the first order is read; an empty array falls through to null.
                if (root.length() > 0) {
                    JSONObject json = root.getJSONObject(0);
                    // All eight order keys are required; orderamount stays a string and is not
                    // parsed as a number.
                    String deliveryType = json.getString("delivery_type");
                    String orderAddress = json.getString("order_address");
                    String reorderName = json.getString("order_name");
                    String orderPhone = json.getString("order_phone");
                    String orderAmount = json.getString("orderamount");
                    String orderDate = json.getString("orderdate");
                    String orderNo = json.getString("orderno");
                    String orderStatus = json.getString("orderstatus");

                    // Parsing the order product info
                    JSONArray orderProduct = json.getJSONArray("orderProduct");
                    // orderProduct must exist; an empty array gives an order with an empty product
                    // list.
                    List<OrderProduct> itemList = new ArrayList<>();
                    if (orderProduct.length() > 0) {
                        for (int i = 0; i < orderProduct.length(); i++) {
                            JSONObject product = orderProduct.getJSONObject(i);
                            String name = product.getString("product_name");
                            // qty is kept as text, so "2" stays "2" and any arithmetic must parse
                            // it first.
                            String quantity = product.getString("qty");
                            String itemCode = product.getString("itemcode");
                            itemList.add(new OrderProduct(name, quantity, itemCode));
                        }
                    }

                    return new OrderDetail(deliveryType, orderAddress, reorderName,
                            orderPhone, orderAmount, orderDate, orderNo, orderStatus, itemList);
                }
            } catch (Exception exception) {
                Logger.error(TAG, "Get order Tracking error : " + exception.getMessage());
            }
        }
        return null;
    }

    /**
     * One Installment per entry of the id array; titles, costs and icons must have at least as
     * many entries.
     */
    public static List<Installment> loadInstallments() {
        List<Installment> installmentList = new ArrayList<>();
        String[] deliveryIds = AppUtils.getStringArrayResource(R.array.installment_delivery_id);
        String[] titles = AppUtils.getStringArrayResource(R.array.installment_delivery_title);
        String[] costs = AppUtils.getStringArrayResource(R.array.installment_delivery_cost);
        TypedArray icons = AppUtils.getTypedArrayResource(R.array.installment_delivery_icon);
        for (int i = 0; i < deliveryIds.length; i++) {
            // Costs are stored as strings in resources and converted to int here through
            // NumberParser.
            int cost = NumberParser.parseInt(costs[i]);
            // An icon entry without a resource id falls back to the grey square placeholder.
            installmentList.add(new Installment(deliveryIds[i], titles[i], cost,
                    icons.getResourceId(i, R.drawable.default_image_grey_square)));
        }
        // Recycled after the loop, once every icon id has been read.
        icons.recycle();
        return installmentList;
    }
}
