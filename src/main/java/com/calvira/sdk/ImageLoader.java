package com.calvira.sdk;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image address into an ImageView with Glide; the placeholder shows while it loads and
 * stays when the address is empty or fails.
 */
public class ImageLoader {

    public static void load(Context context, String url, int placeholderResId, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(placeholderResId)
                .error(placeholderResId)
                .into(imageView);
    }
}
