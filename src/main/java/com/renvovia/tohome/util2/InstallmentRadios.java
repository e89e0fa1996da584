/*
 * Builds one installment option per Notice and adds it to a RadioGroup. Each option's monthly
 * amount comes from Installments.calculateInstallment, with interest parsed by NumberParser. The
 * returned array holds the added views in list order.
 */
package com.renvovia.tohome.util2;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvovia.tohome.R;
import com.renvovia.tohome.product.Notice;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.view.TypefaceTextView;

import java.util.List;

public class InstallmentRadios {
    private static LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public static RadioButton[] buildRadioButtons(float price, Context context, RadioGroup radioGroupInstallment, List<Notice> notices) {
        // A null or empty list returns null before removeAllViews runs, so any options already in
        // the group stay.
        if (notices == null) {
            return null;
        }

        int count = notices.size();

        if (count == 0) {
            return null;
        }

        int color = AppUtils.getColor(R.color.dark_text_secondary);
        // setTextSize takes its value as sp, so the dimension in pixels is converted back before
        // it is applied.
        int textSize = AppUtils.pixelsToDp(AppUtils.getDimensionPixels(R.dimen.text_size_info));
        // Clears earlier children so that repeated calls replace the options rather than append to
        // them.
        radioGroupInstallment.removeAllViews();

        // The views built here are TypefaceTextView instances, radio buttons in the light typeface.
        TypefaceTextView[] radioButtons = new TypefaceTextView[count];

        for (int i = 0; i < notices.size(); i++) {
            Notice notice = notices.get(i);
            // notice.priority is the number of months and notice.body the monthly interest
            // percent. A body that cannot be parsed counts as 0 percent.
            float installment = Installments.calculateInstallment(price, notice.priority, NumberParser.parseFloat(notice.body));
            int roundedInstallment = (int) installment;
            // For price 1000, priority 10 and body "1", the amount is 110, giving "110 x 10 "
            // followed by the month string.
            String text = AppUtils.formatWholeNumber(roundedInstallment) + " x " + notice.priority + " " + AppUtils.getStringResource(R.string.month);

            radioButtons[i] = new TypefaceTextView(context);
            radioButtons[i].setLayoutParams(createLayoutParams());
            radioButtons[i].setTextSize(textSize);
            radioButtons[i].setTextColor(color);
            radioButtons[i].setText(text);
            radioGroupInstallment.addView(radioButtons[i]);
        }

        return radioButtons;
    }

}
