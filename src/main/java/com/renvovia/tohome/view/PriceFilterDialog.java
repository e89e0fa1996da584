/*
 * Lets the user narrow a price range with a two-thumb seek bar. On OK it reports both the full
 * bounds and the chosen sub-range through RectCallback. The seek bar's change listener keeps
 * minValue and maxValue current, and the OK handler reads them at click time. Closing by back
 * press or an outside tap reports nothing.
 */
package com.renvovia.tohome.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.renvovia.tohome.R;
import com.renvovia.tohome.p.RectCallback;
import com.renvovia.tohome.util.Logger;

public class PriceFilterDialog {
    private static final String TAG = "PriceFilterDialog";

    private Dialog dialog;
    private RectCallback listener;

    /**
     * Current selection, seeded from the constructor's selected values and overwritten on every
     * seek bar change.
     */
    private int minValue;
    private int maxValue;

    public PriceFilterDialog(final Context context, final int min, final int max, int selectedMin, int selectedMax) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_price_filter);
        dialog.setCancelable(true);

        // Because the selection starts from the values passed in, pressing OK without touching the
        // bar returns them unchanged. For example, a range of 0–1000 with 200–500 selected reports
        // 0, 1000, 200, 500.
        minValue = selectedMin;
        maxValue = selectedMax;

        Logger.debug(TAG, "Min-Max : " + min + "-" + max);

        RangeSeekBar seekBar = (RangeSeekBar) dialog.findViewById(R.id.seekBarRange);
        seekBar.setRangeValues(Integer.valueOf(min), Integer.valueOf(max));
        seekBar.setSelectedMinValue(minValue);
        seekBar.setSelectedMaxValue(maxValue);

        // handle changed range values
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number min, Number max) {
                // The casts expect Integer values, matching the Integer range given to the bar
                // above.
                minValue = (Integer) min;
                maxValue = (Integer) max;
            }
        });


        View btnOK = dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full bounds come from the constructor arguments, not the bar, and are passed
                // back alongside the selection.
                if (listener != null)
                    listener.onBounds(min, max, minValue, maxValue);

                dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setListener(RectCallback l) {
        listener = l;
    }
}
