/*
 * Signs a user in either by email and password or through Facebook, then stores the returned
 * customer record and closes the host activity. The email button checks the two fields and starts
 * LoginTask directly. The Facebook button drives the SDK login, whose result comes back through
 * onActivityResult and the callback manager. fetchFacebookUser then reads the Graph profile and
 * starts LoginTask, first asking for an email if the profile has none. The fragment's string
 * fields and the loginWithEmail flag are shared state: click handlers and callbacks fill them on
 * the main thread, and LoginTask reads them in the background to choose between the login and
 * register calls. A separate ForgotPasswordTask sends a reset mail once its dialog reports
 * success.
 */
package com.renvovia.tohome.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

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
import com.renvovia.tohome.view.ForgotPasswordDialog;
import com.renvovia.tohome.view.MailSentDialog;
import com.renvovia.tohome.view.ProgressDialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment implements View.OnClickListener {

    private static final String logTag = LoginFragment.class.getSimpleName();

    /**
     * Created in onCreate, before onCreateView registers the Facebook button against it;
     * onActivityResult forwards to it so the SDK can deliver results to facebookCallback.
     */
    private CallbackManager callbackManager;

    /**
     * Form and profile values shared between the UI callbacks and LoginTask; they start empty
     * rather than null because LoginTask passes them straight to the API and calls length() on
     * facebookId.
     */
    private String firstName = "";
    private String lastName = "";
    private String email = "";
    private String password = "";
    private String phone = "";
    private String birthday = "";
    private String gender = "0";
    private String facebookId = "";
    private String profilePictureUrl = "";

    private EditText emailEditText;
    private EditText passwordEditText;
    private LoginButton facebookLoginButton;
    private UserCache userPrefs = UserCache.getInstance();
    /**
     * Selects the API call in LoginTask and whether failure toasts are shown; each login button
     * sets it before the task can start, and it stays false for the whole Facebook flow.
     */
    private boolean loginWithEmail = true;
    /**
     * Read from the arguments in onCreateView; when true, a successful login starts ACMainMenu
     * before finishing the host activity.
     */
    private boolean openMainMenu;
    private FirebaseAnalytics analytics;

    /**
     * Requests the signed-in user's profile from the Graph API asynchronously, and does nothing
     * for a null token. The callback runs later, fills the shared Facebook fields and continues
     * either to LoginTask or to the email dialog.
     */
    private void fetchFacebookUser(final AccessToken accessToken) {
        Logger.debug(logTag, "getFacebookUserInformation");
        if (accessToken != null) {
            // Create a new request for an HTTP GET with the
            // user's accessToken as a parameter.
            GraphRequest request =
                    GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try {
                                // getString throws JSONException when a field is missing, which
                                // lands in the catch below and ends the flow with only a log line;
                                // optString for email yields an empty string instead, which is
                                // treated as no email.
                                facebookId = object.getString("id");
                                email = object.optString("email");
                                // Built from the id alone; it is written to the profile only after
                                // LoginTask succeeds.
                                profilePictureUrl = "https://graph.facebook.com/" + facebookId + "/picture?type=large";

                                firstName = response.getJSONObject().getString("first_name");
                                lastName = response.getJSONObject().getString("last_name");
                                // If the profile has no email, the user is asked for one before
                                // LoginTask runs.
                                if (email == null || email.isEmpty()) {
                                    requestEmailThenLogin();
                                } else {
                                    new LoginTask().execute();
                                }
                            } catch (JSONException e) {
                                Logger.error(logTag, "Get facebook profile error : " + e.getMessage());
                            }
                        }
                    });

            Bundle bundle = new Bundle();
            // Names the profile fields to return; id, first_name, last_name and email are the ones
            // the callback above reads.
            bundle.putString("fields", "id,name,first_name,last_name,email,gender,birthday");

            // Set the parameters for the request
            request.setParameters(bundle);

            request.executeAsync();
        }
    }

    private void bindViews(View rootView) {
        emailEditText = rootView.findViewById(R.id.textEmail);
        passwordEditText = rootView.findViewById(R.id.textPassword);
        facebookLoginButton = rootView.findViewById(R.id.facebookLoginButton);
        // Lets the SDK route this button's login result to facebookCallback through
        // callbackManager.
        facebookLoginButton.registerCallback(callbackManager, facebookCallback);

        rootView.findViewById(R.id.btnLoginWithEmail).setOnClickListener(this);
        rootView.findViewById(R.id.btnLoginWithFacebook).setOnClickListener(this);
        rootView.findViewById(R.id.btnForgotPassword).setOnClickListener(this);
    }

    /**
     * Stores the flag under the from-logout extra key; onCreateView reads it back into
     * openMainMenu, with false as the default.
     */
    public static LoginFragment newInstance(boolean openMainMenu) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IntentExtras.getExtraIsFromLogout(), openMainMenu);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    /**
     * A null entry stops the flow with no login. Any other value replaces the email field and
     * starts LoginTask while loginWithEmail is still false, so the request goes to the register
     * call.
     */
    private void requestEmailThenLogin() {
        EmailInputDialog dialog = new EmailInputDialog(getActivity());
        dialog.setListener(new EmailInputDialog.EmailListener() {
            @Override
            public void onEmailEntered(String email) {
                if (email != null) {
                    LoginFragment.this.email = email;
                    new LoginTask().execute();
                }
            }
        });
        dialog.show();
    }

    /**
     * Starts ForgotPasswordTask with the dialog's email only when the dialog reports success;
     * otherwise nothing is sent.
     */
    private void showForgotPasswordDialog() {
        ForgotPasswordDialog dialog = new ForgotPasswordDialog(getActivity());
        dialog.setListener(new ForgotPasswordDialog.ForgotPasswordListener() {
            @Override
            public void onSubmit(boolean success, String email) {
                if (success) {
                    new ForgotPasswordTask().execute(email);
                }
            }
        });
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // Expects arguments to be present, as newInstance supplies them; an absent flag reads as
        // false.
        openMainMenu = getArguments().getBoolean(IntentExtras.getExtraIsFromLogout(), false);
        Logger.debug(logTag, "onCreateView");
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the Facebook login activity result to the SDK, which then calls facebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView, where bindViews registers the Facebook button with it.
        callbackManager = CallbackManager.Factory.create();
        analytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only empty fields are rejected, each with its own toast; for example, a blank
            // password stops here and LoginTask never starts. Text made only of spaces passes
            // unchanged.
            case R.id.btnLoginWithEmail:
                loginWithEmail = true;

                email = emailEditText.getText().toString();
                if (email.length() == 0) {
                    AppUtils.showShortToast(getContext(), getResources().getString(R.string.enter_email));
                    return;
                }

                password = passwordEditText.getText().toString();
                if (password.length() == 0) {
                    AppUtils.showShortToast(getContext(), getResources().getString(R.string.enter_password));
                    return;
                }

                new LoginTask().execute();
                break;

            case R.id.btnLoginWithFacebook:
                // A LoginButton that holds a current token acts as a logout button, so the old
                // session is ended first and the click below starts a fresh login.
                loginWithEmail = false;
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }

                facebookLoginButton.performClick();

                break;

            case R.id.btnForgotPassword:
                showForgotPasswordDialog();
                break;
        }
    }

    /**
     * Only success carries the flow on, into fetchFacebookUser; cancel and error just log, leaving
     * no dialog or toast on screen.
     */
    private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Logger.error(logTag, "Facebook callback Success");

            fetchFacebookUser(loginResult.getAccessToken());
        }

        @Override
        public void onCancel() {
            Logger.error(logTag, "Facebook callback canceled");
        }

        @Override
        public void onError(FacebookException error) {
            Logger.error(logTag, "Facebook callback error");
        }
    };

    /**
     * Sends the reset request off the main thread and shows the mail-sent dialog on success. The
     * progress dialog is built together with the task.
     */
    class ForgotPasswordTask extends AsyncTask<String, Void, Boolean> {

        private ProgressDialogHelper progressDialog = new ProgressDialogHelper(getActivity());

        String email;

        /**
         * Succeeds only when the body is a JSON array whose first object has a response equal to
         * the exact completion text. A null body, an empty array, a missing key or any other text
         * gives false.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            email = params[0];
            String result = ShopApiClient.getInstance().forgetPassword(email);
            if (result != null) {
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() > 0) {
                        JSONObject resultObject = jsonArray.getJSONObject(0);
                        String response = resultObject.getString("response");
                        return response.equals("send mail complete");
                    }
                } catch (JSONException e) {
                    Logger.error(logTag, "Send forgot password email error : " + e.getMessage());
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Hidden on every outcome; a failure shows nothing more.
            progressDialog.hide();
            // Nothing to show once the user has left the page.
            if (success && getActivity() != null) {
                new MailSentDialog(getActivity(), email).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }

    /**
     * Runs the login or register call off the main thread and stores the returned customer in the
     * caches. Back on the main thread it marks the user logged in and closes the activity. status
     * keeps the server's status text so onPostExecute can pick the error toast.
     */
    class LoginTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Stays empty when the response is null, is an empty array or has no status; the email
         * path then reports an invalid password.
         */
        private String status = "";
        private ProgressDialogHelper progressDialog;

        @Override
        protected Boolean doInBackground(Void... params) {
            String result;
            // A Facebook login always goes through register, using the Facebook id and whatever
            // other fields are set; the status in the reply tells apart an existing account from a
            // new insert.
            if (loginWithEmail) {
                result = ShopApiClient.getInstance().login(email, password);
            } else {
                result = ShopApiClient.getInstance().register(firstName, lastName, email, password, phone, birthday, gender, facebookId);
            }

            if (result != null) {
                Logger.debug(logTag, "Login/Register response received");
                try {
                    JSONArray jsonArray = new JSONArray(result);
                    if (jsonArray.length() > 0) {
                        JSONObject resultObject = jsonArray.getJSONObject(0);
                        if (!resultObject.isNull("status")) {
                            status = resultObject.getString("status");
                            Logger.debug(logTag, "Login or register response status : " + status);
                            // Any of these three statuses counts as success; every other value
                            // falls through to the final return false.
                            if (status.equals("Email is in database") || status.equals("insert complete") || status.equals("login complete")) {
                                // Every key is read before any cache is written, so a single
                                // missing key throws, is caught below and leaves both caches
                                // unchanged. These locals shadow the fragment fields of the same
                                // names, so the caches receive the server's values, not the typed
                                // ones.
                                String arcode = resultObject.getString("Arcode");
                                String catalogId = resultObject.getString("CatalogID");
                                String firstName = resultObject.getString("Customer_FIRST_NAME");
                                String lastName = resultObject.getString("Customer_LAST_NAME");
                                String lastActive = resultObject.getString("CustomerLastActiveDate");
                                String segment = resultObject.getString("CustomerSegment");
                                String address = resultObject.getString("Customer_ADDRESS");
                                String district = resultObject.getString("Customer_District");
                                String enable = resultObject.getString("Customer_Enable");
                                String email = resultObject.getString("Customer_ID");
                                String contactNo = resultObject.getString("Customer_MOBILE_NO");
                                String getNews = resultObject.getString("Customer_News");
                                String password = resultObject.getString("Customer_PASSWORD");
                                String phone = resultObject.getString("Customer_PHONE");
                                String postCode = resultObject.getString("Customer_POST_CODE");
                                String province = resultObject.getString("Customer_PROVINCE");
                                String subDistrict = resultObject.getString("Customer_SubDistrict");
                                String customerClass = resultObject.getString("customer_status");

                                userPrefs.setArCode(arcode);
                                userPrefs.setCatalogId(catalogId);
                                userPrefs.setLastActive(lastActive);
                                userPrefs.setCustomerSegment(segment);
                                userPrefs.setCustomerAddress(address);
                                userPrefs.setCustomerDistrict(district);
                                userPrefs.setAccountEnable(enable);
                                userPrefs.setFirstName(firstName);
                                userPrefs.setEmail(email);
                                userPrefs.setLastName(lastName);
                                userPrefs.setContactNo(contactNo);
                                userPrefs.setGetNews(getNews);
                                userPrefs.setPassword(password);
                                userPrefs.setPhoneNo(phone);
                                userPrefs.setPostCode(postCode);
                                userPrefs.setProvince(province);
                                userPrefs.setCustomerSubDistrict(subDistrict);
                                userPrefs.setCustomerClass(customerClass);

                                // The shipping cache is seeded from the same record, so it starts
                                // out equal to the account address.
                                ShippingAddressCache shippingPrefs = ShippingAddressCache.getInstance();
                                shippingPrefs.setFirstName(firstName);
                                shippingPrefs.setLastName(lastName);
                                shippingPrefs.setCustomerAddress(address);
                                shippingPrefs.setCustomerSubDistrict(subDistrict);
                                shippingPrefs.setCustomerDistrict(district);
                                shippingPrefs.setProvince(province);
                                shippingPrefs.setPostCode(postCode);
                                shippingPrefs.setPhoneNo(phone);

                                // A blocking call on this background thread, keyed by the server's
                                // email; the body is cached as it is and the load-profile flag is
                                // set to false.
                                String userProfileJsonString = ShopApiClient.getInstance().getUserProfile(email);
                                AppCache.getInstance().putString(CacheKeys.getUserProfileKey(), userProfileJsonString);
                                AppCache.getInstance().putBoolean(CacheKeys.getLoadUserProfileKey(), false);

                                // A Facebook id marks a Facebook login
                                Bundle bundle = new Bundle();
                                // For example, an email login leaves facebookId empty, length 0,
                                // so email is logged; an id longer than ten characters logs
                                // facebook.
                                bundle.putString("enter_app_with", facebookId.length() > 10 ? "facebook" : "email");
                                bundle.putString("user_ud", email);
                                analytics.logEvent("enter_app", bundle);
                                return true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger.error(logTag, "Processing result error : " + e.getMessage());
                    if (Logger.DEBUG) e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Hidden first, even when the activity is already gone.
            progressDialog.hide();
            if (success) {
                // These writes use the fragment's own email and password fields, so they replace
                // the values stored from the server record in doInBackground.
                userPrefs.setProfile(profilePictureUrl);
                userPrefs.setEmail(email);
                userPrefs.setLoginStatus(true);
                // Same length test as the analytics event: more than ten characters counts as
                // Facebook and stores the id; anything shorter counts as email and stores the
                // typed password.
                if (facebookId.length() > 10) {
                    userPrefs.setLoginWith(IntentExtras.getOne());
                    userPrefs.setFacebookUserId(facebookId);
                } else {
                    userPrefs.setLoginWith(IntentExtras.getZero());
                    userPrefs.setPassword(password);
                }

                // The user may have left the page while it logged in: the session is kept, with nothing to show.
                if (getActivity() == null) return;
                AppUtils.showShortToast(getActivity(), getResources().getString(R.string.login_completed));

                // A new main menu starts only when the fragment was created with the flag set;
                // either way the host activity is finished.
                if (openMainMenu) {
                    Intent intent = new Intent(getActivity(), ACMainMenu.class);
                    startActivity(intent);
                }
                getActivity().finish();
            } else if (getActivity() != null) {
                // A failed Facebook login shows no toast. On the email path only the exact status
                // invalid username gets its own message; every other failure, including a network
                // or parse failure with an empty status, shows the invalid password toast.
                if (loginWithEmail) {
                    if (status.equals("invalid username")) {
                        AppUtils.showShortToast(getActivity(), getResources().getString(R.string.invalid_username));
                    } else {
                        AppUtils.showShortToast(getActivity(), getResources().getString(R.string.invalid_password));
                    }
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created when execute is called, with the checking message, and hidden in
            // onPostExecute.
            progressDialog = new ProgressDialogHelper(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.checking));
            progressDialog.show();
        }

    }

}
