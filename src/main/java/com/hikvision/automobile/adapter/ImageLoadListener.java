/*
 * Glide request listener that hides the hosting BaseActivity's loading indicator when an image
 * request ends, whether it failed or succeeded. Both callbacks return false, so Glide still
 * handles the result itself and draws the resource or its fallback on the target. A context that
 * is not a BaseActivity is left untouched.
 */
package com.hikvision.automobile.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hikvision.automobile.base.BaseActivity;

class ImageLoadListener implements RequestListener<Drawable> {
    final ImagePagerAdapter adapter;

    final Context context;

    ImageLoadListener(ImagePagerAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoading();
        }
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoading();
        }
        return false;
    }
}
