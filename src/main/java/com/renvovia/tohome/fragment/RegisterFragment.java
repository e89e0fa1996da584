/*
 * Signs a customer up either from a form of name, email and password or through Facebook login,
 * then stores the server's customer record locally. The email button checks the form fields and
 * starts RegisterTask. The Facebook button drives the SDK login, whose success callback asks the
 * Graph API for the profile and starts the same task once an email is known, either from the
 * profile or from a dialog. Both paths share this fragment's input fields, which RegisterTask
 * reads on its background thread, so each field must be set before execute is called. On success
 * the task fills UserCache and ShippingAddressCache, caches the user profile, logs an analytics
 * event and finishes the host activity.
 */
package com.renvovia.tohome.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ACMainMenu;
import com.renvovia.tohome.prefs.AppCache;
import com.renvovia.tohome.prefs.CacheKeys;
import com.renvovia.tohome.prefs.ShippingAddressCache;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.service.ShopApiClient;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.util.Logger;
import com.renvovia.tohome.view.EmailInputDialog;
import com.renvovia.tohome.view.ProgressDialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = LoginFragment.class.getSimpleName();

    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText rePasswordInput;

    // input values
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    private String password = "";
    /**
     * address and postCode stay empty and gender stays "0" in this class; RegisterTask sends them
     * to register unchanged.
     */
    private String address = "";
    private String postCode = "";
    private String gender = "0";
    /**
     * Stays empty on the email path, which is how the length checks in RegisterTask tell the two
     * sign-up paths apart.
     */
    private String facebookId = "";
    private String facebookPictureUrl = "";

    private LoginButton facebookLoginButton;

    /**
     * Used for Facebook SDK Login Codes
     */
    private CallbackManager callbackManager;
    /**
     * Shared UserCache instance that RegisterTask writes the signed-up customer into, in both
     * doInBackground and onPostExecute.
     */
    private UserCache customerSession = UserCache.getInstance();
    private FirebaseAnalytics analytics;
    /**
     * Read from the newInstance argument in onCreateView; when true, a successful sign-up opens
     * ACMainMenu before the host activity is finished.
     */
    private boolean launchMainMenu;


    /**
     * Registers facebookCallback on the LoginButton with callbackManager, which onCreate must
     * already have created, and routes both sign-up buttons to onClick. Only the five form fields
     * are kept in fields for onClick to read.
     */
    private void bindViews(View view) {
        facebookLoginButton = (LoginButton) view.findViewById(R.id.facebookLoginButton);
        facebookLoginButton.registerCallback(callbackManager, facebookCallback);

        view.findViewById(R.id.btnLoginWithEmail).setOnClickListener(this);
        view.findViewById(R.id.btnLoginWithFacebook).setOnClickListener(this);

        firstNameInput = (EditText) view.findViewById(R.id.textFirstName);
        lastNameInput = (EditText) view.findViewById(R.id.textLastName);
        emailInput = (EditText) view.findViewById(R.id.textEmail);
        passwordInput = (EditText) view.findViewById(R.id.textPassword);
        rePasswordInput = (EditText) view.findViewById(R.id.textRePassword);
        EditText postCodeInput = (EditText) view.findViewById(R.id.textPostCode);
        EditText phoneInput = (EditText) view.findViewById(R.id.textPhoneNo);

        TextView postCodeLabel = view.findViewById(R.id.labelPostCode);
        TextView phoneLabel = view.findViewById(R.id.lablePhoneNo);
    }

    /**
     * onCreateView reads this flag back from getArguments(), so the fragment is meant to be
     * created through this factory rather than the bare constructor.
     */
    public static RegisterFragment newInstance(boolean isFromLogout) {
        RegisterFragment instance = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IntentExtras.getExtraIsFromLogout(), isFromLogout);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Receives the login result that onActivityResult forwards through callbackManager; cancel and
     * error are only logged and leave the screen as it was, while success passes the token on to
     * load the profile.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onCancel() {
            Logger.error(TAG, "Facebook callback canceled");
        }

        @Override
        public void onError(FacebookException facebookException) {
            Logger.error(TAG, "Facebook callback error");
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            Logger.error(TAG, "Facebook callback Success");
            getFacebookUserInformation(loginResult.getAccessToken());
        }
    };

    /**
     * Requests the logged-in user's profile asynchronously and does nothing for a null token. The
     * callback records the id, builds the large-picture URL from it and takes both names, then
     * either starts RegisterTask or first asks for an email.
     */
    private void getFacebookUserInformation(AccessToken accessToken) {
        Logger.debug(TAG, "getFacebookUserInformation");

        if (accessToken != null) {
            GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    try {
                        // A missing id, first_name or last_name throws JSONException, which is
                        // only logged, so no registration starts.
                        facebookId = object.getString("id");

                        // the profile may come without an email; it is asked for below
                        if (object.has("email")) {
                            email = object.getString("email");
                        }

                        facebookPictureUrl = "https://graph.facebook.com/" + facebookId + "/picture?type=large";
                        firstName = response.getJSONObject().getString("first_name");
                        lastName = response.getJSONObject().getString("last_name");

                        // email keeps any earlier value, such as one typed into the form, so the
                        // dialog appears only when no email is known yet.
                        if (email == null || email.isEmpty()) {
                            askEmail();
                        } else {
                            new RegisterTask().execute();
                        }

                    } catch (JSONException e) {
                        Logger.error(TAG, "Get facebook profile error : " + e.getMessage());
                    }
                }
            });

            Bundle bundle = new Bundle();
            // These are the profile fields requested; id, email, first_name and last_name are the
            // ones the callback reads.
            bundle.putString("fields", "id,name,first_name,last_name,email,gender,birthday");
            graphRequest.setParameters(bundle);
            graphRequest.executeAsync();
        }
    }

    /**
     * A null value from the listener abandons the sign-up; any other value replaces the email
     * field and starts RegisterTask.
     */
    private void askEmail() {
        EmailInputDialog dialog = new EmailInputDialog(getActivity());
        dialog.setListener(new EmailInputDialog.EmailListener() {
            @Override
            public void onEmailEntered(String email) {
                if (email != null) {
                    RegisterFragment.this.email = email;
                    new RegisterTask().execute();
                }
            }
        });
        dialog.show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        // Falls back to false when the bundle lacks the key.
        launchMainMenu = getArguments().getBoolean(IntentExtras.getExtraIsFromLogout(), false);
        bindViews(view);
        return view;
    }

    /**
     * Without this forward, a login started by the Facebook button would never reach
     * facebookCallback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs before onCreateView, so callbackManager exists when bindViews registers the Facebook
     * callback; analytics is used later by RegisterTask to log the sign-up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Subscript Facebook Functionality
         */
        callbackManager = CallbackManager.Factory.create();

        analytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Checks the form in a fixed order and stops at the first failure with a toast. For
            // example, a 5-character password passes the empty check but fails the at-least-6
            // check. RegisterTask starts only when every check passes, with the values already
            // copied into the fields.
            case R.id.btnLoginWithEmail:
                firstName = firstNameInput.getText().toString();

                if (firstName.length() == 0) {
                    AppUtils.showShortToast(getActivity(), getResources().getString(R.string.enter_first_name));
                    return;
                }

                lastName = lastNameInput.getText().toString();

                if (lastName.length() == 0) {
                    AppUtils.showShortToast(getActivity(), getResources().getString(R.string.enter_last_name));
                    return;
                }

                email = emailInput.getText().toString();

                if (email.length() == 0) {
                    AppUtils.showShortToast(getActivity(), getResources().getString(R.string.enter_email));
                    return;
                }

                password = passwordInput.getText().toString();

                if (password.length() == 0) {
                    AppUtils.showShortToast(getActivity(), getResources().getString(R.string.enter_password));
                    return;
                }

                if (password.length() < 6) {
                    AppUtils.showShortToast(getActivity(), getResources().getString(R.string.password_not_less_6_char));
                    return;
                }

                String rePassword = rePasswordInput.getText().toString();

                if (rePassword.length() == 0) {
                    AppUtils.showShortToast(getActivity(), getResources().getString(R.string.enter_retype_password));
                    return;
                }

                if (!password.equals(rePassword)) {
                    AppUtils.showShortToast(getActivity(), getResources().getString(R.string.password_not_match));
                    return;
                }

                new RegisterTask().execute();
                break;

            case R.id.btnLoginWithFacebook:
                // Any current Facebook session is ended first so that performClick on the
                // LoginButton starts a login, whose result returns through onActivityResult and
                // facebookCallback.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                facebookLoginButton.performClick();
                break;

            default:
                break;
        }

    }

    /**
     * Sends the registration with the fragment's current field values on a background thread and
     * reports success as a Boolean. As a non-static inner class it reads and writes the fragment's
     * fields and caches directly.
     */
    class RegisterTask extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialogHelper progressDialog;
        /**
         * Holds the server's status text when the response has one; onPostExecute shows it as the
         * failure message.
         */
        private String status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown for the whole request and hidden in onPostExecute whatever the outcome.
            progressDialog = new ProgressDialogHelper(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.checking));
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Blocking network call, which is allowed here because doInBackground runs off the
            // main thread; a null result skips straight to returning false.
            String data = ShopApiClient.getInstance().register(firstName, lastName, email, password, address, postCode, gender, facebookId);

            if (data != null) {
                // the response carries the customer's password, so its content is not logged
                Logger.debug(TAG, "Login/Register response received");

                try {
                    JSONArray jsonArray = new JSONArray(data);
                    JSONObject result;

                    // Only the first object of the response array is read; an empty array or a
                    // null status leads to false.
                    if (jsonArray.length() > 0) {
                        result = jsonArray.getJSONObject(0);

                        if (!(result.isNull("status"))) {
                            status = result.getString("status");
                            Logger.debug(TAG, "Login or register response status : " + status);

                            // These three status strings count as success; any other value returns
                            // false and is shown to the user.
                            if (status.equals("Email is in database") || status.equals("insert complete") || status.equals("login complete")) {

                                // Each getString throws JSONException if its key is missing, which
                                // ends the task with false before any cache is written.
                                String arCode = result.getString("Arcode");
                                String catalogId = result.getString("CatalogID");
                                String customerFirstName = result.getString("Customer_FIRST_NAME");
                                String customerLastName = result.getString("Customer_LAST_NAME");
                                String customerLastActiveDate = result.getString("CustomerLastActiveDate");
                                String customerSegment = result.getString("CustomerSegment");
                                String customerAddress = result.getString("Customer_ADDRESS");
                                String customerDistrict = result.getString("Customer_District");
                                String customerEnable = result.getString("Customer_Enable");
                                String customerId = result.getString("Customer_ID");
                                String customerMobileNo = result.getString("Customer_MOBILE_NO");
                                String customerNews = result.getString("Customer_News");
                                String customerPassword = result.getString("Customer_PASSWORD");
                                String customerPhone = result.getString("Customer_PHONE");
                                String customerPostCode = result.getString("Customer_POST_CODE");
                                String customerProvince = result.getString("Customer_PROVINCE");
                                String customerSubDistrict = result.getString("Customer_SubDistrict");
                                String customerStatus = result.getString("customer_status");

                                customerSession.setArCode(arCode);
                                customerSession.setCatalogId(catalogId);
                                customerSession.setLastActive(customerLastActiveDate);
                                customerSession.setCustomerSegment(customerSegment);
                                customerSession.setCustomerAddress(customerAddress);
                                customerSession.setCustomerDistrict(customerDistrict);
                                customerSession.setAccountEnable(customerEnable);
                                customerSession.setFirstName(customerFirstName);
                                // The email slot gets Customer_ID here; onPostExecute later
                                // replaces it with the email used to sign up.
                                customerSession.setEmail(customerId);
                                customerSession.setLastName(customerLastName);
                                customerSession.setContactNo(customerMobileNo);
                                customerSession.setGetNews(customerNews);
                                customerSession.setPassword(customerPassword);
                                customerSession.setPhoneNo(customerPhone);
                                customerSession.setPostCode(customerPostCode);
                                customerSession.setProvince(customerProvince);
                                customerSession.setCustomerSubDistrict(customerSubDistrict);
                                customerSession.setCustomerClass(customerStatus);

                                // The shipping cache starts from the customer's own address, which
                                // ShippingAddressFragment displays.
                                ShippingAddressCache addressCache = ShippingAddressCache.getInstance();
                                addressCache.setFirstName(customerFirstName);
                                addressCache.setLastName(customerLastName);
                                addressCache.setCustomerAddress(customerAddress);
                                addressCache.setCustomerSubDistrict(customerSubDistrict);
                                addressCache.setCustomerDistrict(customerDistrict);
                                addressCache.setProvinceTh(customerProvince);
                                addressCache.setPostCode(customerPostCode);
                                addressCache.setPhoneNo(customerPhone);

                                //---------------- cache user profile from API server-----------------
                                String userProfileData = ShopApiClient.getInstance().getUserProfile(customerId);
                                // The profile is fetched on the same background thread and stored
                                // as raw text, and the load-profile flag is set to false.
                                AppCache.getInstance().putString(CacheKeys.getUserProfileKey(), userProfileData);
                                AppCache.getInstance().putBoolean(CacheKeys.getLoadUserProfileKey(), false);

                                Bundle bundle = new Bundle();
                                // A facebookId longer than 10 characters marks a Facebook sign-up.
                                // For example, the empty id left by the email form has length 0
                                // and is logged as "email". onPostExecute uses the same rule.
                                if (facebookId.length() > 10) {
                                    bundle.putString("enter_app_with", "facebook");
                                } else {
                                    bundle.putString("enter_app_with", "email");
                                }
                                bundle.putString("user_ud", customerId);
                                analytics.logEvent("new_register", bundle); //use analytics

                                return true;
                            }
                        }
                    }

                } catch (JSONException jsone) {
                    // Any parse failure, including a missing key, is only logged and falls through
                    // to return false.
                    Logger.error(TAG, "Processing result error : " + jsone.getMessage());

                    if (Logger.DEBUG) {
                        jsone.printStackTrace();
                    }
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Hidden first so the dialog never stays up after the request ends.
            progressDialog.hide();

            // Values known on this side are written after the server copies, so they override
            // them. The sign-up email replaces Customer_ID, and on the email path the typed
            // password replaces Customer_PASSWORD.
            if (result) {
                //save the picture
                customerSession.setProfile(facebookPictureUrl);

                //save email
                customerSession.setEmail(email);

                //save logged in status
                customerSession.setLoginStatus(true);

                //save login type
                if (facebookId.length() > 10) {
                    customerSession.setLoginWith(IntentExtras.getOne());

                    //save facebook connectId for login
                    customerSession.setFacebookUserId(facebookId);
                } else {
                    customerSession.setLoginWith(IntentExtras.getZero());

                    //save password for login
                    customerSession.setPassword(password);
                }

                // The user may have left the page while it registered: the session is kept, with nothing to show.
                if (getActivity() == null) return;
                // Reached only while attached, so getResources, startActivity and finish have an
                // activity to use.
                AppUtils.showShortToast(getActivity(), getResources().getString(R.string.register_completed));

                if (launchMainMenu) {
                    Intent intent = new Intent(getActivity(), ACMainMenu.class);
                    startActivity(intent);
                }

                // The host activity is finished in both cases, after ACMainMenu is started when
                // launchMainMenu is set.
                getActivity().finish();
            } else if (getActivity() != null) {
                // status is still null when the response carried no status.
                AppUtils.showShortToast(getActivity(), status);
            }
        }
    }

}
