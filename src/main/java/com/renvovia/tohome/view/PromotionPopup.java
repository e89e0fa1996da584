/*
 * Shows a promotion banner in a popup the user cannot cancel and, on a banner tap, opens a screen
 * chosen from the promotion's fields. Both the close button and a banner tap record through
 * PopupCache that the popup should not show again today. A banner tap picks its destination in a
 * fixed order. It opens product detail if a product id is present, else a product list for the
 * promotion type, else a web page for the link, else it only closes.
 */
package com.renvovia.tohome.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ProductDetailAC;
import com.renvovia.tohome.activity.ProductListAC;
import com.renvovia.tohome.activity.PromotionDetailActivity;
import com.renvovia.tohome.prefs.PopupCache;
import com.renvovia.tohome.product.Promotion;
import com.renvovia.tohome.util.IntentExtras;

public class PromotionPopup {
    private Dialog dialog;

    public PromotionPopup(final Context context, final Promotion promotion) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_popup_promotion);
        // Not cancelable, so back press and outside taps leave it up; the close button and the
        // banner are the only ways out.
        dialog.setCancelable(false);

        ImageView imageView = (ImageView) dialog.findViewById(R.id.imgPromotion);
        com.bumptech.glide.RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(promotion.bannerImage);
        // If the banner image fails to load, a grey placeholder is shown instead.
        builder.apply(com.bumptech.glide.request.RequestOptions.errorOf(R.drawable.default_image_grey_square));
        builder.into(imageView);

        View btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PopupCache().setShowPopupToday(false);

                dialog.dismiss();
            }
        });

        // Same view as imageView above, looked up again to attach the click handler.
        ImageView imgPromotion = (ImageView) dialog.findViewById(R.id.imgPromotion);
        imgPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The flag is stored whether or not a destination is found below.
                new PopupCache().setShowPopupToday(false);

                Intent intent;
                // Order matters: a promotion with both a product id and a link opens the product,
                // never the web page. An empty string counts as absent, and each field must be
                // non-null because length() is called on it.
                if (promotion.productId.length() > 0) {//goto product detail
                    intent = new Intent(context, ProductDetailAC.class);
                    intent.putExtra(IntentExtras.getExtraProductId(), promotion.productId);
                } else if (promotion.promotionType.length() > 0) {//goto product list with promotion type

                    intent = new Intent(context, ProductListAC.class);
                    // The promotion type travels under the plain key "promotion_type", which the
                    // list screen has to read with the same string.
                    intent.putExtra("promotion_type", promotion.promotionType);

                } else if (promotion.linkUrl.length() > 0) {//goto web view
                    intent = new Intent(context, PromotionDetailActivity.class);
                    intent.putExtra("extra_url", promotion.linkUrl);
                } else {//nothing to do
                    // With all three fields empty, the popup just closes and no screen starts.
                    return;
                }

                context.startActivity(intent);
            }
        });
    }

    public void show() {
        dialog.show();
    }

}
