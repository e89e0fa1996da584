/*
 * Loads an image URL into an ImageView through Glide, showing a grey default drawable while
 * loading and when the load fails. The square method differs only in using a square version of
 * that drawable. A null URL returns at once and leaves the view's current image as it is.
 */
package com.renvovia.tohome.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvovia.tohome.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoaders {

    public static void loadImage(ImageView imageView, String url) {
        if (url == null) return;

        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView)
                .load(url);
        // Both options are applied to the same builder before into(), so they take effect for this
        // request.
        requestBuilder.apply(RequestOptions.placeholderOf(R.drawable.default_image_grey));
        requestBuilder.apply(RequestOptions.errorOf(R.drawable.default_image_grey));
        requestBuilder.into(imageView);
    }

    public static void loadSquareImage(ImageView imageView, String url) {
        if (url == null) return;

        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView)
                .load(url);
        requestBuilder.apply(RequestOptions.placeholderOf(R.drawable.default_image_grey_square));
        requestBuilder.apply(RequestOptions.errorOf(R.drawable.default_image_grey_square));
        requestBuilder.into(imageView);
    }
}
