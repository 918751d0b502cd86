/*
 * Starts Glide loads into views; Glide ties each load to the view's lifecycle and cancels an
 * earlier load into the same view, and loadImage only calls load.
 */
package com.ralreza.library.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads an image from a URL into a view, through Glide.
 */
public class ImageLoader {

    public static void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    public static void loadImage(ImageView view, String url) {
        load(view, url);
    }

    /**
     * The placeholder shows while the image loads, and stays when it fails.
     */
    public static void loadWithPlaceholder(ImageView view, String url, int placeholderRes) {
        // The same resource serves as placeholder and as error image, so a failed load looks like
        // one still loading.
        Glide.with(view).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(view);
    }
}
