package com.renvovia.tohome.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvovia.tohome.App;
import com.renvovia.tohome.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.List;

/**
 * This class keeps all the static functions that is used by applications for dimension, hide/show message and other
 * utilities.
 */

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * Function for calculate discount price
     * @param originalPrice original price
     * @param salePrice sale price
     * @return discount percentage, or 0 if either price is not positive
     */
    public static int calculateDiscountPercent(double originalPrice, double salePrice) {
        // Rounds up, so 100 down to 99.5 gives 1, not 0. A sale price above the original gives a
        // negative result.
        return originalPrice > 0 && salePrice > 0
                ? (int) Math.ceil((originalPrice - salePrice) * 100 / originalPrice)
                : 0;
    }

    /**
     * Get Color containing in res/values/colors.xml
     * @param resId R.color.your_color_name
     * @return color value
     */
    public static int getColor(int resId) { return androidx.core.content.ContextCompat.getColor(App.getInstance().getContext(), resId);}

    /**
     * Get Resource from Dimensions Class
     * @param resId dimension resource id
     * @return pixel size
     */
    public static int getDimensionPixels(int resId) {return  (int) App.getInstance().getContext().getResources().getDimension(resId);}

    /**
     * Get Resource from String Class
     * @param resId string resource id
     * @return String
     */
    public static String getStringResource(int resId) {
        return App.getInstance().getContext().getResources().getString(resId);
    }

    /**
     * Get Resource from String Array Class
     * @param resId string array resource id
     * @return String Array
     */
    public static String[] getStringArrayResource(int resId) {
        return App.getInstance().getContext().getResources().getStringArray(resId);
    }

    /**
     * Get Resource from Integer Class
     * @param resId resource id
     * @return int value
     */
    public static int getIntegerResource(int resId) {
        return App.getInstance().getContext().getResources().getInteger(resId);
    }

    /**
     * Get Resource from TypedArray Class
     * @param resId resource id
     * @return TypedArray
     */
    public static TypedArray getTypedArrayResource(int resId) {
        return App.getInstance().getContext().getResources().obtainTypedArray(resId);
    }

    /**
     * Format the number in non-decimal number
     * @param number number to format
     * @return String
     */
    public static String formatWholeNumber(double number) {
        // There are no decimal places, so the fraction is rounded with DecimalFormat's default
        // HALF_EVEN; 2.5 gives "2".
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        return formatter.format(number);
    }

    /**
     * Format the number in decimal number
     * @param amount price
     * @return String price
     */
    public static String formatDecimalNumber(double amount) {
        // A zero integer digit and two decimals always appear, so 0.5 gives "0.50".
        DecimalFormat formatter = new DecimalFormat("#,###,##0.00");
        return formatter.format(amount);
    }

    /**
     * Get String from Asset folder
     * @param assetName asset file name
     * @return String
     */
    public static String readAssetAsString(String assetName) {
        try {
            StringBuilder buf=new StringBuilder();
            // The reader uses the platform default charset.
            InputStream json= App.getInstance().getContext().getAssets().open(assetName);
            BufferedReader in= new BufferedReader(new InputStreamReader(json));

            String line;
            // readLine drops line breaks, so the file's lines are joined with no separator.
            while((line = in.readLine()) != null)
                buf.append(line);

            json.close();
            in.close();
            return buf.toString();
        } catch (Exception e) {
            Logger.debug(TAG, "getStringFromAssets error : " + e.getMessage());
        }
        return null;
    }

    /**
     * Disallow the input method to be shown. Sets the preferred state the soft input area while this activity
     * is in focus.
     * @param activity Activity that you want to disable softinput.
     */
    public static void setSoftInputAlwaysHidden(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Clear all the cookies and sessions
     * @param context Activity context
     */
    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        // Below API 22 cookies are cleared through CookieSyncManager; from API 22 removeAllCookies
        // and flush are used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Logger.debug(TAG, "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            Logger.debug(TAG, "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            // createInstance has to run before the old CookieManager calls, and sync at the end
            // writes the removal to storage.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Show a toast with SHORT duration at the bottom of the screen
     * @param context Activity context
     * @param message message to show
     */
    public static void showShortToast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * Show a toast with SHORT duration at the bottom of the screen with string parameter
     * @param message String
     */
    public static void showToast(String message) {
        android.widget.Toast.makeText(App.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show a toast with LONG duration at the bottom of the screen
     * @param message String
     */
    public static void showLongToast(String message) {
        android.widget.Toast.makeText(App.getInstance().getContext(), message, android.widget.Toast.LENGTH_LONG).show();
    }

    /**
     * Show a toast with SHORT duration at the bottom of the screen using string resource
     * @param resId string resource id
     */
    public static void showToastFromResource(int resId) {
        android.widget.Toast.makeText(App.getInstance().getContext(), App.getInstance().getContext().getString(resId), android.widget.Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Plain truncation, so 5px at density 2 gives 2dp.
     */
    public static int pixelsToDp(int pixels) {
        return (int) (pixels / App.getInstance().getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Draw page index
     * @param pageIndicator ViewGroup target
     * @param count total page count
     * @param position current index of the page
     */
    public static void drawPageIndicators(LinearLayout pageIndicator, int count, int position) {
        pageIndicator.removeAllViews();
        int width_height = (int) pageIndicator.getContext().getResources()
                .getDimension(R.dimen.home_index_icon_width_height);
        int margin = (int) pageIndicator.getContext().getResources()
                .getDimension(R.dimen.home_index_icon_margin);
        // One LayoutParams object is shared by all dots; each dot gets a left margin, including
        // the first.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width_height, width_height);
        layoutParams.setMargins(margin, 0, 0, 0);
        // Positions outside 0..count-1 leave every dot in the faded style, and a count of 0 leaves
        // the container empty.
        for(int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(pageIndicator.getContext());
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(position == i
                    ? R.drawable.shape_oval_primary
                    : R.drawable.shape_oval_primary_opacity);
            pageIndicator.addView(imageView);
        }
    }


    /**
     * Using intent to send an email for the payment slip, preferring Gmail when it is installed
     * @param context Context
     */
    public static void sendPaymentSlipEmail(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);

            PackageManager pm = context.getPackageManager();
            String gmailActivityName = null;

            // The query runs on a bare ACTION_SEND with no type set, only to find a Gmail
            // activity.
            List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo info : matches) {
                if (info.activityInfo.packageName.equals("com.google.android.gm")) {
                    gmailActivityName = info.activityInfo.name;
                    // An empty name keeps the loop going; if no later match replaces it, the empty
                    // name still passes the null check below.
                    if (gmailActivityName != null && !gmailActivityName.isEmpty()) {
                        break;
                    }
                }
            }

            if (gmailActivityName != null) {
                intent.setClassName("com.google.android.gm", gmailActivityName);
            } else {
                // Without Gmail, a mailto: SENDTO intent lets only mail apps handle the message.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            }

            intent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getStringResource(R.string.send_payment_slip));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"services@shop.example"});

            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getStringResource(R.string.send_payment_slip));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"services@shop.example"});
            // Through the system's chooser, which also tells a user with no mail app that none can send it.
            context.startActivity(Intent.createChooser(intent, AppUtils.getStringResource(R.string.send_payment_slip)));
        }
    }

}
