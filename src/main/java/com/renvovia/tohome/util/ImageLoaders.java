package com.renvovia.tohome.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvovia.tohome.R;

import f.a.a.c;
import f.a.a.i_2;
import f.a.a.q.e_2;

public class ImageLoaders {

    public static void loadImage(ImageView imageView, String url) {
        // A null url leaves the view unchanged, so any earlier image stays in place.
        if (url == null) return;

        i_2<Drawable> requestBuilder = c.a(imageView)
                .a(url);
        // The same grey drawable is applied through two different option calls on the request.
        requestBuilder.a(e_2.e(R.drawable.default_image_grey));
        requestBuilder.a(e_2.c(R.drawable.default_image_grey));
        requestBuilder.a(imageView);
    }

    public static void loadSquareImage(ImageView imageView, String url) {
        if (url == null) return;

        i_2<Drawable> requestBuilder = c.a(imageView)
                .a(url);
        // Same as loadImage, with the square grey drawable for square views.
        requestBuilder.a(e_2.e(R.drawable.default_image_grey_square));
        requestBuilder.a(e_2.c(R.drawable.default_image_grey_square));
        requestBuilder.a(imageView);
    }
}
