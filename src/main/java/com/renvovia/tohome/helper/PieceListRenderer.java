package com.renvovia.tohome.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.Product;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.view.KanitRegularTextView;

import java.util.List;

/**
 * Lists the cart products of the checkout summary, one row each: the name, the quantity with its
 * suffix and the row's price.
 */
public class PieceListRenderer {

    /**
     * The layout is emptied first, so a reload lists each product once.
     */
    public static void addPieceRows(Context context, LinearLayout table, List<Product> rows) {
        table.removeAllViews();

        // The colour is resolved once and shared by every row.
        int textColor = ContextCompat.getColor(context, R.color.dark_text_primary);
        // The dp value is used both as the text size and as the left padding of the other columns.
        int textSize = AppUtils.pixelsToDp(AppUtils.getDimensionPixels(R.dimen.text_size_info));
        String quantitySuffix = AppUtils.getStringResource(R.string.program);
        String currency = AppUtils.getStringResource(R.string.currency);

        for (int r = 0; r < rows.size(); r++) {
            Product item = rows.get(r);
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setHorizontalGravity(Gravity.NO_GRAVITY);

            TextView textName = new KanitRegularTextView(context);
            // Width 0 with weight 1 gives the name the space the two wrap-content columns leave,
            // so a long name is cut with an ellipsis rather than pushing the price off the row.
            textName.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            // setTextSize(float) reads the number as scaled pixels, so the dp count from
            // pixelsToDp is used as sp.
            textName.setTextSize(textSize);
            textName.setTextColor(textColor);
            textName.setMaxLines(1);
            textName.setEllipsize(TextUtils.TruncateAt.END);
            textName.setText(item.getName());

            TextView textQuantity = createWrapText(context, textSize, textColor);
            // Two spaces go between the count and the suffix.
            textQuantity.setText(item.getCount() + "  " + quantitySuffix);

            // The price of the row is the unit price times the quantity.
            TextView textPrice = createWrapText(context, textSize, textColor);
            // For example, a unit price of 150 and a count of 3 shows 450 and the currency.
            textPrice.setText(AppUtils.formatWholeNumber(item.getPrice() * item.getCount()) + " " + currency);

            // Added in this order, the columns read name, quantity, price from left to right.
            row.addView(textName);
            row.addView(textQuantity);
            row.addView(textPrice);
            table.addView(row);
        }
    }

    /**
     * A single-line, wrap-content column. The left padding equal to the text size keeps it apart
     * from the column before it.
     */
    private static TextView createWrapText(Context context, int textSize, int textColor) {
        TextView text = new KanitRegularTextView(context);
        text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setTextSize(textSize);
        text.setMaxLines(1);
        text.setTextColor(textColor);
        text.setPadding(textSize, 0, 0, 0);
        return text;
    }
}
