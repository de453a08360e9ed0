/*
 * Serves the picture library's image requests with Glide from a single shared instance. Plain
 * loads go straight into the ImageView, and folder and grid thumbnails are center-cropped. The
 * preview load decodes a bitmap and chooses its target view only when the bitmap arrives. The
 * engine keeps no state, so one instance serves every caller.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The picture library's image loading, through Glide: the library (2.7) asks every selection for an
 * image engine.
 */
public class GlideImageEngine implements ImageEngine {
    /**
     * Has no fields, so one instance is shared across all selections.
     */
    private static final GlideImageEngine INSTANCE = new GlideImageEngine();

    public static GlideImageEngine getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        // The preview has shown longImageView instead of imageView for a long image; the callback
        // shows its loading state until the picture is set or fails.
        callback.onShowLoading();
        // The load asks for a Bitmap because SubsamplingScaleImageView takes the image through
        // ImageSource.cachedBitmap and not as a Drawable.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onHideLoading();
                // Visibility is read when the bitmap is ready, not when the load starts, so the
                // view that is shown at delivery time gets the image.
                if (longImageView.getVisibility() == View.VISIBLE) {
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failure only hides the loading state; neither view receives an image.
                callback.onHideLoading();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // centerCrop fills the view and cuts off whatever overflows, so thumbnails are not
        // letterboxed.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
